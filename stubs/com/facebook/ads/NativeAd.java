// Stand-in for Facebook Audience Network's NativeAd: loadAd() fills on the main looper when the
// placement id is non-empty (plain texts made from it, placeholder images, no star rating) and
// answers onError (no fill) when it is empty; both callbacks get this very NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

	private final String placementId;
	private AdListener adListener;
	private String adTitle;
	private String adBody;
	private String adSocialContext;
	private String adCallToAction;
	private Image adIcon;
	private Image adCoverImage;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (placementId == null || placementId.isEmpty()) {
					adListener.onError(NativeAd.this, new AdError());
					return;
				}
				adTitle = "Ad for " + placementId;
				adBody = "Sponsored content for placement " + placementId;
				adSocialContext = "Sponsored";
				adCallToAction = "Learn More";
				adIcon = new Image(128, 128);
				adCoverImage = new Image(1200, 628);
				adListener.onAdLoaded(NativeAd.this);
			}
		});
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdBody() {
		return adBody;
	}

	public String getAdSocialContext() {
		return adSocialContext;
	}

	public String getAdCallToAction() {
		return adCallToAction;
	}

	public Image getAdIcon() {
		return adIcon;
	}

	public Image getAdCoverImage() {
		return adCoverImage;
	}

	// The stand-in's ads carry no star rating, so callers show the body.
	public Rating getAdStarRating() {
		return null;
	}

	// Shows a grey placeholder of the image's size; clears the view for no image.
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		if (image == null) {
			imageView.setImageDrawable(null);
			return;
		}
		GradientDrawable placeholder = new GradientDrawable();
		placeholder.setColor(Color.LTGRAY);
		placeholder.setSize(image.width, image.height);
		imageView.setImageDrawable(placeholder);
	}

	// Logs the impression and reports clicks on the view.
	public void registerViewForInteraction(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adListener.onAdClicked(NativeAd.this);
			}
		});
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adListener.onLoggingImpression(NativeAd.this);
			}
		});
	}

	public static class Image {
		private final int width;
		private final int height;

		Image(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	// No stand-in ad has a rating; callers compile against its value.
	public interface Rating {
		double getValue();
	}
}

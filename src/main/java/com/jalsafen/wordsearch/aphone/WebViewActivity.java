/*
 * Shows the page whose address arrives in the "url" intent extra inside a WebView with JavaScript
 * and DOM storage enabled, and closes when the back image is tapped. Link clicks go through
 * MyBrowser, which keeps web and file links in the same view and hands other schemes to other apps
 * through intents.
 */
package com.jalsafen.wordsearch.aphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class WebViewActivity extends Activity{
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity_layout);
		Intent intent = getIntent();
		String thisurl = intent.getStringExtra("url");
		System.out.println(" in webview activity "+thisurl);
		
      WebView myWebView = (WebView) findViewById(R.id.webview);
      myWebView.setWebViewClient(new MyBrowser());
      myWebView.getSettings().setJavaScriptEnabled(true);
      myWebView.getSettings().setLoadWithOverviewMode(true);
      myWebView.getSettings().setUseWideViewPort(true);
      myWebView.getSettings().setDomStorageEnabled(true);
      
      myWebView.loadUrl(thisurl);
      
      ImageView imageView_back_bt = (ImageView) findViewById(R.id.profileview_tv_backbutton);
      	imageView_back_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class MyBrowser extends WebViewClient {
		/**
		 * Always returns true because every branch either loads the URL in this view itself or
		 * launches another activity; the scheme checks ignore case.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https") && !url.toLowerCase().startsWith("file")){
            	try{
            		if(!url.toLowerCase().startsWith("intent://") ){
	            		Uri uri = Uri.parse(url);
	            		Intent i = new Intent(  Intent.ACTION_VIEW,uri );
	                    startActivity(i);          
            		}else{
            			String tempstr = url.substring(url.lastIndexOf("package="));
            			String packagename = tempstr.substring(8,tempstr.indexOf(";"));
            			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagename);
            			 if (launchIntent != null) {
            				 startActivity(launchIntent);//null pointer check in case package name was not found
            				 }else{//open play store
            					 // Opens the store listing for the package when it has no launch
            					 // intent on this device.
            					 launchIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
            					 startActivity(launchIntent);
            				 }
            		}
            		
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
            else if( url.contains("ad.apsalar.com") ){
            	
            	// Links to this ad host are sent to an external app; if starting that activity
            	// throws, the page loads in this view instead.
            	try{
            		Uri uri = Uri.parse(url);
            		Intent i = new Intent(  Intent.ACTION_VIEW, uri);
                    startActivity(i);  
            	}catch(Exception e){
            		e.printStackTrace();
            		view.loadUrl(url);
            	} 
            }
            else{
            	view.loadUrl(url);
            }
			
			return true;
			
		}

		
		@Override
		public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		    
		}

	}
	
}

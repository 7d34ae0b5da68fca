/*
 * One card in the theme pager showing a theme name and its image. Name, image URL and position
 * travel in the argument bundle. The typeface and the GlideImageLoader are static fields set by
 * newInstance and shared by all cards. onCreateView splits a name containing '&' across the top
 * and bottom labels, loads the image through the loader, and makes a tap broadcast
 * "item_clicked_tp" with the position. Getimage and imagehandler form a second route: download
 * into the bitmap field on a background thread, then post SUCCESS so the handler sets the image.
 */
package com.jalsafen.wordsearch.aphone.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.GlideImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ThemePlayFragment extends Fragment{
	int pos;
	String theme_name,image_url;
	TextView theme_title_top, theme_title_btm;
	static Typeface type_EBold;
	ImageView theme_icon; 
	Bitmap bitmap;
	/**
	 * Static, so every card uses the loader passed to the most recent newInstance call.
	 */
	private static GlideImageLoader glideImageLoader;


	public static ThemePlayFragment newInstance(String theme_name, String image_url,Typeface type_EBold,int position, GlideImageLoader glideImageLoader)
    {
    	ThemePlayFragment.type_EBold = type_EBold;
    	ThemePlayFragment.glideImageLoader=glideImageLoader;
    	ThemePlayFragment f = new ThemePlayFragment();

        Bundle args = new Bundle();
        args.putString("title", theme_name);
        args.putString("url", image_url);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme_name = getArguments().getString("title");
         image_url = getArguments().getString("url");
        pos = getArguments().getInt("position");
       
    }
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.v2_themeplayfragment, container, false);
		try
		{
			root.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	 Intent intent = new Intent();
	         	    intent.setAction("item_clicked_tp");
	         	    intent.putExtra("position", pos);
	         	     getActivity().sendBroadcast(intent);	
	            }

	             });
			
			 theme_title_top = (TextView)root.findViewById(R.id.tp_tv_title_top);
			 theme_title_btm = (TextView)root.findViewById(R.id.tp_tv_title_bottom);
			 theme_icon = (ImageView)root.findViewById(R.id.tp_iv_themeimage);
			 theme_title_top.setTypeface(type_EBold);
			 theme_title_btm.setTypeface(type_EBold);
				// Split a title containing '&' over two lines, keeping the '&' on the first line
				String text_bottom=null,text_top=null;
				if(theme_name.contains("&"))
				{
					// For "Food & Drink" the top reads "Food &" and the bottom " Drink", keeping
					// the space after '&'.
					text_bottom=theme_name.substring(theme_name.indexOf('&')+1);
					text_top=theme_name.substring(0, theme_name.indexOf('&')+1);
				}
				else
				{
					text_top=theme_name;
				}
				if(text_bottom==null)
				{

					theme_title_top.setText(text_top);
					// INVISIBLE rather than GONE, so the bottom label still takes its space in the
					// layout.
					theme_title_btm.setVisibility(View.INVISIBLE);
				}
				else
				{
					theme_title_top.setText(text_top);
					theme_title_btm.setText(text_bottom);
				}

				// A null URL skips loading and leaves the layout's image. Load errors are printed
				// without affecting the labels already set.
				try
				{
				if(image_url != null)
				{
					glideImageLoader.displayImage(image_url,theme_icon);
				}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	       return root;
	 }
	 
	 /**
	  * Downloads the image off the main thread into the bitmap field, which imagehandler then
	  * reads after the SUCCESS message.
	  */
	 private class Getimage extends Thread{
	 	public static final int SUCCESS = 100;
	 	 
	 	String icon;
	 	
	 	public Getimage(String icon){
	 		this.icon=icon;
	 		// Reset so that a failed download leaves null rather than an earlier image.
	 		bitmap = null;
	 	}
	 	public void run() {
	 		try {

		          URL url = new URL(icon);
		          bitmap = BitmapFactory.decodeStream((InputStream)url.getContent());
	        } catch (MalformedURLException e) {
	              e.printStackTrace();
	        } catch (IOException e) {
	           e.printStackTrace();
	        }
	 		catch(Exception e)
	 		{
	 			e.printStackTrace();
	 		}
	 		
	 		// Sent even when the download failed, in which case the handler sets a null bitmap.
	 		imagehandler.sendEmptyMessage(SUCCESS);
	 }

	}

	@SuppressLint("HandlerLeak")
	private Handler imagehandler  = new Handler(){
	        public void handleMessage(Message msg) {
	            if(msg.what ==Getimage.SUCCESS ) {
	            	try
	            	{
	            	  // theme_icon is assigned in onCreateView; if the message arrives before
	            	  // that, the resulting exception is printed.
	            	  theme_icon.setImageBitmap(bitmap);	
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            	}

	            }
	        super.handleMessage(msg);
	        };
	};
}

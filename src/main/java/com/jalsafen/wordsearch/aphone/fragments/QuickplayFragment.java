/*
 * One card in the quickplay pager describing a level: words to find, points to win and seconds
 * allowed. The four ints pass through the argument bundle and are read in onCreate. onCreateView
 * fills the labels with singular or plural wording and picks a points image for 1 to 4 points.
 * Tapping the card broadcasts "item_clicked" with its position. The bold typeface is a static
 * field set by newInstance and shared by all cards.
 */
package com.jalsafen.wordsearch.aphone.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;

public class QuickplayFragment extends Fragment {
	
	int game_words;
	int game_points; 
	int game_time;
	int position;
	TextView findall, words, points, time;
	ImageView pointimages;
	static Typeface type_EBold;
   

    /**
     * Parameter order is words, points, time, position; swapping two ints still compiles but
     * mislabels the card.
     */
    public static QuickplayFragment newInstance(int words,int points, int time, int position,Typeface type_EBold)
    {
    	QuickplayFragment.type_EBold = type_EBold;
    	QuickplayFragment f = new QuickplayFragment();

        Bundle args = new Bundle();
        args.putInt("words", words);
        args.putInt("points", points);
        args.putInt("time", time);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game_words = getArguments().getInt("words");
        game_points = getArguments().getInt("points");
        game_time = getArguments().getInt("time");
        position = getArguments().getInt("position");
        
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.v2_quickplayfragment, container, false);    
		// Exceptions while filling the card are printed, and the root is still returned.
		try
		{
			// The listener is set before the view lookups, so a failure below still leaves the
			// card clickable.
			root.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	 Intent intent = new Intent();
         	    intent.setAction("item_clicked");
         	    intent.putExtra("position", position);
         	     getActivity().sendBroadcast(intent);		            	
	            }

	             });
			findall = (TextView)root.findViewById(R.id.qp_tv_findall);
		    words = (TextView)root.findViewById(R.id.qp_tv_words);
		    points = (TextView)root.findViewById(R.id.qp_tv_points);
		    time = (TextView)root.findViewById(R.id.qp_tv_time);
		    pointimages = (ImageView)root.findViewById(R.id.qp_iv_pointimage);
			
			findall.setTypeface(type_EBold);
	        words.setTypeface(type_EBold);
	        points.setTypeface(type_EBold); 
	        time.setTypeface(type_EBold);
	        
	        // With 1 word the header becomes "Find" and the count reads "1 word". Otherwise, for
	        // example 5 gives "5 words" and the header keeps its layout text.
	        if(game_words == 1)
	        {
		        findall.setText("Find"); 
		        words.setText(Integer.toString(game_words) + " word");
	        }
	        else
	        {
	        	 words.setText(Integer.toString(game_words) + " words");
	        }
	        
	        // For example, 1 gives "Win 1 point" and 3 gives "Win 3 points".
	        if(game_points ==1)
	        {
	        	points.setText("Win " + Integer.toString(game_points) + " point");
	        }
	        else
	        {
	        	points.setText("Win " + Integer.toString(game_points) + " points");
	        }
	        // For example, 60 shows "60 Seconds"; there is no singular form.
	        time.setText(Integer.toString(game_time) + " Seconds");
	        
	        // Point values outside 1 to 4 leave the layout's default image.
	        if(game_points == 1)
	        {
	        	pointimages.setImageResource(R.drawable.point1);
	        }
	        else if(game_points == 2)
	        {
	        	pointimages.setImageResource(R.drawable.points2);
	        }
	        else if(game_points == 3)
	        {
	        	pointimages.setImageResource(R.drawable.points3);
	        }
	        else if(game_points == 4)
	        {
	        	pointimages.setImageResource(R.drawable.points4);
	        }
			
		}
		
		
		      
		
		catch(Exception e)
		{
			e.printStackTrace();
		}

        return root;
    }

}

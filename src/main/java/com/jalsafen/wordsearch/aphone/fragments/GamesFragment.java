/*
 * One page of the game-mode selector: position 0 shows the quickplay title and icon, and position
 * 1 the themeplay ones. The position travels in the argument bundle and is read back in onCreate.
 * The typeface sits in a static field set by newInstance. Tapping the page broadcasts
 * "game_selected" with the position for the hosting activity to act on.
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

public class GamesFragment extends Fragment {
	
	int position;
	TextView game_title;
	ImageView game_icon;
	 /**
	  * Shared by all instances; the most recent newInstance call sets it.
	  */
	 static Typeface type_EBold;


	    public static GamesFragment newInstance(int position, Typeface type_EBold)
	    {
	    	GamesFragment.type_EBold = type_EBold;
	        GamesFragment f = new GamesFragment();

	        Bundle args = new Bundle();
	        args.putInt("position", position);
	        // Arguments are restored when the fragment is recreated, unlike plain fields.
	        f.setArguments(args);

	        return f;
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        position = getArguments().getInt("position");
	    }

	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	    	
	        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.v2_games_fragment, container, false);
	        // Any failure while binding views is printed, and the inflated root is still returned.
	        try
	        {
	        game_title = (TextView)root.findViewById(R.id.home_frag_game_title);
	        game_icon = (ImageView)root.findViewById(R.id.home_frag_game_icon);
	        game_title.setTypeface(type_EBold);

	        // Positions other than 0 and 1 keep the layout's default title and icon.
	        if(position == 0)
	        {
	        	  game_title.setText("QUICKPLAY");
	                game_icon.setImageResource(R.drawable.icon_quickplay);
	        }
	        else if(position == 1)
	        {
	        	game_title.setText("THEMEPLAY");
	            game_icon.setImageResource(R.drawable.icon_themeplay);	  
	        }
	       root.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           	 Intent intent = new Intent();
	         	    intent.setAction("game_selected");
	         	    intent.putExtra("position", position);
	         	    // getActivity() is read at click time, so the fragment must still be attached
	         	    // when tapped.
	         	    getActivity().sendBroadcast(intent);
	           }

	            });
	        }
	        catch(Exception e)
	        {
	         e.printStackTrace();
	        }

	        return root;
	    }
	  
}

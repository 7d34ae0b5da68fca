/*
 * Builds the rows of a mission list from parallel arrays of titles, ids, progress percentages and
 * entry counts, all indexed by row position. Each getView call inflates a new row and sets its
 * text from the progress value. A second pass over the same value then picks the background, the
 * progress image and the icon animation. The view fields hold the views of the row being built,
 * and progressAnimation reads them, so it works only while getView is running. The isFirst flags
 * make the lock and completed animations play only on the first attach for each position.
 */
package com.jalsafen.wordsearch.aphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;

public class MissionsListAdapter extends BaseAdapter{
	
	Context mContext;
	LayoutInflater inflater;
	/**
	 * These hold the most recently started animation of each kind; each is replaced whenever
	 * another row starts one.
	 */
	AnimationDrawable lock_anim, completed_anim, progress_anim;
	Typeface type_EBold, type_EMedium;
	/**
	 * Every getView call reassigns these to the views of the row it is building.
	 */
	TextView mission_tv_list_title, mission_tv_status, tapToStart;
	ImageView mission_icon;
	String mission_title[], mission_id[];
	int mission_progress[];
	int sweepstakes_entries[];
	/**
	 * Holds one flag per position: 0 until that row's lock or completed animation has started,
	 * then 1. It is sized from the titles, and getCount uses the same length, so every other array
	 * needs at least that many entries.
	 */
	int isFirst[];
	
	public MissionsListAdapter(Context mContext, Typeface type_EBold, Typeface type_EMedium, String mission_title[], 
			String mission_id[], int mission_progress[], int sweepstakes_entries[]){
		this.mContext = mContext;
		this.type_EBold = type_EBold;
		this.type_EMedium = type_EMedium;
		this.mission_title = mission_title;
		this.mission_id = mission_id;
		this.mission_progress = mission_progress;
		this.sweepstakes_entries = sweepstakes_entries;
		isFirst = new int[mission_title.length];
	}

	@Override
	public int getCount() {
		return mission_title.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the title string, while getItemId returns the position.
		return mission_title[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every listener and animation below is set on a freshly
		// inflated row.
		View row = inflater.inflate(R.layout.mission_listview_element, parent, false);
		mission_tv_list_title = (TextView) row.findViewById(R.id.mission_tv_list_title);
		mission_tv_status = (TextView) row.findViewById(R.id.mission_tv_status);
		FrameLayout mission_linlay_bg = (FrameLayout) row.findViewById(R.id.mission_linlay_iv_bg);
		final ImageView mission_iv_bg = (ImageView) row.findViewById(R.id.mission_iv_progress);
		mission_icon = (ImageView) row.findViewById(R.id.mission_iv_icon);
		tapToStart = (TextView) row.findViewById(R.id.mission_tv_taptostart);
		
		mission_tv_list_title.setTypeface(type_EBold);
		mission_tv_status.setTypeface(type_EMedium);
		tapToStart.setTypeface(type_EMedium);

		mission_tv_list_title.setText(mission_title[position]);
		// Text pass: 0 means not started, 100 or more means done, and anything between shows a
		// percentage. For example, 3 entries at progress 0 reads "Complete to Earn 3 Entries", and
		// progress 45 reads "45% Complete".
		if(mission_progress[position] == 0){
			// An id containing "video" gets the watch prompt instead of the game prompt.
			if(mission_id[position].contains("video"))
				tapToStart.setText("Tap to watch");
			else 
				tapToStart.setText("Start a Game");
			
			if(sweepstakes_entries[position] == 1){
				mission_tv_status.setText("Complete to Earn 1 Entry");
			}else
				mission_tv_status.setText("Complete to Earn "+sweepstakes_entries[position]+" Entries");

		}else if(mission_progress[position] >= 100){
			tapToStart.setVisibility(View.GONE);
			if(sweepstakes_entries[position] == 1){
				mission_tv_status.setText("You Earned 1 Entry");
			}else
				mission_tv_status.setText("You Earned  "+sweepstakes_entries[position]+" Entries");
		}else{
			tapToStart.setVisibility(View.GONE);
			mission_tv_status.setText(mission_progress[position]+"% Complete");
			// Only in-progress video missions switch to the video icon, and they also skip the
			// spinner in the second pass.
			if(mission_id[position].contains("video"))
				mission_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_video));
		}
		
		//checking position and setting up ui
		if(mission_progress[position] == 0){
			// Second pass: progress 0 is locked, with its progress image hidden. The later
			// branches step in tens, so 45 falls in 41 to 50 and shows progress50, and 91 to 99
			// reuse progress90. A negative value matches no branch and keeps the layout's
			// defaults.
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_locked);
			mission_iv_bg.setImageResource(R.drawable.progress100);
			mission_iv_bg.setVisibility(View.INVISIBLE);
			mission_icon.setBackgroundResource(R.drawable.locked_bg);
			// This runs when the icon attaches to a window, not while getView builds the row. The
			// first attach for this position plays the lock animation and sets its flag, and later
			// attaches of rebuilt rows show a single still frame.
			mission_icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				
				@Override
				public void onViewDetachedFromWindow(View v) {	
				}
				
				@Override
				public void onViewAttachedToWindow(View v) {
					// Any exception here, such as a failed cast, is printed and swallowed, so
					// attaching the row still completes.
					try{
						if(isFirst[position] != 1){
							((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_animation));        	
						    lock_anim = (AnimationDrawable) ((ImageView) v).getDrawable();
							lock_anim.start();
							isFirst[position] = 1;
						}else{
				 			((ImageView) v).setImageResource(R.drawable.icon_lock_00005);
						}
					} catch (final Exception e) {
			    		e.printStackTrace();
			    	}		
					
				}
			});
			
			
		}else if(mission_progress[position] > 0 && mission_progress[position] <= 10){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress10);
			// The spinner is drawn into the mission_icon field, which was set to this row's icon
			// earlier in the same call.
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 10 && mission_progress[position] <= 20){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress20);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 20 && mission_progress[position] <= 30){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress30);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 30 && mission_progress[position] <= 40){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress40);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 40 && mission_progress[position] <= 50){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress50);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 50 && mission_progress[position] <= 60){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress60);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 60 && mission_progress[position] <= 70){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress70);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 70 && mission_progress[position] <= 80){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress80);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 80 && mission_progress[position] <= 90){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress90);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] > 90 && mission_progress[position] < 100){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress90);
			if(!mission_id[position].contains("video"))
				progressAnimation();
		}else if(mission_progress[position] >= 100){
			mission_linlay_bg.setBackgroundResource(R.drawable.mission_white_bg);
			mission_iv_bg.setImageResource(R.drawable.progress100);
			mission_icon.setBackgroundResource(R.drawable.completed_bg);
			// Uses the same attach-time scheme as the locked case, with the completed animation
			// and its still frame. Both cases share the position's isFirst flag, because a row is
			// either locked or completed.
			mission_icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				
				@Override
				public void onViewDetachedFromWindow(View v) {	
				}
				
				@Override
				public void onViewAttachedToWindow(View v) {
					try{
						if(isFirst[position] != 1){
							((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.completed_animation));        	
						    completed_anim = (AnimationDrawable) ((ImageView) v).getDrawable();
						    completed_anim.start();
							isFirst[position] = 1;
						}else{
							((ImageView) v).setImageResource(R.drawable.completed_00014);
						}
					} catch (final Exception e) {
			    		e.printStackTrace();
			    	}			
				}
			});
			
		}
		return row;
	}
	
	/**
	 * Replaces the current mission_icon image with the spinner animation and starts it. The cast
	 * is outside the try, so only a failure inside start is caught and printed.
	 */
	public void progressAnimation() {
		mission_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.progress_spinner_animation));
		progress_anim = (AnimationDrawable) mission_icon.getDrawable();
		try{
			progress_anim.start();
		} catch (final Exception e) {
    		e.printStackTrace();
    	}
		
	}
	
}

/*
 * Backs the invite friends list. setData takes the friends as parallel arrays and starts with
 * every tick cleared, and getView builds each row from one index. Each row's check box writes back
 * into the checked array, so the state outlives the row.
 */
package com.jalsafen.wordsearch.aphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.GlideImageLoader;

/**
 * Rows of invitable Facebook friends: picture, name and a check box. The arrays are parallel, one
 * friend per index; a silhouette picture keeps the default image. The ticks live here, so they
 * survive scrolling.
 */
public class FriendsListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	GlideImageLoader glideImageLoader;
	String id[], name[], pic_url[];
	boolean is_silhouette[], checked[];

	public FriendsListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		glideImageLoader = new GlideImageLoader(context);
	}

	public void setData(String id[], String name[], String pic_url[], boolean is_silhouette[]) {
		this.id = id;
		this.name = name;
		this.pic_url = pic_url;
		this.is_silhouette = is_silhouette;
		// A new data set starts with no friend ticked, one flag per id; the other arrays must be
		// at least as long as id.
		checked = new boolean[id.length];
	}

	@Override
	public int getCount() {
		return id.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call and convertView is never reused, so no listener from
		// another position is left on a reused box.
		View row = inflater.inflate(R.layout.friends_listview_element, parent, false);

		ImageView profilepic = (ImageView) row.findViewById(R.id.invite_prfilepic);
		TextView frndname = (TextView) row.findViewById(R.id.invite_frndname);
		CheckBox frnd_checked = (CheckBox) row.findViewById(R.id.invite_frnd_checked);

		frndname.setText(name[position]);
		if (is_silhouette[position]) {
			profilepic.setImageResource(R.drawable.default_profilepic);
		} else {
			glideImageLoader.displayCircularImage(pic_url[position], profilepic);
		}
		// The stored tick is set before the listener is attached, so only user taps write into
		// checked, and the final position ties the listener to this row.
		frnd_checked.setChecked(checked[position]);
		frnd_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked[position] = isChecked;
			}
		});
		return row;
	}
}

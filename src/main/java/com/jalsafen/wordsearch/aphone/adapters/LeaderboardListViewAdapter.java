package com.jalsafen.wordsearch.aphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.GlideImageLoader;

/**
 * Rows of one leaderboard page: rank, picture, name and words found. The four arrays are parallel,
 * one leader per index, and may be null when no list arrived. pos is the current user's rank
 * (1-based, 0 when not on the list): that row is highlighted, and a user off the list gets a last
 * row with their own word count, words.
 */
public class LeaderboardListViewAdapter extends BaseAdapter {

	LayoutInflater inflater;
	GlideImageLoader glideImageLoader;
	String name[], username[], images[];
	int words[], pos, userWords;

	public LeaderboardListViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		glideImageLoader = new GlideImageLoader(context);
	}

	public void setData(String name[], String username[], String images[], int words[], int pos, int userWords) {
		this.name = name;
		this.username = username;
		this.images = images;
		this.words = words;
		this.pos = pos;
		this.userWords = userWords;
	}

	private int leaders() {
		return name == null ? 0 : name.length;
	}

	@Override
	public int getCount() {
		return pos == 0 ? leaders() + 1 : leaders();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.leaderboard_row, parent, false);

		TextView tv_rank = (TextView) row.findViewById(R.id.leaderboard_row_rank);
		ImageView iv_pic = (ImageView) row.findViewById(R.id.leaderboard_row_pic);
		TextView tv_name = (TextView) row.findViewById(R.id.leaderboard_row_name);
		TextView tv_words = (TextView) row.findViewById(R.id.leaderboard_row_words);

		if (position < leaders()) {
			tv_rank.setText(String.valueOf(position + 1));
			// The username stands in for a leader without a name.
			tv_name.setText(TextUtils.isEmpty(name[position]) ? username[position] : name[position]);
			tv_words.setText(String.valueOf(words[position]));
			glideImageLoader.displayCircularImage(images[position], iv_pic);
			if (position + 1 == pos) {
				row.setBackgroundColor(Color.parseColor("#8fd6f3"));
			}
		} else {
			tv_rank.setText("-");
			tv_name.setText("You");
			tv_words.setText(String.valueOf(userWords));
			row.setBackgroundColor(Color.parseColor("#8fd6f3"));
		}
		return row;
	}
}

/*
 * Fills a list of apps from parallel arrays of titles, descriptions and icon resource ids, all
 * given through setData. A new row is inflated for each position and filled from the entries at
 * that index.
 */
package com.jalsafen.wordsearch.aphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

public class PerkappsListviewAdapter extends BaseAdapter{
	
	String items[];
	String discriptions[];
	int icons[];
	String packages[];
	/**
	 * Field initialisers run first, so the constructor's argument always replaces this value.
	 */
	Context mContext = Utils.contextWeakReference.get();
	LayoutInflater inflater;
	Typeface type_EBold, type_ERegular;
	WordSearchApplication wsapp;
	
	public PerkappsListviewAdapter(Context context) {
		mContext = context;
		wsapp = new WordSearchApplication();
	}
	
	/**
	 * This must run before the list reads getCount, which uses the titles array. The descriptions
	 * and icons arrays need at least as many entries as the titles.
	 */
	public void setData(String[] items, int[] icons, String[] discriptions, String[] packages, Typeface type_EBold, Typeface type_ERegular){
		this.items = items;
		this.discriptions = discriptions;
		this.icons = icons;
		this.packages = packages;
		this.type_EBold = type_EBold;
		this.type_ERegular = type_ERegular;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the title string, and getItemId returns the position.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call builds and fills a new row.
		View row = inflater.inflate(R.layout.perkapp_gridview_layout, parent, false);
		
		TextView tv_perkapp_title = (TextView) row.findViewById(R.id.perkapp_title);
		TextView tv_perkapp_discription = (TextView) row.findViewById(R.id.perkapp_discription);
		ImageView iv_perkapp = (ImageView) row.findViewById(R.id.perkapp_icon);
		
		tv_perkapp_title.setTypeface(type_EBold);
		tv_perkapp_discription.setTypeface(type_ERegular);
		
		tv_perkapp_title.setText(items[position]);
		tv_perkapp_discription.setText(discriptions[position]);
		// Each icons entry is a drawable resource id and is set directly on the image.
		iv_perkapp.setImageResource(icons[position]);
		
		return row;
	}

}

/*
 * Shows a list of notifications. Each row is built from parallel arrays of dates, texts, amounts
 * and currency types passed in through setData. Every getView call inflates a fresh row, fills it
 * from the arrays at that position, and chooses a currency icon.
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

public class NotificationListAdapter extends BaseAdapter{

	/**
	 * Field initialisers run first, so the constructor's argument always replaces this value.
	 */
	Context mContext = Utils.contextWeakReference.get();
	LayoutInflater inflater;
	Typeface type_EBold, type_ERegular;
	String date[], text[], amount[], currency_type[];
	
	public NotificationListAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		// The row count comes from the dates array, so setData must run before the list asks for
		// its count, and the other arrays need at least that many entries.
		return date.length;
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
		// falls back to the recycled view if inflating fails
		View row = convertView;
		try{
			if(mContext == null){
				row = parent;
				return row;
			}
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			row = inflater.inflate(R.layout.v2_notify_frag_listview_element, parent, false);
			
			TextView tv_date = (TextView)row.findViewById(R.id.date);
			TextView tv_amount = (TextView)row.findViewById(R.id.amount);
			TextView tv_text = (TextView)row.findViewById(R.id.discription);
			ImageView currency_type = (ImageView)row.findViewById(R.id.imageView_currency_type);
			
			tv_date.setText(date[position]);
			tv_amount.setText(amount[position]);
			tv_text.setText(text[position]);

			tv_date.setTypeface(type_EBold);
			tv_text.setTypeface(type_ERegular);
			tv_amount.setTypeface(type_EBold);
			
			// Only a type equal to "tokens", ignoring case, gets the token icon; any other value
			// gets the star.
			if(this.currency_type[position].equalsIgnoreCase("tokens"))
				currency_type.setImageResource(R.drawable.token);
			else
				currency_type.setImageResource(R.drawable.perk_point_star);
		}catch(Exception e){
			// Any exception while filling the row is printed, and the row is returned in whatever
			// state it has reached.
			e.printStackTrace();
		}
		
		return row;
	}
	
	/**
	 * The arrays are stored as passed, not copied, and the typefaces apply to every row built
	 * afterwards.
	 */
	public void setData(String date[], String text[], String amount[], String currency_type[], Typeface type_EBold, Typeface type_ERegular){
		this.date = date;
		this.text = text;
		this.amount = amount;
		this.currency_type = currency_type;
		this.type_EBold = type_EBold;
		this.type_ERegular = type_ERegular;
	}

}

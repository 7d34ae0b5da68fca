/*
 * Lists the words to find, striking through and recolouring each word whose flag in wordsfound is
 * 1. The text size depends on how many words there are. Rows cannot be selected, because isEnabled
 * returns false for every position. New rows are inflated, and recycled ones are refilled in
 * place.
 */
package com.jalsafen.wordsearch.aphone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class TextViewAdapter extends BaseAdapter {
	private final String[] textViewValues;
	private Context context = Utils.contextWeakReference.get();

	private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
	int wordsfound[];
	Typeface type_ERegular;

	public TextViewAdapter(Context context, String[] textViewValues, int[] wordsfound) {
		this.context = context;
		this.textViewValues = textViewValues;
		this.wordsfound = wordsfound;
	}

	@Override
	public int getCount() {
		return textViewValues.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		if (convertView == null) {
			// The font is loaded from assets only when a row is inflated and is kept in the field,
			// so recycled rows reuse a typeface loaded by an earlier call.
			type_ERegular = Typeface.createFromAsset(context.getAssets(), "fonts/effra_regular.ttf");
			gridView = inflater.inflate(R.layout.textview_list_element, null);
		} else {
			// A recycled view takes this position's text, size and strike-through below; setText
			// drops the old spans.
			gridView = convertView;
		}

		TextView textView = (TextView) gridView.findViewById(R.id.textView_element);
		// The SPANNABLE buffer type lets getText be cast to Spannable for the strike-through
		// below.
		textView.setText(textViewValues[position], TextView.BufferType.SPANNABLE);
		// The size then follows the word count: 1 or 2 words get 20, 3 to 6 words get 14, and 7 or
		// more get 11, so with 5 words every row gets 14.
		textView.setTypeface(type_ERegular);
		// dynamically setting Fontsize of the Word cloud
		if (textViewValues.length == 1 || textViewValues.length == 2)
			textView.setTextSize(20.0f);
		else if (textViewValues.length >= 3 && textViewValues.length <= 6)
			textView.setTextSize(14.0f);
		else textView.setTextSize(11.0f);

		// A flag of 1 strikes the whole word, from index 0 to its length; any other value leaves
		// the word plain.
		if (wordsfound[position] == 1) {
			((Spannable) textView.getText()).setSpan(STRIKE_THROUGH_SPAN, 0, textViewValues[position].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setTextColor(Color.parseColor("#D6D6C2"));
		} else {
			// The layout's colour, for a recycled row that showed a found word.
			textView.setTextColor(Color.parseColor("#1B3A57"));
		}
		return gridView;
	}
}

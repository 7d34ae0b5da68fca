/*
 * Supplies the cells of a letter grid, with one image cell for each entry of the words array and
 * its picture picked by the letter at that position. A new cell is sized to a tenth of the grid's
 * width and height, which are read from string resources and converted from dp to pixels. A
 * recycled cell is reused with the size it already has. The context passed to the constructor is
 * the one used for inflating views and reading resources.
 */
package com.jalsafen.wordsearch.aphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class MainGridViewAdapter extends BaseAdapter {
	private final String[] words;
	/**
	 * Field initialisers run before the constructor body, so the constructor's context argument
	 * always replaces this value, even when that argument is null.
	 */
	private Context context = Utils.contextWeakReference.get();

	Typeface type;

	public MainGridViewAdapter(Context context, String[] words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		// There is one cell per entry of the words array, which is stored as passed and not
		// copied.
		return words.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getItemId below hands back the position itself as the id.
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridOfChar;
		ImageView letterView;
		if (convertView == null) {
			// getting the height/width from App xml and calculating Height/Width for one Imageview
			String grid_height = context.getResources().getString(R.string.grid_view_height1);
			String grid_width = context.getResources().getString(R.string.grid_view_width1);
			// Both resource strings must hold plain integers in dp, or parseInt throws
			// NumberFormatException before any cell is built.
			int intGrid_Height = Integer.parseInt(grid_height);
			int intGrid_width = Integer.parseInt(grid_width);
			float density = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to the nearest pixel. With a height of 300 dp
			// and a density of 2.0, 300 * 2.0 + 0.5 = 600.5 gives 600 px, and each cell gets 600 /
			// 10 = 60 px.
			int dpHeight = (int) (intGrid_Height * density + 0.5f);
			int childHeight = dpHeight / 10;
			int dpWidth = (int) (intGrid_width * density + 0.5f);
			int childWidth = dpWidth / 10;
			// The layout is inflated with no parent, so the root's XML layout params are dropped,
			// and the AbsListView params set just below give the cell its size.
			gridOfChar = inflater.inflate(R.layout.v2_raw, null);
			letterView = (ImageView) gridOfChar.findViewById(R.id.label);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(childWidth, childHeight);
			letterView.setLayoutParams(params);
		} else {
			// A recycled cell keeps its size, the same for every cell, and takes this position's
			// id and letter below. Its root is the ImageView, whose id no longer is R.id.label.
			gridOfChar = convertView;
			letterView = (ImageView) convertView;
		}
		// The view id becomes the grid position, so the index can be read back from the view with
		// getId. Letter matching below ignores case, so "A" and "a" both show drawable a. A string
		// that is not a single letter from a to z sets no image: a new cell stays blank and a
		// recycled one keeps its earlier picture.
		letterView.setId(position);
		// handles Char images alone
		if (words[position].equalsIgnoreCase("a")) {
			letterView.setImageResource(R.drawable.a);
		} else if (words[position].equalsIgnoreCase("b")) {
			letterView.setImageResource(R.drawable.b);
		} else if (words[position].equalsIgnoreCase("c")) {
			letterView.setImageResource(R.drawable.c);
		} else if (words[position].equalsIgnoreCase("d")) {
			letterView.setImageResource(R.drawable.d);
		} else if (words[position].equalsIgnoreCase("e")) {
			letterView.setImageResource(R.drawable.e);
		} else if (words[position].equalsIgnoreCase("f")) {
			letterView.setImageResource(R.drawable.f);
		} else if (words[position].equalsIgnoreCase("g")) {
			letterView.setImageResource(R.drawable.g);
		} else if (words[position].equalsIgnoreCase("h")) {
			letterView.setImageResource(R.drawable.h);
		} else if (words[position].equalsIgnoreCase("i")) {
			letterView.setImageResource(R.drawable.i);
		} else if (words[position].equalsIgnoreCase("j")) {
			letterView.setImageResource(R.drawable.j);
		} else if (words[position].equalsIgnoreCase("k")) {
			letterView.setImageResource(R.drawable.k);
		} else if (words[position].equalsIgnoreCase("l")) {
			letterView.setImageResource(R.drawable.l);
		} else if (words[position].equalsIgnoreCase("m")) {
			letterView.setImageResource(R.drawable.m);
		} else if (words[position].equalsIgnoreCase("n")) {
			letterView.setImageResource(R.drawable.n);
		} else if (words[position].equalsIgnoreCase("o")) {
			letterView.setImageResource(R.drawable.o);
		} else if (words[position].equalsIgnoreCase("p")) {
			letterView.setImageResource(R.drawable.p);
		} else if (words[position].equalsIgnoreCase("q")){
			letterView.setImageResource(R.drawable.q);
		} else if (words[position].equalsIgnoreCase("r")){
			letterView.setImageResource(R.drawable.r);
		} else if (words[position].equalsIgnoreCase("s")){
			letterView.setImageResource(R.drawable.s);
		} else if (words[position].equalsIgnoreCase("t")){
			letterView.setImageResource(R.drawable.t);
		} else if (words[position].equalsIgnoreCase("u")){
			letterView.setImageResource(R.drawable.u);
		} else if (words[position].equalsIgnoreCase("v")){
			letterView.setImageResource(R.drawable.v);
		} else if (words[position].equalsIgnoreCase("w")) {
			letterView.setImageResource(R.drawable.w);
		} else if (words[position].equalsIgnoreCase("x")) {
			letterView.setImageResource(R.drawable.x);
		} else if (words[position].equalsIgnoreCase("y")) {
			letterView.setImageResource(R.drawable.y);
		} else if (words[position].equalsIgnoreCase("z")) {
			letterView.setImageResource(R.drawable.z);
		}

		return gridOfChar;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

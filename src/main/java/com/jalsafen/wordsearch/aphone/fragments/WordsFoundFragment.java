/*
 * Builds profile page 0 from two counts. newInstance puts them in the fragment arguments, onCreate
 * reads them back, and onCreateView writes them, with the bold typeface, into two text views.
 */
package com.jalsafen.wordsearch.aphone.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;

/**
 * Profile page 0: how many boards the user has played and how many words they have found.
 */
public class WordsFoundFragment extends Fragment {

	/**
	 * Static and shared, so the last newInstance call sets it for all instances.
	 */
	static Typeface type_EBold;
	int totalBoards, wordsFound;

	public static WordsFoundFragment newInstance(int totalBoards, int wordsFound, Typeface type_EBold)
	{
		// A Typeface cannot be put into the arguments Bundle, so it is passed through the static
		// field instead.
		WordsFoundFragment.type_EBold = type_EBold;
		WordsFoundFragment f = new WordsFoundFragment();

		Bundle args = new Bundle();
		args.putInt("totalBoards", totalBoards);
		args.putInt("wordsFound", wordsFound);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments survive fragment re-creation, so the counts are read from them rather than
		// kept only in fields; a missing key reads as 0.
		totalBoards = getArguments().getInt("totalBoards");
		wordsFound = getArguments().getInt("wordsFound");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.words_found_fragment, container, false);

		TextView tv_boards = (TextView) root.findViewById(R.id.wordsfound_tv_boards);
		TextView tv_words = (TextView) root.findViewById(R.id.wordsfound_tv_words);
		tv_boards.setText(String.valueOf(totalBoards));
		tv_words.setText(String.valueOf(wordsFound));
		tv_boards.setTypeface(type_EBold);
		tv_words.setTypeface(type_EBold);
		return root;
	}
}

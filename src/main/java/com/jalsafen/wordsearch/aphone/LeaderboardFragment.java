/*
 * Shows one leaderboard page as a list. newInstance packs the names, usernames, picture URLs, word
 * counts, pos, words and a page title into the fragment's argument bundle. onCreate reads them
 * back into fields, and onCreateView hands them to LeaderboardListViewAdapter. Because the data
 * lives in the arguments, a fragment the framework recreates gets the same data.
 */
package com.jalsafen.wordsearch.aphone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsafen.wordsearch.aphone.adapters.LeaderboardListViewAdapter;

public class LeaderboardFragment extends Fragment {
    private int[] wordCount;
    private String[] username;
    private String[] name;
    private String[] pic_url;
    LeaderboardListViewAdapter adapter;
    int pos ,words ;
    String pagetitle;

    /**
     * The arrays are stored as given; their lengths are not compared here.
     */
    public static LeaderboardFragment newInstance(String[] name , String[] username, String[] pic_url, int[] wordCount, int pos , int words, String pagetitle) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("name", name);
        bundle.putStringArray("username", username);
        bundle.putStringArray("pic_url", pic_url);
        bundle.putIntArray("wordCount", wordCount);
        bundle.putInt("pos", pos);
        bundle.putInt("words", words);
        bundle.putString("pagetitle",pagetitle);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Needs arguments set by newInstance; if getArguments() returns null, the first read throws a
     * NullPointerException.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordCount = this.getArguments().getIntArray("wordCount");
        username = this.getArguments().getStringArray("username");
        name = this.getArguments().getStringArray("name");
        pic_url = this.getArguments().getStringArray("pic_url");
        pos = this.getArguments().getInt("pos");
        words = this.getArguments().getInt("words");
        pagetitle = this.getArguments().getString("pagetitle");
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater
                .inflate(R.layout.leaderboard_layout, container, false);
        Context context = getActivity();
        // Without an activity, the bare layout is returned with no adapter.
        if(context == null){
            return rootView;
        }
        adapter = new LeaderboardListViewAdapter(context);
        // pos and words are passed to the adapter unchanged.
        adapter.setData(name,username, pic_url, wordCount, pos, words);

        ListView lv = (ListView) rootView.findViewById(R.id.leaderboard_listView);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

}

/*
 * Shows a list of notifications built from four string arrays: date, text, amount and currency
 * type. The arrays pass through the argument bundle and are read back in onCreate. onCreateView
 * hands them, with the two static typefaces, to a NotificationListAdapter attached to the layout's
 * list view.
 */
package com.jalsafen.wordsearch.aphone.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.adapters.NotificationListAdapter;

public class NotificationsFragment extends Fragment {

	/**
	 * Typefaces are static and shared by all instances, so the last newInstance call wins.
	 */
    String[] date,text,amount,currency_type;
    /**
     * Rebuilt on each onCreateView, so a recreated view gets a fresh adapter.
     */
    NotificationListAdapter adapter;
    static Typeface type_EBold,type_ERegular;
    public static NotificationsFragment newInstance(String[] date, String[] text,String[] amount,String[] currency_type,Typeface type_EBold, Typeface type_ERegular)
    {
    	NotificationsFragment.type_EBold = type_EBold;
    	NotificationsFragment.type_ERegular = type_ERegular;
    	NotificationsFragment f = new NotificationsFragment();

        Bundle args = new Bundle();
        args.putStringArray("date", date);
        args.putStringArray("text", text);
        args.putStringArray("amount", amount);
        args.putStringArray("currency_type", currency_type);
        // Keeping the arrays in arguments lets them be restored if the fragment is recreated.
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getArguments().getStringArray("date");
        text = getArguments().getStringArray("text");
        amount = getArguments().getStringArray("amount");
        currency_type = getArguments().getStringArray("currency_type");
        
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.v2_notifications_fragment_layout, container, false);
       // Failures while building the list are printed, and the layout is returned without it.
       try
       {
       adapter = new NotificationListAdapter(getActivity());
       // Data and fonts are handed over before the adapter is attached to the list.
       adapter.setData(date,text,amount,currency_type,type_EBold,type_ERegular);
       ListView list = ((ListView)root.findViewById(R.id.notifications_frag_listview)); 
       list.setAdapter(adapter);
       
    	   // Asks the list to redraw from the adapter's current data.
    	   adapter.notifyDataSetChanged();
       }
       catch(Exception e)
       {
    	   e.printStackTrace();
       }
        return root;
    }
   
   
}

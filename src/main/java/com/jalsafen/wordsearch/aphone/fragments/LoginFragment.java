/*
 * One page of the login intro pager. It picks one of three layouts by the pos argument and sets
 * Utils.type on that layout's findwords text view.
 */
package com.jalsafen.wordsearch.aphone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsafen.wordsearch.aphone.R;
import com.jalsafen.wordsearch.aphone.utils.Utils;

public class LoginFragment extends Fragment {

	int pos;
    
    public static LoginFragment newInstance(int pos) {
    	LoginFragment f = new LoginFragment();

        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the argument is missing.
        pos = getArguments().getInt("pos",0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        ViewGroup root;
    	
       // Any value other than 0 or 1, negatives included, falls through to the third layout.
       if(pos == 0)
       {
    	   root = (ViewGroup) inflater.inflate(R.layout.login_page1, container, false); 
       }
       else if(pos == 1)
       {
    	   root = (ViewGroup) inflater.inflate(R.layout.login_page2, container, false);
       }
       else
       {
    	   root = (ViewGroup) inflater.inflate(R.layout.login_page3, container, false);
       }
		// If the chosen layout lacks frag_tv_findwords, the exception is printed and the page
		// still shows.
		try
		{
			((TextView)root.findViewById(R.id.frag_tv_findwords)).setTypeface(Utils.type);
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

        return root;
    }
}

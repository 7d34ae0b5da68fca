/*
 * A pager tile showing a Facebook Like button for a fixed page, drawn with a white foreground.
 * newInstance stores the typeface in a static field shared by every instance.
 */
package com.jalsafen.wordsearch.aphone.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;
import com.jalsafen.wordsearch.aphone.R;

public class DualTileFragment extends Fragment {


    /**
     * Static, so each newInstance call overwrites the typeface seen by all instances.
     */
    static Typeface type_EBold;
    public static DualTileFragment newInstance(Typeface type_EBold)
    {
        DualTileFragment.type_EBold = type_EBold;
        return new DualTileFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.v2_dual_tile_fragment, container, false);

        LikeView likeView = (LikeView) root.findViewById(R.id.dual_frag_fblikebtn);
        // White foreground so the button text stands out on the tile.
        likeView.setForegroundColor(Color.parseColor("#FFFFFF"));
        likeView.setObjectIdAndType(
                "https://www.facebook.com/ExamplePage",
                LikeView.ObjectType.PAGE);
        // Like-button errors are only printed to standard output; the tile stays on screen.
        likeView.setOnErrorListener(new LikeView.OnErrorListener() {
            @Override
            public void onError(FacebookException e) {
                System.out.println("fb btn error "+e.getMessage().toString());
            }
        });

        return root;

    }
}

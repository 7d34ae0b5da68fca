/*
 * Shows the signed-in Facebook user's invitable friends as a checkable list that can be searched,
 * and sends a game request to the checked ones. onCreate wires the back and search controls,
 * registers the request dialog with a callback manager, then calls getFriendsList. That request's
 * asynchronous response is parsed into parallel arrays and passed to populatelist, which builds
 * one map per friend. Every map goes into originalValues, and the first 100 also go into
 * searchResults; both lists hold the same map objects, so a check made through either is seen in
 * the other. createSendRequestDialog later reads the isAlreadyChecked flags from originalValues.
 */
package com.jalsafen.wordsearch.aphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.jalsafen.wordsearch.aphone.adapters.FriendsListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteMultiselector extends Activity {

    ImageView back_btn;
    TextView title,msg;
    Typeface type_EBold, type_ERegular;
    EditText search_edittxt;
    CallbackManager callbackManager;
    int totalFriends=0;
    GameRequestDialog requestDialog;
    ImageView search_icon,search_close;
    ListView friendsList;
    /**
     * Set only by settheList; populatelist builds its own local InviteFriendsAdapter and does not
     * touch this field.
     */
    FriendsListAdapter adapter;
    LinearLayout selectallLayout;
    Button selectallBtn;
    CheckBox selectallCheckBox;
      /**
       * Assigned in populatelist and used by InviteFriendsAdapter.getView, so rows can only be
       * built after populatelist has run.
       */
      LayoutInflater inflater ;
    /**
     * Rows currently shown, backing the list adapter: the first 100 friends when the search text
     * is empty, otherwise every name match; entries are the same maps held in originalValues.
     */
    ArrayList<HashMap<String,Object>> searchResults ;
    /**
     * Every friend from the last response, in response order, so each map's orginalPosition equals
     * its index here.
     */
    ArrayList<HashMap<String,Object>> originalValues = new ArrayList<HashMap<String,Object>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_multiselecter_layout);
        back_btn = (ImageView)findViewById(R.id.invite_back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        type_EBold = Typeface.createFromAsset(getAssets(),"fonts/effra_bold.ttf");
        type_ERegular = Typeface.createFromAsset(getAssets(),"fonts/effra_regular.ttf");
        title = (TextView)findViewById(R.id.invite_tv_title);
        msg = (TextView)findViewById(R.id.invite_tv_msg);
        title.setTypeface(type_EBold);
        msg.setTypeface(type_ERegular);

        search_edittxt=(EditText)findViewById(R.id.invite_et_search);
        friendsList=(ListView)findViewById(R.id.invite_lv_friends);
        search_icon = (ImageView)findViewById(R.id.invite_search_icon);
        search_close = (ImageView)findViewById(R.id.invite_search_close);
        selectallLayout = (LinearLayout) findViewById(R.id.invite_linlay_selectall);
        selectallBtn = (Button) findViewById(R.id.invite_btn_send);
        selectallCheckBox = (CheckBox) findViewById(R.id.invite_frnd_checked_selectall);

        // Tapping the search icon swaps it for the close icon and moves focus into the search
        // field.
        search_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                arg0.setVisibility(ImageView.INVISIBLE);
                search_edittxt.setFocusable(true);
                search_edittxt.requestFocus();
                search_edittxt.setCursorVisible(true);
                search_close.setVisibility(ImageView.VISIBLE);


            }
        });
        // Clearing the text fires afterTextChanged (once populatelist has attached it), which
        // restores the unfiltered list; the field is made unfocusable until it is touched again.
        search_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                arg0.setVisibility(ImageView.GONE);
                search_edittxt.setText("");
                search_edittxt.setFocusable(false);
                search_icon.setVisibility(ImageView.VISIBLE);


            }
        });
        // Returning false lets the EditText still handle the touch itself, so it gains focus and
        // places the cursor; focusable-in-touch-mode undoes the setFocusable(false) from the close
        // button.
        search_edittxt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_icon.setVisibility(ImageView.INVISIBLE);
                v.setFocusableInTouchMode(true);
                search_close.setVisibility(ImageView.VISIBLE);
                return false;
            }
        });

        // The request dialog reports its outcome through this manager, which only hears of it
        // because onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        requestDialog =
                new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                    }

                    public void onCancel() {
                    }

                    public void onError(FacebookException error) {
                    }
                });

        // The request runs asynchronously, so the list stays empty until the response arrives.
        getFriendsList();

    }
    /**
     * Builds the recipient string from originalValues rather than searchResults, so friends
     * checked before a search filtered them out are still included; for example, checked ids 12
     * and 34 give "12,34".
     */
    public void createSendRequestDialog(View v){

        // comma-separated ids of the checked friends
        String frnds_Ids="";
        for (int iterator=0 ; iterator<originalValues.size() ; iterator++ )
            if((Boolean)originalValues.get(iterator).get("isAlreadyChecked") == true) {
                if (!frnds_Ids.isEmpty())
                    frnds_Ids = frnds_Ids.concat(",");
                frnds_Ids = frnds_Ids.concat((String)originalValues.get(iterator).get("id"));
            }



        // The joined id string is passed as the recipient list of a single request.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Come play this level with me")
                .setTo(frnds_Ids)
                .build();
        requestDialog.show(content);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the request dialog's callback would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);


    }
    /**
     * Asks the Graph endpoint me/invitable_friends for up to 101 entries using the current access
     * token; parsing fills four arrays whose index i always describes the same friend.
     */
    public void getFriendsList(){
        Bundle parameters = new Bundle();
        // populatelist shows only the first 100 in the unfiltered view, so with 101 friends the
        // last one appears only through a search.
        parameters.putInt("limit", 101);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/invitable_friends",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // This null check guards only the print; the parsing below still runs and
                        // its failure is caught.
                        if(response != null)
                            System.out.println("graph resp===>" + response.toString());

                        try {

                            // Each entry needs id, name and picture.data with is_silhouette and
                            // url; a missing key, or a failed request with no JSON object, throws
                            // an exception that is only logged.
                            JSONArray jArray = response.getJSONObject().getJSONArray("data");
                            String frnd_name[] = new String[jArray.length()];
                            String pic_url[] = new String[jArray.length()];
                            String frnd_id[] = new String[jArray.length()];
                            boolean is_silhouette[] = new boolean[jArray.length()];

                            for(int i=0;i< jArray.length() ;i++){
                                JSONObject jObject = jArray.getJSONObject(i);
                                frnd_id[i] = jObject.getString("id");
                                frnd_name[i] = jObject.getString("name");
                                jObject = jObject.getJSONObject("picture").getJSONObject("data");
                                is_silhouette[i] = jObject.getBoolean("is_silhouette");
                                pic_url[i] = jObject.getString("url");
                            }
                            totalFriends=frnd_id.length;
                            // Runs inside the request callback, which builds the list and attaches
                            // the search and select-all listeners.
                            populatelist(frnd_id, frnd_name, pic_url, is_silhouette);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                }
        );
        request.executeAsync();
    }


    /**
     * Replaces both lists with fresh maps, so any earlier check marks are dropped; each map keeps
     * its index in originalValues under orginalPosition so a row tick can be copied back there.
     */
    public void populatelist(String[] frnd_id,String[] frnd_name,String[] pic_url,boolean[] is_silhouette ){

        inflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        originalValues = new ArrayList<HashMap<String,Object>>();
        searchResults = new ArrayList<HashMap<String,Object>>();

        for(int i=0;i<frnd_id.length;i++){
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("id", frnd_id[i]);
            map.put("name", frnd_name[i]);
            map.put("pic_url", pic_url[i]);
            map.put("is_silhouette", is_silhouette[i]);
            map.put("isAlreadyChecked", false);
            map.put("orginalPosition",i);
            originalValues.add(map);
            // With 101 friends, originalValues gets 101 maps and searchResults gets 100.
            if(i<100) searchResults.add(map);
        }

        final InviteFriendsAdapter adapter;
        // The adapter keeps a reference to searchResults itself, which is why later updates change
        // that list in place instead of replacing it.
        adapter = new InviteFriendsAdapter(this, R.layout.friends_listview_element, searchResults);
        friendsList.setAdapter(adapter);

        search_edittxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears and refills searchResults in place; assigning a new list would leave the
                // adapter showing the old one.
                String search_txt = s.toString();
                int textlength = search_txt.length();

                searchResults.clear();
                // Empty text restores the first 100 friends and the select-all row.
                if(textlength == 0){
                    for(int i=0;i<100 && i<originalValues.size();i++){
                        searchResults.add(originalValues.get(i));
                    }
                    selectallLayout.setVisibility(View.VISIBLE);
                }else{
                    for (int i = 0; i < originalValues.size(); i++)
                    {
                        // Case-insensitive substring match in the default locale, for example "an"
                        // matches "Dana"; the select-all row is hidden while filtering.
                        if (originalValues.get(i).get("name").toString().toLowerCase(Locale.getDefault()).contains(search_txt.toLowerCase(Locale.getDefault())))
                        {
                            searchResults.add(originalValues.get(i));
                        }
                    }
                    selectallLayout.setVisibility(View.GONE);
                }

                friendsList.invalidate();
                adapter.notifyDataSetChanged();


            }
        });

        // The select-all row is visible only while the search text is empty, when searchResults
        // holds the first 100 originals in the same order, so index i names the same map in both
        // lists.
        selectallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    for (int i = 0; i < originalValues.size(); i++)
                    {
                        originalValues.get(i).put("isAlreadyChecked",true);
                        if(i < 100) searchResults.get(i).put("isAlreadyChecked", true);


                    }
                }else{
                    for (int i = 0; i < originalValues.size(); i++) {
                        originalValues.get(i).put("isAlreadyChecked", false);
                        if(i < 100) searchResults.get(i).put("isAlreadyChecked", false);

                    }
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * position is an index into originalValues, taken from the row map's orginalPosition.
     */
    public void changechecked(int position , boolean isChecked){
            originalValues.get(position).put("isAlreadyChecked", isChecked);
    }


    /**
     * Rows are read straight from searchResults, which is the list handed to the superclass.
     */
    private class InviteFriendsAdapter extends ArrayAdapter<HashMap<String,Object>> {

        public InviteFriendsAdapter(Context context, int textViewResourceId,
                              ArrayList<HashMap<String,Object>> objects) {
            super(context, textViewResourceId, objects);

        }

        public View getView(final int pos, View convertView, ViewGroup viewgroup) {

            // convertView is never reused, so every row gets a fresh view, listener and image load.
            View convertedview = inflater.inflate(R.layout.friends_listview_element, viewgroup, false);

            ImageView profilepic = (ImageView) convertedview.findViewById(R.id.invite_prfilepic);
            TextView frndname = (TextView) convertedview.findViewById(R.id.invite_frndname);
            CheckBox frnd_checked = (CheckBox) convertedview.findViewById(R.id.invite_frnd_checked);
            // The checkbox state is set before its listener is attached, so restoring the state
            // does not trigger the listener.
            if(!(Boolean)searchResults.get(pos).get("isAlreadyChecked")){
                frnd_checked.setChecked(false);
            }else {
                if ((Boolean) searchResults.get(pos).get("isAlreadyChecked")) {
                    frnd_checked.setChecked(true);
                }
            }
                if(pos<searchResults.size())
                    frnd_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Both puts reach the same map, because searchResults and
                            // originalValues share their entries.
                            searchResults.get(pos).put("isAlreadyChecked",isChecked);
                            changechecked(Integer.parseInt(searchResults.get(pos).get("orginalPosition").toString()), isChecked);

                        }
                    });


            frndname.setText(searchResults.get(pos).get("name").toString());
            // Every row build starts its own download thread for the picture.
            new Getimage(searchResults.get(pos).get("pic_url").toString(), profilepic).start();

            return convertedview;
        }

        /**
         * Fetches imageURL and hands the decoded bitmap to setprofilepic on the UI thread; any failure
         * passes null.
         */
        private class Getimage extends Thread{
            String imageURL;
            ImageView profilepic_iv;

            public Getimage(String url, ImageView img_iv){
                imageURL = url;
                profilepic_iv = img_iv;
            }

            /**
             * The download and decode run on this background thread; the ImageView may only be
             * changed on the UI thread, hence runOnUiThread.
             */
            public void run(){
                Bitmap bitmap;
                System.out.println("image url===" +imageURL);

                // try-with-resources closes the stream whether or not decoding succeeds.
                try (InputStream is = (InputStream) new URL(imageURL).getContent()) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    Log.d("TAG", "Loading Picture FAILED");
                    e.printStackTrace();
                    bitmap=null;
                }

                final Bitmap loaded = bitmap;
                runOnUiThread(new Runnable() {
                    public void run() {
                        setprofilepic(loaded,profilepic_iv);
                    }
                });
            }
        }
        /**
         * Crops the bitmap to a circle: the source is used as a shader, and a circle is drawn
         * centred on the image with radius half its width. For 100x100 that is centre (50,50),
         * radius 50; for 100x80 the circle overruns the height and is clipped. A null bitmap
         * throws at getWidth, and the exception is logged, leaving the view unchanged.
         */
        public void setprofilepic(Bitmap profilepicBitmap,ImageView profilepic){
            try{
                System.out.println("bitmap===" + profilepicBitmap);
                System.out.println(" width==" + profilepicBitmap.getWidth()  + " height==" +profilepicBitmap.getHeight()) ;

                // ARGB_8888 leaves the area outside the circle transparent.
                Bitmap circleBitMap = Bitmap.createBitmap(profilepicBitmap.getWidth(),profilepicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // CLAMP stretches the edge pixels if the shader is sampled outside the source
                // bounds.
                BitmapShader shader = new BitmapShader (profilepicBitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                paint.setAntiAlias(true);

                Canvas c = new Canvas(circleBitMap);
                c.drawCircle(profilepicBitmap.getWidth()/2, profilepicBitmap.getHeight()/2, profilepicBitmap.getWidth()/2, paint);
                profilepic.setImageBitmap(circleBitMap);
                profilepic.bringToFront();

            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }



    /**
     * Fills the list through FriendsListAdapter instead of InviteFriendsAdapter and stores it in
     * the adapter field; item clicks do nothing.
     */
    public void settheList(String frnd_id[],String frnd_name[],String pic_url[],boolean is_silhouette[]) {
        adapter = new FriendsListAdapter(this);
        adapter.setData(frnd_id, frnd_name, pic_url, is_silhouette);

        friendsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
    }


}

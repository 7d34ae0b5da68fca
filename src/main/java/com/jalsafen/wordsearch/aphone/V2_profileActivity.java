/*
 * Shows the signed-in user's profile: a header with name and round avatar, and a two-page pager
 * whose first page holds board and word counts and whose second holds notifications. onCreate
 * fills the header from shared preferences, then starts two server requests whose success handlers
 * turn each reply into plain fields and pass them to processFinish or processFinishGNI. Each of
 * those sets its own flag and calls setadapter, which attaches the adapter only once both flags
 * are true, so the pager stays empty until both replies arrive, in either order, and stays empty
 * if either request fails. Page swipes, header tab clicks and back presses all move the same
 * pager, whose change listener restyles the tabs and logs the first view of notifications.
 * Sign-out clears the access token, broadcasts "finish_activity" and opens LoginActivity.
 */
package com.jalsafen.wordsearch.aphone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.wordsearch.aphone.apis.APIRequestController;
import com.jalsafen.wordsearch.aphone.fragments.NotificationsFragment;
import com.jalsafen.wordsearch.aphone.fragments.WordsFoundFragment;
import com.jalsafen.wordsearch.aphone.models.GetUserNotificationCallModel.GetUserNotificationCallModel;
import com.jalsafen.wordsearch.aphone.models.UsersCallModel.User;
import com.jalsafen.wordsearch.aphone.models.UsersCallModel.UsersCallModel;
import com.jalsafen.wordsearch.aphone.utils.GlideImageLoader;
import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class V2_profileActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Must match the cases in getItem: positions 0 and 1 have fragments, and any other position
     * would get null.
     */
    private static final int NUM_PAGES = 2;
    TextView signout_txt;
    Typeface type_EBold, type_ERegular;
    /**
     * Set by processFinish from the stats reply; total_boards and words_found are read later by
     * getItem for the first page.
     */
    int perkpoints, total_boards, words_found;
    Bitmap profilepic;
    LinearLayout words_title, notification_title;
    View words_tab, notification_tab;
    TextView prfileact_tv_words, prfileact_tv_notifications;
    TextView prfileact_tv_username;

    /**
     * Parallel arrays set by processFinishGNI, where the same index describes the same
     * notification.
     */
    String[] date, status, text, amount, currency_type;
    String name, email;
    /**
     * This flag and isProfileinfoRecived are set by the two reply handlers, and setadapter needs
     * both; isNotificationSeen keeps the notifications view event to one per activity instance.
     */
    boolean isnotificationRecived = false;
    boolean isProfileinfoRecived = false;
    boolean isNotificationSeen = false;
    WordSearchApplication wsapp;
    /**
     * True after onDestroy and false again after onResume; pager moves from clicks and back
     * presses are skipped while it is true.
     */
    private boolean isDestroyed = false;

    ViewPager.OnPageChangeListener pagechangedlistener;

    @Override
    @SuppressLint("DefaultLocale")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_profileview_layout);
        // Used in this class only to send analytics events.
        wsapp = new WordSearchApplication();
        type_EBold = Typeface.createFromAsset(this.getAssets(), "fonts/effra_bold.ttf");
        type_ERegular = Typeface.createFromAsset(this.getAssets(), "fonts/effra_regular.ttf");
        ImageView backButton = findViewById(R.id.prfileact_backbtn);
        backButton.setOnClickListener(this);
        prfileact_tv_username = findViewById(R.id.prfileact_tv_username);
        prfileact_tv_words = findViewById(R.id.prfileact_tv_words);
        prfileact_tv_notifications = findViewById(R.id.prfileact_tv_notifications);
        signout_txt = findViewById(R.id.prfileact_tv_signout);
        words_title = findViewById(R.id.prfileact_linlay_words);
        notification_title = findViewById(R.id.prfileact_linlay_notifications);
        words_tab = findViewById(R.id.prfileact_underline_words);
        notification_tab = findViewById(R.id.prfileact_underline_notifications);
        ImageView img_profile = findViewById(R.id.prfileact_iv_profilepic);
        GlideImageLoader imageLoader = new GlideImageLoader(this);
        // A stored Facebook user id takes precedence and the avatar comes from the Graph picture
        // URL for that id; otherwise the stored profile_image URL is used, and if that is empty
        // too the view keeps its layout image.
        if (Utils.sharedPreferences.getString("FB_userID", "").length() > 0) {
            imageLoader.displayCircularImage("https://graph.facebook.com/"
                    + Utils.sharedPreferences.getString("FB_userID", "") + "/picture?type=large", img_profile);
        } else {
            String profileImg = Utils.sharedPreferences.getString("profile_image", "");
            if (!TextUtils.isEmpty(profileImg)) {
                imageLoader.displayCircularImage(profileImg, img_profile);
            }
        }
        mPager = findViewById(R.id.profile_pager);

        pagechangedlistener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 underlines the words tab and whitens its label while dimming the other,
                // and page 1 does the reverse.
                if (position == 0) {
                    words_tab.setVisibility(View.VISIBLE);
                    notification_tab.setVisibility(View.INVISIBLE);
                    prfileact_tv_notifications.setTextColor(Color.parseColor("#3e81a7"));
                    prfileact_tv_words.setTextColor(Color.parseColor("#ffffff"));
                } else if (position == 1) {
                    // The event is sent only on the first selection of page 1; the flag is set
                    // afterward, so later selections skip it.
                    if (!isNotificationSeen)
                        logeventsprofileview();
                    isNotificationSeen = true;
                    notification_tab.setVisibility(View.VISIBLE);
                    words_tab.setVisibility(View.INVISIBLE);
                    prfileact_tv_notifications.setTextColor(Color.parseColor("#ffffff"));
                    prfileact_tv_words.setTextColor(Color.parseColor("#3e81a7"));
                }
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        mPager.setOnPageChangeListener(pagechangedlistener);
        prfileact_tv_username.setTypeface(type_EBold);
        prfileact_tv_words.setTypeface(type_ERegular);
        prfileact_tv_notifications.setTypeface(type_ERegular);
        signout_txt.setTypeface(type_ERegular);
        signout_txt.setClickable(false);
        signout_txt.setOnClickListener(this);
        words_title.setOnClickListener(this);
        notification_title.setOnClickListener(this);
        // A missing extra yields null and setprofilepic then draws nothing; any other failure is
        // only printed and the header keeps whatever avatar it already has.
        try {
            this.profilepic = getIntent().getParcelableExtra("profilepicture");
            setprofilepic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name shows the first name plus the uppercased first letter of the last name, e.g.
        // "Ana" and "smith" give "Ana S". An empty last name makes substring throw, and the catch
        // blanks the name.
        try {
            String lastName = Utils.sharedPreferences.getString("prefLastName", "");
            String lastInitial = lastName.substring(0, 1).toUpperCase();
            String fullName = Utils.sharedPreferences.getString("prefFirstName", "") + " " + lastInitial;
            prfileact_tv_username.setText(fullName);
        } catch (Exception e) {
            e.printStackTrace();
            prfileact_tv_username.setText("");
        }
        // Both requests start here; their completion order does not matter because setadapter
        // waits for both flags.
        getNotifications();

        getWordsearchStats();
    }

    @Override
    public void onBackPressed() {
        // On page 0 back leaves the screen; on page 1 it returns to page 0 instead.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            if (!isDestroyed) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Draws the bitmap into a same-size transparent ARGB_8888 copy as a filled circle through a
     * clamped shader, so pixels outside the circle stay transparent. The circle is centred with
     * radius half the width using integer division, e.g. 200x100 gives centre (100, 50) and radius
     * 100, cut off at top and bottom by the bitmap edges. Nothing happens when no bitmap was
     * passed.
     */
    public void setprofilepic() {
        if (profilepic != null) {
            Bitmap output = Bitmap.createBitmap(profilepic.getWidth(), profilepic.getHeight(), Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(profilepic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);
            Canvas c = new Canvas(output);
            c.drawCircle(profilepic.getWidth() / 2, profilepic.getHeight() / 2, profilepic.getWidth() / 2, paint);
            ImageView img_profile = findViewById(R.id.prfileact_iv_profilepic);
            img_profile.setImageBitmap(output);
        }
    }

    /**
     * Called from the stats request's success handler; makes sign-out clickable, stores the values
     * and sets the flag that setadapter checks.
     */
    public void processFinish(String name, String email, int perkpoints, int total_boards, int words_found) {
        Log.d("zzz", "processFinish: ");
        signout_txt.setClickable(true);
        this.name = name;
        this.email = email;
        this.perkpoints = perkpoints;
        this.total_boards = total_boards;
        this.words_found = words_found;
        isProfileinfoRecived = true;
        setadapter();
    }

    /**
     * The Facebook event is always sent; the other two only when analytics are switched on.
     */
    public void logeventsignout() {
        wsapp.fbEvents("Sign Out", null);
        if (Urlconstants.isAnalyticsON) {
            wsapp.countlyEvents("Sign Out", null, null, 0);
            wsapp.apsalarEvents("Sign Out", null);
        }
    }

    /**
     * Follows the same pattern with one key "View" and value "Notifications": the pair goes as
     * parallel arrays to countlyEvents and as a JSON object to apsalarEvents, and a JSON failure
     * is only printed.
     */
    public void logeventsprofileview() {
        System.out.println("View Profile");
        Bundle bundle = new Bundle();
        bundle.putString("View", "Notifications");
        wsapp.fbEvents("View Profile", bundle);
        if (Urlconstants.isAnalyticsON) {
            String[] KeyArray = {"View"};
            String[] ValueArray = {"Notifications"};
            wsapp.countlyEvents("View Profile", KeyArray, ValueArray, 0);
            try {
                JSONObject metaData = new JSONObject();
                for (int i = 0; i < KeyArray.length; i++) {
                    metaData.put(KeyArray[i], ValueArray[i]);
                }
                wsapp.apsalarEvents("View Profile", metaData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void processFinishGNI(String[] date, String[] status, String[] text, String[] amount, String[] currency_type) {
        Log.d("zzz", "processFinishGNI: ");
        this.date = date;
        this.status = status;
        this.text = text;
        this.amount = amount;
        this.currency_type = currency_type;
        isnotificationRecived = true;
        setadapter();
    }

    /**
     * Does nothing until both replies have arrived; the call from the second reply builds a new
     * adapter, and a failure to attach it is only logged.
     */
    public void setadapter() {
        Log.d("zzz", "setadapter: isnotificationRecived" + isnotificationRecived + " isProfileinfoRecived:" + isProfileinfoRecived);
        if (isnotificationRecived && isProfileinfoRecived) {
            try {
                mPagerAdapter = new ProfileViewAdapterV2(getSupportFragmentManager());
                mPager.setAdapter(mPagerAdapter);
            } catch (Exception e) {
                Log.d("zzz", "setadapter: exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * FragmentPagerAdapter asks getItem for each page, which builds the fragment from the
     * activity's fields as they are at that moment, so those fields must be filled before the
     * adapter is attached, which setadapter's flag check ensures.
     */
    private class ProfileViewAdapterV2 extends FragmentPagerAdapter {
        public ProfileViewAdapterV2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return WordsFoundFragment.newInstance(total_boards, words_found, type_EBold);
                case 1:
                    return NotificationsFragment.newInstance(date, text, amount, currency_type, type_EBold, type_ERegular);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prfileact_backbtn:
                finish();
                break;
            case R.id.prfileact_tv_signout:
                // Sign-out steps: the Facebook token preference is blanked, the event is logged,
                // and Facebook logout runs when loginCheck is "usingFacebook", which is also the
                // default when the key is missing. Then the "finish_activity" broadcast goes out
                // to any listening screens, LoginActivity opens with NEW_TASK and CLEAR_TOP, and
                // Utils.clearAtSignOut runs last.
                Utils.editor.putString("FB_accessToken", "");
                logeventsignout();
                if (Utils.sharedPreferences.getString("loginCheck", "usingFacebook").equals("usingFacebook")) {
                    LoginManager.getInstance().logOut();
                }
                Intent local = new Intent();
                local.setAction("finish_activity");
                this.sendBroadcast(local);
                Intent loginindex = new Intent(V2_profileActivity.this, LoginActivity.class);
                loginindex.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginindex);
                Utils.clearAtSignOut(V2_profileActivity.this);
                break;
            // The header tabs jump straight to their page, and the change listener then restyles
            // the tabs.
            case R.id.prfileact_linlay_words:
                if (!isDestroyed) {
                    mPager.setCurrentItem(0);
                }
                break;
            case R.id.prfileact_linlay_notifications:
                if (!isDestroyed) {
                    mPager.setCurrentItem(1);
                }
                break;
        }
    }

    private void getWordsearchStats() {

        // On success the display name joins first and last name with a space, and the counts come
        // from the user's word search stats; a failure goes to Utils.handleAPIErrors and the pager
        // stays empty.
        APIRequestController.INSTANCE.getWordsearchStats(this, Urlconstants.DEVICE_TYPE, "word_search_stats", new OnRequestFinishedListener<UsersCallModel>() {
            @Override
            public void onSuccess(@NonNull UsersCallModel data, @Nullable String responseRaw) {
                User user = data.getUser();
                String name = user.getFirstName() + " " + user.getLastName();
                String fbEmail = user.getFbEmail();
                int availablePerks = user.getAvailablePerks();
                int totalBoards = user.getWordSearchStats().getTotalBoards();
                int wordsFound = user.getWordSearchStats().getWordsFound();
                processFinish(name, fbEmail, availablePerks, totalBoards, wordsFound);
            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<UsersCallModel> errorData) {
                String message;
                // The server's message is used when present; otherwise the invalid_state string
                // resource is shown.
                if (errorData != null && errorData.getMessage() != null) {
                    message = errorData.getMessage();
                } else {
                    message = getResources().getString(R.string.invalid_state);
                }
                Utils.handleAPIErrors(V2_profileActivity.this, type, message);
            }
        });

    }

    private void getNotifications() {

        APIRequestController.INSTANCE.getUserNotifications(this, new OnRequestFinishedListener<GetUserNotificationCallModel>() {
            @Override
            public void onSuccess(@NonNull GetUserNotificationCallModel data, @Nullable String responseRaw) {
                List<Map<String, Object>> gniLists = data.getNotifications();
                // An empty list is received too: processFinishGNI gets zero-length arrays, so the
                // adapter is still set.
                if (gniLists != null) {
                    String notificationDate[] = new String[gniLists.size()];
                    String notificationStatus[] = new String[gniLists.size()];
                    String notificationText[] = new String[gniLists.size()];
                    String notificationAmmount[] = new String[gniLists.size()];
                    String notificationCurrencyType[] = new String[gniLists.size()];
                    boolean allowedPointsForTokens[] = new boolean[gniLists.size()];

                    // Each map must hold a Double amount, which is truncated to a whole number,
                    // e.g. 12.9 becomes "12". The date keeps only its first 10 characters, and a
                    // shorter date string throws. A true points_for_tokens replaces the currency
                    // type with "points"; when the key is missing or null the array entry keeps
                    // its default false.
                    for (int i = 0; i < gniLists.size(); i++) {
                        Map<String, Object> gniObj = gniLists.get(i);
                        notificationDate[i] = (String) gniObj.get("date");
                        notificationStatus[i] = (String) gniObj.get("status");
                        notificationText[i] = (String) gniObj.get("text");

                        Double amountDouble = (Double) gniObj.get("amount");
                        int amount = amountDouble.intValue();
                        notificationAmmount[i] = String.valueOf(amount);

                        notificationCurrencyType[i] = (String) gniObj.get("currency_type");
                        notificationDate[i] = (String) notificationDate[i].subSequence(0, 10);
                        if (gniObj.containsKey("points_for_tokens") && gniObj.get("points_for_tokens") != null) {
                            allowedPointsForTokens[i] = (Boolean) gniObj.get("points_for_tokens");
                        }

                        if (allowedPointsForTokens[i]) {
                            notificationCurrencyType[i] = "points";
                        }

                    }
                    processFinishGNI(notificationDate, notificationStatus, notificationText, notificationAmmount, notificationCurrencyType);
                }

            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<GetUserNotificationCallModel> errorData) {
                String message;
                // Same fallback as the stats request: the server message when there is one, else
                // the invalid_state string.
                if (errorData != null && errorData.getMessage() != null) {
                    message = errorData.getMessage();
                } else {
                    message = getResources().getString(R.string.invalid_state);
                }
                Utils.handleAPIErrors(V2_profileActivity.this, type, message);
            }
        });
    }
}

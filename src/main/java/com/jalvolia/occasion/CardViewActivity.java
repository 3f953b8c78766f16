/*
 * Shows one user's cards in a pager that swipes by itself, with a circle indicator, optional
 * banner and interstitial ads, and a menu button that starts or stops a background sound service.
 * onCreate reads an optional user_id extra and sets up the ads, then loadCards sends a POST
 * through the shared Volley queue. A successful response refills userCardList, attaches a new
 * ViewPagerCard adapter and starts a Runnable that moves the pager every 3000 ms. currentPage is
 * shared by that Runnable and the indicator's page listener, so a manual swipe also moves the
 * auto-swipe position.
 */
package com.jalvolia.occasion;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalvolia.occasion.Adapter.ViewPagerCard;
import com.jalvolia.occasion.Model.User_Card;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.BackgroundSoundDervice;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.PreferenceHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardViewActivity extends AppCompatActivity {

    private ViewPager viewpager_card;
    private CirclePageIndicator indicator;

    private List<User_Card> userCardList;
    private ViewPagerCard adaptercard;
    private AppController appController;
    private PreferenceHelper preferenceHelper;
    private RequestQueue requestQueue;

    /**
     * Set from the intent extra; userid turns true only when that extra is present, and it decides
     * which id loadCards sends.
     */
    private String user_id = null;
    private Boolean userid = false;

    /**
     * Index of the next page the auto-swipe selects; NUM_PAGES holds the loaded card count and is
     * the point where that index wraps to 0.
     */
    private int currentPage = 0;
    private static int NUM_PAGES = 0;

    private AdRequest interstitialRequest;
    private InterstitialAd interstitial;

    /**
     * Both stay null until a load returns at least one card, which is why the lifecycle methods
     * check them before use.
     */
    private Runnable runnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view);

        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.your_awesome_color));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cardview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With the extra, the screen shows that user's cards; without it, loadCards falls back to
        // the id stored in preferences.
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            userid = true;
        }

        viewpager_card = (ViewPager) findViewById(R.id.Viewpager_card);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator_card);

        userCardList = new ArrayList<>();
        // Starts as an adapter over the empty list; it is replaced by a new one once cards arrive.
        adaptercard = new ViewPagerCard(CardViewActivity.this, userCardList);
        Advertising_Part();
        loadCards();
    }

    /**
     * Ads are driven by two preference flags compared with "1". FLAG1 adds a banner using unit id
     * AD1 to adMobView, and FLAG2 preloads an interstitial using AD2. Each branch makes both ad
     * containers visible, and any other flag value leaves the layout as inflated.
     */
    private void Advertising_Part() {
        if (preferenceHelper.getFLAG1().equals("1")) {

            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout adContainer1 = (RelativeLayout) findViewById(R.id.adMobView2);

            adContainer.setVisibility(View.VISIBLE);
            adContainer1.setVisibility(View.VISIBLE);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        if (preferenceHelper.getFLAG2().equals("1")) {

            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout adContainer1 = (RelativeLayout) findViewById(R.id.adMobView2);

            adContainer.setVisibility(View.VISIBLE);
            adContainer1.setVisibility(View.VISIBLE);

            MobileAds.initialize(this, preferenceHelper.getAD2());

            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the interstitial finishes the activity, so the ad shown from onBackPressed
            // stands in for the back navigation.
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    CardViewActivity.this.finish();
                }
            });
        }
    }


    private void loadCards() {

        // The progress dialog stays up until one of the callbacks below dismisses it.
        Andyutil.displayCustomProgress(CardViewActivity.this);
        HashMap<String, String> params = new HashMap<>();

        if (userid) {
            params.put("user_id", user_id);
        } else {
            params.put("user_id", preferenceHelper.getUserSideID());
        }

        CustomRequest cardReq = new CustomRequest(Const.POST, Const.VIEW_CARD,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // status is read as a string, and only the exact text "true" counts as
                    // success; anything else goes to the branch that toasts and closes the screen.
                    if (response.getString("status").equals("true")) {
                        // Clearing first stops a repeated response from adding the same cards
                        // twice.
                        userCardList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        // getString throws JSONException when any of the four keys is missing from
                        // an element, which jumps straight to the catch below.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            User_Card user_card = new User_Card();
                            user_card.setCard_name(jobj.getString("card_name"));
                            user_card.setCard_inviterNM(jobj.getString("invaiter_name_card"));
                            user_card.setCard_image(jobj.getString("image"));
                            user_card.setCard_desc(jobj.getString("card_description"));
                            userCardList.add(user_card);
                        }
                        if (userCardList.size() > 0) {

                            // The pager needs its adapter before the indicator binds to it, so the
                            // two calls stay in this order.
                            adaptercard = new ViewPagerCard(CardViewActivity.this,userCardList);
                            viewpager_card.setAdapter(adaptercard);

                            indicator.setViewPager(viewpager_card);

                            // The radius is given in pixels, so 5 dp is scaled by density; for
                            // example, density 2.0 gives a 10 px circle.
                            final float density = getResources().getDisplayMetrics().density;
                            //Set circle indicator radius
                            indicator.setRadius(5 * density);

                            // Fixes the wrap point for the Runnable below at the number of cards
                            // just loaded.
                            NUM_PAGES = userCardList.size();

                            // The swipe runs on the screen's handler: onPause and onDestroy stop
                            // it, onResume starts it again
                            handler = new Handler();
                            runnable = new Runnable() {
                                public void run() {
                                    // The index is used and then incremented. With 3 cards it runs
                                    // 0, 1, 2 and then resets to 0 instead of asking for a page 3
                                    // that does not exist.
                                    if (currentPage == NUM_PAGES) {
                                        currentPage = 0;
                                    }
                                    viewpager_card.setCurrentItem(currentPage++, true);
                                    // Each run posts itself again, so the loop continues until
                                    // removeCallbacks is called.
                                    handler.postDelayed(this, 3000);
                                }
                            };
                            handler.postDelayed(runnable, 3000);

                            // Pager listener over indicator
                            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageSelected(int position) {
                                    currentPage = position;
                                }

                                @Override
                                public void onPageScrolled(int pos, float arg1, int arg2) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int pos) {

                                }
                            });

                        } else {
                            // An empty data array keeps the screen open with no pager content and
                            // no auto-swipe running.
                            adaptercard.notifyDataSetChanged();
                        }
                    } else {
                        // A failed status tells the user the inviter has not added a card yet and
                        // closes the screen.
                        userCardList.clear();
                        Andyutil.dismissCustomProgress();
                        showToast("Coming Soon...\nCard Not Inserted by Inviter");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the screen stays open with a retry message; no request is
                // sent again automatically.
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        // Nothing is sent until the request is queued, and Volley delivers both callbacks on the
        // main thread, which is why they can touch views directly.
        requestQueue.add(cardReq);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("<==> pause called : ");
        // Stops the pending swipe while the screen is hidden.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
            System.out.println("<==> callback Removed : ");
            System.out.println("<==>  : ");
        }
    }

    @Override
    public void onResume() {
        System.out.println("<==> resume called : ");
        super.onResume();
        if (runnable != null && handler != null) {
            handler.postDelayed(runnable, 3000);
            System.out.println("<==> callback start : ");
            System.out.println("<==>  : ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps the handler from reaching the pager after the activity is
        // gone.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // One item is added in group 1 with id 0 and order 0; its icon reflects whether the sound
        // service is running when the menu is built.
        final MenuItem m1 = menu.add(1, 0, 0, "Pause");


        if (isMyServiceRunning(BackgroundSoundDervice.class)) {
            m1.setIcon(R.drawable.ic_pause);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        } else {
            m1.setIcon(R.drawable.ic_play);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg0) {

                // The click toggles the service. invalidateOptionsMenu then rebuilds the menu, and
                // the rebuilt item's icon comes from isMyServiceRunning at that moment.
                if (isMyServiceRunning(BackgroundSoundDervice.class)) {
                    Intent svc = new Intent(CardViewActivity.this, BackgroundSoundDervice.class);
                    stopService(svc);
                    m1.setIcon(R.drawable.ic_pause);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                } else {
                    Intent svc = new Intent(CardViewActivity.this, BackgroundSoundDervice.class);
                    startService(svc);
                    m1.setIcon(R.drawable.ic_play);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                }
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // runs.
                return false;
            }
        });
        return true;
    }

    /**
     * Matches the fully qualified class name against each running service; Integer.MAX_VALUE asks
     * for the whole list rather than a capped number.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // With FLAG2 on and the ad loaded, showing it defers closing to onAdClosed; in every other
        // case the screen closes at once.
        if (preferenceHelper.getFLAG2().equals("1")) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Builds a long, vertically centred toast from the toast_custom layout, which must contain a
     * TextView with id text.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,(ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        // Set the Text to show in TextView
        text.setText(s);
        Toast toast = new Toast(CardViewActivity.this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}

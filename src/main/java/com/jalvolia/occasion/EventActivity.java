/*
 * Fetches an inviter's events from the server and lists them in a single column, opening a detail
 * screen when one is tapped. onCreate picks the user id to query: an explicit "user_id" intent
 * extra takes priority over the stored user-side id. It then builds the list and adapter, sets up
 * ads and calls LoadEvent, which posts through the shared Volley queue and refills eventList in
 * the response callback. The toolbar menu starts or stops the background sound service. Two stored
 * flags gate a banner ad and an interstitial ad, and the interstitial flag also routes Back
 * through the ad, whose close listener finishes the screen.
 */
package com.jalvolia.occasion;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvolia.occasion.Adapter.EventAdapter;
import com.jalvolia.occasion.Model.Event;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.BackgroundSoundDervice;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.Extra;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing EventAdapter.EventClick lets the adapter report taps back through onEventClick.
 */
public class EventActivity extends AppCompatActivity implements EventAdapter.EventClick {

    private List<Event> eventList;
    private RecyclerView recyclerView;
    private EventAdapter adapter;
    private PreferenceHelper preferenceHelper;
    /**
     * Stays null unless the launching intent carries a "user_id" extra, and userid is set to true
     * in the same step.
     */
    private String user_id = null;
    private Boolean userid = false;
    private AdRequest interstitialRequest;
    private InterstitialAd interstitial;
    private RequestQueue requestQueue;
    private AppController appController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Events");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventActivity.this.finish();
            }
        });

        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            userid = true;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_event);
        eventList = new ArrayList<>();
        adapter = new EventAdapter(this, eventList, this);
        // A GridLayoutManager with a span count of 1 lays the cards out as one vertical column;
        // the decoration gets the same span count and a 10 dp gap.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Advertising_Part();

        // The request is asynchronous, so the list starts out empty and is filled only once the
        // response arrives.
        LoadEvent();
    }

    private void LoadEvent() {
        // The progress indicator shown here is dismissed on all four outcomes: success, a status
        // other than "true", a JSON parse error and a network error.
        Andyutil.displayCustomProgress(EventActivity.this);
        HashMap<String, String> params = new HashMap<>();
        // The explicit id from the intent wins; otherwise the stored user-side id is sent.
        if (userid) {
            params.put("user_id", user_id);
        } else {
            params.put("user_id", preferenceHelper.getUserSideID());
        }
        CustomRequest eventReq = new CustomRequest(Const.POST, Const.VIEW_EVENT, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any status value other than the string "true" is treated as "no
                            // events".
                            if (response.getString("status").equals("true")) {
                                // Clearing before the refill keeps a repeated load from
                                // duplicating rows.
                                eventList.clear();
                                Andyutil.dismissCustomProgress();
                                // Progress is dismissed before parsing starts. A missing key in
                                // any item makes getString throw, and the catch tells the user.
                                JSONArray jArray = response.getJSONArray("data");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = jArray.getJSONObject(i);
                                    // Each item must have all six keys; a single missing key
                                    // throws JSONException, which abandons the rest of the parse
                                    // and shows the retry toast.
                                    Event event = new Event(jobj.getString("name"),
                                            jobj.getString("image"),
                                            jobj.getString("event_id"),
                                            jobj.getString("date"),
                                            jobj.getString("time"),
                                            jobj.getString("description"));
                                    eventList.add(event);
                                }
                                // For example, three parsed events give a new adapter bound to the
                                // three-item list; an empty array keeps the old adapter and only
                                // notifies it, so the list shows empty.
                                if (eventList.size() > 0) {
                                    adapter = new EventAdapter(EventActivity.this, eventList, EventActivity.this);
                                    recyclerView.setAdapter(adapter);
                                } else
                                    adapter.notifyDataSetChanged();
                            } else {
                                Andyutil.dismissCustomProgress();
                                eventList.clear();
                                adapter.notifyDataSetChanged();
                                showToast("Coming Soon...\nEvent Not Inserted by Inviter");
                                // When the server reports no events, the user sees the toast and
                                // the screen closes itself.
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Andyutil.dismissCustomProgress();
                            showToast("Sorry.... \n Try Again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        // Volley delivers both callbacks on the main thread, which is why they can touch the views
        // and the adapter directly.
        requestQueue.add(eventReq);
    }

    /**
     * Converts density-independent pixels using the screen density and rounds the result; for
     * example, 10 dp is 20 px at density 2.0 and 15 px at density 1.5.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem m1;
        m1 = menu.add(Menu.FIRST, 0, Menu.NONE, "Pause");
        // The icon reflects whether the sound service is running at the time the menu is built.
        if (isMyServiceRunning(BackgroundSoundDervice.class)) {
            m1.setIcon(R.drawable.ic_pause);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            m1.setIcon(R.drawable.ic_play);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Each tap stops the service if it is running and starts it otherwise;
                // invalidateOptionsMenu then makes the system call onCreateOptionsMenu again,
                // which picks the icon afresh.
                if (isMyServiceRunning(BackgroundSoundDervice.class)) {
                    Intent svc = new Intent(EventActivity.this, BackgroundSoundDervice.class);
                    stopService(svc);
                    m1.setIcon(R.drawable.ic_pause);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                } else {
                    Intent svc = new Intent(EventActivity.this, BackgroundSoundDervice.class);
                    startService(svc);
                    m1.setIcon(R.drawable.ic_play);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Compares the given class name with the class of each running service that the
     * ActivityManager reports; Integer.MAX_VALUE asks for the whole list.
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
    public void onEventClick(String card_name, String card_time, String card_date, String card_desc, String card_imageurl) {
        Intent i1 = new Intent(EventActivity.this, EventDescriptionActivity.class);
        i1.putExtra("card_name", card_name);
        i1.putExtra("card_time", card_time);
        i1.putExtra("card_date", card_date);
        i1.putExtra("card_desc", card_desc);
        i1.putExtra("card_imageurl", card_imageurl);
        startActivity(i1);
    }

    /**
     * Shows a long toast with the custom layout, centered vertically.
     */
    public void showToast(String message){
        LayoutInflater inflater = getLayoutInflater();
        // toast_custom must contain a TextView with the id text, or the next lines fail.
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // With the interstitial flag on, a loaded ad is shown and its onAdClosed listener finishes
        // the screen; if the ad has not loaded yet, Back finishes immediately.
        if (preferenceHelper.getFLAG2().equals("1")) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }else{
                finish();
            }
        } else {
            finish();
        }
    }

    private void Advertising_Part() {
        // A flag of "1" shows both ad containers, but the banner is added only to adMobView.
        if (preferenceHelper.getFLAG1().equals("1")) {

            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout adContainer1 = (RelativeLayout) findViewById(R.id.adMobView2);
            adContainer.setVisibility(View.VISIBLE);
            adContainer1.setVisibility(View.VISIBLE);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            adContainer.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        }

        if (preferenceHelper.getFLAG2().equals("1")) {
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout adContainer1 = (RelativeLayout) findViewById(R.id.adMobView2);
            adContainer.setVisibility(View.VISIBLE);
            adContainer1.setVisibility(View.VISIBLE);

            // The same stored value is used both for initialization and as the interstitial unit
            // id.
            MobileAds.initialize(this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the interstitial finishes the activity, completing the Back press that
            // showed the ad.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}

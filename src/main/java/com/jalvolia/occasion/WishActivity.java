/*
 * Screen that lists wishes fetched from the server for the stored user and lets the user post a
 * new one. onCreate sets up the toolbar, the form, a one-column RecyclerView and the ads, then
 * checks connectivity; only when a network is connected does it fetch the list, otherwise a
 * retry/cancel dialog is shown. The fetched wishes go into wishList, the same list object given to
 * WishAdapter, so adding to it and calling notifyDataSetChanged updates the screen. Posting
 * validates both fields, sends a POST with the current date, and on success only clears the form,
 * since new wishes wait for approval. The options menu toggles BackgroundSoundDervice, and the
 * back key may show an interstitial whose close finishes the activity.
 */
package com.jalvolia.occasion;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalvolia.occasion.Adapter.WishAdapter;
import com.jalvolia.occasion.Model.Wish;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.BackgroundSoundDervice;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.Extra;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishActivity extends AppCompatActivity {

    EditText name, msg;
    ImageButton send;
    private RecyclerView recyclerView_wish;
    /**
     * Shared with wishadapter: the adapter is built from this list, so wishes appended here appear
     * after notifyDataSetChanged.
     */
    private List<Wish> wishList;
    private WishAdapter wishadapter;
    private AppController appController;
    private RequestQueue requestQueue;

    private PreferenceHelper preferenceHelper;
    private AdRequest interstitialRequest;
    /**
     * Created only in Advertising_Part when FLAG2 is "1"; otherwise it stays null and
     * onBackPressed goes straight to finish.
     */
    private InterstitialAd interstitial;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_wish);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wishes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        name = (EditText) findViewById(R.id.edtName);
        msg = (EditText) findViewById(R.id.edtDesc);
        send = (ImageButton) findViewById(R.id.Btn_send);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is attached with an empty list before any request is sent, so the response
        // handler only has to fill wishList and notify.
        recyclerView_wish = (RecyclerView) findViewById(R.id.recycler_wish);
        wishList = new ArrayList<Wish>();
        wishadapter = new WishAdapter(this, wishList);
        // A GridLayoutManager with a span count of 1 lays the wishes out as a single vertical
        // column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_wish.setLayoutManager(mLayoutManager);
        recyclerView_wish.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView_wish.setItemAnimator(new DefaultItemAnimator());
        recyclerView_wish.setAdapter(wishadapter);

        // Ads are set up before the connectivity check so the interstitial starts loading whether
        // or not the wish list can be fetched.
        Advertising_Part();

        // Must run after the form views are found, because it also installs the send button's
        // listener.
        checkInternetConnection();
    }

    /**
     * A connected active network triggers the fetch; a null NetworkInfo (no network at all) or a
     * disconnected one opens the full-height retry dialog instead.
     */
    private void checkInternetConnection() {

        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cn.getActiveNetworkInfo();
        if (nf != null && nf.isConnected() == true)
        {
            initializewish();

        } else {
            final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.show();

            Button btnretry = (Button) dialog.findViewById(R.id.btn_retry);
            Button btncancel = (Button) dialog.findViewById(R.id.btn_cancel);

            btnretry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // recreate rebuilds the activity, which runs onCreate again and so repeats
                    // this connectivity check from the start.
                    recreate();
                    dialog.dismiss();
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel opens MainActivity on top without finishing this activity.
                    Intent i = new Intent(WishActivity.this, MainActivity.class);
                    startActivity(i);
                    dialog.dismiss();
                }
            });
        }

        // Installed after both branches, so the form can be filled in and sent even when the list
        // could not be loaded.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkform()) {
                    sendwish();
                }
            }
        });
    }

    /**
     * Checks the name first and stops at the first invalid field, so only one error is shown at a
     * time; returns true only when both fields pass.
     */
    public boolean checkform()
    {
        boolean b = false;
        if(!isValidName(name.getText().toString())){
            name.setError("Enter Name(Min 3)");
        }
        else if (!isValidMessage(msg.getText().toString())){
            msg.setError("Enter Message(Min 3)");
        }
        else {
            b = true;
        }
        return b;
    }

    /**
     * A name of "ab" fails and "abc" passes; length counts every character, so three spaces also
     * pass.
     */
    private boolean isValidName(String name) {
        if (name != null) {
            if (name.length()>=3) {
                return true;
            }else { return false; }
        } else {
            return false;
        }
    }

    /**
     * Same rule as the name: at least three characters of any kind.
     */
    private boolean isValidMessage(String message) {
        if (message != null) {
            if (message.length()>=3) {
                return true;
            }else { return false; }
        } else {
            return false;
        }
    }

    private void sendwish()
    {
        Andyutil.displayCustomProgress(this);

        // The timestamp is formatted with the device's default locale and date-time style and sent
        // as plain text, so its shape differs between devices.
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

        HashMap params = new HashMap();
        params.put("name", name.getText().toString());
        params.put("wish", msg.getText().toString());
        params.put("date", currentDateTimeString );
        // The user id comes from preferences, tying the wish to this device's stored user.
        params.put("user_id", preferenceHelper.getUserSideID());

        CustomRequest wishReq = new CustomRequest(Request.Method.POST, Const.ADD_WISH, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The status field is compared as the string "true"; any other value
                            // is treated as failure, and a missing field throws JSONException,
                            // which is caught and printed.
                            if(response.getString("status").equals("true"))
                            {
                                Andyutil.dismissCustomProgress();
                                showToast("Wish Added \n Please Wait for Approval");
                                // After success only the form is cleared; the new wish is not
                                // added to wishList, in line with the message that it waits for
                                // approval.
                                name.setText("");
                                msg.setText("");
                            }
                            else {
                                Andyutil.dismissCustomProgress();
                                showToast("Wish Not Added");
                            }
                            } catch (JSONException e){e.printStackTrace();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Andyutil.dismissCustomProgress();
                        showToast("Sorry.... \n Try Again.");
                    }
                });
        AppController.getInstance().addToRequestQueue(wishReq);
    }

    /**
     * Requests the user's wishes and appends each entry of the "data" array to wishList; the list
     * is not cleared first, which matters only because this runs once per onCreate.
     */
    private void initializewish()
    {
        Andyutil.displayCustomProgress(this);
        HashMap params = new HashMap();
        params.put("user_id", preferenceHelper.getUserSideID());

        CustomRequest wishReq = new CustomRequest(Request.Method.POST, Const.VIEW_WISH, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if(response.getString("status").equals("true"))
                            {
                                Andyutil.dismissCustomProgress();
                                JSONArray wisharray = response.getJSONArray("data");
                                for (int j = 0; j < wisharray.length(); j++) {
                                    Wish wish = new Wish();
                                    // Each object must contain wish_id, name, wish and date; if
                                    // any is missing getString throws, the loop stops, and wishes
                                    // added before it remain in the list without a notify.
                                    JSONObject jobj2 = wisharray.getJSONObject(j);

                                    wish.setW_id(jobj2.getString("wish_id"));
                                    wish.setW_name(jobj2.getString("name"));
                                    wish.setW_desc(jobj2.getString("wish"));
                                    wish.setW_date(jobj2.getString("date"));
                                    wishList.add(wish);
                                }
                                // One notify after the whole loop redraws all rows at once instead
                                // of once per wish.
                                wishadapter.notifyDataSetChanged();
                            }
                            else {
                                Andyutil.dismissCustomProgress();
                                showToast("Wish not Available");
                            }
                        } catch (JSONException e){e.printStackTrace();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Andyutil.dismissCustomProgress();
                        showToast("Sorry.... \n Try Again.");
                    }
                });
        AppController.getInstance().addToRequestQueue(wishReq);
    }

    public void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom toast layout, whose TextView with id text receives the message.
        View layout = inflater.inflate(R.layout.toast_custom,(ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(this);
        // The toast is centred vertically with no offset and shown for the long duration.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(layout);
        toast.show();
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the display density; on a screen with density 2.0,
        // dpToPx(2) gives 4.0, rounded to 4.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        // With FLAG2 "1" and an interstitial already loaded, back shows the ad and the activity
        // finishes later in onAdClosed; in every other case it finishes at once.
        if (preferenceHelper.getFLAG2().equals("1"))
            if (interstitial != null && interstitial.isLoaded()) { interstitial.show(); }
            else { finish(); }
        else { finish(); }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single item (group 1, id 0, order 0) whose icon is chosen from whether
        // BackgroundSoundDervice is running when the menu is built.
        final MenuItem m1 = menu.add(1, 0, 0, "Pause");
        if(isMyServiceRunning(BackgroundSoundDervice.class))
        {
            m1.setIcon(R.drawable.ic_pause);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            m1.setIcon(R.drawable.ic_play);
            m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Stops the sound service if it is running, otherwise starts it;
                // invalidateOptionsMenu then rebuilds the menu, so the icon is chosen again from
                // the service state at that point.
                if (isMyServiceRunning(BackgroundSoundDervice.class)) {

                    Intent svc = new Intent(WishActivity.this, BackgroundSoundDervice.class);
                    stopService(svc);
                    m1.setIcon(R.drawable.ic_pause);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                } else {

                    Intent svc = new Intent(WishActivity.this, BackgroundSoundDervice.class);
                    startService(svc);
                    m1.setIcon(R.drawable.ic_play);
                    m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    invalidateOptionsMenu();
                }
                // Returning false leaves the click unconsumed, so normal options item handling
                // still runs afterwards.
                return false;
            }
        });
        return true;
    }

    /**
     * Matches by fully qualified class name against every running service reported by
     * ActivityManager; Integer.MAX_VALUE asks for the whole list.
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

    private void Advertising_Part() {
        // FLAG1 "1" makes both ad containers visible, but a banner is added only to the first one;
        // its unit id comes from preferences.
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

            // The interstitial is requested here during onCreate so it can be ready by the time
            // the back key is pressed.
            MobileAds.initialize(this,preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);

            // Closing the interstitial finishes the activity, completing the back action that
            // onBackPressed deferred.
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() { finish();
                }});
        }
    }
}

/*
 * Shows the signed-in user's received wishes, fetched from VIEW_ADMIN_WISH, and lets each one be
 * toggled through ENA_DIS_WISH, reloading the list after a successful toggle. userWishList is
 * shared between the adapter and LoadWish, which clears and refills it. When FLAG3 is "1", a
 * banner and an interstitial ad are set up; back then shows the loaded interstitial, and closing
 * that ad finishes the activity. A non-"true" load status empties the list and opens a dialog
 * whose OK button closes the screen.
 */
package com.jalvolia.occasion;

import android.app.Dialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.jalvolia.occasion.Adapter.AdminWishAdapter;
import com.jalvolia.occasion.Model.User_wish;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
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
 * Implements the adapter's WishItemClick, so each toggle tap on a row reaches Enable_DisableWish
 * with that wish's id and status.
 */
public class BuildWishlistActiviy extends AppCompatActivity implements AdminWishAdapter.WishItemClick {
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;

    private AdminWishAdapter wishAdapter;
    private RecyclerView recyclerView_wish;
    private List<User_wish> userWishList;

    /**
     * Both ad fields stay null unless Advertising_Part finds FLAG3 equal to "1", which is why
     * onBackPressed null-checks interstitial.
     */
    private AdRequest interstitialRequest;
    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_wishlist_activiy);
        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Manage Wish");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        recyclerView_wish =findViewById(R.id.recyclerView_wish);
        userWishList =new ArrayList<>();
        wishAdapter = new AdminWishAdapter(this, userWishList, this);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_wish.setLayoutManager(mLayoutManager);
        recyclerView_wish.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_wish.setItemAnimator(new DefaultItemAnimator());
        recyclerView_wish.setAdapter(wishAdapter);
        // Ad setup runs before the first load; the two do not depend on each other.
        Advertising_Part();
        LoadWish();
    }
    /**
     * Posts user_id, maps each data entry's wish_id, wish, name and is_disable into a User_wish,
     * and installs a new adapter when at least one entry exists. A non-"true" status clears the
     * list and shows dialog_wish instead of a toast.
     */
    private void LoadWish() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest wishReq = new CustomRequest(Const.POST, Const.VIEW_ADMIN_WISH, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        userWishList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            User_wish user_wish = new User_wish();
                            JSONObject jobj = jArray.getJSONObject(i);
                            user_wish.setWish_id(jobj.getString("wish_id"));
                            user_wish.setWish_text(jobj.getString("wish"));
                            user_wish.setWisher_name(jobj.getString("name"));
                            user_wish.setDisable_id(jobj.getString("is_disable"));
                            userWishList.add(user_wish);
                        }
                        // An empty data array only notifies the existing adapter, leaving an empty
                        // list with no dialog. The dialog appears only on a non-"true" status.
                        if (userWishList.size() > 0) {
                            wishAdapter = new AdminWishAdapter(getApplicationContext(), userWishList, BuildWishlistActiviy.this);
                            recyclerView_wish.setAdapter(wishAdapter);
                        } else {
                            wishAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Andyutil.dismissCustomProgress();
                        userWishList.clear();
                        wishAdapter.notifyDataSetChanged();
                        dialog_wish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        requestQueue.add(wishReq);
    }
    /**
     * Rounds the dp value scaled by the display density; for example, 10dp at density 1.5 gives
     * 15px.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    @Override
    public void onWishItemClick(String wishId, String status) {
        Enable_DisableWish(wishId, status);
    }
    /**
     * Only user_id and wish_id are sent, so the server decides the new state. status is used only
     * to pick the toast: "1" gives the approved message, and any other value gives the cancelled
     * one. No progress indicator is shown for this request.
     */
    private void Enable_DisableWish(String wishId, final String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("wish_id", wishId);

        CustomRequest wishReq = new CustomRequest(Const.POST, Const.ENA_DIS_WISH, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        if (status.equals("1")) {
                            showToast("Wish Approved");
                        } else {
                            showToast("Wish Approve Cancelled");
                        }
                        // Refetches the list so each row reflects the state the server now holds.
                        LoadWish();
                    } else {
                        // A missing msg key throws JSONException, which is caught and printed.
                        showToast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");

            }
        });
        requestQueue.add(wishReq);
    }
    /**
     * Same custom toast layout as elsewhere in the app, centred vertically for the long duration.
     */
    public void showToast(String s){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // There are three outcomes. If FLAG3 is not "1", the screen finishes at once. If it is "1"
        // and the interstitial has loaded, the ad is shown and onAdClosed finishes the activity
        // later. Otherwise the screen finishes at once.
        if (preferenceHelper.getFLAG3().equals("1")) {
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
     * Does nothing unless FLAG3 is "1". It then reveals both ad containers, adds a banner using
     * the AD1 unit id, and prepares an interstitial whose id, AD2, is also passed to
     * MobileAds.initialize.
     */
    private void Advertising_Part() {
        if (preferenceHelper.getFLAG3().equals("1")){
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout adContainer1 = (RelativeLayout) findViewById(R.id.adMobView2);
            adContainer.setVisibility(View.VISIBLE);
            adContainer1.setVisibility(View.VISIBLE);
            // Banner Ad
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            adContainer.addView(mAdView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);


            MobileAds.initialize(this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the interstitial finishes the activity, which is how a back press completes
            // when the ad was shown.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
    /**
     * Opens a translucent full-screen dialog with a no-wishes layout. Because it is cancelable,
     * back or an outside tap dismisses only the dialog, while OK dismisses it and also finishes
     * the activity.
     */
    private void dialog_wish() {
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        mDialog.setContentView(R.layout.dialog_wish_not);
        mDialog.setCancelable(true);
        Button btn_ok;
        btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish so it is not left attached to a finishing
                // activity.
                mDialog.dismiss();
                finish();
            }
        });
        mDialog.show();
    }
}

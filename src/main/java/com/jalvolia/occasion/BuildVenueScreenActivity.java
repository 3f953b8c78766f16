/*
 * Loads the signed-in user's venue from the server when the screen opens, shows it in two locked
 * fields, and posts edits back. onCreate sets up the toolbar and takes the shared request queue
 * and preference helper from AppController, then calls getVenue, whose callback fills and disables
 * the fields. The locked flag drives the single button: onClick calls EnableAll while it is true,
 * and once EnableAll clears it the next press validates both fields and calls SubmitVenue. Ads and
 * a back-press interstitial appear only when the stored FLAG3 value is "1".
 */
package com.jalvolia.occasion;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The venue of the invitation (name and address), loaded and saved with the two-press Edit/Submit
 * button of the convener screen: the first press unlocks the fields, the next one sends them.
 */
public class BuildVenueScreenActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields are filled from the VIEW_VENUE reply and read back as the ADD_VENUE parameters.
     */
    private EditText edt_venueName, edt_address;
    private Button btn_submit;
    /**
     * Starts true and is cleared only by EnableAll, so the first press of btn_submit always
     * unlocks instead of submitting, even when no venue was found; only a successful submit sets
     * it back to true.
     */
    private Boolean locked = true;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    /**
     * Stays null unless Advertising_Part runs, which is why onBackPressed checks it for null
     * before showing it.
     */
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_venue);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbarEvent = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbarEvent);
        getSupportActionBar().setTitle("Edit Venue Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbarEvent.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: preferenceHelper must be set before Advertising_Part and getVenue read
        // from it, and initializeView must run before getVenue, whose callback writes to the
        // fields.
        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
        initializeView();
        initializeClickListener();
        Advertising_Part();
        getVenue();
    }

    /**
     * Posts the stored user id to VIEW_VENUE; on status "true" it locks the fields and fills them
     * from the data object, otherwise it asks the user to enter the venue. The progress dialog
     * shown first is dismissed in both branches and in the error listener, which only logs.
     */
    private void getVenue() {
        Andyutil.displayCustomProgress(BuildVenueScreenActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest venueReq = new CustomRequest(Const.POST, Const.VIEW_VENUE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                // Locks before filling; locked is already true here, so the button
                                // text now matches what the next press does, which is unlock.
                                DisableAll();
                                JSONObject jobj = response.getJSONObject("data");
                                edt_venueName.setText(jobj.getString("venue_name"));
                                edt_address.setText(jobj.getString("address"));
                            } else {
                                Andyutil.dismissCustomProgress();
                                showToast("Venue Data Not Found \n Please Enter Venue Data");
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
            }
        });
        requestQueue.add(venueReq);
    }

    private void initializeClickListener() {
        btn_submit.setOnClickListener(this);
    }

    private void initializeView() {
        edt_venueName = (EditText) findViewById(R.id.Edt_venueName);
        edt_address = (EditText) findViewById(R.id.Edt_address);
        btn_submit = (Button) findViewById(R.id.Btn_submit);
    }

    /**
     * Two-press button: with locked true the press only unlocks; with it false both fields must
     * have text before SubmitVenue runs, so an empty field keeps the screen unlocked for another
     * try.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_submit:
                if (locked) {
                    EnableAll();
                } else {
                    if (notEmptyField(view)) {
                        SubmitVenue();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current text of both fields with the user id to ADD_VENUE. On success it relocks
     * and closes the screen; on any other status it shows the server's msg and leaves locked
     * false, so the next press resubmits without another unlock press.
     */
    private void SubmitVenue() {
        Andyutil.displayCustomProgress(BuildVenueScreenActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("venue_name", edt_venueName.getText().toString());
        params.put("address", edt_address.getText().toString());
        CustomRequest venueReq = new CustomRequest(Const.POST, Const.ADD_VENUE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                // Reset before DisableAll so the flag and the button text agree,
                                // even though finish follows right after.
                                locked=true;
                                DisableAll();
                                showToast("Venue Added SuccessFully");
                                finish();
                            } else {
                                Andyutil.dismissCustomProgress();
                                Toast.makeText(BuildVenueScreenActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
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
            }
        });
        requestQueue.add(venueReq);
    }

    /**
     * Returns true only when both fields have text, checking the name first, so with both empty
     * only the name snackbar appears. Example: name "Hall" and address "" give false with the
     * "Enter Address" message.
     */
    private boolean notEmptyField(View view) {
        boolean isEmpty = true;
        if (TextUtils.isEmpty(edt_venueName.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Venue Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_address.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Address", Color.WHITE);
        }
        return isEmpty;
    }

    /**
     * Changes only the views and never touches locked; callers set the flag themselves.
     */
    public void DisableAll() {
        btn_submit.setText("For Edit First Click Here");
        edt_venueName.setEnabled(false);
        edt_address.setEnabled(false);
    }

    /**
     * Clearing locked here is what switches onClick over to the submit branch.
     */
    public void EnableAll() {
        locked = false;
        btn_submit.setText("Submit");
        edt_venueName.setEnabled(true);
        edt_address.setEnabled(true);
    }

    /**
     * Inflates the custom toast layout into a top-aligned, long-duration toast.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * With ads on and the interstitial loaded, back shows the ad and the AdListener's onAdClosed
     * finishes the screen; in every other case back finishes at once. The toolbar's up arrow calls
     * finish directly, so it never shows the ad.
     */
    @Override
    public void onBackPressed() {
        if (preferenceHelper.getFLAG3().equals("1")) {
            if (interstitial != null && interstitial.isLoaded())
                interstitial.show();
            else
                finish();
        } else {
            finish();
        }
    }

    /**
     * Runs only for FLAG3 "1": shows both ad containers, puts a banner with unit id AD1 into the
     * top one, and preloads an interstitial with unit id AD2 for onBackPressed. The bottom
     * container is made visible but gets no view here.
     */
    private void Advertising_Part() {
        if (preferenceHelper.getFLAG3().equals("1")) {
            RelativeLayout topAd = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout bottomAd = (RelativeLayout) findViewById(R.id.adMobView2);
            topAd.setVisibility(View.VISIBLE);
            bottomAd.setVisibility(View.VISIBLE);
            final AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            topAd.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            MobileAds.initialize(BuildVenueScreenActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}

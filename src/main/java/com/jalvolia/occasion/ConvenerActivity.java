/*
 * Shows a convener's family name, contact and business name, fetched from the server for a given
 * user id, along with the same optional banner and interstitial ads. onCreate reads an optional
 * user_id extra and sets up the ads, then LoadConvener sends a POST through the shared Volley
 * queue. It writes the three fields of the returned data object into TextViews. If status is not
 * "true" the screen shows a toast and closes; a parse or network failure shows a retry toast and
 * leaves it open.
 */
package com.jalvolia.occasion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenerActivity extends AppCompatActivity {

    private TextView txt_business,txt_family,txt_number;

    private AppController appController;
    private PreferenceHelper preferenceHelper;
    private RequestQueue requestQueue;

    private String user_id = null;
    private Boolean userid = false;

    private AdRequest interstitialRequest;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_aboutus layout must provide the toolbar_event, text and ad container ids
        // looked up in this class.
        setContentView(R.layout.activity_aboutus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        // The title is blank, so the toolbar shows only the up arrow.
        getSupportActionBar().setTitle("");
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

        // With the extra, the screen shows that user's convener; without it, LoadConvener sends
        // the id stored in preferences.
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            userid = true;
        }

        txt_family = (TextView) findViewById(R.id.txt_family);
        txt_number = (TextView) findViewById(R.id.txt_number);
        txt_business = (TextView) findViewById(R.id.txt_bussiness);

        // Ads are set up before the request so the banner can load while the convener data is
        // still on its way.
        Advertising_Part();
        LoadConvener();
    }

    private void LoadConvener() {

        Andyutil.displayCustomProgress(ConvenerActivity.this);
        HashMap<String, String> params = new HashMap<>();

        // Exactly one user_id parameter is sent, chosen by whether the intent carried one.
        if (userid) {
            params.put("user_id", this.user_id);
        } else {
            params.put("user_id", preferenceHelper.getUserSideID());
        }

        CustomRequest convenerReq = new CustomRequest(Const.POST, Const.VIEW_CONVENER,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Only the exact string "true" counts as success; any other status closes the
                    // screen after the toast.
                    if (response.getString("status").equals("true")) {

                        Andyutil.dismissCustomProgress();
                        // Here data is a single object, not an array, and a missing key throws
                        // JSONException, which is handled below.
                        JSONObject jobj = response.getJSONObject("data");
                        txt_family.setText(jobj.getString("family_name"));
                        txt_number.setText(jobj.getString("contact"));
                        txt_business.setText(jobj.getString("business_name"));
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast("Coming Soon...\nConvener Not Inserted by Inviter");
                        finish();
                    }
                } catch (JSONException e) {
                    // A parse failure dismisses the progress dialog and keeps the screen open,
                    // like a network error does.
                    e.printStackTrace();
                    Andyutil.dismissCustomProgress();
                    showToast("Sorry.... \n Try Again.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the progress dialog is closed and the user is asked to try
                // again; nothing is sent again automatically.
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(convenerReq);
    }

    @Override
    public void onBackPressed() {

        // With FLAG2 on and the interstitial loaded, showing it defers closing to onAdClosed;
        // otherwise the activity finishes at once.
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
     * Builds a long, vertically centred toast from the toast_custom layout, whose TextView with id
     * text receives the message.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,(ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        // Set the Text to show in TextView
        text.setText(s);
        Toast toast = new Toast(ConvenerActivity.this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * FLAG1 equal to "1" adds a banner using unit id AD1 to adMobView. FLAG2 equal to "1"
     * initialises Mobile Ads with AD2 and preloads an interstitial whose close finishes the
     * activity. Each branch makes both containers visible.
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
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    ConvenerActivity.this.finish();
                }
            });
        }
    }
}

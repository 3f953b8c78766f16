/*
 * Loads the convener record for the stored user id from the server and shows it in three read-only
 * fields that the user can unlock, edit and send back. onCreate gets the shared request queue and
 * preferences, binds the views and listeners, sets up ads, and then calls getVenue, whose response
 * handler fills the fields. The locked flag is shared by onClick, EnableAll and the success
 * handler of SubmitConvener, and it decides what the submit button does. Leaving by the back
 * button can first show an interstitial ad, and closing that ad finishes the activity.
 */
package com.jalvolia.occasion;

import android.content.Intent;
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
 * Screen for viewing and editing the convener's family name, business name and contact. The submit
 * button has two roles, chosen by locked: the first press unlocks the fields, and the next press
 * validates and sends them.
 */
public class BuildConvenereScreenActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These fields are filled from the VIEW_CONVENER response, and their text is read back exactly
     * as typed into the ADD_CONVENER parameters.
     */
    private EditText edt_familyName, edt_bussinessName, edt_number;
    private Button btn_submit;
    private TextView Txt_demo;
    /**
     * Only EnableAll sets this to false, and only the success path of SubmitConvener sets it back
     * to true; DisableAll leaves it unchanged.
     */
    private Boolean locked = true;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    /**
     * Both stay null unless ads are on, so onBackPressed checks for null before it uses the
     * interstitial.
     */
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_convenere);
        // Keeps the keyboard hidden when the screen opens, so the fields are not focused for
        // typing straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbarEvent = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbarEvent);
        getSupportActionBar().setTitle("Edit Convener Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar's up arrow calls finish directly and skips onBackPressed, so no interstitial
        // is shown on this path.
        toolbarEvent.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The preference helper must be set before Advertising_Part and getVenue, which both read
        // from it; initializeView must run before the listeners are attached and before any
        // response handler writes into the fields.
        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
        initializeView();
        initializeClickListener();
        Advertising_Part();
        getVenue();
    }

    private void getVenue() {
        // The progress dialog opened here is dismissed on every path below: success, false status,
        // JSON error and network error.
        Andyutil.displayCustomProgress(BuildConvenereScreenActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest convenerReq = new CustomRequest(Const.POST, Const.VIEW_CONVENER, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The status is compared as the string "true"; if the key is missing,
                            // getString throws and the catch block shows the retry toast.
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                // This only greys out the fields and changes the button label,
                                // while locked keeps its starting value of true.
                                DisableAll();
                                // If any key is missing, the fields set before it keep their new
                                // text and the catch block shows the retry toast.
                                JSONObject jobj = response.getJSONObject("data");
                                edt_familyName.setText(jobj.getString("family_name"));
                                edt_bussinessName.setText(jobj.getString("business_name"));
                                edt_number.setText(jobj.getString("contact"));
                            } else {
                                // locked stays true here, so the first button press still only
                                // unlocks the fields before anything is submitted.
                                Andyutil.dismissCustomProgress();
                                showToast("Convener Data Not Found \n Please Enter Convener Data");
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
        // Volley runs the request off the main thread and calls the listeners back on the main
        // thread, so they can touch the views.
        requestQueue.add(convenerReq);
    }

    private void initializeClickListener() {
        btn_submit.setOnClickListener(this);
        Txt_demo.setOnClickListener(this);
    }

    private void initializeView() {
        edt_familyName = (EditText) findViewById(R.id.Edt_familyName);
        edt_bussinessName = (EditText) findViewById(R.id.Edt_businessName);
        edt_number = (EditText) findViewById(R.id.Edt_contactName);
        btn_submit = (Button) findViewById(R.id.Btn_submit);
        Txt_demo = (TextView) findViewById(R.id.Txt_demo);
    }

    @Override
    public void onClick(View view) {
        // A tap on Txt_demo opens ConvenerActivity with the user id as an extra; a tap on the
        // submit button either unlocks the fields or validates and sends them.
        switch (view.getId()) {
            case R.id.Txt_demo:
                Intent i1 = new Intent(BuildConvenereScreenActivity.this, ConvenerActivity.class);
                i1.putExtra("user_id", preferenceHelper.getUserId());
                startActivity(i1);
                break;
            case R.id.Btn_submit:
                if (locked) {
                    EnableAll();
                } else {
                    // The view passed in is the pressed button, and notEmptyField anchors its
                    // snackbar on it.
                    if (notEmptyField(view)) {
                        SubmitConvener();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id and the three field values as they are, with no trimming. On success it
     * closes the screen. On a false status it shows the server's msg and leaves the fields
     * unlocked, so the user can correct them and press again.
     */
    private void SubmitConvener() {
        Andyutil.displayCustomProgress(BuildConvenereScreenActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("family_name", edt_familyName.getText().toString());
        params.put("business_name", edt_bussinessName.getText().toString());
        params.put("contact", edt_number.getText().toString());
        CustomRequest convenerReq = new CustomRequest(Const.POST, Const.ADD_CONVENER, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                // locked is reset and the fields are greyed out before finish, so
                                // the screen is consistent until it closes.
                                locked=true;
                                DisableAll();
                                showToast("Convener Added SuccessFully");
                                finish();
                            } else {
                                Andyutil.dismissCustomProgress();
                                // If the msg key is absent, getString throws and the catch block
                                // shows the generic retry toast instead.
                                Toast.makeText(BuildConvenereScreenActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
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
        requestQueue.add(convenerReq);
    }

    /**
     * Returns true only when all three fields hold text, despite the variable's name. Fields are
     * checked in order and only the first empty one is reported, so with the family name and
     * number both empty, only "Enter Family Name" is shown. A field holding only spaces counts as
     * filled.
     */
    private boolean notEmptyField(View view) {
        boolean isEmpty = true;
        if (TextUtils.isEmpty(edt_familyName.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Family Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_bussinessName.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Bussiness Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_number.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Number", Color.WHITE);
        }
        return isEmpty;
    }

    /**
     * Callers decide locked themselves; this method only changes the button label and whether the
     * fields are enabled.
     */
    public void DisableAll() {
        btn_submit.setText("For Edit First Click Here");
        edt_familyName.setEnabled(false);
        edt_bussinessName.setEnabled(false);
        edt_number.setEnabled(false);
    }

    /**
     * Clearing locked here means the next press of the same button goes through validation and
     * submission.
     */
    public void EnableAll() {
        locked = false;
        btn_submit.setText("Submit");
        edt_familyName.setEnabled(true);
        edt_bussinessName.setEnabled(true);
        edt_number.setEnabled(true);
    }

    public void showToast(String s) {
        // The custom layout is inflated on each call, so every toast gets its own text view; it is
        // shown at the top of the screen for the long duration.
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

    @Override
    public void onBackPressed() {
        // Ads count as on only when FLAG3 is exactly "1"; any other value simply closes the
        // screen.
        if (preferenceHelper.getFLAG3().equals("1")) {
            // When the ad is shown, finish is not called here. The onAdClosed listener set in
            // Advertising_Part closes the screen once the user dismisses the ad.
            if (interstitial != null && interstitial.isLoaded())
                interstitial.show();
            else
                finish();
        } else {
            finish();
        }
    }

    private void Advertising_Part() {
        // Ads are set up only when FLAG3 is exactly "1". Otherwise interstitial and interstitialRequest
        // stay null.
        if (preferenceHelper.getFLAG3().equals("1")) {
            RelativeLayout topAd = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout bottomAd = (RelativeLayout) findViewById(R.id.adMobView2);
            topAd.setVisibility(View.VISIBLE);
            bottomAd.setVisibility(View.VISIBLE);
            // The banner is created in code and put into the top container, while the bottom
            // container is only made visible.
            final AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            topAd.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The same AD2 value is passed both to MobileAds.initialize and as the interstitial's
            // ad unit id.
            MobileAds.initialize(BuildConvenereScreenActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // This listener is the only path that finishes the activity after an interstitial
            // shown from onBackPressed.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}

/*
 * Manages the home slides of the signed-in user's invitation through view, add and remove POST
 * endpoints. onCreate sets up the toolbar, optional ads and a one-column RecyclerView backed by
 * userHomeList, then calls loadHome. The add button runs SubmitHome once a slogan is entered.
 * AdminHomeAdapter reports a tapped item's id through onHomeItemClick, which calls removeHome.
 * Both add and remove reload the list from the server on success instead of editing it locally.
 */
package com.jalvolia.occasion;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalvolia.occasion.Adapter.AdminHomeAdapter;
import com.jalvolia.occasion.Model.User_home;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.Extra;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home slides of the invitation (slogan and an optional image): listed, added and removed. A
 * picked image is kept Base64-encoded until the next add; with none picked, "" is sent.
 */
public class BuildHomeScreenActivity extends AppCompatActivity implements View.OnClickListener, AdminHomeAdapter.HomeItemClick {
    /**
     * Request code for the image chooser, checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    /**
     * Replaced by a new instance whenever loadHome receives one or more slides, so it does not
     * stay fixed for the life of the screen.
     */
    private AdminHomeAdapter homeAdapter;
    private RecyclerView recyclerView_home;
    /**
     * Slide models shared with the adapter; only loadHome changes this list.
     */
    private List<User_home> userHomeList;

    private EditText edt_slogan;
    private ImageView img_pick;
    private Button btn_add;
    /**
     * Base64 text of the picked image, or "" when none is picked; unlike the slogan, it is not
     * required.
     */
    private String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_home);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Home Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Up navigation finishes directly and never shows the interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        initializeView();
        initializeClickListener();
        Advertising_Part();

        userHomeList = new ArrayList<>();
        // The activity passes itself as the HomeItemClick listener, so remove taps arrive in
        // onHomeItemClick.
        homeAdapter = new AdminHomeAdapter(this, userHomeList, this);
        // Span count 1 gives a single column, and the matching decoration puts a 10 dp gap,
        // converted by dpToPx, between items.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_home.setLayoutManager(mLayoutManager);
        recyclerView_home.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_home.setItemAnimator(new DefaultItemAnimator());
        recyclerView_home.setNestedScrollingEnabled(false);
        recyclerView_home.setAdapter(homeAdapter);

        loadHome();
    }

    /**
     * Posts the user id to the view endpoint. On a "true" status it rebuilds userHomeList from
     * "data". On any other status it empties the list and asks for a slide, and on a network
     * failure it keeps what is shown and shows a retry toast.
     */
    private void loadHome() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest homeReq = new CustomRequest(Const.POST, Const.VIEW_HOME, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        // Clearing first keeps a reload after add or remove from appending
                        // duplicates.
                        userHomeList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            User_home user_home = new User_home();
                            JSONObject jobj = jArray.getJSONObject(i);
                            user_home.setHome_id(jobj.getString("home_id"));
                            user_home.setHome_slogan(jobj.getString("slogan"));
                            user_home.setHome_image(jobj.getString("image"));
                            // The total field gets the 1-based position as text; for example, a
                            // three-element "data" array yields "1", "2" and "3".
                            user_home.setTotal(String.valueOf(i + 1));

                            userHomeList.add(user_home);
                        }
                        // With slides present, a fresh adapter is created and attached over the
                        // same list. An empty "data" array only notifies the existing adapter.
                        if (userHomeList.size() > 0) {
                            homeAdapter = new AdminHomeAdapter(getApplicationContext(), userHomeList, BuildHomeScreenActivity.this);
                            recyclerView_home.setAdapter(homeAdapter);
                        } else {
                            homeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Andyutil.dismissCustomProgress();
                        userHomeList.clear();
                        homeAdapter.notifyDataSetChanged();
                        showToast("Home Data Not Found \n Please Add Home Slide");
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
        requestQueue.add(homeReq);
    }

    private void initializeClickListener() {
        btn_add.setOnClickListener(this);
        img_pick.setOnClickListener(this);
    }

    private void initializeView() {
        recyclerView_home = findViewById(R.id.recyclerView_home);
        edt_slogan = findViewById(R.id.Edt_slogan);
        img_pick = findViewById(R.id.Img_pick);
        btn_add = findViewById(R.id.Btn_add);
    }

    /**
     * A single listener serves both the add button and the image preview, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_add:
                if (notEmptyField(view)) {
                    SubmitHome();
                }
                break;
            case R.id.Img_pick:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a null Intent leaves the previous pick in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // If reading fails with IOException, image keeps its former value and the preview
                // is not changed.
                image = Extra.readBase64(this, data.getData());
                Glide.with(this).load(data.getData()).into(img_pick);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the user id, the slogan text and the image (Base64, or "" when none was picked) to the
     * add endpoint. On "true" it clears the slogan and the picked image, restores the placeholder
     * and reloads. On failure all input stays for another try.
     */
    private void SubmitHome() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("slogan", edt_slogan.getText().toString());
        params.put("image", image);
        CustomRequest homeReq = new CustomRequest(Const.POST, Const.ADD_HOME, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Home Slide Added Success");
                        edt_slogan.setText("");
                        image = "";
                        img_pick.setImageResource(R.drawable.home_default);
                        loadHome();
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast("Failed To Add Home Slide \n Try Again...");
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
        requestQueue.add(homeReq);
    }

    /**
     * Only the slogan is required. The method returns false with an "Enter Slogan" snackbar when
     * the slogan is empty, and true otherwise, whether or not an image was picked.
     */
    private boolean notEmptyField(View view) {
        boolean ret = false;
        if (TextUtils.isEmpty(edt_slogan.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Slogan", Color.WHITE);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Custom toast at the top of the screen with the long duration, freshly inflated on each call.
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
     * Rounds dp to pixels; for example, 10 dp at density 2.75 is 27.5, which rounds to 28 px.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Callback from AdminHomeAdapter; removeHome sends the id as home_id.
     */
    @Override
    public void onHomeItemClick(String id) {
        removeHome(id);
    }

    /**
     * Posts the user id and home_id to the remove endpoint. Success reloads the list, a non-"true"
     * status shows the server's "msg", and a network failure shows a retry toast.
     */
    private void removeHome(String id) {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("home_id", id);
        CustomRequest removeReq = new CustomRequest(Const.POST, Const.REMOVE_HOME, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Remove Home Slide Success");
                        loadHome();
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast(response.getString("msg"));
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
        requestQueue.add(removeReq);
    }

    /**
     * When getFLAG3() is "1" and the interstitial has loaded, back shows it and onAdClosed
     * finishes the activity; otherwise back finishes immediately.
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
     * Does nothing unless getFLAG3() is "1". In that case it shows both ad containers, adds a
     * banner with the getAD1() unit id to the top one, and preloads the interstitial with the
     * getAD2() unit id. When skipped, interstitial stays null.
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
            MobileAds.initialize(BuildHomeScreenActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the ad completes the back press that showed it.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}

/*
 * Manages the current user's invitation cards against the server. onCreate wires the views, the
 * optional ads and a one-column list, and then loadCard fetches the cards for the stored user id.
 * Adding goes through notEmptyField and SubmitCard. Removal comes from the adapter through
 * onCardItemClick to removeCard. Both reload the list with loadCard when the server answers with
 * status "true". userCardList is shared by the adapter, loadCard and the demo link, and image
 * carries the picked picture as Base64 text from onActivityResult to SubmitCard.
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
import com.jalvolia.occasion.Adapter.AdminCardAdapter;
import com.jalvolia.occasion.Model.User_Card;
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
 * Cards of the invitation (name, inviter's name, description and an optional image): listed,
 * added and removed. The demo opens CardViewActivity.
 */
public class BuildCardScreenActivity extends AppCompatActivity implements View.OnClickListener, AdminCardAdapter.CardItemClick {
    /**
     * This request code ties the gallery result in onActivityResult back to the pick started in
     * onClick.
     */
    private static final int PICK_IMAGE = 1;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    /**
     * This stays null unless Advertising_Part takes its flagged branch, which is why onBackPressed
     * checks it before use.
     */
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    private AdminCardAdapter cardAdapter;
    private RecyclerView recyclerView_card;
    /**
     * The same list instance is handed to every AdminCardAdapter built here, and loadCard refills
     * it in place.
     */
    private List<User_Card> userCardList;

    private EditText edt_cardName, edt_inviterName, edt_desc;
    private ImageView img_pick;
    private Button btn_add;
    private TextView Txt_demo;
    /**
     * Holds the Base64 text of the picked image, or empty when none was picked. SubmitCard sends
     * it as it is, and a successful add resets it to empty.
     */
    private String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_card);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Card Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar arrow finishes directly, so unlike the system back button it does not go
        // through the interstitial in onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        // Views must be looked up before listeners are attached and before any reply handler
        // touches the fields or the list.
        initializeView();
        initializeClickListener();
        Advertising_Part();

        // The list and adapter must exist before loadCard runs, because its reply handlers clear
        // the list and notify the adapter.
        userCardList = new ArrayList<>();
        cardAdapter = new AdminCardAdapter(this, userCardList, this);
        // A one-column grid, spaced by dpToPx(10) pixels through the grid decoration.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_card.setLayoutManager(mLayoutManager);
        recyclerView_card.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_card.setItemAnimator(new DefaultItemAnimator());
        recyclerView_card.setNestedScrollingEnabled(false);
        recyclerView_card.setAdapter(cardAdapter);

        loadCard();
    }

    private void loadCard() {
        // Every request here shows the progress indicator first, and the success and error
        // handlers dismiss it.
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The server selects the cards by the user id kept in preferences.
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest cardReq = new CustomRequest(Const.POST, Const.VIEW_CARD, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // status arrives as text and is compared to "true". Any other value is handled
                    // as "no cards": the list is emptied and the user is asked to add one.
                    if (response.getString("status").equals("true")) {
                        // Clearing before parsing keeps a reload from appending to the rows of the
                        // previous load.
                        userCardList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            User_Card user_card = new User_Card();
                            JSONObject jobj = jArray.getJSONObject(i);
                            user_card.setCard_id(jobj.getString("card_id"));
                            user_card.setCard_name(jobj.getString("card_name"));
                            // The key is spelled exactly as the server sends it, and SubmitCard
                            // posts the inviter name under the same key.
                            user_card.setCard_inviterNM(jobj.getString("invaiter_name_card"));
                            user_card.setCard_desc(jobj.getString("card_description"));
                            user_card.setCard_image(jobj.getString("image"));
                            // total is the 1-based position as text; for example, the first card
                            // gets "1" and the third gets "3".
                            user_card.setTotal(String.valueOf(i + 1));

                            userCardList.add(user_card);
                        }
                        // When there are rows, a fresh adapter over the same list is set, which
                        // redraws every row. When the data array is empty, notifying the existing
                        // adapter is enough to clear the screen.
                        if (userCardList.size() > 0) {
                            cardAdapter = new AdminCardAdapter(getApplicationContext(), userCardList, BuildCardScreenActivity.this);
                            recyclerView_card.setAdapter(cardAdapter);
                        } else {
                            cardAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Andyutil.dismissCustomProgress();
                        userCardList.clear();
                        cardAdapter.notifyDataSetChanged();
                        showToast("Card Data Not Found \n Please Add Card");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only informs the user; the list keeps whatever it held
                // before.
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(cardReq);
    }

    private void initializeClickListener() {
        btn_add.setOnClickListener(this);
        img_pick.setOnClickListener(this);
        Txt_demo.setOnClickListener(this);
    }

    private void initializeView() {
        recyclerView_card = findViewById(R.id.recyclerView_card);
        edt_cardName = findViewById(R.id.Edt_cardName);
        edt_inviterName = findViewById(R.id.Edt_inviterName);
        edt_desc = findViewById(R.id.Edt_description);
        Txt_demo = findViewById(R.id.Txt_demo);
        img_pick = findViewById(R.id.Img_pick);
        btn_add = findViewById(R.id.Btn_add);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_add:
                // The card is sent only when every text field has content; the image is optional.
                if (notEmptyField(view)) {
                    SubmitCard();
                }
                break;
            case R.id.Img_pick:
                // Opens any content provider that offers images; the chosen Uri comes back to
                // onActivityResult under PICK_IMAGE.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.Txt_demo:
                Intent i1 = new Intent(this, CardViewActivity.class);
                // With no cards loaded, the demo opens for user id "1" instead of the current
                // user.
                if (userCardList.size() > 0) {
                    i1.putExtra("user_id", preferenceHelper.getUserId());
                } else {
                    i1.putExtra("user_id", "1");
                }
                startActivity(i1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or another request code leaves image and the preview
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // The Base64 text is kept for upload, and Glide previews the Uri. If reading
                // throws, the preview line is skipped and image keeps its previous value.
                image = Extra.readBase64(this, data.getData());
                Glide.with(this).load(data.getData()).into(img_pick);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void SubmitCard() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("card_name", edt_cardName.getText().toString());
        params.put("invaiter_name_card", edt_inviterName.getText().toString());
        params.put("card_description", edt_desc.getText().toString());
        // When no picture was picked, an empty string is posted.
        params.put("image", image);
        CustomRequest cardReq = new CustomRequest(Const.POST, Const.ADD_CARD, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Card Added Success");
                        // After a successful add, the form, image and preview return to their
                        // starting state. loadCard then fetches the list again so the new card
                        // appears.
                        edt_cardName.setText("");
                        edt_inviterName.setText("");
                        edt_desc.setText("");
                        image = "";
                        img_pick.setImageResource(R.drawable.home_default);
                        loadCard();
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast("Failed To Add Card \n Try Again...");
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
        requestQueue.add(cardReq);
    }

    /**
     * Checks card name, inviter name and description in that order and shows a snackbar for the
     * first empty one only. It returns true only when all three have text.
     */
    private boolean notEmptyField(View view) {
        boolean ret = false;
        if (TextUtils.isEmpty(edt_cardName.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Card Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_inviterName.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Inviter Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_desc.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Description", Color.WHITE);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Shows s near the top of the screen for the long duration, using the toast_custom layout
     * instead of the default toast view.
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
     * Converts density-independent pixels to whole pixels for this screen. For example, 10dp at
     * density 2.0 gives 20px, and at 1.5 gives 15px after rounding.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * A tap reported by the card adapter removes that card right away, without asking for
     * confirmation.
     */
    @Override
    public void onCardItemClick(String id) {
        removeCard(id);
    }

    private void removeCard(String id) {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Both the user id and the card id are posted, so the request names the card together with
        // its owner.
        params.put("user_id", preferenceHelper.getUserId());
        params.put("card_id", id);
        CustomRequest removeReq = new CustomRequest(Const.POST, Const.REMOVE_CARD, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Remove Card Success");
                        // A successful removal reloads the whole list from the server instead of
                        // dropping the row locally.
                        loadCard();
                    } else {
                        Andyutil.dismissCustomProgress();
                        // When the server refuses, its msg text is shown as given.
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

    @Override
    public void onBackPressed() {
        // When the stored flag is "1" and the interstitial has loaded, the ad is shown and the
        // activity finishes later from onAdClosed. In every other case back finishes at once,
        // including when the ad has not loaded yet.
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
     * Runs only when the stored flag is "1". A banner with unit id AD1 goes into the top
     * container, and an interstitial with unit AD2 starts loading so onBackPressed can show it.
     * Both containers are made visible, but only the top one receives a view here.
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
            // AD2 is also the id passed to MobileAds.initialize.
            MobileAds.initialize(BuildCardScreenActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the interstitial finishes the activity, which completes the back press that
            // showed it.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}

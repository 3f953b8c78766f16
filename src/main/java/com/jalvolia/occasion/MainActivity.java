/*
 * Shows the invitation home for the id stored as the user side id: slides from the VIEW_HOME reply
 * in a ViewPager, plus five buttons that open the event, card, wish, video and convener screens.
 * onCreate sets up the toolbar and the buttons, then loadHome fetches the slides; the buttons work
 * whether or not that fetch succeeds.
 */
package com.jalvolia.occasion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvolia.occasion.Adapter.ViewPagerAdapter;
import com.jalvolia.occasion.Model.HomeModel;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guest's home of an invitation: the host's home slides, and a way into its events, cards,
 * wishes, videos and convener. The invitation is the one of the stored user side id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Backing list for the pager adapter; loadHome clears and refills it.
     */
    private ArrayList<HomeModel> homeModels;
    private AppController appController;
    private PreferenceHelper preferenceHelper;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Invitation");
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

        viewPager = (ViewPager) findViewById(R.id.viewpager_home);
        homeModels = new ArrayList<>();
        findViewById(R.id.btn_event).setOnClickListener(this);
        findViewById(R.id.btn_card).setOnClickListener(this);
        findViewById(R.id.btn_wish).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_convener).setOnClickListener(this);

        loadHome();
    }

    private void loadHome() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<>();
        // Uses the user side id, not the login user id, so the slides shown belong to that stored
        // invitation.
        params.put("user_id", preferenceHelper.getUserSideID());
        CustomRequest homeRequest = new CustomRequest(Const.POST, Const.VIEW_HOME, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed first so the dialog closes on both branches and even if
                            // parsing throws.
                            Andyutil.dismissCustomProgress();
                            if (response.getString("status").equals("true")) {
                                // Cleared before refilling so a repeated load does not append the
                                // same slides twice.
                                homeModels.clear();
                                JSONArray jArray = response.getJSONArray("data");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = jArray.getJSONObject(i);
                                    // Each slide keeps its slogan and image value together with
                                    // the local home_default drawable.
                                    homeModels.add(new HomeModel(jobj.getString("slogan"), jobj.getString("image"), R.drawable.home_default));
                                }
                                // A new adapter is set after the loop, so the pager shows all
                                // slides from this reply at once; an empty data array leaves it
                                // with no pages.
                                viewPager.setAdapter(new ViewPagerAdapter(MainActivity.this, homeModels));
                            } else {
                                // Any status other than "true" leaves the pager empty and shows
                                // the not-inserted message.
                                showToast("Coming Soon...\nHome Not Inserted by Inviter");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(homeRequest);
    }

    /**
     * Each button opens its screen on top without finishing this one, so back returns to the home.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_event:
                startActivity(new Intent(this, EventActivity.class));
                break;
            case R.id.btn_card:
                startActivity(new Intent(this, CardViewActivity.class));
                break;
            case R.id.btn_wish:
                startActivity(new Intent(this, WishActivity.class));
                break;
            case R.id.btn_video:
                startActivity(new Intent(this, VideoActivity.class));
                break;
            case R.id.btn_convener:
                startActivity(new Intent(this, ConvenerActivity.class));
                break;
        }
    }

    /**
     * Same custom long toast as the host screens, but centered vertically instead of at the top.
     */
    public void showToast(String s) {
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
}

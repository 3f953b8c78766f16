/*
 * Lets the signed-in user list, add and remove their YouTube video entries through POST requests
 * sent on the shared Volley queue. onCreate binds an empty userVideoList to an AdminVideoAdapter
 * and then calls loadVideo to fill it. SubmitVideo and removeVideo both call loadVideo after the
 * server reports success, so the list is always refetched from the server rather than edited
 * locally. Each request shows the custom progress indicator before it is queued, and the response
 * or error callback dismisses it. An add is sent only after notEmptyField has checked the name and
 * the URL.
 */
package com.jalvolia.occasion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvolia.occasion.Adapter.AdminVideoAdapter;
import com.jalvolia.occasion.Model.User_Video;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.Extra;
import com.jalvolia.occasion.Other.PreferenceHelper;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the add button and the demo text, and as the adapter's
 * VideoItemClick callback, so delete taps on a row reach removeVideo.
 */
public class BuildVideoAcitvity extends AppCompatActivity implements View.OnClickListener, AdminVideoAdapter.VideoItemClick {
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;

    private AdminVideoAdapter videoAdapter;
    private RecyclerView recyclerView_video;
    /**
     * Shared with the adapter. loadVideo clears and refills it in place, and onClick reads its
     * size to decide which user id the demo screen receives.
     */
    private List<User_Video> userVideoList;

    private EditText edt_name, edt_video;
    private Button btn_add;
    private TextView Txt_demo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_video_acitvity);
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // two EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Video Screen");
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

        // initializeView must run before initializeClickListener, because the listener setup
        // dereferences btn_add and Txt_demo, which are null until findViewById has assigned them.
        initializeView();
        initializeClickListener();

        // The adapter starts with an empty list so the RecyclerView has an adapter before the
        // first response arrives.
        userVideoList = new ArrayList<>();
        videoAdapter = new AdminVideoAdapter(this, userVideoList, this);
        // A span count of 1 gives a single column, and the decoration adds 10dp of spacing,
        // converted to pixels by dpToPx.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_video.setLayoutManager(mLayoutManager);
        recyclerView_video.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_video.setItemAnimator(new DefaultItemAnimator());
        recyclerView_video.setNestedScrollingEnabled(false);
        recyclerView_video.setAdapter(videoAdapter);

        loadVideo();

        // The URL hint tooltip is shown only the first time
        SharedPreferences pref13 = getSharedPreferences("MyPrefs13", Context.MODE_PRIVATE);
        // The default of true applies when the key has never been written, so the tooltip shows on
        // first launch. Writing false afterwards suppresses it on later launches, and commit
        // writes it synchronously.
        Boolean logged_in13 = pref13.getBoolean("logged_in13", true);
        if (logged_in13 == true) {
            new SimpleTooltip.Builder(this)
                    .anchorView(edt_video)
                    .text("Only Youtube Url Will be Accepted")
                    .gravity(Gravity.BOTTOM)
                    .animated(true)
                    .textColor(getResources().getColor(R.color.event_text))
                    .backgroundColor(getResources().getColor(R.color.black_trans))
                    .showArrow(true)
                    .transparentOverlay(true)
                    .build().show();
            SharedPreferences.Editor edit = pref13.edit();
            edit.putBoolean("logged_in13", false);
            edit.commit();
        }

    }

    /**
     * Posts user_id to VIEW_VIDEO. On status "true" it rebuilds userVideoList from the data array.
     * Any other status clears the list and shows a not-found toast.
     */
    private void loadVideo() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest videoReq = new CustomRequest(Const.POST, Const.VIEW_VIDEO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing status key throws JSONException, which is caught below without a
                    // toast.
                    if (response.getString("status").equals("true")) {
                        userVideoList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            User_Video user_video = new User_Video();
                            JSONObject jobj = jArray.getJSONObject(i);
                            // Each field is read with getString, so a missing key throws. That
                            // stops the loop and skips the adapter update below, keeping only the
                            // items already added.
                            user_video.setId(jobj.getString("video_id"));
                            user_video.setName(jobj.getString("name"));
                            user_video.setVideo_url(jobj.getString("youtube_key"));
                            user_video.setFlag(jobj.getString("flag"));

                            userVideoList.add(user_video);
                        }
                        // A non-empty result installs a new adapter over the refilled list; for
                        // example, three entries produce a fresh adapter with three rows. An empty
                        // array only notifies the existing adapter so it shows nothing.
                        if (userVideoList.size() > 0) {
                            videoAdapter = new AdminVideoAdapter(getApplicationContext(), userVideoList, BuildVideoAcitvity.this);
                            recyclerView_video.setAdapter(videoAdapter);
                        } else {
                            videoAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Andyutil.dismissCustomProgress();
                        userVideoList.clear();
                        videoAdapter.notifyDataSetChanged();
                        showToast("Video Data Not Found \n Please Add Video");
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
        requestQueue.add(videoReq);
    }

    private void initializeClickListener() {
        btn_add.setOnClickListener(this);
        Txt_demo.setOnClickListener(this);
    }

    private void initializeView() {
        recyclerView_video = findViewById(R.id.recyclerView_video);
        edt_name = findViewById(R.id.Edt_name);
        edt_video = findViewById(R.id.Edt_video);
        btn_add = findViewById(R.id.Btn_add);
        Txt_demo = findViewById(R.id.Txt_demo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_add:
                // notEmptyField shows a snackbar and returns false on bad input, so SubmitVideo
                // only runs with a name and a matching URL.
                if (notEmptyField(view)) {
                    SubmitVideo();
                }
                break;
            case R.id.Txt_demo:
                Intent i1 = new Intent(this, VideoActivity.class);
                // When the user already has videos, the demo screen receives their own id; with an
                // empty list it receives the literal "1" instead.
                if (userVideoList.size() > 0) {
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

    /**
     * Sends the raw text of both fields, so youtube_key carries the full typed URL rather than an
     * extracted id. On success it reloads the list and clears the inputs.
     */
    private void SubmitVideo() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("name", edt_name.getText().toString());
        params.put("youtube_key", edt_video.getText().toString());
        CustomRequest videoReq = new CustomRequest(Const.POST, Const.ADD_VIDEO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        // The two toasts are queued and appear one after the other.
                        showToast("Video Added Success \n Wait For Approval");
                        showToast("Add More Videos");
                        // The request parameters were captured when the request was built, so
                        // clearing the fields after the reload is started does not affect what was
                        // sent.
                        loadVideo();
                        edt_video.setText("");
                        edt_name.setText("");
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast("Failed To Add Video \n Try Again...");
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
        requestQueue.add(videoReq);
    }

    /**
     * The name is checked first, so only the first failing rule is reported. The clicked view is
     * used as the snackbar anchor.
     */
    private boolean notEmptyField(View view) {
        boolean ret = false;
        // Matches youtube.com and youtu.be links carrying an 11-character video id
        Pattern compiledPattern = Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(edt_video.getText().toString());
        if (TextUtils.isEmpty(edt_name.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Video Name", Color.WHITE);
        } else if (!matcher.matches()) {
            Andyutil.showSnackBar(view, "Enter Valid Video Url", Color.WHITE);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Inflates the custom toast layout, sets the message, and shows it at the top of the screen
     * for the long duration.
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
     * Converts density-independent pixels with the current display metrics and rounds the result;
     * for example, 10dp at density 2.0 gives 20px.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    @Override
    public void onVideoItemClick(String videoId) {
        removeVideo(videoId);
    }
    /**
     * Posts user_id and video_id to REMOVE_VIDEO. On success it reloads the list from the server.
     * Otherwise it shows the server's msg text, and a missing msg key throws JSONException, which
     * is caught.
     */
    private void removeVideo(String videoId) {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("video_id", videoId);
        CustomRequest removeReq = new CustomRequest(Const.POST, Const.REMOVE_VIDEO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Remove Video Success");
                        loadVideo();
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
     * Back closes the screen directly, the same as the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

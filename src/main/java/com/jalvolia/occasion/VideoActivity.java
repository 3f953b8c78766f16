/*
 * Shows one user's videos as a single-column list fetched from the server. The user id comes from
 * the "user_id" intent extra when present, otherwise from the stored preferences. onCreate
 * attaches an adapter over an empty list, then loadVideo posts the id and refills that list from
 * the JSON "data" array. Tapping an item opens its URL with an ACTION_VIEW intent. If the server
 * reports failure, the screen toasts and closes itself.
 */
package com.jalvolia.occasion;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvolia.occasion.Adapter.VideoAdapter;
import com.jalvolia.occasion.Model.User_Video;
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

public class VideoActivity extends AppCompatActivity implements VideoAdapter.UserVideoItemClick {
    private RequestQueue requestQueue;
    private PreferenceHelper preferenceHelper;
    private List<User_Video> userVideoList;
    private VideoAdapter videoAdapter;
    private RecyclerView recyclerView_video;
    /**
     * Set together with userid only when the intent carries the extra; otherwise it stays null and
     * is not sent.
     */
    private String user_id=null;
    private AppController appController;
    /**
     * Decides in loadVideo whether the intent's id or the stored user id is posted.
     */
    private Boolean userid=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            userid=true;
        }
        appController = AppController.getInstance();
        requestQueue=appController.getRequestQueue();
        preferenceHelper=appController.getPreferenceHelper();
        // The adapter is bound to an empty list first, so the RecyclerView has an adapter before
        // the request returns.
        userVideoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(VideoActivity.this, userVideoList, this);
        recyclerView_video=(RecyclerView)findViewById(R.id.recyclerView_video);
        // A span count of 1 lays items out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(VideoActivity.this, 1);
        recyclerView_video.setLayoutManager(mLayoutManager);
        // The decoration arguments match the one-span layout, with 10 dp converted to pixels for
        // the current screen.
        recyclerView_video.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_video.setItemAnimator(new DefaultItemAnimator());
        // Disables nested scrolling on the list.
        recyclerView_video.setNestedScrollingEnabled(false);
        recyclerView_video.setAdapter(videoAdapter);
        // Loading starts only after the adapter is attached, so the response can safely rebind or
        // notify it.
        loadVideo();
    }
    private void loadVideo() {
        Andyutil.displayCustomProgress(VideoActivity.this);
        HashMap<String, String> params = new HashMap<>();
        if (userid) {
            params.put("user_id", user_id);
        } else {
            params.put("user_id", preferenceHelper.getUserSideID());
        }
        CustomRequest videoReq = new CustomRequest(Const.POST, Const.VIEW_VIDEO, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        // The list is cleared before refilling so a repeated load does not
                        // duplicate entries.
                        userVideoList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            User_Video user_video = new User_Video();
                            JSONObject jobj = jArray.getJSONObject(i);
                            user_video.setId(jobj.getString("video_id"));
                            user_video.setName(jobj.getString("name"));
                            // The "youtube_key" value is stored through setVideo_url.
                            user_video.setVideo_url(jobj.getString("youtube_key"));
                            userVideoList.add(user_video);
                        }
                        // A non-empty result gets a fresh adapter over the same list, built with
                        // the application context. An empty one just notifies the existing
                        // adapter, leaving a blank list.
                        if (userVideoList.size() > 0) {
                            videoAdapter = new VideoAdapter(getApplicationContext(), userVideoList, VideoActivity.this);
                            recyclerView_video.setAdapter(videoAdapter);
                        } else {
                            videoAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Andyutil.dismissCustomProgress();
                        userVideoList.clear();
                        videoAdapter.notifyDataSetChanged();
                        showToast("Coming Soon...\nVideo Not Inserted by Inviter");
                        VideoActivity.this.finish();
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
                // Network or HTTP errors behave like a parse error: the progress dialog is
                // dismissed and the screen stays open.
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(videoReq);
    }

    @Override
    public void onUserVideoItemClick(String url) {
        // Whatever string the adapter passes is parsed as a URI and handed to any app that handles
        // ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    /**
     * Converts dp to whole pixels using the display density. At density 2.0, 10 dp becomes 20 px;
     * at 1.5 it becomes 15 px. applyDimension returns a float, so the value is rounded.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(this);
        // Unlike the signup screen, this toast is centred vertically.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen, the same as the toolbar arrow.
        VideoActivity.this.finish();
    }
}

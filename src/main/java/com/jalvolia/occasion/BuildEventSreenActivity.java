/*
 * Manages the current user's invitation events against the server. onCreate sets up the views, the
 * optional ads and a one-column list, and then loadEvent fetches the events stored for the user id
 * in preferences. A filled form goes through notEmptyField to SubmitEvent. A tap reported by
 * AdminEventAdapter goes through onEventItemClick to removeEvent. After either succeeds, loadEvent
 * rebuilds the list. userEventList is shared by the adapter, loadEvent and the demo link, and
 * image carries the picked picture as Base64 text from onActivityResult to SubmitEvent.
 */
package com.jalvolia.occasion;

import android.app.DialogFragment;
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
import com.jalvolia.occasion.Adapter.AdminEventAdapter;
import com.jalvolia.occasion.Model.User_Event;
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
 * Events of the invitation (name, date, time, description and an optional image): listed, added
 * and removed. Date and time are picked as on the profile screen; the demo opens EventActivity.
 */
public class BuildEventSreenActivity extends AppCompatActivity implements View.OnClickListener, AdminEventAdapter.EventItemClick {
    /**
     * This request code matches the gallery result in onActivityResult to the pick started from
     * Img_pick.
     */
    private static final int PICK_IMAGE = 1;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    /**
     * This is null unless Advertising_Part took its flagged branch, and onBackPressed relies on
     * that null check.
     */
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    private AdminEventAdapter eventAdapter;
    private RecyclerView recyclerView_event;
    /**
     * Every AdminEventAdapter created here gets this same list, which loadEvent clears and refills
     * in place.
     */
    private List<User_Event> userEventList;

    private EditText edt_name, edt_desc;
    /**
     * Date and time are declared as TextViews. A click on either one opens a picker dialog instead
     * of the keyboard.
     */
    private TextView edt_date, edt_time, Txt_demo;
    private ImageView img_pick;
    private Button btn_add;
    /**
     * Holds the Base64 text of the chosen image, or empty when none was chosen. It is posted as it
     * is and reset to empty after a successful add.
     */
    private String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_event);
        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Event Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar arrow calls finish directly and skips the interstitial that the system back
        // button may show.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();

        // The views are found before listeners and ads are attached. The callbacks of loadEvent
        // later use these fields.
        initializeView();
        initializeClickListener();
        Advertising_Part();

        // The list and adapter are created before loadEvent, because its handlers clear the list
        // and notify the adapter.
        userEventList = new ArrayList<>();
        eventAdapter = new AdminEventAdapter(this, userEventList, this);
        // A single-column grid with dpToPx(10) pixels of spacing added by the grid decoration.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView_event.setLayoutManager(mLayoutManager);
        recyclerView_event.addItemDecoration(new Extra.GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerView_event.setItemAnimator(new DefaultItemAnimator());
        recyclerView_event.setNestedScrollingEnabled(false);
        recyclerView_event.setAdapter(eventAdapter);

        loadEvent();
    }

    private void loadEvent() {
        // Every request in this screen shows the progress indicator first, and the success and
        // error handlers dismiss it.
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest eventReq = new CustomRequest(Const.POST, Const.VIEW_EVENT, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The status string is compared to "true". Any other value empties the list
                    // and prompts the user to add an event.
                    if (response.getString("status").equals("true")) {
                        // Clearing before parsing means a reload replaces the earlier rows instead
                        // of adding to them.
                        userEventList.clear();
                        Andyutil.dismissCustomProgress();
                        JSONArray jArray = response.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            User_Event user_event = new User_Event();
                            JSONObject jobj = jArray.getJSONObject(i);
                            // The keys read here (name, date, time, description, image) are the
                            // same ones SubmitEvent posts, apart from the server-assigned
                            // event_id.
                            user_event.setEvent_id(jobj.getString("event_id"));
                            user_event.setEvent_name(jobj.getString("name"));
                            user_event.setEvent_date(jobj.getString("date"));
                            user_event.setEvent_time(jobj.getString("time"));
                            user_event.setEvent_desc(jobj.getString("description"));
                            user_event.setEvent_image(jobj.getString("image"));
                            // total is the 1-based position as text; for example, with five events
                            // the last one gets "5".
                            user_event.setTotal(String.valueOf(i + 1));

                            userEventList.add(user_event);
                        }
                        // When rows are present, a new adapter over the same list is installed and
                        // redraws every row. When the data array is empty, notifying the current
                        // adapter clears the display.
                        if (userEventList.size() > 0) {
                            eventAdapter = new AdminEventAdapter(getApplicationContext(), userEventList, BuildEventSreenActivity.this);
                            recyclerView_event.setAdapter(eventAdapter);
                        } else {
                            eventAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Andyutil.dismissCustomProgress();
                        userEventList.clear();
                        eventAdapter.notifyDataSetChanged();
                        showToast("Event Data Not Found \n Please Add Event");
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
        requestQueue.add(eventReq);
    }

    private void initializeClickListener() {
        btn_add.setOnClickListener(this);
        img_pick.setOnClickListener(this);
        edt_date.setOnClickListener(this);
        edt_time.setOnClickListener(this);
        Txt_demo.setOnClickListener(this);
    }

    private void initializeView() {
        recyclerView_event = findViewById(R.id.recyclerView_event);
        edt_name = findViewById(R.id.Edt_name);
        edt_date = findViewById(R.id.Edt_date);
        edt_time = findViewById(R.id.Edt_time);
        edt_desc = findViewById(R.id.Edt_description);
        Txt_demo = findViewById(R.id.Txt_demo);
        img_pick = findViewById(R.id.Img_pick);
        btn_add = findViewById(R.id.Btn_add);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_add:
                // Only a form whose name, date, time and description are all filled is sent; the
                // picture is optional.
                if (notEmptyField(view)) {
                    SubmitEvent();
                }
                break;
            case R.id.Img_pick:
                // Asks any content provider for an image; the chosen Uri returns to
                // onActivityResult tagged with PICK_IMAGE.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.Edt_date:
                // The date and time pickers are the fragments declared in BuildProfileActivity.
                // They extend android.app.DialogFragment, so they are shown with the framework
                // getFragmentManager and not the support one.
                DialogFragment newFragment = new BuildProfileActivity.SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                break;
            case R.id.Edt_time:
                DialogFragment newFragment1 = new BuildProfileActivity.TimePickerFragment();
                newFragment1.show(getFragmentManager(), "TimePicker");
                break;
            case R.id.Txt_demo:
                Intent i1 = new Intent(this, EventActivity.class);
                // With an empty event list, the demo opens for user id "1" instead of the
                // signed-in user.
                if (userEventList.size() > 0) {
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
        // A cancelled pick, a null result or another request code leaves image and the preview as
        // they were.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // The Base64 text is stored for the upload, and Glide displays the Uri as a
                // preview. An IOException skips the preview and keeps the old value of image.
                image = Extra.readBase64(this, data.getData());
                Glide.with(this).load(data.getData()).into(img_pick);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void SubmitEvent() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("name", edt_name.getText().toString());
        // Date and time are posted exactly as the TextViews show them, so their format is whatever
        // the picker fragments wrote.
        params.put("date", edt_date.getText().toString());
        params.put("time", edt_time.getText().toString());
        params.put("description", edt_desc.getText().toString());
        // An empty string is sent when no image was selected.
        params.put("image", image);
        CustomRequest eventReq = new CustomRequest(Const.POST, Const.ADD_EVENT, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Event Added Success");
                        // A successful add resets all four fields, the image text and the preview
                        // so the next event starts blank. loadEvent then fetches the list again,
                        // including the new event.
                        edt_name.setText("");
                        edt_date.setText("");
                        edt_time.setText("");
                        edt_desc.setText("");
                        image = "";
                        img_pick.setImageResource(R.drawable.home_default);
                        loadEvent();
                    } else {
                        Andyutil.dismissCustomProgress();
                        showToast("Failed To Add Event \n Try Again...");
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
        requestQueue.add(eventReq);
    }

    /**
     * Tests name, date, time and description in that order and shows a snackbar naming only the
     * first empty field. The result is true only when all four have text.
     */
    private boolean notEmptyField(View view) {
        boolean ret = false;
        if (TextUtils.isEmpty(edt_name.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Event Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_date.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Date", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_time.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Time", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_desc.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Description", Color.WHITE);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Displays s near the top of the screen for the long duration, using the toast_custom layout.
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
     * Turns a dp value into whole screen pixels. For example, dpToPx(10) is 10 × 3.0 = 30px at
     * density 3.0, and 10 × 1.5 = 15px at density 1.5.
     */
    int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * The adapter's item tap is treated as a delete request and is carried out without asking for
     * confirmation.
     */
    @Override
    public void onEventItemClick(String id) {
        removeEvent(id);
    }

    private void removeEvent(String id) {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id is posted with the event id, so the request identifies the event together
        // with its owner.
        params.put("user_id", preferenceHelper.getUserId());
        params.put("event_id", id);
        CustomRequest removeReq = new CustomRequest(Const.POST, Const.REMOVE_EVENT, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("true")) {
                        Andyutil.dismissCustomProgress();
                        showToast("Remove Event Success");
                        // After a removal, the list is fetched again from the server instead of
                        // being trimmed locally.
                        loadEvent();
                    } else {
                        Andyutil.dismissCustomProgress();
                        // When the server declines, its msg text is shown unchanged.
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
        // When the stored flag is "1" and the interstitial has finished loading, the ad is shown
        // and onAdClosed ends the activity. Otherwise back finishes at once, including when the ad
        // is still loading.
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
     * Runs only when the stored flag is "1". It places an AD1 banner in the top container and
     * starts loading an AD2 interstitial for onBackPressed. Both containers become visible, but a
     * view is added only to the top one.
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
            // AD2 also serves as the id given to MobileAds.initialize.
            MobileAds.initialize(BuildEventSreenActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // When the interstitial is closed, the activity finishes, which completes the back
            // press that showed the ad.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }
}

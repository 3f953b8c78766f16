/*
 * Loads the user's profile for the stored user id from the server. It shows name, type, username,
 * contact, email, date and time; only email, date and time can be unlocked and sent back. onCreate
 * binds the views and listeners, sets up ads and calls getProfile. getProfile also saves the
 * invitation id into preferences, and submitProfile reads it from there, so each submit sends the
 * id from the last successful load. After a successful submit, the profile is fetched again to
 * refresh what is shown. Two nested static dialog fragments let the user pick a date and a time
 * and write the result straight into the date and time views of the hosting activity.
 */
package com.jalvolia.occasion;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click and focus listeners, so the date and time views can open their pickers
 * either way.
 */
public class BuildProfileActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Date and time are plain TextViews filled only by the server response or by the picker
     * fragments. txt_name is never edited here but is still sent as the "name" parameter.
     */
    private TextView edt_date, edt_time, txt_name, txt_type;
    /**
     * Username and number are only displayed: EnableAll never enables them and submitProfile never
     * sends them.
     */
    private EditText edt_uname, edt_email, edt_number;
    private Button btn_submit;
    /**
     * When true, the submit button only unlocks the fields. EnableAll clears it, and the success
     * handler of submitProfile sets it again.
     */
    private Boolean locked=true;
    private PreferenceHelper preferenceHelper;
    private AppController appController;
    private RequestQueue requestQueue;
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_profile);
        // Keeps the keyboard hidden when the screen opens, so the fields are not focused for
        // typing straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbarEvent = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbarEvent);
        getSupportActionBar().setTitle("Your Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow finishes directly and skips the interstitial check in onBackPressed.
        toolbarEvent.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The preference helper must be ready before Advertising_Part and getProfile read the user
        // id, ad ids and flag.
        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
        initializeView();
        initializeClickListener();
        Advertising_Part();
        getProfile();
    }

    private void initializeClickListener() {
        btn_submit.setOnClickListener(this);
        edt_time.setOnClickListener(this);
        edt_date.setOnClickListener(this);
        // Date and time open their pickers on a click and also when they gain focus.
        edt_date.setOnFocusChangeListener(this);
        edt_time.setOnFocusChangeListener(this);
    }

    private void initializeView() {
        edt_uname = (EditText) findViewById(R.id.Edt_usernm);
        edt_email = (EditText) findViewById(R.id.Edt_email);
        edt_date = (TextView) findViewById(R.id.Edt_date);
        edt_time = (TextView) findViewById(R.id.Edt_time);
        edt_number = (EditText) findViewById(R.id.Edt_number);
        txt_name = (TextView) findViewById(R.id.Txt_name);
        txt_type = (TextView) findViewById(R.id.Txt_type);
        btn_submit = (Button) findViewById(R.id.Btn_submit);
    }

    @Override
    public void onClick(View view) {

        // Ids other than the three handled here fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.Btn_submit:
                if (locked) {
                    EnableAll();
                } else {
                    // The pressed button is passed so that a validation snackbar can be anchored
                    // on it.
                    if (notEmptyField(view)) {
                        submitProfile();
                    }
                }
                break;
            case R.id.Edt_date:
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                break;

            case R.id.Edt_time:
                TimePickerFragment newFragment1 = new TimePickerFragment();
                newFragment1.show(getFragmentManager(), "TimePicker");
                break;
        }
    }

    private void submitProfile() {
        // The progress dialog opened here is dismissed on the success, false-status and
        // network-error paths.
        Andyutil.displayCustomProgress(BuildProfileActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        // The name comes from txt_name as last filled by getProfile, and the invitation id comes
        // from preferences, not from any field.
        params.put("name", txt_name.getText().toString());
        params.put("email", edt_email.getText().toString());
        params.put("date", edt_date.getText().toString());
        params.put("time", edt_time.getText().toString());
        params.put("invitation_id", preferenceHelper.getInviteId());
        CustomRequest profileReq = new CustomRequest(Const.POST, Const.EDIT_PROFILE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                showToast("Profile Update Succcessfully");
                                // getProfile only queues a request, so DisableAll runs first and
                                // the reload's response calls DisableAll again when it arrives.
                                // locked is set before the reload, so its handler finds the screen
                                // already locked.
                                locked=true;
                                getProfile();
                                DisableAll();
                            } else {
                                Andyutil.dismissCustomProgress();
                                showToast("Profile update Failed \n Try Again");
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
        requestQueue.add(profileReq);
    }

    /**
     * Only the first element of the data array is used. An empty array throws a JSONException,
     * which is caught and told to the user.
     */
    private void getProfile() {
        // Called at start-up and after each successful submit, and each call opens its own
        // progress dialog.
        Andyutil.displayCustomProgress(BuildProfileActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        CustomRequest profileReq = new CustomRequest(Const.POST, Const.VIEW_PROFILE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("true")) {
                                // Locks the fields before they are filled. locked is not touched
                                // here, so it stays as the caller left it.
                                DisableAll();
                                Andyutil.dismissCustomProgress();
                                JSONArray jarray = response.getJSONArray("data");
                                // Clearing the name first means that if getJSONObject(0) throws on
                                // an empty array, the old name is not left on screen.
                                txt_name.setText("");
                                JSONObject jobj = jarray.getJSONObject(0);
                                txt_name.setText(jobj.getString("name"));
                                // The type is shown with a ": " prefix, so a type of guest is
                                // shown as ": guest".
                                txt_type.setText(": " + jobj.getString("type"));
                                // Saved here so that the next submitProfile sends this invitation
                                // id with the edits.
                                preferenceHelper.putInviteId(jobj.getString("invitation_id"));
                                edt_email.setText(jobj.getString("email"));
                                edt_uname.setText(jobj.getString("username"));
                                edt_number.setText(jobj.getString("contact"));
                                edt_date.setText(jobj.getString("date"));
                                edt_time.setText(jobj.getString("time"));
                            } else {
                                // No profile means editing starts unlocked, with locked set to
                                // false. The first button press then submits directly.
                                EnableAll();
                                Andyutil.dismissCustomProgress();
                                showToast("Profile Data Not Found");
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
        requestQueue.add(profileReq);
    }


    /**
     * Returns true only when email, date and time all hold text. Fields are checked in that order
     * and only the first empty one is reported, so with both date and time empty only "Enter Date"
     * is shown.
     */
    private boolean notEmptyField(View view) {
        boolean isEmpty = true;
        if (TextUtils.isEmpty(edt_email.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Email", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_date.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Date", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_time.getText().toString())) {
            isEmpty = false;
            Andyutil.showSnackBar(view, "Enter Time", Color.WHITE);
        }
        return isEmpty;
    }

    /**
     * Only email, date and time become editable; the button reads "Update" while unlocked.
     */
    private void EnableAll() {
        locked= false;
        edt_date.setEnabled(true);
        edt_time.setEnabled(true);
        edt_email.setEnabled(true);
        btn_submit.setText("Update");
    }

    /**
     * locked is left unchanged; callers set it as needed.
     */
    private void DisableAll() {
        edt_date.setEnabled(false);
        edt_time.setEnabled(false);
        edt_email.setEnabled(false);
        btn_submit.setText("Edit");
    }

    public void showToast(String s) {
        // The custom layout is inflated for each call and shown at the top of the screen for the
        // long duration.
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
        // Only when FLAG3 is exactly "1" and the interstitial has loaded is the ad shown instead
        // of closing; the ad's close listener then finishes.
        if (preferenceHelper.getFLAG3().equals("1")) {
            if (interstitial != null && interstitial.isLoaded())
                interstitial.show();
            else
                finish();
        } else {
            finish();
        }
    }

    private void Advertising_Part() {
        // With any other FLAG3 value the ad containers are not made visible, and interstitial
        // stays null.
        if (preferenceHelper.getFLAG3().equals("1")) {
            RelativeLayout topAd = (RelativeLayout) findViewById(R.id.adMobView);
            RelativeLayout bottomAd = (RelativeLayout) findViewById(R.id.adMobView2);
            topAd.setVisibility(View.VISIBLE);
            bottomAd.setVisibility(View.VISIBLE);
            // The banner is built in code with the AD1 unit id and added to the top container; the
            // bottom container is only made visible.
            final AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(preferenceHelper.getAD1());
            topAd.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // AD2 serves both as the id passed to MobileAds.initialize and as the interstitial's
            // ad unit id.
            MobileAds.initialize(BuildProfileActivity.this, preferenceHelper.getAD2());
            interstitialRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(preferenceHelper.getAD2());
            interstitial.loadAd(interstitialRequest);
            // Closing the interstitial finishes the activity, which completes a back press that
            // showed the ad.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; only gaining focus on the date or time view opens a picker.
        if (!hasFocus) {
            return;
        }
        switch (v.getId()) {
            case R.id.Edt_date:
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                break;

            case R.id.Edt_time:
                TimePickerFragment newFragment1 = new TimePickerFragment();
                newFragment1.show(getFragmentManager(), "TimePicker");
                break;
        }
    }

    /**
     * Static, as a fragment must be to be recreated; onDateSet writes into its activity's Edt_date
     * view, so every screen with that view can use it.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Today is used both as the picker's starting date and as its minimum date.
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog =
                    new DatePickerDialog(getActivity(), this, yy, mm, dd);

            DatePicker picker = datePickerDialog.getDatePicker();
            // setMinDate uses the current moment, so days before today cannot be chosen.
            picker.setMinDate(calendar.getTimeInMillis());
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // DatePicker months are zero-based, so choosing March gives mm = 2, which is passed on
            // as 3.
            populateSetDate(yy, mm + 1, dd);
        }

        /**
         * Month and day are zero-padded. For example, March 5 becomes year-03-05.
         */
        public void populateSetDate(int year, int month, int day) {
            ((TextView) getActivity().findViewById(R.id.Edt_date)).setText(String.format(Locale.US, "%d-%02d-%02d", year, month, day));
        }
    }

    @SuppressLint("ValidFragment")
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // HOUR_OF_DAY gives 0-23, which matches what onTimeSet receives.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * hourOfDay is always 0-23, even when the dialog shows 12-hour format. Parts are
         * zero-padded, so 9:05 is written as "09:05".
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            ((TextView) getActivity().findViewById(R.id.Edt_time)).setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
        }
    }
}

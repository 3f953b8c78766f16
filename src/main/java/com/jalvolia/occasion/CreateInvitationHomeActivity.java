/*
 * Shows a menu of tiles that send the host to a separate builder screen for each part of an
 * invitation, plus share, support and logout actions. onCreate inflates the layout, looks up every
 * view and registers this activity as the one click listener for all of them. onClick switches on
 * the clicked view's id to start the matching activity or open a dialog. Sharing takes two steps:
 * dialog_share fills an editable message and keeps its EditText in edt_desc, and the dialog's OK
 * button calls shareApp, which reads that text back into a plain-text send intent.
 */
package com.jalvolia.occasion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.PreferenceHelper;

public class CreateInvitationHomeActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout relative_love, relative_event, relative_card, relative_venue, relative_gallery, relative_home,
            relative_convener, relative_video, relative_wishlist, relative_profile, relative_share, relative_support;
    private Button Btn_logout;
    private AppController appController;
    private RequestQueue requestQueue;
    private PreferenceHelper preferenceHelper;
    private String message_done;
    /**
     * Refers to the description field of the share dialog shown most recently; shareApp reads it,
     * so dialog_share must have run first.
     */
    private EditText edt_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invitation_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Invitation Category");

        // initializeView must run before initializeClickListener, because the listener setup
        // dereferences every field that initializeView assigns; swapping the calls would throw
        // NullPointerException.
        initializeView();
        initializeClickListener();
        // preferenceHelper is assigned after the listeners are registered; it is read only inside
        // click handlers, which cannot fire until onCreate has returned.
        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
    }

    private void initializeClickListener() {
        relative_love.setOnClickListener(this);
        relative_event.setOnClickListener(this);
        relative_card.setOnClickListener(this);
        relative_venue.setOnClickListener(this);
        relative_gallery.setOnClickListener(this);
        relative_home.setOnClickListener(this);
        relative_convener.setOnClickListener(this);
        relative_video.setOnClickListener(this);
        relative_wishlist.setOnClickListener(this);
        relative_profile.setOnClickListener(this);
        Btn_logout.setOnClickListener(this);
        relative_share.setOnClickListener(this);
        relative_support.setOnClickListener(this);
    }

    private void initializeView() {
        relative_love = (RelativeLayout) findViewById(R.id.relative_love);
        relative_event = (RelativeLayout) findViewById(R.id.relative_event);
        relative_card = (RelativeLayout) findViewById(R.id.relative_card);
        relative_venue = (RelativeLayout) findViewById(R.id.relative_venue);
        relative_gallery = (RelativeLayout) findViewById(R.id.relative_gallery);
        relative_home = (RelativeLayout) findViewById(R.id.relative_home);
        relative_convener = (RelativeLayout) findViewById(R.id.relative_convener);
        relative_video = (RelativeLayout) findViewById(R.id.relative_video);
        relative_wishlist = (RelativeLayout) findViewById(R.id.relative_wishlist);
        relative_profile = (RelativeLayout) findViewById(R.id.relative_profile);
        relative_share = (RelativeLayout) findViewById(R.id.relative_share);
        relative_support = (RelativeLayout) findViewById(R.id.relative_support);
        Btn_logout = (Button) findViewById(R.id.Btn_logout);
    }

    @Override
    public void onClick(View view) {
        // Every view registered in initializeClickListener has a case here, so adding a tile means
        // adding its lookup, its listener and a case.
        switch (view.getId()) {
            case R.id.relative_love:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildTitleScreenActivity.class));
                break;
            case R.id.relative_home:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildHomeScreenActivity.class));
                break;
            case R.id.relative_event:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildEventSreenActivity.class));
                break;
            case R.id.relative_card:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildCardScreenActivity.class));
                break;
            case R.id.relative_gallery:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildGalleryScreenActivity.class));
                break;
            case R.id.relative_venue:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildVenueScreenActivity.class));
                break;
            case R.id.relative_wishlist:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildWishlistActiviy.class));
                break;
            case R.id.relative_video:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildVideoAcitvity.class));
                break;
            case R.id.relative_convener:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildConvenereScreenActivity.class));
                break;
            case R.id.relative_share:
                dialog_share();
                break;
            case R.id.relative_profile:
                startActivity(new Intent(CreateInvitationHomeActivity.this, BuildProfileActivity.class));
                break;
            case R.id.relative_support:
                dialog_support();
                break;
            case R.id.Btn_logout:
                // Logout overwrites eight stored user and invite values with null before leaving;
                // any screen that reads them afterwards gets null.
                preferenceHelper.putUserId(null);
                preferenceHelper.putInviteId(null);
                preferenceHelper.putInviteDate(null);
                preferenceHelper.putInviteTime(null);
                preferenceHelper.putInviteType(null);
                preferenceHelper.putUserSideUname(null);
                preferenceHelper.putUserNumber(null);
                preferenceHelper.putUserName(null);
                startActivity(new Intent(CreateInvitationHomeActivity.this, HostScreenActivity.class));
                // finish removes this menu from the back stack, so pressing Back on the host
                // screen does not return to a logged-out menu.
                finish();
                break;
        }
    }

    private void dialog_share() {
        final Dialog mDialog;
        // A translucent, title-less full-screen theme with a semi-transparent black window
        // background makes the dialog appear as an overlay on this screen.
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        mDialog.setContentView(R.layout.dialog_share);
        // Being cancelable, the dialog can be closed with Back without sharing anything.
        mDialog.setCancelable(true);

        edt_desc = (EditText) mDialog.findViewById(R.id.Edt_description);
        // The invite type is inserted by string concatenation, so a stored type of "Wedding" gives
        // "...join our Wedding ceremony.", and a null type shows up as the text "null".
        String message = "Here , We are inviting you & your family to join our " + preferenceHelper.getInviteType() + " ceremony.\n" +
                "We are sending Invitation to You By the App Invitation.\n" +
                "Please Download the app and Get Our Humble Invitation And Occasion Venue.\n" ;

        edt_desc.setText(message);

        // The click handler shares first and then dismisses, so shareApp reads edt_desc while it
        // still holds the text the user edited.
        mDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen.
        finish();
    }

    private void shareApp() {
        // Tells the recipient which inviter username to enter after installing the app.
        String howToJoin = "After Downloading app Insert " + preferenceHelper.getUse_Uname() + " In Inviter UserName And You Get The Ceremony Full Information.";
        String tagline = "First Ever Invitation APP to Invite your friends and family for your any occasion ceremony.";
        String features = "You can directly Upload Your Ceremony Information Venue, Photos and video. And Give Invitation to your Friend and family Via App.";

        // Html.fromHtml turns the bold tags into a styled Spanned, but the concatenation below
        // keeps only its plain text.
        String mainpart = "<b>" + preferenceHelper.getInviteType() + " Invitation from " + preferenceHelper.getUserNM() + "</b>";

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The text is assembled in this order: heading, inviter username, the edited message, join
        // instructions, a store link built from this app's package name, then the tagline and the
        // features.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mainpart) + "\nInviter Username : " + preferenceHelper.getUse_Uname() + "\n\n    " + edt_desc.getText().toString() + "\n\n    " + howToJoin + "\nDownload --" + getString(R.string.app_name) + "-- Application Now\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n    " + tagline + "\n    " + features);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " App !");
        sendIntent.setType("text/plain");
        // A chooser is shown on every share, so the user picks the target app each time.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.nav_item_share)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem m1;
        // The share action is added in code rather than from a menu resource, and it opens the
        // same dialog as the share tile.
        m1 = menu.add(Menu.FIRST, 0, Menu.NONE, "Share");
        m1.setIcon(R.drawable.ic_share);
        m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                dialog_share();
                // Returning false lets normal menu handling continue, but this activity does not
                // override onOptionsItemSelected, so nothing further happens.
                return false;

            }
        });
        return true;
    }

    /**
     * The support dialog only shows its layout; no listeners are attached here, so Back is the way
     * to close it.
     */
    private void dialog_support() {
        final Dialog mDialog;
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        mDialog.setContentView(R.layout.dialog_support);
        mDialog.setCancelable(true);

        mDialog.show();
    }
}

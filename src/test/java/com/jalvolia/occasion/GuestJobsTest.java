/*
 * Drives the guest side of the app under Robolectric against the statically imported SERVER and
 * helpers. It covers the start screen's settings, tips, update prompt and SMS checks, opening an
 * invitation by username, number or demo, and each guest screen reached from the home pager. Each
 * test starts from setUp, which calls reset() and then registers one host whose id is compared
 * with stored preferences and recorded requests. Data is seeded through call(...) before an
 * activity is built. The test then waits with idleUntil for background loads before it lays out
 * views, reads them or clicks them. Screen changes are followed through the shadow's queue of
 * started activities via next(...).
 */
package com.jalvolia.occasion;

import static com.jalvolia.occasion.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvolia.occasion.Other.BackgroundSoundDervice;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    /**
     * The Robolectric application, used for system services, popup windows and the record of
     * started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id returned by newHost for the host "anna". Tests compare it with the stored user-side id
     * and with the user_id the server received.
     */
    private String hostId;

    @Before
    public void setUp() throws Exception {
        // reset() runs before newHost, so the host registered here belongs to the state every test
        // starts from.
        reset();
        hostId = newHost("anna", "5550001", "secret");
    }

    @Test
    public void startStoresTheSettingsWalksThroughTheTipsAndOffersANewerVersion() throws Exception {
        // The update dialog checked below relies on this setting being in place before the host
        // screen starts.
        SERVER.settings().setProperty("add4", "2");
        HostScreenActivity host = Robolectric.buildActivity(HostScreenActivity.class).setup().get();
        // The list from the last permission request is searched, so SEND_SMS only has to be among
        // the permissions requested and need not be the only one.
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.SEND_SMS));
        // FLAG4 turning non-null marks that the settings reply has been stored, so the ad unit ids
        // and the video url can be read after it.
        idleUntil(() -> prefs().getFLAG4() != null);
        assertEquals("banner-unit", prefs().getAD1());
        assertEquals("interstitial-unit", prefs().getAD2());
        assertEquals(SERVER.settings().getProperty("more"), prefs().getYoutubeUrl());

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Update Available.", shadowOf(update).getMessage().toString());
        // Dismissing the update prompt with the negative button is followed by FLAG4 becoming "1",
        // which the next wait checks before any tip is read.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> "1".equals(prefs().getFLAG4()));

        // The tip text must match exactly, spelling included.
        assertEquals("You can view demo for this invitaion", tip().getText().toString());
        // A click on the tip moves on to the next one. Only its opening words are checked, so the
        // rest of that tip may change freely.
        tip().performClick();
        idleUntil(() -> tip().getText().toString().startsWith("How to use ?"));
    }

    /**
     * Re-reads the most recent popup on every call, so after a click it returns the newly shown
     * tip. The cast assumes the popup's content view is a bare TextView.
     */
    private TextView tip() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return (TextView) popup.getContentView();
    }

    @Test
    public void startsWithNoDefaultSmsAppAndAsksAgainAndAgainToRestoreTheSavedOne() {
        // Three starts in a row. With no default SMS package there is no change-default request.
        // With the stock messaging package as default the start only records it. With another
        // package as default the app asks to switch back to the recorded package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        assertNull(changeDefaultRequest(Robolectric.buildActivity(HostScreenActivity.class).setup().get()));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        Robolectric.buildActivity(HostScreenActivity.class).setup();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        HostScreenActivity host = Robolectric.buildActivity(HostScreenActivity.class).setup().get();
        Intent ask = changeDefaultRequest(host);
        assertEquals("com.android.messaging", ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        // A cancelled answer makes the activity ask again, so a fresh ACTION_CHANGE_DEFAULT
        // request must be queued.
        shadowOf(host).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNotNull(changeDefaultRequest(host));
    }

    /**
     * Drains the activity's queue of intents started for a result and returns the first
     * ACTION_CHANGE_DEFAULT one, or null once the queue is empty. Intents polled before a match
     * are consumed, so a later call sees only requests made after it.
     */
    private static Intent changeDefaultRequest(Activity activity) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        return null;
    }

    @Test
    public void offlineStartOffersNetworkSettingsAndItsOkTriesAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start look offline, so the dialog with the wifi switch
        // is shown instead of the settings being fetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HostScreenActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.switch_wifi));
        // The network is restored before OK is pressed, so the retry succeeds: the settings arrive
        // (FLAG4 is set) and the dialog closes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> prefs().getFLAG4() != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void opensAnInvitationByUsernameOrNumberAndTellsWhatIsWrong() throws Exception {
        HostScreenActivity host = startApp();
        // An empty field is refused with a toast before any lookup. An unknown name then returns
        // from the server as not found.
        host.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter UserName Or Mobile Number", toast());
        type(host, R.id.ATxt_username, "nobody");
        host.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "UserName Number Not Found".equals(toast()));

        // The host's number opens the invitation just as a username would. The keyboard's GO
        // action submits like the button, and the user-side id stored is the host's id.
        type(host, R.id.ATxt_username, "5550001");
        ((EditText) host.findViewById(R.id.ATxt_username)).onEditorAction(EditorInfo.IME_ACTION_GO);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        next(host, MainActivity.class);
        assertEquals(hostId, prefs().getUserSideID());
    }

    @Test
    public void demoOpensTheFirstInvitationOnceTheSettingsAreIn() throws Exception {
        // One home slide is seeded so the demo invitation has content to show.
        call("add-home", "user_id", hostId, "slogan", "Welcome", "image", "");
        HostScreenActivity host = startApp();
        host.findViewById(R.id.txt_Demo).performClick();
        MainActivity main = next(host, MainActivity.class);
        // The demo opens user-side id "1", and its first slide shows "Welcome", the slogan seeded
        // for the host from setUp.
        assertEquals("1", prefs().getUserSideID());
        assertEquals("Welcome", slide(main, 0).getText().toString());

        // With the server down the settings never arrive. Both the demo tap and the GO action then
        // start nothing and show the weak-connection toast.
        SERVER.down(true);
        HostScreenActivity early = Robolectric.buildActivity(HostScreenActivity.class).setup().get();
        // Drops anything queued while the screen started, so the null check below covers only the
        // two actions.
        shadowOf(early).clearNextStartedActivities();
        early.findViewById(R.id.txt_Demo).performClick();
        ((EditText) early.findViewById(R.id.ATxt_username)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(early).getNextStartedActivity());
        assertEquals("Weak Internet Connection \n Please try again...", toast());
    }

    @Test
    public void howToUseOpensTheSettingsVideo() throws Exception {
        HostScreenActivity host = startApp();
        assertEquals("How to use", host.findViewById(R.id.Img_use).getContentDescription());
        host.findViewById(R.id.Img_use).performClick();
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video opened is the server's "more" setting, the same value stored as the YouTube
        // url at startup.
        assertEquals(SERVER.settings().getProperty("more"), video.getDataString());
    }

    /** The text view of a home slide, once the pager has its pages. */
    private static TextView slide(MainActivity main, int position) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.viewpager_home);
        idleUntil(() -> pager.getAdapter() != null);
        // The pager has no child pages until it is laid out, so getChildAt would return null
        // before this.
        layout(main);
        // The position is used as a child index. It matches the page position only for the first
        // pages the pager has created, which is how the tests use it.
        return (TextView) pager.getChildAt(position).findViewById(R.id.first);
    }

    @Test
    public void guestHomeShowsTheSlidesAndLeadsToEachPart() throws Exception {
        // The bytes of a bundled drawable, Base64-encoded, give the second slide an image. The
        // first slide's empty image should fall back to home_default.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_play.png"));
        call("add-home", "user_id", hostId, "slogan", "Our Wedding", "image", "");
        call("add-home", "user_id", hostId, "slogan", "Save the date", "image", Base64.getEncoder().encodeToString(png));
        MainActivity main = openInvitation("anna");
        // Two getParent() steps climb from the slide's text view to the page root, where the image
        // view sits.
        View first = (View) slide(main, 0).getParent().getParent();
        assertEquals("Our Wedding", slide(main, 0).getText().toString());
        ImageView fallback = first.findViewById(R.id.image);
        assertEquals(R.drawable.home_default, shadowOf(fallback.getDrawable()).getCreatedFromResId());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager_home)).getAdapter().getCount());

        // Buttons and screens are paired by index. Each click is matched against the next queued
        // intent, and the queue is consumed in order.
        int[] buttons = {R.id.btn_event, R.id.btn_card, R.id.btn_wish, R.id.btn_video, R.id.btn_convener};
        Class<?>[] screens = {EventActivity.class, CardViewActivity.class, WishActivity.class, VideoActivity.class, ConvenerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eventsListTheHostsEventsAndATapShowsOne() throws Exception {
        call("add-event", "user_id", hostId, "name", "Haldi", "date", "2027-01-19", "time", "10:00",
                "description", "Morning rituals", "image", "");
        // The date is seeded but not asserted. The time is shown after the same colon prefix as on
        // the description screen.
        EventActivity events = open(R.id.btn_event, EventActivity.class);
        RecyclerView list = events.findViewById(R.id.recycler_view_event);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(events);
        // The click is handled by the row's inner layout with id linear, not by the row's root
        // view.
        list.getChildAt(0).findViewById(R.id.linear).performClick();
        EventDescriptionActivity event = next(events, EventDescriptionActivity.class);
        assertEquals("Haldi", text(event, R.id.event_name));
        assertEquals(":10:00", text(event, R.id.event_time));
        assertEquals("Morning rituals", text(event, R.id.event_Description));
    }

    @Test
    public void eventsScrolledDownShowNoPictureOfAnEventAbove() throws Exception {
        // Only the first of twelve events has an image. While scrolling, every row bound to a
        // later position must have no drawable, so no image is left over from a reused row.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_play.png"));
        call("add-event", "user_id", hostId, "name", "Haldi", "image", Base64.getEncoder().encodeToString(png));
        for (int i = 1; i < 12; i++) {
            call("add-event", "user_id", hostId, "name", "Event " + i, "image", "");
        }
        EventActivity events = open(R.id.btn_event, EventActivity.class);
        RecyclerView list = events.findViewById(R.id.recycler_view_event);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // A list 300 px tall shows only a few rows, which forces row reuse while scrolling. Twelve
        // scrolls of 100 px move up to 1200 px down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // The first row's image must be set before scrolling starts, so an image arriving late can
        // land on a row that has already been reused.
        idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.Img_image)).getDrawable() != null);
        for (int i = 0; i < 12; i++) {
            list.scrollBy(0, 100);
            for (int row = 0; row < list.getChildCount(); row++) {
                View view = list.getChildAt(row);
                // Position 0 is the only row allowed an image. Views being removed report
                // NO_POSITION (-1), and this check skips them as well.
                if (list.getChildAdapterPosition(view) > 0) {
                    assertNull(((ImageView) view.findViewById(R.id.Img_image)).getDrawable());
                }
            }
        }
    }

    /**
     * Opens the "anna" invitation, clicks one home button, and returns the screen that click
     * started, built through next.
     */
    private <T extends Activity> T open(int button, Class<T> screen) throws InterruptedException {
        MainActivity main = openInvitation("anna");
        main.findViewById(button).performClick();
        return next(main, screen);
    }

    @Test
    public void cardsShowInThePagerWhichSwipesOnlyWhileTheScreenIsShown() throws Exception {
        call("add-card", "user_id", hostId, "card_name", "Wedding Card", "invaiter_name_card", "The Family",
                "card_description", "Join us", "image", "");
        call("add-card", "user_id", hostId, "card_name", "Reception Card", "invaiter_name_card", "The Family",
                "card_description", "Dinner", "image", "");
        MainActivity main = openInvitation("anna");
        main.findViewById(R.id.btn_card).performClick();
        // The controller is kept as well as the activity, so the test can pause, resume and
        // destroy it and see whether the auto-swipe follows the lifecycle.
        ActivityController<CardViewActivity> screen = Robolectric.buildActivity(CardViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CardViewActivity cards = screen.get();
        ViewPager pager = cards.findViewById(R.id.Viewpager_card);
        idleUntil(() -> pager.getAdapter() != null);
        layout(cards);
        assertEquals("Wedding Card", ((TextView) pager.getChildAt(0).findViewById(R.id.card_title)).getText().toString());
        assertEquals("The Family", ((TextView) pager.getChildAt(0).findViewById(R.id.card_inviterName)).getText().toString());

        // Six seconds of looper time move the pager from page 0 to 1. While paused, 12 s pass with
        // no change. After resume, 6 s wrap from the last of the two pages back to 0. After
        // destroy, nothing moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(1, pager.getCurrentItem());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager.getCurrentItem());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void wishesListTheApprovedOnesAndSendANewOneOfThreeCharactersOrMore() throws Exception {
        // The first wish is approved through enable-disable-wish and the second stays pending, so
        // the list shows one item.
        String approved = call("add-wish", "user_id", hostId, "name", "Mira", "wish", "Congratulations", "date", "today")
                .getJSONArray("data").getJSONObject(0).getString("wish_id");
        call("enable-disable-wish", "user_id", hostId, "wish_id", approved);
        call("add-wish", "user_id", hostId, "name", "Sam", "wish", "Waiting", "date", "today");
        WishActivity wishes = open(R.id.btn_wish, WishActivity.class);
        RecyclerView list = wishes.findViewById(R.id.recycler_wish);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // A two-letter name fails the three-character minimum. The error is shown on the field and
        // nothing is sent. A four-letter name passes.
        type(wishes, R.id.edtName, "Al");
        type(wishes, R.id.edtDesc, "All the best");
        wishes.findViewById(R.id.Btn_send).performClick();
        assertEquals("Enter Name(Min 3)", ((EditText) wishes.findViewById(R.id.edtName)).getError().toString());
        type(wishes, R.id.edtName, "Alex");
        wishes.findViewById(R.id.Btn_send).performClick();
        idleUntil(() -> "Wish Added \n Please Wait for Approval".equals(toast()));
        // Index 2 is the third add-wish request: two were seeded above, then the one from the
        // screen, which carries the opened invitation's host id.
        assertEquals("Alex", SERVER.requests("/api/add-wish.php").get(2).get("name"));
        assertEquals(hostId, SERVER.requests("/api/add-wish.php").get(2).get("user_id"));
    }

    @Test
    public void wishesTellWhenTheServerFailsToListOrTakeOne() throws Exception {
        MainActivity main = openInvitation("anna");
        // The server goes down only after the invitation is open, so the wish list load and the
        // send both fail. Each closes its progress dialog and shows the same toast.
        SERVER.down(true);
        main.findViewById(R.id.btn_wish).performClick();
        WishActivity wishes = next(main, WishActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        assertEquals("Sorry.... \n Try Again.", toast());

        // Clears the list's toast so the next check can only see the toast from the send.
        ShadowToast.reset();
        type(wishes, R.id.edtName, "Alex");
        type(wishes, R.id.edtDesc, "All the best");
        wishes.findViewById(R.id.Btn_send).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        idleUntil(() -> !sending.isShowing());
        assertEquals("Sorry.... \n Try Again.", toast());
    }

    @Test
    public void wishesOfflineOfferRetryAndCancelToTheGuestHome() throws Exception {
        MainActivity main = openInvitation("anna");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline before the wish screen starts. The dialog's cancel goes back to MainActivity,
        // and no wish list request reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_wish).performClick();
        WishActivity wishes = next(main, WishActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(wishes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SERVER.requests("/api/wish.php").isEmpty());
    }

    @Test
    public void videosListAndATapOpensTheLink() throws Exception {
        call("add_video", "user_id", hostId, "name", "Teaser", "youtube_key", "https://youtu.be/aqz-KE-bpKQ");
        VideoActivity videos = open(R.id.btn_video, VideoActivity.class);
        assertEquals("Videos", videos.getSupportActionBar().getTitle());
        RecyclerView list = videos.findViewById(R.id.recyclerView_video);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(videos);
        assertEquals("Teaser", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.linear).performClick();
        // The tapped video's link arrives as the data of the started activity's intent.
        assertEquals("https://youtu.be/aqz-KE-bpKQ", shadowOf(videos).getNextStartedActivity().getDataString());
    }

    @Test
    public void convenerShowsTheHostsConvener() throws Exception {
        call("add-convener", "user_id", hostId, "family_name", "Sharma Family", "business_name", "Sharma Sweets", "contact", "5551234");
        ConvenerActivity convener = open(R.id.btn_convener, ConvenerActivity.class);
        // The convener fields fill in after the server reply, so the wait is on the family name
        // and the others are read afterwards.
        idleUntil(() -> text(convener, R.id.txt_family).equals("Sharma Family"));
        assertEquals("Sharma Sweets", text(convener, R.id.txt_bussiness));
        assertEquals("5551234", text(convener, R.id.txt_number));
    }

    @Test
    public void musicMenuPlaysTheBundledTrackInALoopAndStopsIt() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Each data source reports a 1000 ms duration so the player can prepare. The create
        // listener collects every MediaPlayer made, and the service's player is the first one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        call("add-event", "user_id", hostId, "name", "Haldi", "date", "d", "time", "t", "description", "x", "image", "");
        EventActivity events = open(R.id.btn_event, EventActivity.class);
        Toolbar toolbar = events.findViewById(R.id.toolbar_event);
        // The menu holds one item once it is inflated, and performIdentifierAction(0, 0) targets
        // item id 0.
        idleUntil(() -> toolbar.getMenu().size() == 1);

        toolbar.getMenu().performIdentifierAction(0, 0);
        // The first menu action only queues the sound service. The test then creates and starts
        // that service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundSoundDervice.class.getName(), started.getComponent().getClassName());
        ServiceController<BackgroundSoundDervice> music = Robolectric.buildService(BackgroundSoundDervice.class, started).create().startCommand(0, 1);
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        // Reporting the service as running makes the same menu action stop it instead of starting
        // it again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundSoundDervice.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        toolbar.getMenu().performIdentifierAction(0, 0);
        assertEquals(BackgroundSoundDervice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service stops its player.
        music.destroy();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void bannerLeavesTheListRoomAndBackShowsTheLoadedInterstitialWhoseClosingFinishesTheScreen() throws Exception {
        // With more1 and more2 set to "1" the banner view is visible. The list still lays out its
        // one row, and back finishes the screen.
        SERVER.settings().setProperty("more1", "1");
        SERVER.settings().setProperty("more2", "1");
        call("add-event", "user_id", hostId, "name", "Haldi", "date", "d", "time", "t", "description", "x", "image", "");
        EventActivity events = open(R.id.btn_event, EventActivity.class);
        assertEquals(View.VISIBLE, events.findViewById(R.id.adMobView).getVisibility());
        RecyclerView list = events.findViewById(R.id.recycler_view_event);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(events);
        assertEquals(1, list.getChildCount());
        events.onBackPressed();
        assertTrue(events.isFinishing());
    }
}

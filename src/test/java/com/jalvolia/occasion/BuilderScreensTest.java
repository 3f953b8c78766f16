/*
 * Robolectric tests of the host's builder screens, driven through their real views. Before each
 * test, reset runs, a host named asha is registered and logged in, and the resulting hub screen is
 * kept. Tests seed or read server data with call, tap through the hub and builder screens, and
 * often open the guest-facing screen to check that the change shows there. Replies arrive later,
 * so each check that follows a request waits with idleUntil for a condition rather than asserting
 * at once.
 */
package com.jalvolia.occasion;

import static com.jalvolia.occasion.StandIn.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Robolectric runner supplies the Android framework, so activities, dialogs and started
 * intents can be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class BuilderScreensTest {
    /** A red 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
    /**
     * The host's server id, sent as user_id whenever a test reads or seeds data directly.
     */
    private String hostId;
    /**
     * The hub screen returned by the login in logIn; builder screens are opened from its tiles.
     */
    private CreateInvitationHomeActivity hub;

    @Before
    public void logIn() throws Exception {
        reset();
        hostId = newHost("asha", "9800000001", "secret1");
        hub = login("asha", "secret1");
    }

    /**
     * Taps a hub tile and returns the activity that the tap started, typed as the expected screen.
     */
    private <T extends Activity> T open(int tile, Class<T> type) {
        hub.findViewById(tile).performClick();
        return next(hub, type);
    }

    /**
     * Counts adapter items, not laid-out rows, so it reflects the data even before layout.
     */
    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** Taps the remove icon of the list's first row, as laid out on the screen. */
    private static void removeFirst(Activity activity, int list) throws Exception {
        RecyclerView recycler = activity.findViewById(list);
        // Rows must be laid out before getChildAt(0) can return one.
        idleUntil(() -> recycler.getChildCount() > 0);
        int before = count(activity, list);
        recycler.getChildAt(0).findViewById(R.id.Img_remove).performClick();
        // Waiting for exactly one fewer item makes sure the removal's round trip has finished
        // before the test goes on or ends.
        idleUntil(() -> count(activity, list) == before - 1);
    }

    /**
     * The first row of the endpoint's data array for this host; each test that uses it has added
     * exactly one row.
     */
    private JSONObject first(String endpoint) throws Exception {
        return call(endpoint, "user_id", hostId).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void hubTilesOpenTheirScreens() {
        Object[][] tiles = {{R.id.relative_love, BuildTitleScreenActivity.class}, {R.id.relative_home, BuildHomeScreenActivity.class},
                {R.id.relative_event, BuildEventSreenActivity.class}, {R.id.relative_card, BuildCardScreenActivity.class},
                {R.id.relative_gallery, BuildGalleryScreenActivity.class}, {R.id.relative_venue, BuildVenueScreenActivity.class},
                {R.id.relative_wishlist, BuildWishlistActiviy.class}, {R.id.relative_video, BuildVideoAcitvity.class},
                {R.id.relative_convener, BuildConvenereScreenActivity.class}, {R.id.relative_profile, BuildProfileActivity.class}};
        // getNextStartedActivity takes intents off the queue in order, so each assertion checks
        // the intent from the click just made.
        for (Object[] tile : tiles) {
            hub.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void hubSharesTheInvitationThroughAChooser() {
        hub.findViewById(R.id.relative_share).performClick();
        // Sharing goes through a confirmation dialog, and its OK button brings up the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message carries the host name and username, both asha for this host; only its start
        // is checked.
        assertTrue(message, message.startsWith("Wedding Invitation from Host asha\nInviter Username : asha"));
    }

    @Test
    public void hubLogoutForgetsTheHost() {
        hub.findViewById(R.id.Btn_logout).performClick();
        PreferenceHelper preferences = AppController.getInstance().getPreferenceHelper();
        // Logging out clears both stored ids as well as moving on to the host screen.
        assertNull(preferences.getUserId());
        assertNull(preferences.getInviteId());
        assertEquals(HostScreenActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void titleIsLoadedCheckedAndSaved() throws Exception {
        call("add-love", "user_id", hostId, "title", "Two hearts");
        BuildTitleScreenActivity screen = open(R.id.relative_love, BuildTitleScreenActivity.class);
        // Waits for the seeded title to reach the field before any tap.
        idleUntil(() -> text(screen, R.id.Edt_title).equals("Two hearts"));
        // This tap comes before any edit, and the screen must still be open afterwards for the
        // empty-title check to show its snackbar.
        screen.findViewById(R.id.Btn_submit).performClick();
        type(screen, R.id.Edt_title, "");
        screen.findViewById(R.id.Btn_submit).performClick();
        snackbar(screen, "Enter Title");
        type(screen, R.id.Edt_title, "One promise");
        screen.findViewById(R.id.Btn_submit).performClick();
        // The screen finishing marks a successful save, and the server read below confirms the
        // stored title.
        idleUntil(screen::isFinishing);
        assertEquals("One promise", call("love", "user_id", hostId).getJSONObject("data").getString("title"));
    }

    @Test
    public void homeSlideIsAddedShownToGuestsAndRemovedWithItsPicture() throws Exception {
        // Seeds one slide with a picture, so the screen opens with that slide at position 0.
        call("add-home", "user_id", hostId, "slogan", "Our story", "image", Base64.getEncoder().encodeToString(PNG));
        BuildHomeScreenActivity screen = open(R.id.relative_home, BuildHomeScreenActivity.class);
        type(screen, R.id.Edt_slogan, "Welcome home");
        screen.findViewById(R.id.Btn_add).performClick();
        idleUntil(() -> count(screen, R.id.recyclerView_home) == 2);
        // The slide added from the screen had only a slogan, so its stored image is an empty
        // string.
        assertEquals("", call("home", "user_id", hostId).getJSONArray("data").getJSONObject(1).getString("image"));
        MainActivity home = openInvitation("asha");
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewpager_home)).getAdapter() != null);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager_home)).getAdapter().getCount());
        RecyclerView slides = screen.findViewById(R.id.recyclerView_home);
        // Waits for the seeded picture to load, so the later null check proves the row has lost
        // it.
        idleUntil(() -> picture(slides) != null);
        removeFirst(screen, R.id.recyclerView_home);
        idleUntil(() -> ((TextView) slides.getChildAt(0).findViewById(R.id.txt_slogan)).getText().toString().equals("Welcome home"));
        // The row now bound to the text-only slide must not keep the removed slide's drawable.
        assertNull(picture(slides));
    }

    private static Drawable picture(RecyclerView slides) {
        return ((ImageView) slides.getChildAt(0).findViewById(R.id.Img_image)).getDrawable();
    }

    @Test
    public void eventIsAddedWithPickedDateAndTimeShownToGuestsAndRemoved() throws Exception {
        BuildEventSreenActivity screen = open(R.id.relative_event, BuildEventSreenActivity.class);
        type(screen, R.id.Edt_name, "Sangeet");
        type(screen, R.id.Edt_description, "Music night");
        screen.findViewById(R.id.Edt_date).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (2030, 0, 20) is stored as 2030-01-20, and the time 19, 5
        // becomes 19:05 with the minute zero-padded.
        date.updateDate(2030, 0, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.Edt_time).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.Btn_add).performClick();
        idleUntil(() -> count(screen, R.id.recyclerView_event) == 1);
        JSONObject event = first("event");
        assertEquals("2030-01-20 19:05", event.getString("date") + " " + event.getString("time"));
        // The demo link opens the guest's view of the events.
        screen.findViewById(R.id.Txt_demo).performClick();
        EventActivity guest = next(screen, EventActivity.class);
        idleUntil(() -> count(guest, R.id.recycler_view_event) == 1);
        removeFirst(screen, R.id.recyclerView_event);
    }

    @Test
    public void cardIsAddedShownToGuestsAndRemoved() throws Exception {
        BuildCardScreenActivity screen = open(R.id.relative_card, BuildCardScreenActivity.class);
        type(screen, R.id.Edt_cardName, "Wedding card");
        type(screen, R.id.Edt_inviterName, "The Raos");
        type(screen, R.id.Edt_description, "Please come");
        screen.findViewById(R.id.Btn_add).performClick();
        idleUntil(() -> count(screen, R.id.recyclerView_card) == 1);
        screen.findViewById(R.id.Txt_demo).performClick();
        CardViewActivity guest = next(screen, CardViewActivity.class);
        // The pager has no adapter until the cards arrive; one card means one page.
        idleUntil(() -> ((ViewPager) guest.findViewById(R.id.Viewpager_card)).getAdapter() != null);
        assertEquals(1, ((ViewPager) guest.findViewById(R.id.Viewpager_card)).getAdapter().getCount());
        removeFirst(screen, R.id.recyclerView_card);
    }

    @Test
    public void galleryImageIsPickedAddedServedAndRemoved() throws Exception {
        BuildGalleryScreenActivity screen = open(R.id.relative_gallery, BuildGalleryScreenActivity.class);
        screen.findViewById(R.id.Img_pick).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG bytes behind this uri, then delivers the uri as the picker's result.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        screen.findViewById(R.id.Btn_add).performClick();
        idleUntil(() -> count(screen, R.id.recyclerView_gallery) == 1);
        // The stored image is fetched from the URL the server returns and must match the picked
        // bytes exactly, so the Base64 upload loses nothing.
        try (InputStream in = new URL(first("gallery").getString("image")).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        removeFirst(screen, R.id.recyclerView_gallery);
    }

    @Test
    public void venueIsLoadedUnlockedAndSaved() throws Exception {
        call("add-venue", "user_id", hostId, "venue_name", "Lake Hall", "address", "1 Shore Road");
        BuildVenueScreenActivity screen = open(R.id.relative_venue, BuildVenueScreenActivity.class);
        idleUntil(() -> text(screen, R.id.Edt_venueName).equals("Lake Hall"));
        // Loaded fields start disabled; the first submit below comes before any typing, and the
        // second is the one expected to save and finish.
        assertFalse(screen.findViewById(R.id.Edt_address).isEnabled());
        screen.findViewById(R.id.Btn_submit).performClick();
        type(screen, R.id.Edt_address, "2 Hill Street");
        screen.findViewById(R.id.Btn_submit).performClick();
        idleUntil(screen::isFinishing);
        // The server must now return the new address, not the seeded one.
        assertEquals("2 Hill Street", call("venue", "user_id", hostId).getJSONObject("data").getString("address"));
    }
}

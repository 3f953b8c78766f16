package com.jalvolia.occasion;

import static com.jalvolia.occasion.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

    @Before
    public void setUp() {
        reset();
    }

    /** The text of a view in the recycler's row at pos, after a layout pass; null while absent. */
    private static String row(Activity a, int recycler, int pos, int id) {
        RecyclerView r = a.findViewById(recycler);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        r.measure(spec, spec);
        r.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(pos);
        return h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int recycler, int pos, int id) {
        row(a, recycler, pos, R.id.Txt_status);
        ((RecyclerView) a.findViewById(recycler)).findViewHolderForAdapterPosition(pos)
                .itemView.findViewById(id).performClick();
    }

    private static String snack(Activity a) throws InterruptedException {
        idleUntil(() -> a.findViewById(R.id.snackbar_text) != null);
        return text(a, R.id.snackbar_text);
    }

    @Test
    public void moderatesWishes() throws Exception {
        String id = newHost("wanda", "5550011", "secret");
        call("add-wish", "user_id", id, "name", "Guest", "wish", "Happy days", "date", "today");
        CreateInvitationHomeActivity hub = login("wanda", "secret");
        hub.findViewById(R.id.relative_wishlist).performClick();
        BuildWishlistActiviy s = next(hub, BuildWishlistActiviy.class);
        idleUntil(() -> "Not Approved".equals(row(s, R.id.recyclerView_wish, 0, R.id.Txt_status)));
        assertEquals("Happy days", row(s, R.id.recyclerView_wish, 0, R.id.Txt_desc));
        click(s, R.id.recyclerView_wish, 0, R.id.Btn_approve);
        idleUntil(() -> "Approved".equals(row(s, R.id.recyclerView_wish, 0, R.id.Txt_status)));
        assertEquals("Wish Approved", toast());

        MainActivity home = openInvitation("wanda");
        home.findViewById(R.id.btn_wish).performClick();
        WishActivity wishes = next(home, WishActivity.class);
        idleUntil(() -> row(wishes, R.id.recycler_wish, 0, R.id.tvCommentSenderMessage) != null);
        assertEquals("Happy days", row(wishes, R.id.recycler_wish, 0, R.id.tvCommentSenderMessage));

        click(s, R.id.recyclerView_wish, 0, R.id.Btn_notApprove);
        idleUntil(() -> "Not Approved".equals(row(s, R.id.recyclerView_wish, 0, R.id.Txt_status)));
        assertEquals("Wish Approve Cancelled", toast());
        assertEquals("false", call("wish", "user_id", id).getString("status"));
    }

    @Test
    public void noWishesShowsItsDialog() throws Exception {
        newHost("nora", "5550012", "secret");
        CreateInvitationHomeActivity hub = login("nora", "secret");
        hub.findViewById(R.id.relative_wishlist).performClick();
        BuildWishlistActiviy s = next(hub, BuildWishlistActiviy.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void addsRefusesShowsAndRemovesVideos() throws Exception {
        String id = newHost("vic", "5550013", "secret");
        CreateInvitationHomeActivity hub = login("vic", "secret");
        hub.findViewById(R.id.relative_video).performClick();
        BuildVideoAcitvity s = next(hub, BuildVideoAcitvity.class);
        idleUntil(() -> toast() != null);
        type(s, R.id.Edt_name, "Teaser");
        type(s, R.id.Edt_video, "https://youtu.be/abcdefghijk");
        s.findViewById(R.id.Btn_add).performClick();
        idleUntil(() -> row(s, R.id.recyclerView_video, 0, R.id.Txt_status) != null);
        assertEquals("Status : Wait for Approval", row(s, R.id.recyclerView_video, 0, R.id.Txt_status));
        assertEquals("Teaser", row(s, R.id.recyclerView_video, 0, R.id.txt_name));

        type(s, R.id.Edt_name, "Other");
        type(s, R.id.Edt_video, "https://example.com/watch?v=abcdefghijk");
        s.findViewById(R.id.Btn_add).performClick();
        assertEquals("Enter Valid Video Url", snack(s));
        assertEquals(1, SERVER.requests("/api/add_video.php").size());

        s.findViewById(R.id.Txt_demo).performClick();
        Intent demo = shadowOf(s).peekNextStartedActivity();
        assertEquals(id, demo.getStringExtra("user_id"));
        next(s, VideoActivity.class);

        click(s, R.id.recyclerView_video, 0, R.id.Img_remove);
        idleUntil(() -> row(s, R.id.recyclerView_video, 0, R.id.Txt_status) == null);
        assertEquals(1, SERVER.requests("/api/remove-video.php").size());
    }

    @Test
    public void editsTheConvener() throws Exception {
        String id = newHost("cleo", "5550014", "secret");
        call("add-convener", "user_id", id, "family_name", "Rao", "business_name", "Rao Silk", "contact", "111");
        CreateInvitationHomeActivity hub = login("cleo", "secret");
        hub.findViewById(R.id.relative_convener).performClick();
        BuildConvenereScreenActivity s = next(hub, BuildConvenereScreenActivity.class);
        idleUntil(() -> "Rao".equals(text(s, R.id.Edt_familyName)));
        assertFalse(s.findViewById(R.id.Edt_familyName).isEnabled());
        s.findViewById(R.id.Btn_submit).performClick();
        assertTrue(s.findViewById(R.id.Edt_familyName).isEnabled());
        assertEquals("Submit", text(s, R.id.Btn_submit));

        type(s, R.id.Edt_businessName, "");
        s.findViewById(R.id.Btn_submit).performClick();
        assertEquals("Enter Bussiness Name", snack(s));
        assertEquals(1, SERVER.requests("/api/add-convener.php").size());

        type(s, R.id.Edt_businessName, "Rao Weaves");
        s.findViewById(R.id.Btn_submit).performClick();
        idleUntil(s::isFinishing);
        MainActivity home = openInvitation("cleo");
        home.findViewById(R.id.btn_convener).performClick();
        ConvenerActivity guest = next(home, ConvenerActivity.class);
        idleUntil(() -> "Rao Weaves".equals(text(guest, R.id.txt_bussiness)));
        assertEquals("111", text(guest, R.id.txt_number));
    }

    private static Dialog picked(View field) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updatesTheProfile() throws Exception {
        newHost("pia", "5550015", "secret");
        CreateInvitationHomeActivity hub = login("pia", "secret");
        hub.findViewById(R.id.relative_profile).performClick();
        BuildProfileActivity s = next(hub, BuildProfileActivity.class);
        idleUntil(() -> "Host pia".equals(text(s, R.id.Txt_name)));
        assertEquals(": Wedding", text(s, R.id.Txt_type));
        assertEquals("pia@mail.test", text(s, R.id.Edt_email));
        assertEquals("pia", text(s, R.id.Edt_usernm));
        assertEquals("5550015", text(s, R.id.Edt_number));

        s.findViewById(R.id.Btn_submit).performClick();
        assertEquals("Update", text(s, R.id.Btn_submit));
        type(s, R.id.Edt_email, "pia@new.test");
        DatePickerDialog date = (DatePickerDialog) picked(s.findViewById(R.id.Edt_date));
        date.updateDate(2031, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !date.isShowing());
        TimePickerDialog time = (TimePickerDialog) picked(s.findViewById(R.id.Edt_time));
        time.updateTime(18, 5);
        ((AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !time.isShowing());
        assertEquals("2031-05-09", text(s, R.id.Edt_date));
        assertEquals("18:05", text(s, R.id.Edt_time));

        s.findViewById(R.id.Btn_submit).performClick();
        idleUntil(() -> "Profile Update Succcessfully".equals(toast()));
        assertEquals("Edit", text(s, R.id.Btn_submit));
        hub.findViewById(R.id.relative_profile).performClick();
        BuildProfileActivity again = next(hub, BuildProfileActivity.class);
        idleUntil(() -> "2031-05-09".equals(text(again, R.id.Edt_date)));
        assertEquals("18:05", text(again, R.id.Edt_time));
        assertEquals("pia@new.test", text(again, R.id.Edt_email));
        assertEquals(": Wedding", text(again, R.id.Txt_type));

        // Turned with its picker up, the screen shows the picker again, which writes into the new screen
        ActivityController<BuildProfileActivity> turned = Robolectric.buildActivity(BuildProfileActivity.class).setup();
        picked(turned.get().findViewById(R.id.Edt_date));
        turned.recreate();
        idleUntil(() -> "Host pia".equals(text(turned.get(), R.id.Txt_name)));
        DialogFragment picker = (DialogFragment) turned.get().getFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog restored = (DatePickerDialog) picker.getDialog();
        assertTrue(restored.isShowing());
        restored.updateDate(2032, 0, 2);
        restored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !restored.isShowing());
        assertEquals("2032-01-02", text(turned.get(), R.id.Edt_date));
    }
}

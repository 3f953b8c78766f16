package com.jalvolia.occasion;

import static com.jalvolia.occasion.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalvolia.occasion.Other.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void opensAnInvitationByUsername() throws Exception {
        String id = newHost("anna", "5550001", "secret");
        HostScreenActivity host = startApp();
        type(host, R.id.ATxt_username, "anna");
        host.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        next(host, MainActivity.class);
        assertEquals(id, AppController.getInstance().getPreferenceHelper().getUserSideID());
    }
}

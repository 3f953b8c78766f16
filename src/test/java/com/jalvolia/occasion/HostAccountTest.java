package com.jalvolia.occasion;

import static com.jalvolia.occasion.StandIn.*;
import static org.junit.Assert.assertEquals;

import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostAccountTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void logsInAndPicksTheInvitationTypeOnce() throws Exception {
        String id = newHost("ravi", "5550002", "secret");
        login("ravi", "secret");
        PreferenceHelper prefs = AppController.getInstance().getPreferenceHelper();
        assertEquals(id, prefs.getUserId());
        assertEquals("Wedding", prefs.getInviteType());
    }
}

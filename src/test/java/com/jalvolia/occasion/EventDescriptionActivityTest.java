/*
 * Checks that EventDescriptionActivity, started with the extras an event tap sends, shows the
 * event's name, date, time and description in its text views.
 */
package com.jalvolia.occasion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDescriptionActivityTest {

    @Test
    public void showsTheEventThatEventActivitySends() {
        // The extras that EventActivity.onEventClick puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDescriptionActivity.class)
                .putExtra("card_name", "Wedding")
                .putExtra("card_time", "7 PM")
                .putExtra("card_date", "2027-01-20")
                .putExtra("card_desc", "Dinner in the garden")
                .putExtra("card_imageurl", "");
        // setup() takes the activity through create, start and resume, so the views are filled
        // from the intent before they are read.
        EventDescriptionActivity activity = Robolectric.buildActivity(EventDescriptionActivity.class, intent).setup().get();

        assertEquals("Wedding", text(activity, R.id.event_name));
        // The date and time views carry a leading colon and the name and description do not, so a
        // change to that label format breaks only these two assertions.
        assertEquals(":2027-01-20", text(activity, R.id.event_date));
        assertEquals(":7 PM", text(activity, R.id.event_time));
        assertEquals("Dinner in the garden", text(activity, R.id.event_Description));
    }

    /**
     * The cast assumes the id names a TextView in the current layout.
     */
    private static String text(EventDescriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Builds 22 DocList rows under four titles and shows them in a ListView beside a
 * FastSearchListView sized so each letter gets 10 px. It then dispatches touches at chosen y
 * values and checks the list's first visible position. After setup and after each touch, the main
 * looper is idled so pending layout and selection run before the asserts.
 */
package com.obbetix.ap2_internal.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.Util.FastSearchListView;
import com.obbetix.ap2_internal.list.DocList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The A-Z strip that DocListAdapter feeds. */
@RunWith(RobolectricTestRunner.class)
public class DocListAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void touchingALetterSelectsTheFirstTitleWithIt_andALetterWithNoneLeavesTheList() {
        ArrayList<DocList> docs = new ArrayList<>();
        for (String title : new String[]{"Anggaran Unit", "Cuti Tahunan", "Manual Bagasi", "SOP Keamanan"}) {
            // Titles starting with "C" get 4 rows and the others 6. That gives Anggaran rows 0 to
            // 5, Cuti 6 to 9, Manual 10 to 15 and SOP 16 to 21, so "Cuti Tahunan 1" sits at
            // position 6.
            for (int i = 1; i <= (title.startsWith("C") ? 4 : 6); i++) {
                // The id is the list size before adding, so ids run from "0" to "21" in order.
                docs.add(new DocList(String.valueOf(docs.size()), title + " " + i, "0"));
            }
        }
        ListView list = new ListView(activity);
        list.setAdapter(new DocListAdapter(activity, docs));
        FastSearchListView strip = new FastSearchListView(activity);
        strip.setListView(list);
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(list, new LinearLayout.LayoutParams(0, 200, 1));
        // The strip is 26 × 10 px plus BOTTOM_PADDING tall, so if the strip divides its height
        // minus that padding among 26 letters, each letter gets exactly 10 px. Changing the
        // padding or the letter count would shift the y values used below.
        screen.addView(strip, new LinearLayout.LayoutParams(40, 26 * 10 + FastSearchListView.BOTTOM_PADDING));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // each letter is 10 px high: y 25 is the third letter, C, and y 15 is B, which no title starts with
        touch(strip, 25);
        assertEquals(6, list.getFirstVisiblePosition());
        assertEquals("Cuti Tahunan 1", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // No title starts with B, so the list must stay at 6 rather than jump to 0 or to the next
        // letter.
        touch(strip, 15);
        assertEquals(6, list.getFirstVisiblePosition());
    }

    private static void touch(FastSearchListView strip, int y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, so the strip must select on the down event alone.
        // x 20 lies inside the 40 px wide strip.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

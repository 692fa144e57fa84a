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

/** The A-Z strip that DocListAdapter feeds (J36). */
@RunWith(RobolectricTestRunner.class)
public class DocListAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void j36_touchingALetterSelectsThatSectionsRow() {
        ArrayList<DocList> docs = new ArrayList<>();
        for (char c : FastSearchListView.ALPHABET) {
            docs.add(new DocList(String.valueOf(docs.size()), c + " document", "0"));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new DocListAdapter(activity, docs));
        FastSearchListView strip = new FastSearchListView(activity);
        strip.setListView(list);
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(list, new LinearLayout.LayoutParams(0, 200, 1));
        screen.addView(strip, new LinearLayout.LayoutParams(40, 26 * 10 + FastSearchListView.BOTTOM_PADDING));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // each letter is 10 px high: y 135 is the 14th letter, N
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 135, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(13, list.getFirstVisiblePosition());
        assertEquals("N document", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }
}

package com.obbetix.ap2_internal.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.Util.FastSearchListView;
import com.obbetix.ap2_internal.list.DocList;
import com.obbetix.ap2_internal.list.NotifikasiList;
import com.obbetix.ap2_internal.list.absensiList;
import com.obbetix.ap2_internal.list.activityList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The rows of the adapters in Adapter/ and the A-Z strip that DocListAdapter feeds (J24, J25, J18, J36). */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

    private Activity activity;
    private ListView parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new ListView(activity);
    }

    private static activityList entry(String start, String end, String type) {
        return new activityList("1002", "Budi", start, end, "Apel pagi", "Terminal 1", "Briefing", type);
    }

    // the plus icon opens the row's detail and swaps to minus; minus closes it again
    private static void assertExpandsAndCollapses(View row) {
        View detail = row.findViewById(R.id.detail);
        View plus = row.findViewById(R.id.plus);
        View minus = row.findViewById(R.id.minus);
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.GONE, minus.getVisibility());

        plus.performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.GONE, plus.getVisibility());
        assertEquals(View.VISIBLE, minus.getVisibility());

        minus.performClick();
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals(View.GONE, minus.getVisibility());
    }

    @Test
    public void attendanceRowExpandsAndCollapses() {
        ArrayList<absensiList> list = new ArrayList<>(Arrays.asList(
                new absensiList(1, "2020-01-06", "07:58", "17:02", "-", "9", "P1")));
        View row = new AbsensiListAdapter(activity, list).getView(0, null, parent);
        assertEquals("07:58", ((TextView) row.findViewById(R.id.jam_masuk)).getText().toString());
        assertExpandsAndCollapses(row);
    }

    @Test
    public void staffDailyRowExpandsAndCollapses() {
        ArrayList<activityList> list = new ArrayList<>(Arrays.asList(
                entry("2020-01-06 08:30:00", "2020-01-06 10:00:00", "1")));
        View row = new StaffDailyAdapter(activity, list).getView(0, null, parent);
        assertEquals("08:30 - 10:00", ((TextView) row.findViewById(R.id.hour)).getText().toString());
        assertExpandsAndCollapses(row);
    }

    @Test
    public void draftNotificationGetsTheDraftFlag() {
        ArrayList<NotifikasiList> list = new ArrayList<>(Arrays.asList(
                new NotifikasiList("Cuti", "1001", "Pengajuan belum dikirim", "2020-01-06 08:00:00", "draft"),
                new NotifikasiList("Info", "1001", "Rapat pukul 10", "2020-01-05 08:00:00", "info")));
        NotifikasiAdapter adapter = new NotifikasiAdapter(activity, list);
        ImageView draft = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.flag);
        ImageView info = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.flag);
        assertEquals(R.drawable.flag_draft, shadowOf(draft.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.list_flag_info, shadowOf(info.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyShowsTheDateBlockOnTheDaysFirstRowWithItsMonth() {
        ArrayList<activityList> list = new ArrayList<>(Arrays.asList(
                entry("2020-12-05 08:30:00", "2020-12-05 10:00:00", "1"),
                entry("2020-12-05 13:00:00", "2020-12-05 15:45:00", "0")));
        HistoryDailyAdapter adapter = new HistoryDailyAdapter(activity, list);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals(View.VISIBLE, first.findViewById(R.id.date).getVisibility());
        assertEquals("Dec", ((TextView) first.findViewById(R.id.month)).getText().toString());
        assertEquals("05", ((TextView) first.findViewById(R.id.day)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.date).getVisibility());
        assertEquals("13:00 - 15:45", ((TextView) second.findViewById(R.id.hour)).getText().toString());
    }

    @Test
    public void touchingALetterSelectsThatSectionsRow() {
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

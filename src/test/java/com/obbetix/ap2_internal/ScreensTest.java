/*
 * Robolectric tests of screens reached from home and its footers, each with a fresh BackendServer
 * and a complete user 1001 written to shared preferences before any activity starts, so no sign-in
 * runs. Helpers find a TextView by its text, click and read the next queued start, and count or
 * build ListView rows through the adapter; assertExpandsAndCollapses checks the plus/minus toggle
 * that list rows share. Tests chain screens by building the next activity from the intent the
 * previous one queued, and stop and restart home around a second screen to check what home reloads
 * on return.
 */
package com.obbetix.ap2_internal;

import static com.obbetix.ap2_internal.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obbetix.ap2_internal.DailyActivity.DailyActivity;
import com.obbetix.ap2_internal.EmployeeService.AttendanceActivity;
import com.obbetix.ap2_internal.Fasilitas.FacilityActivity;
import com.obbetix.ap2_internal.Fasilitas.FacilityDetailActivity;
import com.obbetix.ap2_internal.Fasilitas.TerminalListActivity;
import com.obbetix.ap2_internal.Profile.MyProfileActivity;
import com.obbetix.ap2_internal.Profile.UbahProfileActivity;
import com.obbetix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The screens home and the footers open, against the stand-in back end, signed in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private BackendServer server;
    private SharedPreferences prefs;

    // a fresh seed for every test: reading notifications changes what the server answers next
    @Before
    public void setUp() {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getString(R.string.shared), Context.MODE_PRIVATE);
        // All fields including member_qrcode are present, so home accepts the stored user instead
        // of clearing it as it does an incomplete one.
        prefs.edit().putString("user_detail", "{\"name\":\"Budi Santoso\",\"unit_name\":\"Operasi Terminal\","
                + "\"organization_name\":\"Kantor Cabang Utama\",\"nip\":\"1001\",\"token\":\"tok-1001\","
                + "\"member_qrcode\":\"QR-1001\",\"organization_code\":\"CGK\",\"userid\":\"501\",\"ground_handler_code\":\"GH01\"}").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // the first TextView under root that shows text, or null
    static TextView find(View root, String text) {
        // Matches the whole text exactly, depth-first; with duplicates the first in child order is
        // returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Intent clicked(Activity a, View v) {
        v.performClick();
        // Null if the click started nothing synchronously.
        return shadowOf(a).getNextStartedActivity();
    }

    static int count(Activity a, int list) {
        ListView l = a.findViewById(list);
        // 0 while no adapter is set yet, so waitFor can poll before data arrives.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    static View row(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        // A null convertView makes the adapter build a fresh row that is not attached to the
        // ListView.
        return l.getAdapter().getView(position, null, l);
    }

    // the plus icon opens the row's detail and swaps to minus; minus closes it again
    static void assertExpandsAndCollapses(View row) {
        View detail = row.findViewById(R.id.detail), plus = row.findViewById(R.id.plus), minus = row.findViewById(R.id.minus);
        // Both must start hidden; the plus icon is left unchecked until after the first click.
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
    public void notifications_listed_and_reading_them_clears_home_badge() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        // Both conditions are awaited together so the badge is known to show the server's 3 before
        // leaving home.
        waitFor(() -> main.findViewById(R.id.notif_count_layout).getVisibility() == View.VISIBLE && text(main, R.id.notif_count).equals("3"));

        Intent intent = clicked(main, main.findViewById(R.id.notifikasi));
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused and stopped as when another screen covers it.
        home.pause().stop();
        final NotificationActivity notif = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // Three rows, newest at index 0.
        waitFor(() -> count(notif, R.id.list_notifikasi) == 3);
        View newest = row(notif, R.id.list_notifikasi, 0), draft = row(notif, R.id.list_notifikasi, 2);
        assertEquals("Jadwal baru", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("Draft cuti", ((TextView) draft.findViewById(R.id.title)).getText().toString());
        // The flag icon depends on the notification's kind: the draft row and the newest row use
        // different drawables.
        assertEquals(R.drawable.flag_draft, shadowOf(((ImageView) draft.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.list_flag_info, shadowOf(((ImageView) newest.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());

        notif.finish();
        // Returning home makes it ask for the count again; after listing, the server reports zero,
        // so the badge turns INVISIBLE, not GONE, and the stored count becomes "0".
        home.restart().start().resume();
        waitFor(() -> main.findViewById(R.id.notif_count_layout).getVisibility() == View.INVISIBLE);
        assertEquals("0", prefs.getString("notif_count", ""));
    }

    @Test
    public void language_setting_and_home_follows_it() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        // The Indonesian category title shows the first load finished before leaving home.
        waitFor(() -> find(main.getWindow().getDecorView(), "Layanan Karyawan") != null);

        Intent intent = clicked(main, main.findViewById(R.id.to_setting));
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Indonesian is selected while no language has been chosen.
        assertTrue(((RadioButton) setting.findViewById(R.id.language_id)).isChecked());
        setting.findViewById(R.id.language_en).performClick();
        // Tapping English writes the preference at once, without a save button.
        assertEquals("en", prefs.getString("language", ""));
        setting.finish();

        // on return home asks again in English: the categories and tiles come back in that language
        home.restart().start().resume();
        waitFor(() -> find(main.getWindow().getDecorView(), "Employee Services") != null);
        // Tile names come back in English along with the category titles.
        assertNotNull(find(main.getWindow().getDecorView(), "HR Portal"));
    }

    @Test
    public void contact_shows_company_details() throws Exception {
        final ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Only the first field is awaited; the others are asserted right after it, so the whole
        // answer is expected to be shown at once.
        waitFor(() -> text(contact, R.id.company_name).equals("PT Bandara Contoh"));
        assertEquals("Gedung 1, Jalan Contoh 1, Tangerang", text(contact, R.id.company_address));
        assertEquals("+62 21 0000000", text(contact, R.id.company_phone));
        assertEquals("info@hr-portal.example", text(contact, R.id.company_email));
    }

    @Test
    public void profile_from_stored_user_opens_the_edit_form() throws Exception {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Profile fields come from the stored user, so they are there without waiting.
        assertEquals("Budi Santoso", text(profile, R.id.name));
        assertEquals("1001", text(profile, R.id.nip));
        assertEquals("Operasi Terminal", text(profile, R.id.unit));
        assertEquals("Kantor Cabang Utama", text(profile, R.id.division));
        assertEquals("QR-1001", text(profile, R.id.member_qrcode));

        Intent intent = clicked(profile, profile.findViewById(R.id.ubah_profile));
        assertEquals(UbahProfileActivity.class.getName(), intent.getComponent().getClassName());
        final UbahProfileActivity edit = Robolectric.buildActivity(UbahProfileActivity.class, intent).setup().get();
        // The edit form fills these from the stored user right away; the email and the fields
        // below arrive from the server, so only the email is awaited.
        assertEquals("1001", text(edit, R.id.nik));
        assertEquals("Operasi Terminal", text(edit, R.id.posisi));
        assertEquals("Kantor Cabang Utama", text(edit, R.id.divisi));
        waitFor(() -> text(edit, R.id.email).equals("budi.santoso@hr-portal.example"));
        assertEquals("081200001001", text(edit, R.id.telephone));
        assertEquals("3603010101800001", text(edit, R.id.ktp));
    }

    @Test
    public void web_tile_opens_its_page_titled_with_orientation_and_header() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main.findViewById(R.id.category_parent), "E-Learning") != null);
        View tile = find(main.findViewById(R.id.category_parent), "E-Learning");
        while (tile.getId() != R.id.icon_go_to) tile = (View) tile.getParent();

        Intent intent = clicked(main, tile);
        assertEquals(iFrameActivity.class.getName(), intent.getComponent().getClassName());
        iFrameActivity page = Robolectric.buildActivity(iFrameActivity.class, intent).setup().get();
        assertEquals("https://hr-portal.example/web/elearning", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("E-Learning", text(page, R.id.title));
        // The tile's orientation extra turns into a landscape request, and the page hides its
        // header.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.GONE, page.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void attendance_own_rows_and_team_presence() throws Exception {
        // Built by hand with the same extras the attendance tile sends from home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class)
                .putExtra("url", "attendance").putExtra("name", "Kehadiran").putExtra("sub_id", "11");
        final AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        // The own-attendance list and the team list load separately, so both counts are awaited.
        waitFor(() -> count(attendance, R.id.list_absensi) == 3 && count(attendance, R.id.list_kehadiran) == 3);
        View day = row(attendance, R.id.list_absensi, 1);
        assertEquals("2026-12-15", ((TextView) day.findViewById(R.id.tgl)).getText().toString());
        assertEquals("08:12", ((TextView) day.findViewById(R.id.jam_masuk)).getText().toString());
        assertEquals("Terlambat", ((TextView) day.findViewById(R.id.notes)).getText().toString());
        assertExpandsAndCollapses(day);

        // 1002 (Siti Rahma) is absent, 1003 present
        View absent = row(attendance, R.id.list_kehadiran, 1), present = row(attendance, R.id.list_kehadiran, 2);
        assertEquals("Siti Rahma", ((TextView) absent.findViewById(R.id.name)).getText().toString());
        // An absent member shows status_2 and a present one status_1.
        assertEquals(View.VISIBLE, absent.findViewById(R.id.status_2).getVisibility());
        assertEquals(View.VISIBLE, present.findViewById(R.id.status_1).getVisibility());
    }

    @Test
    public void daily_history_with_date_blocks_and_staff_activities() throws Exception {
        final DailyActivity daily = Robolectric.buildActivity(DailyActivity.class).setup().get();
        // History needs three rows and staff two before any row is read.
        waitFor(() -> count(daily, R.id.list_history) == 3 && count(daily, R.id.list_staff) == 2);
        View first = row(daily, R.id.list_history, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.date).getVisibility());
        assertEquals("Dec", ((TextView) first.findViewById(R.id.month)).getText().toString());
        assertEquals("15", ((TextView) first.findViewById(R.id.day)).getText().toString());
        assertEquals("13:00 - 15:00", ((TextView) first.findViewById(R.id.hour)).getText().toString());
        assertEquals(View.VISIBLE, row(daily, R.id.list_history, 1).findViewById(R.id.date).getVisibility());
        // The first two history rows show the date block; the third hides it but keeps its space,
        // since INVISIBLE still takes part in layout.
        assertEquals(View.INVISIBLE, row(daily, R.id.list_history, 2).findViewById(R.id.date).getVisibility());

        View staff = row(daily, R.id.list_staff, 0);
        assertEquals("Andi Wijaya", ((TextView) staff.findViewById(R.id.name)).getText().toString());
        assertEquals("Cek conveyor", ((TextView) staff.findViewById(R.id.title)).getText().toString());
        assertExpandsAndCollapses(staff);
    }

    @Test
    public void terminal_to_tabs_to_detail_with_footer_avatar_and_badge() throws Exception {
        TerminalListActivity terminal = Robolectric.buildActivity(TerminalListActivity.class).setup().get();
        // The terminal row is found by its string resource text, so the test follows the label
        // whatever the locale.
        Intent intent = clicked(terminal, find(terminal.getWindow().getDecorView(), terminal.getString(R.string.terminal_1)));
        assertEquals(FacilityActivity.class.getName(), intent.getComponent().getClassName());

        final FacilityActivity facility = Robolectric.buildActivity(FacilityActivity.class, intent).setup().get();
        TabLayout tabs = facility.findViewById(R.id.tab);
        // Two tabs, the tenant tab first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Tenant", tabs.getTabAt(0).getText().toString());
        assertEquals("Fasilitas", tabs.getTabAt(1).getText().toString());
        View pager = facility.findViewById(R.id.viewpager);
        assertNotNull(find(pager, facility.getString(R.string.facility_list_tenant)));
        ((ViewPager) pager).setCurrentItem(1);
        // Switching page only schedules work on the main looper; idling lets the ViewPager lay out
        // the second page before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        TextView fasilitas = find(pager, facility.getString(R.string.facility_list_fasilitas));
        assertNotNull(fasilitas);

        intent = clicked(facility, fasilitas);
        assertEquals(FacilityDetailActivity.class.getName(), intent.getComponent().getClassName());
        final FacilityDetailActivity detail = Robolectric.buildActivity(FacilityDetailActivity.class, intent).setup().get();
        // The footer badge count and avatar are fetched in the background, so both are awaited.
        waitFor(() -> text(detail, R.id.notif_count).equals("3"));
        // The avatar counts as loaded once the drawable is no longer the default_profile resource.
        waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.ftr_profile)).getDrawable()).getCreatedFromResId() != R.drawable.default_profile);
        // The detail screen's footer opens profile and notifications like home's.
        intent = clicked(detail, detail.findViewById(R.id.to_profile));
        assertEquals(MyProfileActivity.class.getName(), intent.getComponent().getClassName());
        intent = clicked(detail, detail.findViewById(R.id.notifikasi));
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
    }
}

/*
 * Robolectric tests of MainActivity, the home screen, each with its own BackendServer. home()
 * signs in through LoginActivity and builds MainActivity from the intent the login queued, so home
 * starts from exactly the stored user and preferences a real sign-in leaves. Many tests then build
 * further MainActivity instances with no intent; these read that stored user and the cached lists.
 * Views are checked through tile, text, started, loaded and names, while waitFor pumps the main
 * looper until background requests complete. Some assertions read the server's own records (taps,
 * hidden_popups, fcm_tokens, shortcuts) to prove a request was sent.
 */
package com.obbetix.ap2_internal;

import static com.obbetix.ap2_internal.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obbetix.ap2_internal.DailyActivity.DailyActivity;
import com.obbetix.ap2_internal.EmployeeService.AttendanceActivity;
import com.obbetix.ap2_internal.Profile.MyProfileActivity;
import com.obbetix.ap2_internal.SmartBaggage.SelectAirportActivity;
import com.obbetix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Home against the stand-in back end, reached by signing in through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // The changelog test expects this exact id on screen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-test");
        prefs = app.getSharedPreferences(app.getString(R.string.shared), Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs nip in on the launcher's form and opens home with the intent the launcher starts. */
    static ActivityController<MainActivity> home(String nip) throws InterruptedException {
        // Built directly rather than through the manifest query; callers use it at the start of a
        // test, while no complete user is stored, so the form is shown.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nip)).setText(nip);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the queued intent; returning the controller lets callers
        // pause and resume the same home.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** The tile whose name reads name, below root. */
    static View tile(View root, String name) {
        // Depth-first search for a view with id R.id.name whose text equals name, returning its
        // direct parent as the tile; with duplicate names the first in child order wins. Any view
        // with that id is assumed to be a TextView.
        if (root.getId() == R.id.name && name.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws if id is missing or is not a TextView, which fails the test at that point.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes one queued start per call, so successive calls check starts in the order they were
     * made; throws if nothing was started.
     */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** True once Picasso has put a downloaded picture into the view. */
    private static boolean loaded(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Compares the drawable's class name, so a placeholder or resource drawable set before the
        // download finishes does not count as loaded.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void stale_stored_user_is_cleared_and_sent_back_to_sign_in() {
        // This stored user has no member_qrcode, the same incomplete case the launcher rejects.
        prefs.edit().putString("user_detail", "{\"name\":\"Budi\",\"unit_name\":\"U\",\"organization_name\":\"O\",\"nip\":\"1001\",\"token\":\"tok-1001\"}").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent intent = started(home, LoginActivity.class);
        assertTrue(intent.getBooleanExtra("crash", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A null default means this passes only if user_detail was overwritten with "" rather than
        // removed.
        assertEquals("", prefs.getString("user_detail", null));
        assertTrue(home.isFinishing());
        // Fed back to LoginActivity, the crash intent leaves it on its form with nothing started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.nip).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void header_shows_the_user_avatars_and_background() throws Exception {
        final MainActivity home = home("1001").get();
        assertEquals("Budi Santoso", text(home, R.id.name));
        assertEquals("Operasi Terminal", text(home, R.id.unit));
        assertEquals("Kantor Cabang Utama", text(home, R.id.division));
        // All three images come from the server through Picasso, so they are awaited together.
        waitFor(() -> loaded(home, R.id.profile_image) && loaded(home, R.id.ftr_profile) && loaded(home, R.id.bg));
    }

    @Test
    public void unread_badge_shows_the_count_and_stores_it() throws Exception {
        final MainActivity home = home("1001").get();
        waitFor(() -> home.findViewById(R.id.notif_count_layout).getVisibility() == View.VISIBLE);
        assertEquals("3", text(home, R.id.notif_count));
        // The unread count is also saved as a string in preferences.
        assertEquals("3", prefs.getString("notif_count", ""));
    }

    @Test
    public void category_grid_from_the_back_end_and_again_from_the_cache() throws Exception {
        final MainActivity home = home("1001").get();
        final ViewGroup grid = home.findViewById(R.id.category_parent);
        // The grid fills asynchronously; two category rows are expected.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Layanan Karyawan", ((TextView) grid.getChildAt(0).findViewById(R.id.category)).getText().toString());
        // The second category row holds three tiles in its flexbox.
        assertEquals(3, ((ViewGroup) grid.getChildAt(1).findViewById(R.id.flexbox)).getChildCount());
        View attendance = tile(grid, "Kehadiran");
        // Kehadiran carries a badge with count 2, while Aktivitas Harian has none and its badge is
        // GONE.
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.notif_count).getVisibility());
        assertEquals("2", ((TextView) attendance.findViewById(R.id.txt_count)).getText().toString());
        assertEquals(View.GONE, tile(grid, "Aktivitas Harian").findViewById(R.id.notif_count).getVisibility());

        // Only create() runs and nothing is awaited, so the two rows must come from what the first
        // home stored, not from a new request.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(2, ((ViewGroup) next.findViewById(R.id.category_parent)).getChildCount());
    }

    @Test
    public void attendance_tile_posts_the_tap_and_opens_attendance() throws Exception {
        final MainActivity home = home("1001").get();
        waitFor(() -> tile(home.findViewById(R.id.category_parent), "Kehadiran") != null);
        tile(home.findViewById(R.id.category_parent), "Kehadiran").performClick();

        Intent intent = started(home, AttendanceActivity.class);
        assertEquals("attendance", intent.getStringExtra("url"));
        assertEquals("Kehadiran", intent.getStringExtra("name"));
        assertEquals("11", intent.getStringExtra("sub_id"));
        // server.taps counts taps per sub-category id; the tap is posted in the background, so the
        // count of exactly 1 for "11" is awaited.
        final Map<?, ?> taps = server.taps;
        waitFor(() -> Integer.valueOf(1).equals(taps.get("11")));
    }

    @Test
    public void tiles_route_by_iframe_url_and_open_app() throws Exception {
        final MainActivity home = home("1001").get();
        final View grid = home.findViewById(R.id.category_parent);
        waitFor(() -> tile(grid, "Surat Dinas") != null);

        tile(grid, "Aktivitas Harian").performClick();
        started(home, DailyActivity.class);

        // open_app "1", not installed: the labelled question, whose yes opens the store
        tile(grid, "Surat Dinas").performClick();
        // An open_app tile whose package is missing starts nothing directly; it asks in a dialog
        // instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aplikasi belum terpasang. Pasang sekarang?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store link is started asynchronously after the positive button, so it is awaited.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.officemail", shadowOf(home).getNextStartedActivity().getDataString());

        // installed: its own launcher starts
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.officemail";
        // Registering the package, an activity and a MAIN/LAUNCHER filter in the shadow package
        // manager makes the package's launcher activity resolvable.
        shadowOf(app.getPackageManager()).installPackage(mail);
        ComponentName main = new ComponentName("com.example.officemail", "com.example.officemail.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        tile(grid, "Surat Dinas").performClick();
        // With the package present the tap starts its launcher at once, with no dialog and no
        // wait.
        assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void shortcut_strip_from_the_back_end_and_from_the_cache_and_its_taps() throws Exception {
        // Adds one more shortcut id for 1001 on the server before sign-in, so the strip fetched at
        // start includes it.
        server.shortcuts.get("1001").add("13");
        final MainActivity home = home("1001").get();
        final ViewGroup strip = home.findViewById(R.id.shortcut_flexbox);
        // Eight entries: three named shortcuts, four empty slots whose name is "", then the edit
        // entry.
        final List<String> expected = Arrays.asList("Kehadiran", "Portal HR", "Smart Baggage", "", "", "", "", "Edit Shortcut");
        waitFor(() -> names(strip).equals(expected));
        assertTrue(prefs.getString("shortcut_iframe", "").contains("Portal HR"));

        // Create only: the same eight entries must come from the shortcut_iframe cache.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(expected, names(next.findViewById(R.id.shortcut_flexbox)));

        // Index 1 is a web shortcut and opens iFrameActivity with its page; index 2 opens
        // SelectAirportActivity; an empty slot (3) and the edit entry (7) both open
        // ShortcutAddActivity.
        strip.getChildAt(1).performClick();
        assertEquals("https://hr-portal.example/web/portal", started(home, iFrameActivity.class).getStringExtra("url"));
        strip.getChildAt(2).performClick();
        started(home, SelectAirportActivity.class);
        strip.getChildAt(3).performClick();
        started(home, ShortcutAddActivity.class);
        strip.getChildAt(7).performClick();
        started(home, ShortcutAddActivity.class);
    }

    static List<String> names(ViewGroup strip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Every child must contain a TextView with id R.id.name, empty slots included.
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void ad_slider_and_a_tap_opens_its_link() throws Exception {
        final MainActivity home = home("1001").get();
        // The ads are fetched in the background; a non-empty ads preference shows they have
        // arrived.
        waitFor(() -> !prefs.getString("ads", "").equals(""));
        BaseSliderView slide = ((SliderLayout) home.findViewById(R.id.slider)).getCurrentSlider();
        slide.getView().performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // the seed's two ads: ad1.png links to promo, ad2.png to safety
        boolean first = slide.getUrl().equals("https://hr-portal.example/img/ad1.png");
        // The expected link is chosen from the slide's image URL, so the test holds whichever of
        // the two slides is current when clicked.
        assertEquals(first ? "https://hr-portal.example/web/promo" : "https://hr-portal.example/web/safety", intent.getDataString());
    }

    @Test
    public void popup_types_buttons_x_and_notshowagain() throws Exception {
        // type 1: one button, here "notshowagain"; the X closes it without posting
        final MainActivity home = home("1001").get();
        final View popup = home.findViewById(R.id.layout_popup_notification);
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals("Pembaruan Data", text(home, R.id.popup_title));
        // The X closes the popup without posting anything, so the next home shows the same popup
        // again.
        home.findViewById(R.id.popup_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        final MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> first.findViewById(R.id.layout_popup_notification).getVisibility() == View.VISIBLE);
        assertEquals("Pembaruan Data", text(first, R.id.popup_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.linear_type2).getVisibility());
        // btn_1 is the notshowagain button here: it closes the popup and posts its id, which the
        // server records per nip in hidden_popups.
        first.findViewById(R.id.btn_1).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.layout_popup_notification).getVisibility());
        final Set<String> hidden = server.hidden_popups.get("1001");
        waitFor(() -> hidden.contains("1"));

        // type 2: two buttons, a link and "notshowagain"
        final MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(second, R.id.popup_title).equals("Survei Layanan"));
        assertEquals(View.GONE, second.findViewById(R.id.btn_1).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.linear_type2).getVisibility());
        // btn_2 opens its link as a view intent; btn_3 posts notshowagain for "2".
        second.findViewById(R.id.btn_2).performClick();
        assertEquals("https://hr-portal.example/web/survey", shadowOf(second).getNextStartedActivity().getDataString());
        second.findViewById(R.id.btn_3).performClick();
        waitFor(() -> hidden.contains("2"));

        // a button with no link only closes the popup
        final MainActivity fourth = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(fourth, R.id.popup_title).equals("Jadwal Libur"));
        fourth.findViewById(R.id.btn_2).performClick();
        assertEquals(View.GONE, fourth.findViewById(R.id.layout_popup_notification).getVisibility());
        assertNull(shadowOf(fourth).getNextStartedActivity());
        fourth.findViewById(R.id.btn_3).performClick();
        waitFor(() -> hidden.contains("4"));

        // type 0: an image and no buttons
        final MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(third, R.id.popup_title).equals("Minggu Keselamatan"));
        // Type 0 hides the whole button row and loads its picture through Picasso.
        assertEquals(View.GONE, third.findViewById(R.id.relatif_btn).getVisibility());
        waitFor(() -> loaded(third, R.id.popup_image));
    }

    @Test
    public void changelog_after_a_device_change_with_labels_and_its_button_closes_it() throws Exception {
        final MainActivity home = home("1001").get();
        final View changelog = home.findViewById(R.id.layout_popup_changelog);
        // The fresh sign-in set new_device to "1", so home shows the changelog and resets the flag
        // to "0", showing it once.
        waitFor(() -> changelog.getVisibility() == View.VISIBLE);
        assertEquals("0", prefs.getString("new_device", ""));
        // The device line shows the ANDROID_ID pinned in setUp.
        assertEquals("device-test", text(home, R.id.txt_changelog_nodevice_value));
        assertEquals("Budi Santoso", text(home, R.id.txt_changelog_akunvalue));
        assertTrue(text(home, R.id.txt_changelog).startsWith("Versi baru"));
        assertEquals("Versi 1.0(1)", text(home, R.id.txt_changelog_versi));
        home.findViewById(R.id.btn_changelog).performClick();
        assertEquals(View.GONE, changelog.getVisibility());
    }

    @Test
    public void push_token_is_sent_with_the_nip() throws Exception {
        home("1001");
        final Map<?, ?> tokens = server.fcm_tokens;
        // server.fcm_tokens maps nip to the last token received; the post is asynchronous, so
        // equality with the instance's current token is awaited.
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(tokens.get("1001")));
    }

    @Test
    public void footer_opens_its_screens_and_its_label_follows_the_language() throws Exception {
        ActivityController<MainActivity> controller = home("1001");
        MainActivity home = controller.get();
        // Each footer button queues one start, and started consumes them in click order.
        home.findViewById(R.id.to_profile).performClick();
        started(home, MyProfileActivity.class);
        home.findViewById(R.id.to_setting).performClick();
        started(home, SettingActivity.class);
        home.findViewById(R.id.to_contact).performClick();
        started(home, ContactActivity.class);
        home.findViewById(R.id.notifikasi).performClick();
        started(home, NotificationActivity.class);

        assertEquals("Profil", text(home, R.id.txt_footer_profile));
        prefs.edit().putString("language", "en").commit();
        // Language is read again on resume, so pausing and resuming without recreating is enough
        // for the footer label to change.
        controller.pause().resume();
        assertEquals("Profile", text(home, R.id.txt_footer_profile));
    }

    @Test
    public void back_on_home_leaves_the_app() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // The replacement manager permits every permission check but turns System.exit into a
        // SecurityException carrying the status, so the test JVM keeps running and the exit code
        // can be checked. Both checkPermission overloads are overridden so installing it blocks
        // nothing else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Back is delivered as a full key press, down then up, through dispatchKeyEvent.
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Reached only if no exit was attempted.
            fail("the process was not ended");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The earlier manager is restored in every case, so later tests run with normal exit
            // behaviour.
            System.setSecurityManager(before);
        }
        // Before exiting, home started the home-screen intent (MAIN with the HOME category) and
        // finished itself.
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }
}

/*
 * Tests the shortcut editor under Robolectric against a BackendServer that each test starts fresh
 * and stops afterwards. The first two tests reach the editor through home's eighth strip tile and
 * build it from the intent home started. The third builds it directly from seeded preferences.
 * Every path waits until six sub-category rows are drawn before reading or flipping their
 * switches. Results are checked in two places: the ids the server holds for user "1001", and
 * home's strip after a pause and resume. Home and wait helpers are shared with the other activity
 * tests, so their setups must agree.
 */
package com.obbetix.ap2_internal;

import static com.obbetix.ap2_internal.LoginActivityTest.settle;
import static com.obbetix.ap2_internal.LoginActivityTest.waitFor;
import static com.obbetix.ap2_internal.MainActivityTest.home;
import static com.obbetix.ap2_internal.MainActivityTest.names;
import static com.obbetix.ap2_internal.MainActivityTest.started;
import static com.obbetix.ap2_internal.MainActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Switch;

import com.obbetix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shortcut editor, opened from home's "Edit Shortcut" tile. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutAddActivityTest {

    private BackendServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Gives the secure ANDROID_ID setting a known value before any screen is built in the
        // test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-test");
        // The same preferences file the app uses, named by R.string.shared, so tests can seed and
        // read keys such as "shortcut_iframe" and "user_detail".
        prefs = app.getSharedPreferences(app.getString(R.string.shared), Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until home's strip holds eight children and taps the last one, index 7. It then builds
     * the editor from the intent that click started, so the editor gets whatever extras home gives
     * it.
     */
    private static ShortcutAddActivity editor(MainActivity home) throws InterruptedException {
        final ViewGroup strip = home.findViewById(R.id.shortcut_flexbox);
        waitFor(() -> strip.getChildCount() == 8);
        strip.getChildAt(7).performClick();
        return shown(Robolectric.buildActivity(ShortcutAddActivity.class, started(home, ShortcutAddActivity.class)).setup().get());
    }

    /**
     * Blocks until linear_icon holds the six rows that ticked() walks, so every switch exists
     * before a test touches it.
     */
    private static ShortcutAddActivity shown(ShortcutAddActivity editor) throws InterruptedException {
        final ViewGroup rows = editor.findViewById(R.id.linear_icon);
        waitFor(() -> rows.getChildCount() == 6);
        return editor;
    }

    private static Switch row(Activity editor, String name) {
        return tile(editor.findViewById(R.id.linear_icon), name).findViewById(R.id.switch_btn);
    }

    /**
     * Names come back in this fixed order, not screen order; with Kehadiran and Portal HR ticked
     * the result is [Kehadiran, Portal HR].
     */
    private static List<String> ticked(Activity editor) {
        List<String> names = new ArrayList<>();
        for (String name : Arrays.asList("Kehadiran", "Aktivitas Harian", "Smart Baggage", "Portal HR", "E-Learning", "Surat Dinas")) {
            if (row(editor, name).isChecked()) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The ids the server holds for nip 1001; before any toggle this is ["11", "21"].
     */
    private List<?> stored() {
        return server.shortcuts.get("1001");
    }

    @Test
    public void every_sub_category_with_its_switch_ticked_for_the_current_shortcuts() throws Exception {
        ShortcutAddActivity editor = editor(home("1001").get());
        assertEquals(Arrays.asList("Kehadiran", "Portal HR"), ticked(editor));
    }

    @Test
    public void ticking_adds_unticking_removes_and_home_shows_the_new_strip_each_time() throws Exception {
        // signed in once, home starts again with its strip drawn from the cache
        home("1001");
        // The second home draws its strip from this cache, so the cache must be written first.
        waitFor(() -> !prefs.getString("shortcut_iframe", "").isEmpty());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewGroup strip = home.get().findViewById(R.id.shortcut_flexbox);

        ShortcutAddActivity editor = editor(home.get());
        // Counted once both screens exist; an unchanged count later means no new request queue was
        // created.
        long threads = volleyThreads();
        row(editor, "E-Learning").performClick();
        // Ticking E-Learning grows the server's list from [11, 21] to [11, 21, 22].
        waitFor(() -> Arrays.asList("11", "21", "22").equals(stored()));
        // Pause and resume make home fetch its strip again.
        home.pause().resume();
        waitFor(() -> names(strip).subList(0, 3).equals(Arrays.asList("Kehadiran", "Portal HR", "E-Learning")));
        // the toggle and home's four refreshes went through the queues the two screens already had
        assertEquals(threads, volleyThreads());

        row(editor(home.get()), "E-Learning").performClick();
        waitFor(() -> Arrays.asList("11", "21").equals(stored()));
        home.pause().resume();
        // An empty third name means that slot is now blank.
        waitFor(() -> names(strip).subList(0, 3).equals(Arrays.asList("Kehadiran", "Portal HR", "")));

        // home's queue ends with it
        long open = volleyThreads();
        // Destroying home must end its queue's four dispatcher threads, so the count falls from
        // open to open - 4.
        home.pause().stop().destroy();
        waitFor(() -> volleyThreads() == open - 4);
    }

    /** Live network threads of Volley's request queues, four to a queue. */
    private static long volleyThreads() {
        // Dispatcher threads are recognised by their class name, since only live threads are
        // listed.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    @Test
    public void an_eighth_shortcut_is_refused() throws Exception {
        // Builds a seven-entry JSON array whose ids double as names; a comma is added only once
        // something follows the opening bracket.
        StringBuilder seven = new StringBuilder("[");
        for (String id : new String[]{"11", "12", "13", "21", "22", "98", "99"}) {
            seven.append(seven.length() > 1 ? "," : "").append("{\"sub_category_id\":\"").append(id).append("\",\"sub_category_name\":\"").append(id).append("\"}");
        }
        // Uses commit so the user and the seven cached shortcuts are written before the editor is
        // built without home.
        prefs.edit().putString("user_detail", "{\"nip\":\"1001\",\"organization_code\":\"CGK\",\"token\":\"tok-1001\"}")
                .putString("shortcut_iframe", seven.append("]").toString()).commit();
        ShortcutAddActivity editor = shown(Robolectric.buildActivity(ShortcutAddActivity.class).setup().get());

        row(editor, "Surat Dinas").performClick();
        settle();
        assertEquals("Maaf, maksimum shortcut yang bisa dipilih hanya 7", ShadowToast.getTextOfLatestToast());
        assertFalse(row(editor, "Surat Dinas").isChecked());
        // The server still holds [11, 21], so the limit was applied to the seven cached entries.
        assertEquals(Arrays.asList("11", "21"), stored());
    }
}

/*
 * Robolectric tests for LoginActivity, the app's launcher screen, each run against a BackendServer
 * started in setUp and stopped in tearDown. setUp pins the device id and opens the same shared
 * preferences file the app uses, so tests can seed a stored user and read back what sign-in saved.
 * launcher() resolves the manifest's MAIN/LAUNCHER entry, and launch() builds that activity from
 * the resolved intent and optionally fills the form. waitFor pumps the main looper while
 * background requests finish, and MainActivityTest and ScreensTest import it statically.
 */
package com.obbetix.ap2_internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.obbetix.stub.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The launcher: start, sign-in and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Pins the secure ANDROID_ID to a known value so anything the app derives from the device
        // id is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-test");
        // Uses the file name from R.string.shared, so entries written here are what the activity
        // reads and its own writes can be asserted.
        prefs = app.getSharedPreferences(app.getString(R.string.shared), Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done until it is true or 15 seconds have passed, then asserts it once more, so a
     * timeout fails the test instead of returning quietly. Each round advances the main looper's
     * clock by 50 ms so due posted tasks run, then sleeps 20 ms of real time so background
     * threads, such as HTTP calls, can progress.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Robolectric's main looper does not run posted callbacks by itself; without this,
            // results delivered to the main thread would never arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the main looper and any request run for about a second. */
    public static void settle() throws InterruptedException {
        // Unlike waitFor it checks no condition and never asserts; it always spends the full
        // second.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The manifest's one launcher activity, as the home screen resolves it (MAIN/LAUNCHER in the app's package). */
    private Intent launcher() {
        // setPackage limits the query to this app, so launcher activities of other installed
        // packages are not counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one match is required; a second MAIN/LAUNCHER entry in the manifest fails every
        // test that launches.
        assertEquals(1, found.size());
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Starts the manifest's launcher as the home screen would, and types into its form. */
    private LoginActivity launch(String nip, String password) throws ClassNotFoundException {
        Intent launcher = launcher();
        // The class is loaded from the resolved name, so the test runs whatever the manifest
        // declares; the cast below fails if that is not a LoginActivity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume, so any routing the activity does at start has
        // already happened before the form is touched.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(screen, launcher).setup().get();
        // A null nip leaves the form empty; password is only set together with nip.
        if (nip != null) {
            ((EditText) login.findViewById(R.id.nip)).setText(nip);
            ((EditText) login.findViewById(R.id.password)).setText(password);
        }
        return login;
    }

    @Test
    public void launcher_opens_home_for_a_complete_stored_user_else_the_form() throws Exception {
        assertEquals(LoginActivity.class.getName(), launcher().getComponent().getClassName());
        LoginActivity form = launch(null, null);
        assertTrue(form.findViewById(R.id.nip).isShown());
        assertNull(shadowOf(form).getNextStartedActivity());

        // A stored user without member_qrcode does not count as complete, so the launcher stays on
        // its form.
        prefs.edit().putString("user_detail", "{\"name\":\"Budi\",\"nip\":\"1001\"}").commit();
        assertNull(shadowOf(launch(null, null)).getNextStartedActivity());

        // Adding member_qrcode makes it complete: the launcher opens MainActivity and finishes
        // itself, so Back does not return to the form.
        prefs.edit().putString("user_detail", "{\"name\":\"Budi\",\"nip\":\"1001\",\"member_qrcode\":\"QR-1001\"}").commit();
        LoginActivity login = launch(null, null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void sign_in_stores_the_user_labels_and_device_change_then_opens_home() throws Exception {
        final LoginActivity login = launch("1001", "secret");
        login.findViewById(R.id.btn_login).performClick();
        // Sign-in is asynchronous; peek waits for the queued start without consuming it, leaving
        // it for the assertion below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = new JSONObject(prefs.getString("user_detail", ""));
        for (String key : new String[]{"name", "unit_name", "organization_name", "nip", "token", "member_qrcode",
                "organization_code", "userid", "ground_handler_code"}) {
            assertTrue(key, user.has(key));
        }
        assertEquals("Budi Santoso", user.getString("name"));
        assertEquals("tok-1001", user.getString("token"));
        JSONObject labels = new JSONObject(prefs.getString("language_json", ""));
        assertEquals("Profile", labels.getJSONObject("data").getJSONObject("en").getString("Profil.profil"));
        // After a sign-in with no earlier stored state new_device is "1"; MainActivityTest shows
        // it reset to "0" once the changelog has been shown.
        assertEquals("1", prefs.getString("new_device", ""));
    }

    @Test
    public void a_wrong_password_and_an_empty_field_are_refused() throws Exception {
        final LoginActivity empty = launch("1001", "");
        // The empty-field refusal needs no wait, so the toast is there right after the click and
        // no request is awaited.
        empty.findViewById(R.id.btn_login).performClick();
        assertEquals("NIP dan password harus diisi", ShadowToast.getTextOfLatestToast());

        final LoginActivity wrong = launch("1001", "wrong");
        wrong.findViewById(R.id.btn_login).performClick();
        // A wrong password is only known from the server's answer, so the toast has to be awaited.
        waitFor(() -> "NIP atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // The default "" makes this pass only if no non-empty user was saved by the refused
        // attempt.
        assertEquals("", prefs.getString("user_detail", ""));
    }
}

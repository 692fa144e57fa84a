/*
 * Robolectric tests of the push path with no server: MyFirebaseMessagingService is created for
 * each test and handed RemoteMessages directly, and the notification it posts is read back from
 * the shadow NotificationManager under id 123123. push() sends a data message whose fields are
 * fixed except the page and the open_app flag, and tap() extracts the intent the notification's
 * PendingIntent carries. Tests check where that intent leads and with which extras, the unread
 * count in shared preferences, the manifest registration of the messaging and job services, and
 * the job service's return values.
 */
package com.obbetix.ap2_internal.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.obbetix.ap2_internal.DailyActivity.DailyActivity;
import com.obbetix.ap2_internal.EmployeeService.AttendanceActivity;
import com.obbetix.ap2_internal.MainActivity;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.iFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages as FCM hands them to the service and to the job service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance per test, so each test gets a fresh service; Robolectric
     * also resets the app and its preferences, which is why the first test expects an unread count
     * of "1".
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    // hands the service one data message and returns the notification it posted
    private Notification push(String iframe_url, String open_app) {
        // link_android names the package that open_app refers to; the other fields supply the
        // extras the tap intent must carry.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "Ada pesan untuk " + iframe_url)
                .addData("iframe_url", iframe_url)
                .addData("open_app", open_app)
                .addData("link_android", "com.example.officemail")
                .addData("sub_category_id", "21")
                .addData("sub_category_name", "Portal HR")
                .addData("loading_url", "https://hr-portal.example/web/loading")
                .addData("sub_category_orientation", "landscape")
                .build());
        // Every message is posted under the same id, so a later message replaces the earlier one
        // and this returns the latest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123123);
    }

    private static Intent tap(Notification n) {
        // Reads the intent wrapped in the PendingIntent without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private String unread() {
        // "0" is returned while no message has been counted.
        return app.getSharedPreferences(app.getString(R.string.shared), Context.MODE_PRIVATE).getString("notif_count", "0");
    }

    @Test
    public void message_posts_notification_that_opens_its_screen_and_counts_unread() {
        Notification n = push("https://hr-portal.example/web/portal", "0");
        // Title and channel are the same for every message; only the text comes from the data.
        assertEquals("iPerform", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ada pesan untuk https://hr-portal.example/web/portal", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("iPerform", n.getChannelId());
        Intent tap = tap(n);
        assertEquals(iFrameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://hr-portal.example/web/portal", tap.getStringExtra("url"));
        assertEquals("Portal HR", tap.getStringExtra("name"));
        assertEquals("21", tap.getStringExtra("sub_id"));
        assertEquals("landscape", tap.getStringExtra("orientation"));
        // The header extra is not set on this path.
        assertNull(tap.getStringExtra("header"));
        assertEquals("1", unread());
        // a second page's message replaces the notification, and its tap opens that page
        assertEquals("https://hr-portal.example/web/elearning", tap(push("https://hr-portal.example/web/elearning", "0")).getStringExtra("url"));

        // Exactly one service in the app's package must answer the messaging event action, and it
        // must be the class under test.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
    }

    @Test
    public void push_routes_by_iframe_url_then_open_app() {
        // The page names "attendance" and "dailyactivity" open their own screens even with
        // open_app "1", so the page is checked before open_app.
        assertEquals(AttendanceActivity.class.getName(), tap(push("attendance", "1")).getComponent().getClassName());
        assertEquals(DailyActivity.class.getName(), tap(push("dailyactivity", "1")).getComponent().getClassName());

        // open_app with the app missing: the tap opens home
        assertEquals(MainActivity.class.getName(), tap(push("https://hr-portal.example/web/mail", "1")).getComponent().getClassName());
        // With the package missing nothing is started right away; only the notification's tap
        // leads to home.
        assertNull(shadowOf(app).getNextStartedActivity());

        // open_app with the app installed: it starts at once, and the tap keeps the default screen
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.officemail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        ComponentName launcher = new ComponentName("com.example.officemail", "com.example.officemail.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Intent tap = tap(push("https://hr-portal.example/web/mail", "1"));
        assertEquals(AttendanceActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.example.officemail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Four messages so far in this test, one per push, give an unread count of "4".
        assertEquals("4", unread());

        // a message that names no page is still shown and counted
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "Rapat pukul 10").build());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123123);
        assertEquals("Rapat pukul 10", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The page-less message still raises the count, from "4" to "5".
        assertEquals("5", unread());
    }

    @Test
    public void job_service_is_registered_and_finishes_each_job() throws Exception {
        // The manifest protects the job service with BIND_JOB_SERVICE, which the platform requires
        // before it will bind the service for jobs.
        assertEquals("android.permission.BIND_JOB_SERVICE",
                app.getPackageManager().getServiceInfo(new ComponentName(app, MyJobService.class), 0).permission);
        MyJobService job = Robolectric.setupService(MyJobService.class);
        // Both return false even for a null argument: onStartJob reports no work left running and
        // onStopJob asks for no retry.
        assertFalse(job.onStartJob(null));
        assertFalse(job.onStopJob(null));
    }
}

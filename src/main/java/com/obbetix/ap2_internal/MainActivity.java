/*
 * Builds the home screen from JSON kept in the app's shared preferences file: a user header, a
 * grid of category tiles, a shortcut strip, an ad slider, a notification badge and two overlay
 * popups. onCreate reads the cached JSON strings and renders them at once. It then fires Volley
 * requests whose responses write fresh JSON back into the same file and re-render only what
 * changed, and onResume repeats the shortcut, notification, category and ad requests each time the
 * screen comes back. The nip and token fields, taken from the stored user detail, feed the form
 * parameters and Authorization header of almost every request. Tile taps either open a native
 * screen, launch an installed external app, or open iFrameActivity with extras, and they post an
 * analytics call first. A background AsyncTask keeps a disk copy of the profile picture so later
 * launches can show it without the network.
 */
package com.obbetix.ap2_internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obbetix.ap2_internal.DailyActivity.DailyActivity;
import com.obbetix.ap2_internal.EmployeeService.AttendanceActivity;
import com.obbetix.ap2_internal.Profile.MyProfileActivity;
import com.obbetix.ap2_internal.SmartBaggage.SelectAirportActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnSliderClickListener so that every ad slide built in load_ads calls back into
 * onSliderClick with its own bundle.
 */
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    RequestQueue mRequestQueue;

    /**
     * Assigned in onCreate before any tile exists. The tile click handlers use it to test whether
     * the package named in link_android is installed.
     */
    private PackageManager pm;
    /**
     * user_detail is the stored login JSON; onCreate copies nip and token out of it, and onResume
     * re-reads user_detail but does not copy nip or token again. iframe_data and ads_data mirror
     * the "iframe" and "ads" preference entries, and the refresh callbacks compare them with each
     * new response to skip identical rebuilds. With the empty-string default, the JSON parse in
     * load_iframe or load_ads throws, so that section stays empty.
     */
    String user_detail = "", nip = "", iframe_data = "", ads_data = "", language = "", shortcut_iframe = "", start_date = "", end_date = "", token = "", new_device = "";

    //untuk koneksi timeout
    private int conection_timeout = 5000;
    /**
     * Receives any exception thrown inside DownloadFileFromURL.doInBackground, including a missing
     * Data directory or a network failure, instead of letting it escape the worker thread.
     */
    private Exception exceptionToBeThrown = null;

    /**
     * Last known unread count. It is seeded from the "notif_count" preference so the launcher
     * badge is set before the network answers, and get_notification overwrites it.
     */
    private int notif_count_value = 0;

    /**
     * fcm_token is filled in onCreate and sent by send_fcmtoken; it stays "" if the lookup throws.
     * language_json holds an object with an integer "ok" and a "data" object keyed "id" and "en",
     * each mapping label keys to text. It is read only in onCreate.
     */
    private String fcm_token = "", language_json = "";


    /**
     * Order matters here. The layout must be set before any findViewById, including those inside
     * later network callbacks. The cached preferences must be read before the render calls near
     * the end, which build views from those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers Crashlytics through Fabric before any other setup, so exceptions thrown later
        // in onCreate are reported.
        Fabric.with(this, new Crashlytics());
        try {
            // Asks Google Play services to update the platform security provider. Both failure
            // types are only printed, so startup continues with whatever provider the device
            // already has.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            e.printStackTrace();

        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // The company background request needs neither nip nor token, so it can go out before the
        // user detail is parsed.
        get_bg();


        //GET DATA DARI IFRAME PREFERENCES
        SharedPreferences iframe_file = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        // All of these keys live in the one preferences file named by R.string.shared. The refresh
        // callbacks below write into the same file.
        user_detail = iframe_file.getString("user_detail", "");
        iframe_data = iframe_file.getString("iframe", "");
        shortcut_iframe = iframe_file.getString("shortcut_iframe", "");
        ads_data = iframe_file.getString("ads", "");
        // The language falls back to "id". Only "id" and "en" are matched by the label lookups in
        // this class; any other value leaves the stored or layout texts in place.
        language = iframe_file.getString("language", "id");
        // parseInt receives the stored text. In this class the value is only ever written as
        // String.valueOf of an int, and the default "0" covers a first launch.
        notif_count_value = Integer.parseInt(iframe_file.getString("notif_count", "0"));
        language_json = iframe_file.getString("language_json", "");
        // When this is "1", onCreate sends a second changelog request further down. A successful
        // changelog response stores "0" here.
        new_device = iframe_file.getString("new_device", "");

        pm = getPackageManager();


        // applyCount throws on launchers it cannot drive. Every exception is swallowed, so the
        // icon badge is best effort and never stops startup.
        try {
            ShortcutBadger.applyCount(MainActivity.this, notif_count_value);
        } catch (Exception e) {

        }

        // With no stored user, the header keeps its layout texts and nip and token stay "", so
        // later requests send empty values.
        if (!user_detail.equals("")) {
            Log.i("user_detail", user_detail);

            TextView name = (TextView) findViewById(R.id.name);
            TextView unit = (TextView) findViewById(R.id.unit);
            TextView division = (TextView) findViewById(R.id.division);

            try {
                // The keys are read in order: name, unit_name, organization_name, nip, token. The
                // first missing key throws, so every later assignment is skipped. For example, a
                // missing unit_name leaves both nip and token as "".
                JSONObject jObject = new JSONObject(user_detail);

                name.setText(jObject.getString("name"));
                unit.setText(jObject.getString("unit_name"));
                division.setText(jObject.getString("organization_name"));
                nip = jObject.getString("nip");
                token = jObject.getString("token");
                // A stored user without member_qrcode is treated as stale. The entry is cleared
                // with commit, which writes synchronously so LoginActivity sees it already empty.
                // LoginActivity is then opened in a fresh task with the crash extra. finish() does
                // not leave onCreate, so the remaining setup below still runs on this instance.
                if (!jObject.has("member_qrcode")) {
                    SharedPreferences.Editor login_data_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                    login_data_edit.putString("user_detail", "");
                    login_data_edit.commit();

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("crash", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Volley calls getParams and getHeaders when it actually sends the request on its network
        // thread, so it goes out once nip and token are assigned above.
        get_changelog();

        // Closing the notification popup here only hides it. Unlike the "notshowagain" buttons
        // built in get_poopup, it does not call set_poopup, so the server is not told.
        ImageView popup_close = (ImageView) findViewById(R.id.popup_close);
        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                popup_notification.setVisibility(View.GONE);
            }
        });
        // The dismiss button inside the changelog overlay; it only hides the overlay.
        Button btn_changelog = (Button) findViewById(R.id.btn_changelog);
        btn_changelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout popup_changelog = (RelativeLayout) findViewById(R.id.layout_popup_changelog);
                popup_changelog.setVisibility(View.GONE);

            }
        });
        // Opens the notification list on top of this screen. The badge count is refreshed by
        // get_notification on the next onResume.
        ImageView notif = (ImageView) findViewById(R.id.notifikasi);
        notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

//footer
        ImageView ftr_home = (ImageView) findViewById(R.id.ftr_home);
        // Marks the home tab as the current one by swapping in its active icon and a white label.
        // The other footer tabs keep their layout defaults.
        ftr_home.setImageDrawable(getResources().getDrawable(R.drawable.footer_home_active));
        TextView txt_footer_home = (TextView) findViewById(R.id.txt_footer_home);
        txt_footer_home.setTextColor(getResources().getColor(R.color.white));

        // The footer entries each start a new activity on top. MainActivity stays underneath, so
        // returning from them runs onResume and its four refresh requests.
        RelativeLayout to_profile = (RelativeLayout) findViewById(R.id.to_profile);
        to_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyProfileActivity.class));
            }
        });
        RelativeLayout to_setting = (RelativeLayout) findViewById(R.id.to_setting);
        to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout to_contact = (RelativeLayout) findViewById(R.id.to_contact);
        to_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });

        CircleImageView profile = (CircleImageView) findViewById(R.id.profile_image);
        CircleImageView ftr_profile_image = (CircleImageView) findViewById(R.id.ftr_profile);
        // The same path DownloadFileFromURL writes to when given "profile.jpg": external storage
        // root, then the package name, then Data/profile.jpg.
        File f = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/Data/" + "profile.jpg");
        // If a local copy exists, both the header avatar and the footer avatar are loaded from
        // disk and the network is not touched here.
        if (f.exists()) {
            Log.i("image", "exist");
            try {
                Picasso.with(MainActivity.this)
                        .load(f)
                        .into(profile);
                Picasso.with(MainActivity.this)
                        .load(f)
                        .into(ftr_profile_image);
            } catch (Exception e) {

            }
        } else {
            try {
                // Otherwise the picture is fetched from the profile URL with nip appended, showing
                // default_profile until it arrives. Picasso.with returns one shared instance, so
                // both blocks configure the same object.
                final Picasso picasso = Picasso.with(MainActivity.this);
                picasso.setLoggingEnabled(true);
                picasso.setIndicatorsEnabled(false);
                picasso.load(getResources().getString(R.string.url_profile_pic) + nip)
                        .placeholder(R.drawable.default_profile)
                        .into(profile);

                final Picasso picassofooter = Picasso.with(MainActivity.this);
                picassofooter.setLoggingEnabled(true);
                picassofooter.setIndicatorsEnabled(false);
                picassofooter.load(getResources().getString(R.string.url_profile_pic) + nip)
                        .placeholder(R.drawable.default_profile)
                        .into(ftr_profile_image);
            } catch (Exception e) {

            }
        }


        // Runs on every creation whichever branch was taken above. The task skips the download
        // when the local file's size already equals the server-reported length, and writes a fresh
        // copy otherwise.
        new DownloadFileFromURL().execute(getResources().getString(R.string.url_profile_pic) + nip, "profile.jpg");


        // The cached shortcut JSON is drawn only when non-empty. Otherwise the strip stays blank
        // until get_shortcut, sent from onResume, answers.
        if (!shortcut_iframe.equals("")) {
            load_shortcut(shortcut_iframe);
        }
        // Both render from the cached JSON straight away, so the screen is filled even offline.
        // The matching network refreshes run in onResume, which follows onCreate.
        load_iframe();
        load_ads();


        try {
            // getToken can return null while no token has been generated yet. Only a thrown
            // exception keeps the "" default.
            fcm_token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {

        }
        // On a device still flagged "1", a second changelog request goes out in addition to the
        // one above. Whichever succeeds first writes "0".
        if (new_device.equals("1")) {
            get_changelog();
        }
        // Sends the current FCM token with nip so the server can target this device.
        send_fcmtoken();

        // The popup overlay stays hidden unless the server returns a popup with ok equal to "1".
        get_poopup();

    }

    /**
     * Applies the one localized label this screen takes from language_json, the footer profile
     * text. Called from onResume, so a language chosen in settings shows up when the user comes
     * back.
     */
    private void set_language_content() {
        TextView txt_footer_profile = (TextView) findViewById(R.id.txt_footer_profile);

        if (!language_json.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(language_json);
                // The lookup needs an integer "ok" of 1 and a "data" object holding per-language
                // objects. A missing or mistyped key throws and leaves the label unchanged.
                if (jsonObject.getInt("ok") == 1) {
                    JSONObject dat_language = new JSONObject(jsonObject.getString("data"));
                    JSONObject label_language = null;
                    // Only "id" and "en" select a label map. Any other language leaves
                    // label_language null, and nothing is changed.
                    if (language.equals("id")) {
                        label_language = new JSONObject(dat_language.getString("id"));
                    } else if (language.equals("en")) {
                        label_language = new JSONObject(dat_language.getString("en"));

                    }
                    if (label_language != null) {
                        if (label_language.has("Profil.profil")) {
                            txt_footer_profile.setText(label_language.getString("Profil.profil"));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws a NullPointerException every time it is called.
     */
    private void crashMe() {
        throw new NullPointerException();
    }


    /**
     * Fetches the company detail and, if company_background_apps is non-empty, loads that image
     * into the bg view. fit() makes Picasso wait until the view is measured and scale the image to
     * its size. An empty value keeps the layout background.
     */
    public void get_bg() {
        StringRequest strReq = new StringRequest(Request.Method.GET, getResources().getString(R.string.api) + "page/get_company_detail/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response_contac", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ImageView imageView = (ImageView) findViewById(R.id.bg);
                            // getString throws if the key is missing. The catch below then leaves
                            // the background untouched.
                            if (!jsonObject.getString("company_background_apps").equals("")) {
                                final Picasso picasso = Picasso.with(MainActivity.this);
                                picasso.setLoggingEnabled(true);
                                picasso.setIndicatorsEnabled(false);
                                picasso.load(jsonObject.getString("company_background_apps")).fit()
                                        .into(imageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Each error is only logged with a code from 1 to 5. TimeoutError and
                        // NoConnectionError are tested first because NoConnectionError is a
                        // subclass of NetworkError in Volley; tested later, it would be logged as
                        // 4 instead of 1.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            Log.i("volley error","1");

                        } else if (error instanceof AuthFailureError) {

                            Log.i("volley error","2");

                        } else if (error instanceof ServerError) {

                            Log.i("volley error","3");

                        } else if (error instanceof NetworkError) {

                            Log.i("volley error","4");

                        } else if (error instanceof ParseError) {

                            Log.i("volley error","5");

                        }
                    }

                    // Parses json and returns the string under key, or null when the text is not
                    // an object or the key is missing.
                    public String trimMessage(String json, String key) {
                        String trimmedString = null;

                        try {
                            JSONObject obj = new JSONObject(json);
                            trimmedString = obj.getString(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return null;
                        }
                        return trimmedString;
                    }

                    //Somewhere that we have access to a context
                    public void displayMessage(String toastString) {
                        // Shows toastString as a long toast in the context of this activity.
                        Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
                    }
                }) {

                    // Only a content type is sent here. This endpoint is called without the
                    // Authorization header that the other requests add.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        return params;
                    }

                    // Volley sends a form body only for POST, PUT and PATCH, so for this GET
                    // request the empty map has no effect.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return new HashMap<String, String>();
                    }

                }

                ;
        // 60000 ms timeout with 0 retries means one attempt that waits up to a minute. The backoff
        // multiplier never applies because there is no retry. Every request in this class
        // uses the same policy.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // On API levels 16 to 20 the queue is built on a HurlStack using the app's
        // TLSSocketFactory. If creating that factory throws either checked exception, a default
        // HurlStack is used instead, in a queue of this request's own. Newer versions, and all other
        // requests in this class, use the screen's one default queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {

            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            // The cast picks the newRequestQueue overload that takes an explicit HTTP stack.
            Volley.newRequestQueue(MainActivity.this, (HttpStack) hurlStack).add(strReq);
        } else {
            if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
            mRequestQueue.add(strReq);
        }
    }

    //get notification
    public void get_notification() {
        // Asks the server for the unread push notification count for nip, and mirrors it into
        // three places: the in-app badge, the "notif_count" preference and the launcher icon
        // badge.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_push_notification_count/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                RelativeLayout notif_count_layout = (RelativeLayout) findViewById(R.id.notif_count_layout);
                TextView notif_count = (TextView) findViewById(R.id.notif_count);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The count is compared as text. Only the exact string "0" takes the reset
                    // path; anything else is parsed as a number.
                    if (jsonObject.getString("push_notification_count").equals("0")) {
                        // INVISIBLE, unlike GONE, keeps the badge's space in the layout, so the
                        // bell icon does not shift when the count drops to zero.
                        notif_count_layout.setVisibility(View.INVISIBLE);

                        // commit writes synchronously. onCreate reads this value on the next
                        // launch to set the launcher badge before any request returns.
                        SharedPreferences.Editor iframe_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                        iframe_file_edit.putString("notif_count", String.valueOf(0));
                        iframe_file_edit.commit();

                        ShortcutBadger.applyCount(MainActivity.this, 0);

                    } else {
                        // For example, a response count of "4" sets the field to 4, shows "4" in
                        // the badge, stores "4" and puts 4 on the launcher icon.
                        notif_count_value = Integer.parseInt(jsonObject.getString("push_notification_count"));
                        notif_count_layout.setVisibility(View.VISIBLE);
                        notif_count.setText(String.valueOf(notif_count_value));
                        SharedPreferences.Editor iframe_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                        iframe_file_edit.putString("notif_count", String.valueOf(notif_count_value));
                        iframe_file_edit.commit();
                        ShortcutBadger.applyCount(MainActivity.this, notif_count_value);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                // Built from the literal "Bearer" followed by the token field. With no stored
                // user, the token is "" and only the literal is sent.
                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The count is requested per user, keyed by nip.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    /**
     * Refreshes the category grid. It posts the current language and expects a JSON array of
     * categories, each with category_name and a sub_categories array that load_iframe turns into
     * tiles.
     */
    private void get_iframe() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_iframe_data/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_iframe", response);
                String iframe_data_preferences = response;
                try {
                    // The parse only checks that the response is an array. The raw text, not a
                    // reformatted copy, is what gets stored and compared.
                    JSONArray jsonArray = new JSONArray(response);
                    // The cache is overwritten only after a successful array parse, so a malformed
                    // response never replaces the last good grid data.
                    SharedPreferences.Editor iframe_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                    iframe_file_edit.putString("iframe", iframe_data_preferences);
                    iframe_file_edit.commit();
                    // load_iframe clears and re-inflates every category and tile. The text
                    // comparison avoids that work when the server returns exactly the cached JSON.
                    if (!iframe_data.equals(iframe_data_preferences)) {
                        iframe_data = iframe_data_preferences;
                        load_iframe();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response redraws the grid from the last good iframe_data, which
                    // is unchanged.
                    load_iframe();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
                // Network failures also redraw from the cached iframe_data, so the grid built in
                // onCreate is rebuilt rather than left as is.
                load_iframe();
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server localizes category and tile names by this parameter. This is why
                // onResume re-reads language before calling here.
                params.put("current_language", language);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    /**
     * Refreshes the shortcut strip. It posts language and nip and expects an object whose "data"
     * holds the user's shortcut array, in the same tile format load_iframe uses.
     */
    private void get_shortcut() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_shortcut/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_shortcut", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns the nested array into JSON text, which is parsed again as a
                    // JSONArray. A missing "data" or non-array content throws into the reset
                    // branch below.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                    SharedPreferences.Editor iframe_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                    // jsonArray.toString() is stored instead of the raw response, so the cached
                    // form is the compact re-serialized array.
                    iframe_file_edit.putString("shortcut_iframe", jsonArray.toString());
                    iframe_file_edit.commit();

                    // The strip is redrawn whenever the new array differs from the one drawn last.
                    if (!shortcut_iframe.equals(jsonArray.toString())) {
                        shortcut_iframe = jsonArray.toString();
                        load_shortcut(jsonArray.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A response that cannot be parsed clears the stored shortcuts.
                    // load_shortcut("") then fails its parse and draws seven add tiles plus the
                    // edit tile.
                    SharedPreferences.Editor iframe_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                    iframe_file_edit.putString("shortcut_iframe", "");
                    iframe_file_edit.commit();
                    load_shortcut("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
                // On a network error, this handler rebuilds the category grid from cached
                // iframe_data and leaves the shortcut strip as it was.
                load_iframe();
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Both language and nip are sent: names are localized, and the shortcut list is
                // per user.
                Map<String, String> params = new HashMap<String, String>();
                params.put("current_language", language);
                params.put("nip", nip);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    //get ads
    private void get_ads() {
        // Refreshes the ad slider. It posts fixed parameters and expects a JSON array of objects
        // with advertisement_image and advertisement_url.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_advertisement/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_ads", response);
                String ads_data_preferences = response;
                try {
                    // The same validate-then-cache pattern as get_iframe: only a response that
                    // parses as an array is stored under "ads" and compared with ads_data.
                    JSONArray jsonArray = new JSONArray(response);
                    SharedPreferences.Editor iframe_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                    iframe_file_edit.putString("ads", ads_data_preferences);
                    iframe_file_edit.commit();
                    // load_ads removes and re-adds every slide and restarts auto-cycling, so it
                    // runs only when the text actually changed.
                    if (!ads_data.equals(ads_data_preferences)) {
                        ads_data = ads_data_preferences;
                        load_ads();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    load_ads();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
                // On failure the slider is rebuilt from the cached ads_data, which restarts its
                // cycle from a fresh set of slides.
                load_ads();
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The language is fixed to "id" and the sub-category to "0", independent of the
                // language field.
                params.put("current_language", "id");
                params.put("sub_category_id", "0");
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    //get popup
    private void get_poopup() {
        // Loads one server-defined popup into the overlay. Type "0" shows an image, type "1" shows
        // a single button, and type "2" shows a two-button row. Buttons either open a URL or just
        // close, and "notshowagain" also reports the choice through set_poopup.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_popup_notification", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_popup", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a numeric 1 into "1", so either a number or a string passes.
                    // Any other value leaves the overlay at its layout visibility.
                    if (jsonObject.getString("ok").equals("1")) {
                        final JSONObject data_object;
                        // Only the first element of the data array is used. An empty array makes
                        // get(0) throw, which the outer catch handles by redrawing the ads.
                        final JSONArray data_array = new JSONArray(jsonObject.getString("data"));
                        data_object = new JSONObject(data_array.get(0).toString());

                        final ImageView popup_image = (ImageView) findViewById(R.id.popup_image);
                        int height;
                        int width;
                        // The image height is set from its current width at a 0.5625 ratio (16:9).
                        // For example, width 1080 gives height 607. If the view has not been laid
                        // out yet, getWidth returns 0 and the height becomes 0.
                        ViewGroup.LayoutParams params = popup_image.getLayoutParams();
                        width = popup_image.getWidth();
                        // 16:9 aspect ratio
                        height = (int) (width * 0.5625);
                        // The inner catch handles missing popup fields. A throw anywhere before
                        // the final setVisibility skips it, so the overlay is not shown.
                        try {
                            params.height = height;
                            popup_image.requestLayout();


                            TextView popup_title = (TextView) findViewById(R.id.popup_title);
                            TextView popup_desc = (TextView) findViewById(R.id.popupdesc);
                            RelativeLayout relatif_btn = (RelativeLayout) findViewById(R.id.relatif_btn);
                            Button btn_1 = (Button) findViewById(R.id.btn_1);
                            Button btn_2 = (Button) findViewById(R.id.btn_2);
                            Button btn_3 = (Button) findViewById(R.id.btn_3);
                            LinearLayout linear_type2 = (LinearLayout) findViewById(R.id.linear_type2);


                            // Title and description are set for every type. Both fields are
                            // required; a missing one aborts the popup.
                            popup_title.setText(data_object.getString("title"));
                            popup_desc.setText(data_object.getString("description"));


                            // Image popup: the button area is hidden and the image keeps its
                            // layout visibility. The empty Picasso callbacks mean a failed image
                            // load leaves the view blank without any other effect.
                            if (data_object.getString("type").equals("0")) {
                                relatif_btn.setVisibility(View.GONE);
                                final Picasso picasso = Picasso.with(MainActivity.this);
                                picasso.setLoggingEnabled(true);
                                picasso.setIndicatorsEnabled(false);
                                picasso.load(data_object.getString("image")).into(popup_image, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                            } else if (data_object.getString("type").equals("1")) {
                                // Single-button popup: the image and the two-button row are
                                // hidden, and only btn_1 is used.
                                relatif_btn.setVisibility(View.VISIBLE);
                                btn_1.setVisibility(View.VISIBLE);
                                linear_type2.setVisibility(View.GONE);
                                popup_image.setVisibility(View.GONE);

                                btn_1.setText(data_object.getString("button_text_1"));
                                btn_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        try {
                                            // The three sentinel values all close the popup.
                                            // getString returns "null" for a JSON null, which is
                                            // why the literal "null" is tested alongside "".
                                            if (data_object.getString("button_url_1").equals("null") || data_object.getString("button_url_1").equals("") || data_object.getString("button_url_1").equals("notshowagain")) {
                                                // Only "notshowagain" is reported to the server,
                                                // with this popup's id. A plain close just hides the
                                                // overlay, so the server may serve the same popup
                                                // again on a later launch.
                                                if (data_object.getString("button_url_1").equals("notshowagain")) {
                                                    set_poopup(data_object.getString("popup_notification_id"), "notshowagain");
                                                    RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                    popup_notification.setVisibility(View.GONE);
                                                } else {
                                                    RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                    popup_notification.setVisibility(View.GONE);
                                                }
                                            } else {
                                                // Any other value is treated as a URI and opened
                                                // with ACTION_VIEW. If no app can handle it, a toast
                                                // is shown, and the popup is hidden in both cases.
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data_object.getString("button_url_1")));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(MainActivity.this, "No Application Available to view this content", Toast.LENGTH_SHORT).show();
                                                }

                                                RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                popup_notification.setVisibility(View.GONE);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });
                            } else if (data_object.getString("type").equals("2")) {
                                // Two-button popup: btn_2 uses button_text_1 and button_url_1,
                                // btn_3 uses button_text_2 and button_url_2. Both report the same
                                // popup_notification_id when set to "notshowagain".
                                relatif_btn.setVisibility(View.VISIBLE);
                                btn_1.setVisibility(View.GONE);
                                linear_type2.setVisibility(View.VISIBLE);
                                popup_image.setVisibility(View.GONE);

                                btn_2.setText(data_object.getString("button_text_1"));
                                btn_2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        try {
                                            if (data_object.getString("button_url_1").equals("null") || data_object.getString("button_url_1").equals("") || data_object.getString("button_url_1").equals("notshowagain")) {
                                                if (data_object.getString("button_url_1").equals("notshowagain")) {
                                                    set_poopup(data_object.getString("popup_notification_id"), "notshowagain");
                                                    RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                    popup_notification.setVisibility(View.GONE);
                                                } else {
                                                    RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                    popup_notification.setVisibility(View.GONE);
                                                }
                                            } else {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data_object.getString("button_url_1")));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(MainActivity.this, "No Application Available to view this content", Toast.LENGTH_SHORT).show();
                                                }

                                                RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                popup_notification.setVisibility(View.GONE);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });
                                // Same rules as btn_2, read from the second text and URL pair.
                                btn_3.setText(data_object.getString("button_text_2"));
                                btn_3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        try {
                                            if (data_object.getString("button_url_2").equals("null") || data_object.getString("button_url_2").equals("") || data_object.getString("button_url_2").equals("notshowagain")) {
                                                if (data_object.getString("button_url_2").equals("notshowagain")) {
                                                    set_poopup(data_object.getString("popup_notification_id"), "notshowagain");
                                                    RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                    popup_notification.setVisibility(View.GONE);
                                                } else {
                                                    RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                    popup_notification.setVisibility(View.GONE);
                                                }
                                            } else {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data_object.getString("button_url_2")));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(MainActivity.this, "No Application Available to view this content", Toast.LENGTH_SHORT).show();
                                                }

                                                RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                                                popup_notification.setVisibility(View.GONE);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });

                            }
                            RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                            // A view with a click listener consumes taps, so this empty listener
                            // stops touches on the overlay background from reaching the home
                            // screen beneath it.
                            popup_notification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            // Reached only after every field for the chosen type was read. An
                            // unknown type value still shows the title and description with the
                            // buttons and image at their layout defaults.
                            popup_notification.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            // A missing field aborts the popup. load_ads then redraws the slider
                            // from the cached ads_data.
                            e.printStackTrace();
                            load_ads();
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    load_ads();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
                // On a request failure the overlay is hidden, so an earlier popup never lingers.
                RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                popup_notification.setVisibility(View.GONE);
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The popup is requested with the language fixed to "id" and keyed by nip.
                params.put("current_language", "id");
                params.put("nip", nip);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    //get changelog
    private void get_changelog() {
        // Shows the changelog overlay filled with the device id, account name and changelog text
        // from the server. It then replaces the overlay's static captions with localized labels
        // from language_json.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_popup_changelog/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_changelog", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both checks are needed: the key must exist, and its value read as text must
                    // be "1". Otherwise the overlay stays hidden.
                    if (jsonObject.has("ok")) {
                        if (jsonObject.getString("ok").equals("1")) {
                            // new_device is set to "0" before rendering. A later failure while
                            // filling the overlay still leaves the flag cleared, so the next
                            // launch skips the extra request.
                            SharedPreferences.Editor changelog_file_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                            changelog_file_edit.putString("new_device", "0");
                            changelog_file_edit.commit();
                            RelativeLayout popup_changelog = (RelativeLayout) findViewById(R.id.layout_popup_changelog);
                            popup_changelog.setVisibility(View.VISIBLE);
                            JSONObject data_object;
                            // "data" is read as text and parsed again, so it must hold an object
                            // with device_id, name and changelog.
                            data_object = new JSONObject(jsonObject.getString("data"));
                            TextView device_id = (TextView) findViewById(R.id.txt_changelog_nodevice_value);
                            TextView name = (TextView) findViewById(R.id.txt_changelog_akunvalue);
                            TextView changelog = (TextView) findViewById(R.id.txt_changelog);

                            // Html.fromHtml with a flag exists only from API 24. Older devices use
                            // the one-argument form. In the newer branch any exception is
                            // swallowed and the three fields keep their layout text.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    device_id.setText(Html.fromHtml(data_object.getString("device_id"), Html.FROM_HTML_MODE_COMPACT));
                                    name.setText(Html.fromHtml(data_object.getString("name"), Html.FROM_HTML_MODE_COMPACT));
                                    changelog.setText(Html.fromHtml(data_object.getString("changelog"), Html.FROM_HTML_MODE_COMPACT));
                                } catch (Exception e) {

                                }
                            } else {
                                device_id.setText(Html.fromHtml(data_object.getString("device_id")));
                                name.setText(Html.fromHtml(data_object.getString("name")));
                                changelog.setText(Html.fromHtml(data_object.getString("changelog")));
                            }

                            // Each caption is replaced only when its key exists in the selected
                            // label map. Missing keys keep the layout's text, and a language other
                            // than "id" or "en" changes nothing.
                            if (!language_json.equals("")) {
                                try {
                                    JSONObject jsonObject_language = new JSONObject(language_json);
                                    if (jsonObject_language.getInt("ok") == 1) {
                                        JSONObject dat_language = new JSONObject(jsonObject_language.getString("data"));
                                        JSONObject label_language = null;
                                        if (language.equals("id")) {
                                            label_language = new JSONObject(dat_language.getString("id"));
                                        } else if (language.equals("en")) {
                                            label_language = new JSONObject(dat_language.getString("en"));

                                        }
                                        if (label_language != null) {
                                            if (label_language.has("utama.text_welcome")) {
                                                TextView txt_welcome = (TextView) findViewById(R.id.changelog_txt_welcome);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    txt_welcome.setText(Html.fromHtml(label_language.getString("utama.text_welcome"), Html.FROM_HTML_MODE_COMPACT));
                                                } else {
                                                    txt_welcome.setText(Html.fromHtml(label_language.getString("utama.text_welcome")));
                                                }
                                            }
                                            if (label_language.has("utama.text_welcome_register")) {
                                                TextView txt_welcome_register = (TextView) findViewById(R.id.changelog_txt_welcome_register);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    txt_welcome_register.setText(Html.fromHtml(label_language.getString("utama.text_welcome_register"), Html.FROM_HTML_MODE_COMPACT));
                                                } else {
                                                    txt_welcome_register.setText(Html.fromHtml(label_language.getString("utama.text_welcome_register")));
                                                }
                                            }
                                            if (label_language.has("utama.text_deviceno")) {
                                                TextView txt_deviceno = (TextView) findViewById(R.id.txt_changelog_nodevice);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    txt_deviceno.setText(Html.fromHtml(label_language.getString("utama.text_deviceno"), Html.FROM_HTML_MODE_COMPACT));
                                                } else {
                                                    txt_deviceno.setText(Html.fromHtml(label_language.getString("utama.text_deviceno")));
                                                }
                                            }
                                            if (label_language.has("utama.text_akun")) {
                                                TextView txt_akun = (TextView) findViewById(R.id.txt_changelog_akun);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    txt_akun.setText(Html.fromHtml(label_language.getString("utama.text_akun"), Html.FROM_HTML_MODE_COMPACT));
                                                } else {
                                                    txt_akun.setText(Html.fromHtml(label_language.getString("utama.text_akun")));
                                                }
                                            }
                                            if (label_language.has("utama.text_versi")) {
                                                TextView txt_versi = (TextView) findViewById(R.id.txt_changelog_versi);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    // The version caption is the label, a space, then
                                                    // versionName and versionCode in parentheses. For
                                                    // example, label "V", versionName "2.1" and
                                                    // versionCode 21 give "V 2.1(21)".
                                                    txt_versi.setText(Html.fromHtml(label_language.getString("utama.text_versi") + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(" + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ")", Html.FROM_HTML_MODE_COMPACT));
                                                } else {
                                                    txt_versi.setText(Html.fromHtml(label_language.getString("utama.text_versi") + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(" + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ")"));
                                                }
                                            }
                                            if (label_language.has("utama.text_devicechange")) {
                                                TextView txt_devicechange = (TextView) findViewById(R.id.txt_changelog_footer);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    txt_devicechange.setText(Html.fromHtml(label_language.getString("utama.text_devicechange"), Html.FROM_HTML_MODE_COMPACT));
                                                } else {
                                                    txt_devicechange.setText(Html.fromHtml(label_language.getString("utama.text_devicechange")));
                                                }
                                            }

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
                // Any request failure leaves the overlay hidden and redraws the ad slider from its
                // cache.
                load_ads();
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the current language field, unlike the popup and ad requests, which fix
                // "id".
                params.put("current_language", language);

                params.put("nip", nip);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    /**
     * Reports the user's choice for one popup. Within this class it is only called with type
     * "notshowagain" from the popup buttons, after the overlay has already been hidden.
     */
    private void set_poopup(final String popup_id, final String type) {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/set_popup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_popup", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The "ok" value is read but not acted on. A response that is not a JSON
                    // object redraws the ad slider from its cache.
                    if (jsonObject.getString("ok").equals("1")) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    load_ads();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }
                // Hides the popup overlay again on failure. The calling buttons have already
                // hidden it, so this has no visible effect after a button press.
                RelativeLayout popup_notification = (RelativeLayout) findViewById(R.id.layout_popup_notification);
                popup_notification.setVisibility(View.GONE);
            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The language is fixed to "id". The server receives the user, the popup id and
                // the choice type.
                Map<String, String> params = new HashMap<String, String>();
                params.put("current_language", "id");
                params.put("nip", nip);
                params.put("popup_notification_id", popup_id);
                params.put("type", type);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    /**
     * Sends the device's FCM token for this nip. The response is only logged.
     */
    private void send_fcmtoken() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "login/update_fcm_token/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }

            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                // fcm_token holds whatever the Firebase lookup returned in onCreate. It is "" if
                // that lookup threw.
                params.put("fcm_token", fcm_token);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);

    }

    //menjalan analitik
    private void send_analytic(final String sub_category_id) {
        // Posts one tile-open event for analytics. Nothing depends on the answer, and the click
        // handlers start the target screen without waiting for it.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/send_analytic/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_analytic", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Log.i("volley error","1");

                } else if (error instanceof AuthFailureError) {

                    Log.i("volley error","2");

                } else if (error instanceof ServerError) {

                    Log.i("volley error","3");

                } else if (error instanceof NetworkError) {

                    Log.i("volley error","4");

                } else if (error instanceof ParseError) {

                    Log.i("volley error","5");

                }

            }

            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }

            //Somewhere that we have access to a context
            public void displayMessage(String toastString) {
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                params.put("Authorization", "Bearer" + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Both values are also logged under the response_analytic tag before they are
                // sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                Log.i("response_analytic", nip);
                params.put("sub_category_id", sub_category_id);
                Log.i("response_analytic", sub_category_id);
                return params;
            }

        }

        ;
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MainActivity.this);
        mRequestQueue.add(strReq);
    }

    /**
     * Rebuilds the ad slider from ads_data and sizes it to a square as wide as the screen. The
     * cache is expected to be a JSON array of objects with advertisement_image and
     * advertisement_url.
     */
    private void load_ads() {
        try {
            // An empty or malformed ads_data throws here. The slider then keeps its previous
            // slides and its height is not adjusted.
            JSONArray jsonArray = new JSONArray(ads_data);
            SliderLayout sliderLayout = (SliderLayout) findViewById(R.id.slider);
            // An empty array skips the rebuild and keeps any slides already showing, but still
            // runs the sizing step below.
            if (jsonArray.length() > 0) {
                // Auto-cycling is stopped while slides are removed and re-added, and restarted at
                // the end.
                sliderLayout.removeAllSliders();
                sliderLayout.stopAutoCycle();
                // The two maps share the item's index as their key, linking each image to its
                // click URL.
                HashMap<String, String> url_maps = new LinkedHashMap<String, String>();
                HashMap<String, String> maps_url = new HashMap<String, String>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObjectAds = new JSONObject(jsonArray.get(i).toString());


                        // The image is put before the URL is read. If advertisement_url is
                        // missing, the slide still appears with a null link, and onSliderClick
                        // then parses the text "null".
                        url_maps.put(String.valueOf(i), jsonObjectAds.getString("advertisement_image"));
                        maps_url.put(String.valueOf(i), jsonObjectAds.getString("advertisement_url"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // url_maps keeps its insertion order, so the slides follow the order the server sent.
                for (String name : url_maps.keySet()) {
                    DefaultSliderView textSliderView = new DefaultSliderView(MainActivity.this);
                    textSliderView
                            .image(url_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.CenterInside)
                            .setOnSliderClickListener(this);

                    //add your extra information
                    textSliderView.bundle(new Bundle());
                    // The slide's bundle carries its target URL under "extra", which onSliderClick
                    // reads back.
                    textSliderView.getBundle()
                            .putString("extra", maps_url.get(name));

                    sliderLayout.addSlider(textSliderView);
                }

                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                sliderLayout.setCustomAnimation(new DescriptionAnimation());
                // Passed to the slider library as its duration setting before cycling starts.
                sliderLayout.setDuration(100);

                sliderLayout.startAutoCycle();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The height is set to the screen width in pixels, so the slider is square. For
            // example, a 1080 px wide screen gives a 1080 px tall slider.
            sliderLayout.getLayoutParams().height = displayMetrics.widthPixels;
            sliderLayout.requestLayout();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole category grid from iframe_data: one inflated category block per array
     * element, each with a flexbox of sub-category tiles. It also attaches each tile's click
     * routing.
     */
    private void load_iframe() {
        //membuat kategori dari pada iframe data
        LinearLayout category_parent = (LinearLayout) findViewById(R.id.category_parent);
        // All existing rows are removed first, so repeated calls from the refresh callbacks never
        // duplicate categories.
        category_parent.removeAllViews();
        try {
            // A JSONException anywhere in these loops ends the whole build. Categories already
            // added stay on screen, and the rest are skipped.
            JSONArray jsonArray = new JSONArray(iframe_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = vi.inflate(R.layout.main_category_layout, null);
                //mengissi data category
                TextView category = (TextView) v.findViewById(R.id.category);
                category.setText(jsonObject.getString("category_name"));

                FlexboxLayout flexbox = (FlexboxLayout) v.findViewById(R.id.flexbox);
                //memasukkan sub category
                JSONArray jsonArray_sub_category = new JSONArray(jsonObject.getString("sub_categories"));
                // sub_categories is read as text and parsed again as an array. Each element
                // becomes one home_icon_layout tile added to this category's flexbox.
                for (int j = 0; j < jsonArray_sub_category.length(); j++) {
                    final JSONObject jsonObject_sub_category = new JSONObject(jsonArray_sub_category.get(j).toString());
                    //instansiasi sub category
                    LayoutInflater vi_layout = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View icon_layout = vi_layout.inflate(R.layout.home_icon_layout, null);
                    //menentukan click sub category
                    LinearLayout icon_go_to = (LinearLayout) icon_layout.findViewById(R.id.icon_go_to);
                    // The handler keeps a final reference to its own sub-category JSON, so each
                    // tile routes by the values it was built with.
                    icon_go_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;

                            try {
                                // Routing is decided by iframe_url: three keywords open native
                                // screens; any other value goes to either an external app
                                // (open_app "1") or iFrameActivity. The native screens still
                                // receive the same extras as iFrameActivity.
                                if (jsonObject_sub_category.getString("iframe_url").equals("attendance")) {
                                    intent = new Intent(MainActivity.this, AttendanceActivity.class);
                                } else if (jsonObject_sub_category.getString("iframe_url").equals("dailyactivity")) {
                                    intent = new Intent(MainActivity.this, DailyActivity.class);
                                } else if (jsonObject_sub_category.getString("iframe_url").equals("baggageotp")) {
                                    intent = new Intent(MainActivity.this, SelectAirportActivity.class);
                                } else {
                                    // open_app is compared as text. Any value other than "1" falls
                                    // through to iFrameActivity.
                                    if (jsonObject_sub_category.getString("open_app").equals("1")) {
                                        Log.i("open_app", "called");
                                        boolean app_installed = false;
                                        // getPackageInfo throws NameNotFoundException for a
                                        // package that is not installed. The code uses this as its
                                        // installed check.
                                        try {
                                            pm.getPackageInfo(jsonObject_sub_category.getString("link_android"), 0);
                                            app_installed = true;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            app_installed = false;
                                        }

                                        if (app_installed) {
                                            Intent LaunchIntent = getPackageManager()
                                                    .getLaunchIntentForPackage(jsonObject_sub_category.getString("link_android"));
                                            // An installed package with no launchable activity
                                            // returns a null intent, and then nothing happens.
                                            if (LaunchIntent != null) {
                                                startActivity(LaunchIntent);
                                            }
                                        } else {

                                            String Yes = "";
                                            String No = "";
                                            AlertDialog.Builder alertDialog1;
                                            alertDialog1 = new AlertDialog.Builder(MainActivity.this);
                                            // The dialog starts with the built-in message and
                                            // "Ya"/"Tidak" buttons. Both are replaced only when
                                            // the selected label map contains utama.Appnotfound.
                                            alertDialog1.setMessage("Aplikasi tidak ditemukan, apakah anda mau download aplikasi?");

                                            alertDialog1.setPositiveButton("Ya",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                intent.setData(Uri.parse("market://details?id=" + jsonObject_sub_category.getString("link_android")));
                                                                startActivity(intent);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                            alertDialog1.setNegativeButton("Tidak",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            // For "id" the buttons read "Ya"/"Tidak", for "en"
                                            // "Yes"/"No". These texts are applied only when the
                                            // message key is present, otherwise the defaults set
                                            // above remain.
                                            if (!language_json.equals("")) {
                                                try {
                                                    JSONObject jsonObject_language = new JSONObject(language_json);
                                                    if (jsonObject_language.getInt("ok") == 1) {
                                                        JSONObject dat_language = new JSONObject(jsonObject_language.getString("data"));
                                                        JSONObject label_language = null;
                                                        if (language.equals("id")) {
                                                            label_language = new JSONObject(dat_language.getString("id"));
                                                            Yes = "Ya";
                                                            No = "Tidak";
                                                        } else if (language.equals("en")) {
                                                            label_language = new JSONObject(dat_language.getString("en"));
                                                            Yes = "Yes";
                                                            No = "No";

                                                        }
                                                        if (label_language != null) {
                                                            if (label_language.has("utama.Appnotfound")) {
                                                                alertDialog1.setMessage(label_language.getString("utama.Appnotfound"));
                                                                alertDialog1.setPositiveButton(Yes,
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                try {
                                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                                    intent.setData(Uri.parse("market://details?id=" + jsonObject_sub_category.getString("link_android")));
                                                                                    startActivity(intent);
                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                            }
                                                                        });

                                                                alertDialog1.setNegativeButton(No,
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                            }

                                                        }

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The dialog cannot be dismissed by tapping outside or
                                            // pressing back, so the user must choose one of the
                                            // two buttons.
                                            AlertDialog alert11 = alertDialog1.create();
                                            alert11.setCanceledOnTouchOutside(false);
                                            alert11.setCancelable(false);
                                            alert11.show();
                                        }


                                        // The external-app path returns early, so no analytics
                                        // call is sent and no activity from this screen is
                                        // started.
                                        return;
                                    } else {
                                        intent = new Intent(MainActivity.this, iFrameActivity.class);
                                    }
                                }


                                // These six keys are required. A missing one throws after the
                                // intent already exists, so the screen is still started, with only
                                // the extras set before the throw.
                                intent.putExtra("url", jsonObject_sub_category.getString("iframe_url"));
                                intent.putExtra("name", jsonObject_sub_category.getString("sub_category_name"));
                                intent.putExtra("sub_id", jsonObject_sub_category.getString("sub_category_id"));
                                intent.putExtra("loading_url", jsonObject_sub_category.getString("loading_url"));
                                intent.putExtra("sub_category_survey_status", jsonObject_sub_category.getString("sub_category_survey_status"));
                                intent.putExtra("sub_category_survey_url", jsonObject_sub_category.getString("sub_category_survey_url"));
                                // Orientation and header are optional and added only when present.
                                if (jsonObject_sub_category.has("sub_category_orientation")) {
                                    intent.putExtra("orientation", jsonObject_sub_category.getString("sub_category_orientation"));
                                }
                                try {
                                    if (jsonObject_sub_category.has("sub_category_header")) {
                                        intent.putExtra("header", jsonObject_sub_category.getString("sub_category_header"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // intent is null only when building it threw before any target was
                            // chosen. In that case the tap does nothing. Otherwise the analytics
                            // call is sent before the screen starts.
                            if (intent != null) {
                                try {
                                    send_analytic(jsonObject_sub_category.getString("sub_category_id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }

                        }
                    });
                    // A count of "0" hides the tile's badge. Any other text is shown as it is.
                    if (jsonObject_sub_category.getString("notification_count").equals("0")) {
                        RelativeLayout notif_count = (RelativeLayout) icon_layout.findViewById(R.id.notif_count);
                        notif_count.setVisibility(View.GONE);
                    } else {
                        TextView txt_count = (TextView) icon_layout.findViewById(R.id.txt_count);
                        txt_count.setText(jsonObject_sub_category.getString("notification_count"));
                    }

                    ImageView icon = (ImageView) icon_layout.findViewById(R.id.icon);
                    // With an empty icon_url the tile keeps the icon from its layout. Otherwise
                    // Picasso loads it fitted to the view.
                    if (!jsonObject_sub_category.getString("icon_url").equals("")) {
                        final Picasso picasso = Picasso.with(MainActivity.this);
                        picasso.setLoggingEnabled(true);
                        picasso.setIndicatorsEnabled(false);
                        picasso.load(jsonObject_sub_category.getString("icon_url")).fit().into(icon);
                    }

                    //membuat icon name
                    TextView name = (TextView) icon_layout.findViewById(R.id.name);
                    name.setText(jsonObject_sub_category.getString("sub_category_name"));

                    flexbox.addView(icon_layout);
                }
                // The category block is added only after all its tiles, so a failing tile leaves
                // its whole category off the screen.
                category_parent.addView(v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the shortcut strip with exactly seven slots followed by a fixed "Edit Shortcut" tile.
     * Slots are filled with the user's shortcuts in array order, and any unused slot becomes an
     * add tile that opens ShortcutAddActivity.
     */
    private void load_shortcut(final String shortcut_json) {
        FlexboxLayout shortcut_flexbox = (FlexboxLayout) findViewById(R.id.shortcut_flexbox);
        // Cleared first, so each call replaces the strip instead of appending to it.
        shortcut_flexbox.removeAllViews();

        JSONArray jsonArray = null;
        // A parse failure, including the empty string passed after a bad server response, leaves
        // jsonArray null. Every slot then becomes an add tile.
        try {
            jsonArray = new JSONArray(shortcut_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The slot count is fixed at 7. For example, 3 shortcuts give 3 shortcut tiles, 4 add
        // tiles and 1 edit tile, 8 in total; shortcuts beyond the seventh are not drawn.
        for (int i = 0; i < 7; i++) {
            // Null-array path: a blank-named add tile with no badge, opening ShortcutAddActivity.
            if (jsonArray == null) {
                Log.i("shortcut_position", "2");

                //instansiasi sub category
                LayoutInflater vi_layout = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View icon_layout = vi_layout.inflate(R.layout.home_icon_layout, null);
                //menentukan click sub category
                LinearLayout icon_go_to = (LinearLayout) icon_layout.findViewById(R.id.icon_go_to);

                icon_go_to.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, ShortcutAddActivity.class);
                        startActivity(intent);
                    }
                });

                RelativeLayout notif_count = (RelativeLayout) icon_layout.findViewById(R.id.notif_count);
                notif_count.setVisibility(View.GONE);


                ImageView icon = (ImageView) icon_layout.findViewById(R.id.icon);
                icon.setImageDrawable(getResources().getDrawable(R.drawable.shortcut_add));

                //membuat icon name
                TextView name = (TextView) icon_layout.findViewById(R.id.name);
                name.setText("");

                shortcut_flexbox.addView(icon_layout);
            } else {
                // Slot holds a real shortcut. If its JSON fails, that slot adds no tile at all,
                // and the strip comes out one tile short.
                if (i < jsonArray.length()) {
                    Log.i("shortcut_position", "1");
                    try {
                        final JSONObject jsonObject_sub_category = new JSONObject(jsonArray.get(i).toString());
                        //instansiasi sub category
                        LayoutInflater vi_layout = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View icon_layout = vi_layout.inflate(R.layout.home_icon_layout, null);
                        //menentukan click sub category
                        LinearLayout icon_go_to = (LinearLayout) icon_layout.findViewById(R.id.icon_go_to);
                        icon_go_to.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = null;

                                try {
                                    // Same routing as the category tiles.
                                    if (jsonObject_sub_category.getString("iframe_url").equals("attendance")) {
                                        intent = new Intent(MainActivity.this, AttendanceActivity.class);
                                    } else if (jsonObject_sub_category.getString("iframe_url").equals("dailyactivity")) {
                                        intent = new Intent(MainActivity.this, DailyActivity.class);
                                    } else if (jsonObject_sub_category.getString("iframe_url").equals("baggageotp")) {
                                        intent = new Intent(MainActivity.this, SelectAirportActivity.class);
                                    }
                                    else {
                                        if (jsonObject_sub_category.getString("open_app").equals("1")) {
                                            Log.i("open_app", "called");
                                            boolean app_installed = false;
                                            try {
                                                pm.getPackageInfo(jsonObject_sub_category.getString("link_android"), 0);
                                                app_installed = true;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                app_installed = false;
                                            }

                                            if (app_installed) {
                                                Intent LaunchIntent = getPackageManager()
                                                        .getLaunchIntentForPackage(jsonObject_sub_category.getString("link_android"));
                                                if (LaunchIntent != null) {
                                                    startActivity(LaunchIntent);
                                                }
                                            } else {

                                                String Yes = "";
                                                String No = "";
                                                AlertDialog.Builder alertDialog1;
                                                alertDialog1 = new AlertDialog.Builder(MainActivity.this);
                                                alertDialog1.setMessage("Aplikasi tidak ditemukan, apakah anda mau download aplikasi?");

                                                alertDialog1.setPositiveButton("Ya",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse("market://details?id=" + jsonObject_sub_category.getString("link_android")));
                                                                    startActivity(intent);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        });

                                                alertDialog1.setNegativeButton("Tidak",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                if (!language_json.equals("")) {
                                                    try {
                                                        JSONObject jsonObject_language = new JSONObject(language_json);
                                                        if (jsonObject_language.getInt("ok") == 1) {
                                                            JSONObject dat_language = new JSONObject(jsonObject_language.getString("data"));
                                                            JSONObject label_language = null;
                                                            if (language.equals("id")) {
                                                                label_language = new JSONObject(dat_language.getString("id"));
                                                                Yes = "Ya";
                                                                No = "Tidak";
                                                            } else if (language.equals("en")) {
                                                                label_language = new JSONObject(dat_language.getString("en"));
                                                                Yes = "Yes";
                                                                No = "No";

                                                            }
                                                            if (label_language != null) {
                                                                if (label_language.has("utama.Appnotfound")) {
                                                                    alertDialog1.setMessage(label_language.getString("utama.Appnotfound"));
                                                                    alertDialog1.setPositiveButton(Yes,
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    try {
                                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                                        intent.setData(Uri.parse("market://details?id=" + jsonObject_sub_category.getString("link_android")));
                                                                                        startActivity(intent);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                }
                                                                            });

                                                                    alertDialog1.setNegativeButton(No,
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    dialog.dismiss();
                                                                                }
                                                                            });
                                                                }

                                                            }

                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                AlertDialog alert11 = alertDialog1.create();
                                                alert11.setCanceledOnTouchOutside(false);
                                                alert11.setCancelable(false);
                                                alert11.show();
                                            }


                                            // As in load_iframe, the external-app path returns
                                            // before the analytics call and before any activity is
                                            // started from this screen.
                                            return;
                                        } else {
                                            intent = new Intent(MainActivity.this, iFrameActivity.class);
                                        }
                                    }


                                    // The same required and optional extras as the category tiles,
                                    // so iFrameActivity receives identical data from either entry
                                    // point.
                                    intent.putExtra("url", jsonObject_sub_category.getString("iframe_url"));
                                    intent.putExtra("name", jsonObject_sub_category.getString("sub_category_name"));
                                    intent.putExtra("sub_id", jsonObject_sub_category.getString("sub_category_id"));
                                    intent.putExtra("loading_url", jsonObject_sub_category.getString("loading_url"));
                                    intent.putExtra("sub_category_survey_status", jsonObject_sub_category.getString("sub_category_survey_status"));
                                    intent.putExtra("sub_category_survey_url", jsonObject_sub_category.getString("sub_category_survey_url"));
                                    if (jsonObject_sub_category.has("sub_category_orientation")) {
                                        intent.putExtra("orientation", jsonObject_sub_category.getString("sub_category_orientation"));
                                    }
                                    try {
                                        if (jsonObject_sub_category.has("sub_category_header")) {
                                            intent.putExtra("header", jsonObject_sub_category.getString("sub_category_header"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The analytics call is sent only when an intent was built, and
                                // always before the screen starts.
                                if (intent != null) {
                                    try {
                                        send_analytic(jsonObject_sub_category.getString("sub_category_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }

                            }
                        });
                        // Icon, badge and name follow the same rules as the category tiles.
                        ImageView icon = (ImageView) icon_layout.findViewById(R.id.icon);
                        if (!jsonObject_sub_category.getString("icon_url").equals("")) {
                            final Picasso picasso = Picasso.with(MainActivity.this);
                            picasso.setLoggingEnabled(true);
                            picasso.setIndicatorsEnabled(false);
                            picasso.load(jsonObject_sub_category.getString("icon_url")).fit().into(icon);
                        }

                        if (jsonObject_sub_category.getString("notification_count").equals("0")) {
                            RelativeLayout notif_count = (RelativeLayout) icon_layout.findViewById(R.id.notif_count);
                            notif_count.setVisibility(View.GONE);
                        } else {
                            TextView txt_count = (TextView) icon_layout.findViewById(R.id.txt_count);
                            txt_count.setText(jsonObject_sub_category.getString("notification_count"));
                        }

                        //membuat icon name
                        TextView name = (TextView) icon_layout.findViewById(R.id.name);
                        name.setText(jsonObject_sub_category.getString("sub_category_name"));

                        shortcut_flexbox.addView(icon_layout);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Past the end of the user's list: the remaining slots become add tiles.
                    Log.i("shortcut_position", "2");

                    //instansiasi sub category
                    LayoutInflater vi_layout = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View icon_layout = vi_layout.inflate(R.layout.home_icon_layout, null);
                    //menentukan click sub category
                    LinearLayout icon_go_to = (LinearLayout) icon_layout.findViewById(R.id.icon_go_to);

                    icon_go_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, ShortcutAddActivity.class);
                            startActivity(intent);
                        }
                    });

                    RelativeLayout notif_count = (RelativeLayout) icon_layout.findViewById(R.id.notif_count);
                    notif_count.setVisibility(View.GONE);


                    ImageView icon = (ImageView) icon_layout.findViewById(R.id.icon);
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.shortcut_add));

                    //membuat icon name
                    TextView name = (TextView) icon_layout.findViewById(R.id.name);
                    name.setText("");

                    shortcut_flexbox.addView(icon_layout);
                }
            }

        }
        // Always appended after the seven slots, whatever the parse result, so the edit entry is
        // always the last tile.
        Log.i("shortcut_position", "3");

        //instansiasi sub category
        LayoutInflater vi_layout = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View icon_layout = vi_layout.inflate(R.layout.home_icon_layout, null);
        //menentukan click sub category
        LinearLayout icon_go_to = (LinearLayout) icon_layout.findViewById(R.id.icon_go_to);
        // The edit tile opens the same ShortcutAddActivity as the add tiles; only its icon and
        // label differ.
        icon_go_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ShortcutAddActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout notif_count = (RelativeLayout) icon_layout.findViewById(R.id.notif_count);
        notif_count.setVisibility(View.GONE);


        ImageView icon = (ImageView) icon_layout.findViewById(R.id.icon);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.shortcut_edit));

        //membuat icon name
        TextView name = (TextView) icon_layout.findViewById(R.id.name);
        name.setText("Edit Shortcut");

        shortcut_flexbox.addView(icon_layout);
    }


    //menjalani ads
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Opens the URL stored in the tapped slide's bundle. The "" concatenation turns a null
        // extra into the text "null". If no app handles the URI, the exception is swallowed and
        // nothing happens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + slider.getBundle().get("extra")));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }


    }


    /**
     * Background download of one file into the app's Data folder on external storage. It takes the
     * URL as the first argument and the file name as the second, and rewrites an existing file
     * only when its size differs from the server's reported length.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Any failure, from a bad URL to a missing Data directory that makes FileOutputStream
            // throw, is caught once at the end and stored in exceptionToBeThrown.
            try {
                URL url = new URL(f_url[0]);
                Log.i("db_url", f_url[0]);
                // The connection is used only to read the reported length. The file content is
                // fetched again through url.openStream(), which opens a second connection.
                URLConnection conection = url.openConnection();
                // Sets the 5000 ms value from the conection_timeout field on this connection, before
                // it connects.
                conection.setConnectTimeout(conection_timeout);
                conection.connect();

                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // getContentLength returns -1 when the server sends no length. An existing file is
                // then never -1 bytes long, so it is downloaded again every time.
                Log.i("db_size", String.valueOf(lenghtOfFile));

                // Output stream to write file
                if (!(new File(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/" + f_url[1]).exists())) {
                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // FileOutputStream truncates any existing file, so the new bytes fully replace
                    // the old copy.
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/" + f_url[1]);
                    Log.i("download_file", f_url[1]);
                    // Reads in 1024-byte chunks from an input stream buffered at 8192 bytes.
                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    // Progress is total × 100 ÷ reported length. For example, 1024 bytes of a
                    // 20480-byte file gives 5. A reported length of 0 makes the division throw,
                    // which the outer catch records.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                } else {
                    // Re-download condition for an existing file. For example, a 40000-byte file
                    // with a reported length of 41000 is rewritten; one with a matching length is
                    // left alone.
                    if (lenghtOfFile != new File(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/" + f_url[1]).length()) {
                        // input stream to read file - with 8k buffer
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);

                        OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/" + f_url[1]);
                        Log.i("download_file", f_url[1]);
                        byte data[] = new byte[1024];

                        long total = 0;

                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();

                        // closing streams
                        output.close();
                        input.close();
                    }
                }
            } catch (Exception e) {
                exceptionToBeThrown = e;
            }

            // The result is always null; errors are reported only through exceptionToBeThrown.
            return null;
        }

        /**
         * Logs download progress
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Each published percentage is only logged.
            Log.i("download_data", progress[0]);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the home screen sends the user to the launcher, finishes every activity
        // sharing this task affinity, and then ends the process.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
        // System.exit(0) kills the process, so the next launch is a cold start that runs onCreate
        // and re-reads every preference.
        System.exit(0);
    }

    /**
     * Runs after onCreate and on every return to this screen. It reloads the user and language
     * from preferences, updates the localized footer label, and refreshes shortcuts, the
     * notification badge, categories and ads from the server.
     */
    @Override
    protected void onResume() {
        //GET DATA DARI IFRAME PREFERENCES
        SharedPreferences iframe_file = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        user_detail = iframe_file.getString("user_detail", "");
        // language is re-read before the requests below are built, so a language changed in
        // settings takes effect in the refreshed content. nip and token keep their onCreate
        // values.
        language = iframe_file.getString("language", "id");

        set_language_content();

        // The four requests run independently, and each callback redraws only its own section when
        // it arrives, in whatever order the responses come back.
        get_shortcut();
        get_notification();
        get_iframe();
        get_ads();

        super.onResume();
    }

    /**
     * Overrides the pointer-capture callback with an empty body, so capture changes have no effect
     * on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        // Ends the queue's worker threads with the screen.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}

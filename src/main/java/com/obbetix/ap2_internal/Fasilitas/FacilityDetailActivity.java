/*
 * Runs the detail screen, which FacilityActivity opens without extras. It parses nip and token
 * from the stored user JSON, wires the header and footer navigation, and shows the profile picture
 * from external storage or from the profile URL. It then requests the push notification count. The
 * reply sets the badge view, stores the count in shared preferences and updates the launcher
 * badge. The request queue lives in a field until onDestroy stops it.
 */
package com.obbetix.ap2_internal.Fasilitas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obbetix.ap2_internal.ContactActivity;
import com.obbetix.ap2_internal.MainActivity;
import com.obbetix.ap2_internal.NotificationActivity;
import com.obbetix.ap2_internal.Profile.MyProfileActivity;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SettingActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate fills nip and token first, and get_notification then uses both in its form body and
 * Authorization header.
 */
public class FacilityDetailActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    private RequestQueue requestQueue;
    private int
            selected_month = 0;
    /**
     * nip and token stay empty strings when no user record is stored or when parsing fails before
     * reaching them.
     */
    private String
            user_detail = "",
            nip = "",
            start_date = "",
            end_date = "",
            token = "";

    private RelativeLayout layout_refresh, layout_progress;
    private Button btn_refresh;
    private WebView webview;

    private ProgressDialog pDialog;
    /**
     * Holds the last non-zero count from a reply. A later zero reply leaves it unchanged.
     */
    private int notif_count_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_detail);

        // Opens the same preferences file that the reply handler writes "notif_count" back into.
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        user_detail = sp.getString("user_detail", "");
        // An empty stored record skips parsing, so the photo URL and the request go out with empty
        // nip and token.
        if (!user_detail.equals("")) {
            TextView
                    name = (TextView) findViewById(R.id.name),
                    unit = (TextView) findViewById(R.id.unit),
                    division = (TextView) findViewById(R.id.division);

            JSONObject user = null;
            try {
                // Keys are read in order and getString throws on a missing key, so a record with
                // "nip" but no "token" still sets nip.
                user = new JSONObject(user_detail);
                nip = user.getString("nip");
                token = user.getString("token");
            } catch (JSONException e) {
                // The failure is only printed, and the screen continues with whatever was parsed.
                e.printStackTrace();
            }
        }

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((RelativeLayout) findViewById(R.id.to_profile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityDetailActivity.this, MyProfileActivity.class));
            }
        });

        ((RelativeLayout) findViewById(R.id.to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK with CLEAR_TASK makes MainActivity the root of a new task, dropping
                // this screen and the screens beneath it. The "crash" extra is passed along to
                // MainActivity.
                Intent i = new Intent(FacilityDetailActivity.this, MainActivity.class);
                i.putExtra("crash", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        ((RelativeLayout) findViewById(R.id.to_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityDetailActivity.this, SettingActivity.class));
            }
        });

        ((RelativeLayout) findViewById(R.id.to_contact)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityDetailActivity.this, ContactActivity.class));
            }
        });

        ((ImageView) findViewById(R.id.notifikasi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityDetailActivity.this, NotificationActivity.class));
            }
        });

        CircleImageView img_profile = (CircleImageView) findViewById(R.id.ftr_profile);
        // The cached picture is expected at the external storage root, then the package name, then
        // Data/profile.jpg.
        File profile_photo = new File(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/profile.jpg");

        // Use the cached photo if present, otherwise fetch it from the server
        if (!profile_photo.exists()) {
            Picasso picasso = Picasso.with(this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            // With no cached file, nip is appended to the profile URL resource. A base ending in
            // "/" and a nip of "123" give a URL ending in "/123".
            picasso.load(getResources().getString(R.string.url_profile_pic) + nip)
                    .placeholder(R.drawable.default_profile)
                    .into(img_profile);
        }
        else {
            Picasso picasso = Picasso.with(this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            // An existing file wins over the server copy, even if the file is old.
            picasso.load(profile_photo)
                    .placeholder(R.drawable.default_profile)
                    .into(img_profile);
        }

        // The reply comes back asynchronously through the listener below, after onCreate has
        // returned.
        get_notification();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showPDialog() {
        pDialog = new ProgressDialog(this, R.style.MyTheme);
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_Material_ProgressBar_Large);
        pDialog.show();
    }

    private void hidePDialog() {
        // Safe to call repeatedly. Nulling the field lets showPDialog build a fresh dialog next
        // time.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends nip as a POST form field to the api resource plus "page/get_push_notification_count/".
     * The header badge is then set from the returned "push_notification_count".
     */
    public void get_notification() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_push_notification_count/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response",response);

                RelativeLayout notif_layout = (RelativeLayout) findViewById(R.id.notif_count_layout);
                TextView notif_txt = (TextView) findViewById(R.id.notif_count);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The count is compared as a string, so only "0" takes this branch. A reply of
                    // "00" parses to 0 in the other branch and shows "0".
                    if (jObj.getString("push_notification_count").equals("0")) {
                        // INVISIBLE keeps the badge's layout space while hiding it.
                        notif_layout.setVisibility(View.INVISIBLE);

                        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("notif_count", String.valueOf(0));
                        // commit is synchronous, so the stored count is updated before the
                        // launcher badge call.
                        ed.commit();

                        ShortcutBadger.applyCount(FacilityDetailActivity.this, 0);
                    }
                    else {
                        // For example, a reply of "3" shows "3", stores "3" under "notif_count"
                        // and sets the launcher badge to 3.
                        notif_count_value = Integer.parseInt(jObj.getString("push_notification_count"));
                        notif_layout.setVisibility(View.VISIBLE);
                        notif_txt.setText(String.valueOf(notif_count_value));

                        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("notif_count", String.valueOf(notif_count_value));
                        ed.commit();

                        ShortcutBadger.applyCount(FacilityDetailActivity.this, notif_count_value);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks the key, leaves the badge and the stored
                    // count unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs a numeric code. NoConnectionError is a NetworkError subclass in
                // Volley, so listing it in the first test makes it log 1 instead of 4.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.i("volley error", "1");
                } else if (error instanceof AuthFailureError) {
                    Log.i("volley error", "2");
                } else if (error instanceof ServerError) {
                    Log.i("volley error", "3");
                } else if (error instanceof NetworkError) {
                    Log.i("volley error", "4");
                } else if (error instanceof ParseError) {
                    Log.i("volley error", "5");
                }
            }

            // Gives the string under key from the JSON text, or null when parsing or the lookup
            // fails.
            public String trimMessage(String json, String key) {
                try {
                    return new JSONObject(json).getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public void displayMessage(String message) {
                Toast.makeText(FacilityDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // The token parsed in onCreate goes into the Authorization header.
                params.put("Authorization", "Bearer"+token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                return params;
            }
        };

        // One attempt with a 60 second timeout and no retries. The backoff multiplier has no
        // effect because the retry count is 0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
    }

    @Override
    protected void onDestroy() {
        // Ends the queue's worker threads with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}

/*
 * Shows the signed-in user's profile screen by parsing the user JSON saved in shared preferences
 * into three fields and keeping its nip and token for later calls. The screen then sends two form
 * POSTs through one lazily built Volley queue. The notification-count call updates a badge view,
 * the stored count and the launcher badge. The personal-data call fills seven more fields from the
 * response's "data" object. onCreate must parse the saved JSON before queuing either call, because
 * each request reads nip and token only when Volley asks for its params and headers, and the
 * picture URL is built from nip.
 */
package com.obbetix.ap2_internal.Profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class UbahProfileActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    RequestQueue requestQueue;
    /**
     * Raw user JSON as saved in shared preferences; stays "" when nothing is saved, and then nip
     * and token also stay "".
     */
    String user_detail = "";
    /**
     * Sent as the only form parameter of both requests and appended to the profile picture URL.
     */
    String nip = "";
    String organization_code = "";
    String start_date = "";
    String end_date = "";
    String token = "";
    /**
     * Last nonzero count parsed from the notification response, reused for the badge view, the
     * saved preference and the launcher badge.
     */
    private int notif_count_value = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubahprofile);

        // The preferences file is named by a string resource; get_notification writes
        // "notif_count" into this same file.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        user_detail = sharedPref.getString("user_detail", "");

        if (!user_detail.equals("")) {
            EditText nik = (EditText) findViewById(R.id.nik);
            EditText posisi = (EditText) findViewById(R.id.posisi);
            EditText divisi = (EditText) findViewById(R.id.divisi);

            try {
                // Keys are read one after another, so a missing key throws at that point and every
                // later assignment is skipped; for example, with no "organization_code", nip is
                // set but token stays "" and requests go out with an empty token.
                JSONObject reader = new JSONObject(user_detail);
                nik.setText(reader.getString("nip"));
                posisi.setText(reader.getString("unit_name"));
                divisi.setText(reader.getString("organization_name"));

                nip = reader.getString("nip");
                organization_code = reader.getString("organization_code");
                token = reader.getString("token");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RelativeLayout ubahprofile_back = (RelativeLayout) findViewById(R.id.back);
        ubahprofile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout ubahprofile_to_home = (RelativeLayout) findViewById(R.id.to_home);
        ubahprofile_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UbahProfileActivity.this, MainActivity.class);
                i.putExtra("crash", true);
                // These flags clear the whole task so MainActivity starts as its only activity,
                // and finish() also closes this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        RelativeLayout ubahprofile_to_setting = (RelativeLayout) findViewById(R.id.to_setting);
        ubahprofile_to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings and contact are pushed on top without finishing, so back returns here.
                Intent i = new Intent(UbahProfileActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        RelativeLayout ubahprofile_to_contact = (RelativeLayout) findViewById(R.id.to_contact);
        ubahprofile_to_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UbahProfileActivity.this, ContactActivity.class);
                startActivity(i);
            }
        });

        CircleImageView profile = (CircleImageView) findViewById(R.id.ftr_profile);
        // The local picture path is the external storage root, then the package name, then
        // /Data/profile.jpg.
        File file = new File(Environment.getExternalStorageDirectory()+"/"+getApplicationContext().getPackageName()+"/Data/profile.jpg");

        // Without a locally stored picture, fall back to the server copy
        if (!file.exists()){
            Picasso picasso = Picasso.with(UbahProfileActivity.this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            // The server picture is the resource URL with nip appended; with no saved user JSON,
            // nip is "" and the bare resource URL is requested.
            picasso.load(getResources().getString(R.string.url_profile_pic)+ nip)
                    .placeholder(R.drawable.default_profile)
                    .into(profile);
        }else {
            Picasso picasso = Picasso.with(UbahProfileActivity.this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            picasso.load(file)
                    .placeholder(R.drawable.default_profile)
                    .into(profile);
        }

        // Both calls go on the same queue and Volley may run them in parallel, so their responses
        // can arrive in either order; each one only touches its own views.
        get_notification();

        get_detail();
    }

    /**
     * Posts nip with the bearer header to the personal-data endpoint and copies seven string
     * fields of the response's "data" object into the form.
     */
    public void get_detail() {
        StringRequest get_detail = new StringRequest(Request.Method.POST, getResources().getString(R.string.api)+"login/get_personal_data/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);

                final RelativeLayout notif_count_layout = (RelativeLayout) findViewById(R.id.notif_count_layout);
                final TextView notif_count = (TextView) findViewById(R.id.notif_count);

                try {
                    JSONObject reader = new JSONObject(response);

                    // "data" is read as a string and parsed again, so it is handled both as a
                    // nested object and as a JSON-encoded string.
                    JSONObject get_info = new JSONObject(reader.getString("data"));
                    // A missing key throws and stops filling at that field, while the fields
                    // already set keep their new values.
                    EditText email = (EditText) findViewById(R.id.email);
                    email.setText(get_info.getString("email"));
                    EditText telephone = (EditText) findViewById(R.id.telephone);
                    telephone.setText(get_info.getString("nomor_handphone"));
                    EditText alamat = (EditText) findViewById(R.id.alamat);
                    alamat.setText(get_info.getString("alamat"));
                    EditText ktp = (EditText) findViewById(R.id.ktp);
                    ktp.setText(get_info.getString("id_ktp_1"));
                    EditText fb = (EditText) findViewById(R.id.fb);
                    fb.setText(get_info.getString("facebook"));
                    EditText twitter = (EditText) findViewById(R.id.twitter);
                    twitter.setText(get_info.getString("twitter"));
                    EditText ig = (EditText) findViewById(R.id.ig);
                    ig.setText(get_info.getString("instagram"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, as labels 1 to 5 by type. NoConnectionError is a
                // subclass of NetworkError, so it has to be tested before the NetworkError branch
                // to get label 1.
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

            // Returns the string under key from a JSON text, or null when the text does not parse
            // or the key is absent.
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

            // Shows the given text as a long toast on this screen.
            public void displayMessage(String toastString) {
                Toast.makeText(UbahProfileActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                headers.put("Authorization", "Bearer"+token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                return params;
            }
        };

        // Zero retries with a 60-second timeout means a slow or failed call is reported once to
        // the error listener and never re-sent.
        get_detail.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Whichever method runs first creates the queue; onCreate calls get_notification first, so
        // it normally creates it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(get_detail);
    }

    /**
     * Posts nip to the push-notification-count endpoint, then shows or hides the count badge and
     * stores the count under "notif_count".
     */
    public void get_notification() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api)+"page/get_push_notification_count/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);

                final RelativeLayout notif_count_layout = (RelativeLayout) findViewById(R.id.notif_count_layout);
                final TextView notif_count = (TextView) findViewById(R.id.notif_count);

                try {
                    JSONObject reader = new JSONObject(response);

                    // The count is compared as the string "0". A zero count hides the badge, saves
                    // "0" and clears the launcher badge.
                    if (reader.getString("push_notification_count").equals("0")){
                        // INVISIBLE keeps the badge's layout space, so the surrounding views do
                        // not shift.
                        notif_count_layout.setVisibility(View.INVISIBLE);
                        SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("notif_count", String.valueOf(0));
                        // commit writes synchronously, so the saved count is on disk before the
                        // launcher badge is updated.
                        editor.commit();

                        ShortcutBadger.applyCount(UbahProfileActivity.this, 0);
                    }else {
                        // For example, a count of "5" parses to 5, shows "5" in the badge, saves
                        // "5" and sets the launcher badge to 5.
                        notif_count_value = Integer.parseInt(reader.getString("push_notification_count"));
                        notif_count_layout.setVisibility(View.VISIBLE);
                        notif_count.setText(String.valueOf(notif_count_value));
                        SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("notif_count", String.valueOf(notif_count_value));
                        editor.commit();

                        ShortcutBadger.applyCount(UbahProfileActivity.this, notif_count_value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

            public void displayMessage(String toastString) {
                Toast.makeText(UbahProfileActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                headers.put("Authorization", "Bearer"+token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                return params;
            }
        };

        // Same policy as get_detail: one try with a 60-second timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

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

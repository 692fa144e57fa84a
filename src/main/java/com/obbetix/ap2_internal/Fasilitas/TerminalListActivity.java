/*
 * Shows a signed-in user's header with a profile picture and a navigation bar, and refreshes the
 * unread push-notification badge from the server. onCreate reads a JSON user record from the app's
 * shared preferences to get nip and token. It then wires the navigation taps, loads the picture
 * from a local file or from a URL built from nip, and calls get_notification. That request posts
 * nip with the token in its headers. Its reply sets the on-screen count, the launcher badge and
 * the stored notif_count value, which is the same preference key the messaging service increments
 * when a push arrives.
 */
package com.obbetix.ap2_internal.Fasilitas;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.android.volley.RetryPolicy;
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

public class TerminalListActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    private RequestQueue requestQueue;

    private int selected_month = 0;

    private RelativeLayout
            layout_progress,
            layout_refresh;
    private Button
            btn_refresh;
    private WebView
            webview;

    /**
     * Held only between showPDialog and hidePDialog; null means no dialog is showing.
     */
    private ProgressDialog pDialog;

    /**
     * nip and token are filled from the stored user record in onCreate and stay empty when that
     * record is absent or lacks a key; both feed get_notification, and nip also feeds the picture
     * URL.
     */
    private String
            user_detail = "",
            nip = "",
            start_date = "",
            end_date = "",
            token = "";

    /**
     * Last non-zero count the server returned; a reply of 0 hides the badge but leaves this value
     * as it was.
     */
    private int notif_count_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_terminal_list);

        // The preferences file name comes from a string resource, and get_notification and the
        // messaging service open the same file, so they share notif_count.
        SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        user_detail = shared.getString("user_detail", "");
        // An empty record skips parsing, so nip and token stay empty strings and the request below
        // is still sent with them.
        if(!user_detail.equals("")){
            TextView
                    name = findViewById(R.id.name),
                    unit = findViewById(R.id.unit),
                    division = findViewById(R.id.division);
            try {
                JSONObject object = new JSONObject(user_detail);

                // getString throws when a key is missing, so if nip is found but token is not, nip
                // keeps its value and token stays empty.
                nip = object.getString("nip");
                token = object.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RelativeLayout
                layout_back             = findViewById(R.id.back),
                layout_to_profile       = findViewById(R.id.to_profile),
                layout_to_home          = findViewById(R.id.to_home),
                layout_to_setting       = findViewById(R.id.to_setting),
                layout_to_contact_us    = findViewById(R.id.to_contact);
        ImageView
                iv_notification     = findViewById(R.id.notifikasi);

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_to_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TerminalListActivity.this, MyProfileActivity.class));
            }
        });
        layout_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crash extra and the clear-task flags make MainActivity the only screen in a
                // fresh task, and finish also drops this one.
                final Intent main = new Intent(TerminalListActivity.this, MainActivity.class);
                main.putExtra("crash", true);
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(main);
                finish();
            }
        });
        layout_to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TerminalListActivity.this, SettingActivity.class));
            }
        });
        layout_to_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TerminalListActivity.this, ContactActivity.class));
            }
        });
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TerminalListActivity.this, NotificationActivity.class));
            }
        });

        //GET PROFILE PICTURE
        CircleImageView profile_picture = findViewById(R.id.ftr_profile);
        // A picture cached under external storage at the package name plus /Data/profile.jpg is
        // used first; otherwise it is fetched from the profile-picture URL with nip appended, and
        // the default image shows until it loads.
        File
                file = new File(
                Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/profile.jpg");
        if (!file.exists()) {
            Picasso picasso = Picasso.with(this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            picasso.load(getResources().getString(R.string.url_profile_pic)+nip)
                    .placeholder(R.drawable.default_profile)
                    .into(profile_picture);
        } else {
            Picasso picasso = Picasso.with(this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            picasso.load(file)
                    .placeholder(R.drawable.default_profile)
                    .into(profile_picture);
        }

        // The count is fetched once per creation; onResume does not call it again, so the badge is
        // not refreshed on returning to this screen.
        get_notification();
    }

    /**
     * Ends this screen the same way as the back button in the header.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

    private void showPDialog() {
        pDialog = new ProgressDialog(this, R.style.MyTheme);
        // Not cancelable, so it stays until hidePDialog dismisses it.
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_Material_ProgressBar_Large);
        pDialog.show();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            pDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it matches the signature Android uses for onClick handlers named in XML
     * layouts.
     */
    public void to_tenant_list(View view){
        startActivity(new Intent(TerminalListActivity.this, FacilityActivity.class));
    }

    public void get_notification(){
        // POSTs to the api base plus page/get_push_notification_count/; Volley runs the listener
        // on the main thread, so it can touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api)+"page/get_push_notification_count/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                final RelativeLayout
                        layout_notif_count = findViewById(R.id.notif_count_layout);
                TextView
                        tv_notif_count = findViewById(R.id.notif_count);
                try {
                    JSONObject object = new JSONObject(response);
                    // The count arrives as a string: "0" hides the badge and stores 0, while any
                    // other value such as "5" is parsed, shown as 5, stored as "5" and set as the
                    // launcher badge.
                    if(object.getString("push_notification_count").equals("0")){
                        layout_notif_count.setVisibility(View.INVISIBLE);

                        // Writing the server's count here resets the base that the messaging
                        // service adds one to for each push.
                        SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("notif_count", String.valueOf(0));
                        // commit writes synchronously, so the value is saved before the badge
                        // call.
                        editor.commit();

                        ShortcutBadger.applyCount(TerminalListActivity.this, 0);
                    }else{
                        notif_count_value = Integer.parseInt(object.getString("push_notification_count"));
                        layout_notif_count.setVisibility(View.VISIBLE);
                        tv_notif_count.setText(String.valueOf(notif_count_value));

                        SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("notif_count", String.valueOf(notif_count_value));
                        editor.commit();

                        ShortcutBadger.applyCount(TerminalListActivity.this, notif_count_value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure is only logged as a code, and TimeoutError and NoConnectionError
                // share code 1. NoConnectionError is a subclass of NetworkError in Volley, so
                // testing it first keeps it from being logged as 4.
                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                    Log.i("volley error", "1");
                }else if(error instanceof AuthFailureError) {
                    Log.i("volley error", "2");
                }else if(error instanceof ServerError) {
                    Log.i("volley error", "3");
                }else if(error instanceof NetworkError) {
                    Log.i("volley error", "4");
                }else if(error instanceof ParseError) {
                    Log.i("volley error", "5");
                }
            }
            // Returns the string under key in a JSON body, or null when the body does not parse or
            // lacks the key.
            public String trimMessage(String json, String key){
                String trimmedString = null;
                try{
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return trimmedString;
            }
            public void displayMessage(String toastString){
                Toast.makeText(TerminalListActivity.this, toastString, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
                params.put("Authorization", "Bearer"+token);
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form body with the single nip field; an empty nip is still sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                return params;
            }
        };
        // 60000 ms per attempt with 0 retries means one try of up to 60 s, so the backoff
        // multiplier never applies.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // The queue is made on first use and reused for later calls, then stopped in onDestroy.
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

/*
 * Shows a screen where the signed-in user switches shortcut entries on or off, up to seven at a
 * time, and sends each change to the server as it is made. onCreate reads the stored user record
 * and the saved shortcut selection from shared preferences, and fills selected_array with the
 * chosen ids. It then sends two POST requests through one Volley queue. get_data fetches the
 * category tree, which load_list turns into one switch row per sub-category, and get_notification
 * refreshes the unread-notification badge. Switch toggles edit selected_array and call
 * submit_shortcut, which posts the whole selection each time. A progress dialog covers the list
 * fetch and each submit.
 */
package com.obbetix.ap2_internal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.obbetix.ap2_internal.list.kehadiranList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutAddActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    private RequestQueue queue;

    /**
     * Raw JSON of the signed-in user from shared preferences; empty when no user is stored, in
     * which case nip and token stay empty.
     */
    private String user_detail = "";
    /**
     * Read from user_detail and sent as the "nip" form field by submit_shortcut and
     * get_notification.
     */
    private String nip = "";
    private String organization_code = "";
    /**
     * Read from user_detail and appended to "Bearer" in the Authorization header of every request
     * here.
     */
    private String token = "";
    /**
     * Sent as current_language by get_data; defaults to "id" when the preference is unset.
     */
    private String language = "";
    /**
     * Saved selection as a JSON array of objects carrying sub_category_id and sub_category_name.
     */
    private String selected_shortcut = "";
    private String selected_shortcut_name = "";
    /**
     * Last unread count parsed from the server; written to preferences and the launcher badge.
     */
    private int notif_count_value = 0;
    /**
     * The dialog last shown by showPDialog, or null once hidePDialog has run.
     */
    private ProgressDialog pDialog;
    private ArrayList<kehadiranList> list;
    private ListView listView;
    private Adapter adapter;
    /**
     * Selected sub-category ids as strings; switch states are seeded from it and submit_shortcut
     * posts its contents.
     */
    private JSONArray selected_array = new JSONArray();
    /**
     * Re-entry guard for the switch listeners: setChecked calls made inside a listener fire the
     * listener again, and this flag turns those nested calls into no-ops.
     */
    private int switch_called = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_add);

        // The preference file name comes from a string resource, so every screen that uses the
        // same resource shares these values.
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        user_detail = preferences.getString("user_detail", "");
        language = preferences.getString("language", "id");
        selected_shortcut =  preferences.getString("shortcut_iframe","");

        // With no stored user, nip, organization_code and token keep their empty defaults and the
        // requests below are sent with them.
        if (!user_detail.equals("")) {
            TextView nama = (TextView) findViewById(R.id.name);
            TextView unit = (TextView) findViewById(R.id.unit);
            TextView division = (TextView) findViewById(R.id.division);

            // A missing key makes getString throw, so any fields after it keep their previous
            // values.
            try {
                JSONObject jsonObject = new JSONObject(user_detail);
                nip = jsonObject.getString("nip");
                organization_code = jsonObject.getString("organization_code");
                token = jsonObject.getString("token");
                Log.i("organization_code",organization_code);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each saved entry contributes its id to selected_array, for example
        // [{"sub_category_id":"12",...}] gives ["12"], which later pre-checks the row with id 12.
        if (!selected_shortcut.equals("")) {
            try {
                JSONArray result_array = new JSONArray(selected_shortcut);

                for (int i = 0; i < result_array.length(); i++) {
                    // Each element is re-parsed from its string form, so elements must be JSON
                    // objects or a JSONException stops the loop.
                    JSONObject result_object = new JSONObject(result_array.get(i).toString());

                    selected_shortcut_name = selected_shortcut_name + result_object.getString("sub_category_name");
                    selected_array.put(result_object.getString("sub_category_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i("switch",selected_array.toString());

        ImageView notification_btn = (ImageView) findViewById(R.id.notifikasi);

        notification_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShortcutAddActivity.this, NotificationActivity.class));
            }
        });

        RelativeLayout back_btn = (RelativeLayout) findViewById(R.id.back);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both requests run at once on the shared queue; the list is built only when get_data's
        // response arrives.
        get_data();
        get_notification();
    }

    /**
     * Expects a JSON array of categories, each with a "sub_categories" array of objects holding
     * sub_category_id, sub_category_name and icon_url. One row is added per sub-category,
     * flattened across categories in response order.
     */
    private void load_list(String response) {
        try {
            JSONArray result_array = new JSONArray(response);
            LinearLayout linear = (LinearLayout)findViewById(R.id.linear_icon);
            // Clears earlier rows so a repeated call replaces the list instead of appending to it.
            linear.removeAllViews();

            list = new ArrayList<>();

            for(int i = 0; i < result_array.length(); i++){
                JSONObject result_object = new JSONObject(result_array.get(i).toString());

                // getString returns the nested array as text, which is then parsed back into a
                // JSONArray.
                JSONArray result_array2 = new JSONArray(result_object.getString("sub_categories"));

                for (int j = 0; j < result_array2.length(); j++) {
                    Log.i("result_object 2", result_array2.get(j).toString());
                    JSONObject result_object2 = new JSONObject(result_array2.get(j).toString());

                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.shortcut_add_list_layout, null);

                    TextView title = (TextView) view.findViewById(R.id.name);
                    title.setText(result_object2.getString("sub_category_name"));

                    ImageView icon = (ImageView)view.findViewById(R.id.icon);
                    // Rows with an empty icon_url keep the layout's default image.
                    if(!result_object2.getString("icon_url").equals("")) {
                        Picasso picasso = Picasso.with(this);
                        picasso.setLoggingEnabled(true);
                        picasso.setIndicatorsEnabled(false);
                        picasso.load(result_object2.getString("icon_url")).fit().into(icon);
                    }

                    final Switch switch_btn = (Switch) view.findViewById(R.id.switch_btn);

                    // The switch is checked here before its listener is attached, so pre-selected
                    // rows do not trigger a submit.
                    for (int k = 0; k < selected_array.length(); k++) {
                        if(selected_array.get(k).toString().equals(result_object2.getString("sub_category_id"))) {
                            switch_btn.setChecked(true);
                        }
                    }

                    // Captured as final so the listener below can read this row's id after the
                    // loop moves on.
                    final JSONObject result_object_final = result_object2;

                    switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Log.i("switch","1");
                            // Only the outer call does work; the setChecked calls inside it
                            // re-enter this method and are skipped while the flag is 1.
                            if(switch_called == 0) {
                                switch_called = 1;
                                if (switch_btn.isChecked()){
                                    // With seven ids already chosen, the switch is turned back off
                                    // and nothing is submitted; for example, an eighth toggle is
                                    // undone at once.
                                    if(selected_array.length() >= 7) {
                                        Toast.makeText(ShortcutAddActivity.this, "Maaf, maksimum shortcut yang bisa dipilih hanya 7", Toast.LENGTH_LONG).show();
                                        switch_btn.setChecked(false);
                                        Log.i("switch","2");
                                    } else {
                                        try {
                                            // The id is added before submitting, so the request
                                            // carries the new selection.
                                            selected_array.put(result_object_final.getString("sub_category_id"));
                                            switch_btn.setChecked(true);
                                            submit_shortcut();
                                            Log.i("switch","3");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Switching off removes this row's id from selected_array,
                                    // then posts the reduced selection.
                                    Log.i("switch","4");
                                    for(int i = 0; i < selected_array.length(); i++) {
                                        try {
                                            Log.i("switch","pembanding : "+result_object_final.getString("sub_category_id"));
                                            if (selected_array.get(i).toString().equals(result_object_final.getString("sub_category_id"))) {
                                                selected_array.remove(i);
                                                Log.i("switch","5");
                                                // After a removal the scan restarts; the loop's
                                                // increment then moves on from index 1.
                                                i = 0;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    switch_btn.setChecked(false);
                                    submit_shortcut();
                                }
                                Log.i("switch",selected_array.toString());
                                // Reset after both branches so the next user toggle is handled.
                                switch_called = 0;
                            }
                        }
                    });

                    // The row is added only after its listener is set, so the user can't toggle a
                    // row that has no handler.
                    linear.addView(view);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts current_language and hands the response text to load_list; the progress dialog shows
     * until a response or an error arrives.
     */
    private void get_data(){
        showPDialog();
        StringRequest strReq2 = new StringRequest(Request.Method.POST, getResources().getString(R.string.api)+"page/get_iframe_data/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response",response);
                        load_list(response);
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before NetworkError to log "1" rather than "4".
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

                // On error only the dialog is hidden, so the list stays as it was, or empty on
                // first load.
                hidePDialog();
            }

            /*Parse Error Mesage */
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
                Toast.makeText(ShortcutAddActivity.this, toastString, Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("current_language", language);
                return params;
            }
        };

        // A 60-second timeout with zero retries, so a failed fetch is reported once and never
        // resent.
        strReq2.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(strReq2);
    }

    /**
     * Posts the full selection from selected_array each time, not just the changed id, so the
     * server receives the complete current set.
     */
    private void submit_shortcut(){
        Log.i("submit_api","called");
        showPDialog();
        StringRequest strReq2 = new StringRequest(Request.Method.POST, getResources().getString(R.string.api)+"page/update_shortcut/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response_submit",response);
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is hidden before the error is handled; only timeout and no-connection
                // errors are also shown to the user as a toast.
                hidePDialog();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.i("volley error", "1");
                    Toast.makeText(ShortcutAddActivity.this, error.toString(), Toast.LENGTH_LONG).show();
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

            /*Parse Error Mesage */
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
                Toast.makeText(ShortcutAddActivity.this, toastString, Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("nip", nip);
                // An empty selection is still sent as a single "sub_category_id[]" value of "0",
                // so the request always carries that field.
                if (selected_array.length() <= 0) {
                    params.put("sub_category_id[]","0");
                } else {
                    // Ids are sent under indexed keys; for example ["12","30"] becomes
                    // sub_category_id[0]=12 and sub_category_id[1]=30.
                    for(int i = 0; i < selected_array.length(); i++) {
                        try {
                            params.put("sub_category_id["+String.valueOf(i)+"]",selected_array.get(i).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return params;
            }
        };

        // A 1-second timeout with zero retries; a slower reply ends in a TimeoutError and shows
        // the toast above.
        strReq2.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(strReq2);
    }

    /**
     * Posts nip and reads "push_notification_count" from the JSON response to update the header
     * badge, the stored count and the launcher icon badge. It shows no progress dialog.
     */
    public void get_notification(){
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api)+"page/get_push_notification_count/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response",response);
                        final RelativeLayout total_notif_layout = (RelativeLayout) findViewById(R.id.notif_count_layout);
                        final TextView total_notif = (TextView) findViewById(R.id.notif_count);
                        try {
                            JSONObject result = new JSONObject(response);
                            // The count is compared as text, so "0" hides the badge view and
                            // clears the stored and launcher counts.
                            if (result.getString("push_notification_count").equals("0")){
                                total_notif_layout.setVisibility(View.INVISIBLE);
                                SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("notif_count", String.valueOf(0));
                                // commit writes synchronously, so the stored count is on disk
                                // before the launcher badge is updated.
                                editor.commit();
                                ShortcutBadger.applyCount(ShortcutAddActivity.this, 0);
                            } else {
                                // Any count other than "0" is parsed as an int, shown in the badge
                                // view, stored as text and applied to the launcher badge.
                                notif_count_value = Integer.parseInt(result.getString("push_notification_count"));
                                total_notif_layout.setVisibility(View.VISIBLE);
                                total_notif.setText(String.valueOf(notif_count_value));
                                SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("notif_count", String.valueOf(notif_count_value));
                                editor.commit();
                                ShortcutBadger.applyCount(ShortcutAddActivity.this, notif_count_value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors here are only logged by type; the badge keeps whatever state it had.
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

            /*Parse Error Mesage */
            public String trimMessage(String json, String key){
                String trimmedString = null;

                try{
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch(JSONException e){
                    e.printStackTrace();
                    return null;
                }

                return trimmedString;
            }

            /*Display Error Message */
            public void displayMessage(String toastString){
                Toast.makeText(ShortcutAddActivity.this, toastString, Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("nip", nip);
                return params;
            }
        };


        // Same 60-second, no-retry policy as the list fetch.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(strReq);
    }

    /**
     * Each call creates and shows a new dialog and stores it in pDialog.
     */
    private void showPDialog() {
        pDialog = new ProgressDialog(this,R.style.MyTheme);
        // Not cancellable, so the user can't dismiss it while a request is in flight.
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_Material_ProgressBar_Large);
        pDialog.show();

    }

    /**
     * Dismisses only the dialog pDialog refers to; setting it to null makes a second call a no-op.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the queue's worker threads with the screen.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}

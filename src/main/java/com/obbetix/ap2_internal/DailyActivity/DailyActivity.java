/*
 * Lists the signed-in user's own daily activities and those of the user's staff in two ListViews.
 * onCreate reads nip and token from the stored user_detail JSON, then sends two POSTs that share
 * one queue created on first use. Each response is parsed into activityList rows and handed to its
 * own adapter, HistoryDailyAdapter or StaffDailyAdapter. The two answers come back in no fixed
 * order and neither depends on the other. Errors are only logged.
 */
package com.obbetix.ap2_internal.DailyActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.obbetix.ap2_internal.Adapter.HistoryDailyAdapter;
import com.obbetix.ap2_internal.Adapter.StaffDailyAdapter;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.list.activityList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's own daily activity history and the activities of the user's staff. Opened from
 * the "dailyactivity" tile or a push; its extras are not needed here.
 */
public class DailyActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    RequestQueue requestQueue;
    String user_detail = "";
    String nip = "";
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);

        // The preferences file name comes from the R.string.shared resource, the same file that
        // LoginActivity writes user_detail to.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        user_detail = sharedPref.getString("user_detail", "");
        // With no stored user, or with JSON missing a key, nip and token stay empty strings and
        // both requests still go out with them. Keys are read in order, so if nip is present but
        // token is not, nip is kept and token stays empty.
        if (!user_detail.equals("")) {
            try {
                JSONObject reader = new JSONObject(user_detail);
                nip = reader.getString("nip");
                token = reader.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first call creates the queue and the second reuses it, so both requests run on the
        // one queue that onDestroy stops.
        get_daily_activity();
        get_staff_daily_activity();
    }

    public void get_daily_activity() {
        // getHeaders and getParams below read token and nip only when Volley builds the request,
        // which is after onCreate has filled them.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_daily_activity/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                try {
                    // A row lacking any of the eight keys throws JSONException. Because the
                    // adapter is set only after the loop, one bad row leaves the whole history
                    // list empty.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    ArrayList<activityList> list = new ArrayList<activityList>();
                    String day = "";
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // type "1" marks the first row of each day, which shows the date block.
                        String type = row.getString("start").substring(0, 10).equals(day) ? "0" : "1";
                        // day keeps the previous row's date, the first ten characters of start,
                        // and starts empty, so the first row is always type "1". Only neighbouring
                        // rows are compared: dates A, A, B, A give 1, 0, 1, 1, so a date that
                        // comes back after another date opens a new block. A start shorter than
                        // ten characters throws StringIndexOutOfBoundsException, which this catch
                        // does not take.
                        day = row.getString("start").substring(0, 10);
                        list.add(new activityList(row.getString("nip"), row.getString("name"), row.getString("start"), row.getString("end"), row.getString("title"), row.getString("location"), row.getString("description"), type));
                    }
                    ((ListView) findViewById(R.id.list_history)).setAdapter(new HistoryDailyAdapter(DailyActivity.this, list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is tested ahead of NetworkError, its parent type in Volley, so
                // it logs 1 rather than 4. Other VolleyError types log nothing.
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
                // Both requests send the same nip, so only the endpoint path separates the user's
                // own rows from the staff rows.
                params.put("nip", nip);
                return params;
            }
        };

        // A 60000 ms timeout with 0 retries means one attempt, given up after a minute.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
    }

    public void get_staff_daily_activity() {
        // This request has the same shape as get_daily_activity, but it goes to the staff endpoint
        // and fills list_staff.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_staff_daily_activity/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    ArrayList<activityList> list = new ArrayList<activityList>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // Every staff row gets type "0" with no day comparison, unlike the history
                        // list, where the first row of each day gets "1".
                        list.add(new activityList(row.getString("nip"), row.getString("name"), row.getString("start"), row.getString("end"), row.getString("title"), row.getString("location"), row.getString("description"), "0"));
                    }
                    ((ListView) findViewById(R.id.list_staff)).setAdapter(new StaffDailyAdapter(DailyActivity.this, list));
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
                return params;
            }
        };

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

/*
 * Shows the signed-in user's attendance rows and a team presence list in two ListViews. onCreate
 * takes nip and token from the stored user_detail JSON, then sends two POSTs through one queue
 * created on first use. get_attendance turns each data row into an absensiList for
 * AbsensiListAdapter, and get_team_attendance turns each into a kehadiranList for
 * DaftarKehadiranAdapter. The answers arrive independently and each fills only its own list.
 * Failures are only logged.
 */
package com.obbetix.ap2_internal.EmployeeService;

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
import com.obbetix.ap2_internal.Adapter.AbsensiListAdapter;
import com.obbetix.ap2_internal.Adapter.DaftarKehadiranAdapter;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.list.absensiList;
import com.obbetix.ap2_internal.list.kehadiranList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's own attendance rows and the presence of the user's team. Opened from the
 * "attendance" tile or a push; its extras are not needed here.
 */
public class AttendanceActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    RequestQueue requestQueue;
    String user_detail = "";
    String nip = "";
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // The preferences file is named by R.string.shared, the same file that LoginActivity
        // writes.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        user_detail = sharedPref.getString("user_detail", "");
        // An empty or unreadable user_detail leaves nip and token as empty strings, and the
        // requests are still sent with them.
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

        // Both calls share requestQueue: the first creates it and the second finds it already set.
        get_attendance();
        get_team_attendance();
    }

    public void get_attendance() {
        // Volley calls getHeaders and getParams when it sends the request, so they pick up the nip
        // and token that onCreate has already set. The listeners run on the main thread and can
        // set adapters directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_attendance/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                try {
                    // The answer must wrap its rows in a data array inside an object; a top-level
                    // array or a missing data key throws JSONException.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    ArrayList<absensiList> list = new ArrayList<absensiList>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // id is read with getInt, which on Android also accepts a numeric string
                        // such as "12" but throws for text that is not a number; the other six
                        // fields are read with getString. Any missing key or bad id raises
                        // JSONException, and since the adapter is set after the loop, list_absensi
                        // is left without an adapter.
                        list.add(new absensiList(row.getInt("id"), row.getString("tgl"), row.getString("jam_masuk"), row.getString("jam_keluar"), row.getString("notes"), row.getString("total_jamkerja"), row.getString("kode_jadwal")));
                    }
                    ((ListView) findViewById(R.id.list_absensi)).setAdapter(new AbsensiListAdapter(AttendanceActivity.this, list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Order matters here. Volley's NoConnectionError extends NetworkError, so testing
                // it first makes it log 1 instead of 4. An error of none of these types logs
                // nothing, and the user sees no message either way.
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
                // nip is the only form field; the bearer token travels in the header.
                params.put("nip", nip);
                return params;
            }
        };

        // A 60000 ms timeout with 0 retries means a single attempt that gives up after one minute,
        // so the backoff multiplier never applies.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
    }

    public void get_team_attendance() {
        // Team presence comes from a separate endpoint, using the same nip and headers as
        // get_attendance.
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_team_attendance/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    ArrayList<kehadiranList> list = new ArrayList<kehadiranList>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // kehadiranList takes name first and nip second. A missing name, nip,
                        // division or status in any row leaves list_kehadiran with no adapter, as
                        // with the user's own list.
                        list.add(new kehadiranList(row.getString("name"), row.getString("nip"), row.getString("division"), row.getString("status")));
                    }
                    ((ListView) findViewById(R.id.list_kehadiran)).setAdapter(new DaftarKehadiranAdapter(AttendanceActivity.this, list));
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

/*
 * Shows the company's name, address, phone and email on a screen with a back button. onCreate lays
 * out the view and calls get_contact, which sends one GET to page/get_company_detail/ through a
 * queue it creates on first use. The response listener writes four JSON fields straight into their
 * TextViews, and errors are only logged. onDestroy stops that queue.
 */
package com.obbetix.ap2_internal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The company's contact details, from the same company detail endpoint home reads its background
 * from.
 */
public class ContactActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        get_contact();
    }

    public void get_contact() {
        // The request sends no nip or token, only a Content-Type header. Volley calls both
        // listeners on the main thread, so they can touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, getResources().getString(R.string.api) + "page/get_company_detail/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_contac", response);
                try {
                    // The answer is read as a flat object with no data wrapper. Fields are set one
                    // by one, so a missing key stops partway: if company_phone is absent, the name
                    // and address are already shown while the phone and email keep the layout's
                    // text.
                    JSONObject jsonObject = new JSONObject(response);
                    ((TextView) findViewById(R.id.company_name)).setText(jsonObject.getString("company_name"));
                    ((TextView) findViewById(R.id.company_address)).setText(jsonObject.getString("company_address"));
                    ((TextView) findViewById(R.id.company_phone)).setText(jsonObject.getString("company_phone"));
                    ((TextView) findViewById(R.id.company_email)).setText(jsonObject.getString("company_email"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeout and no-connection are tested before NetworkError because Volley's
                // NoConnectionError extends NetworkError; in the other order it would log 4. A
                // plain VolleyError matches no branch and logs nothing, and the screen shows no
                // message in any case.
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
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };

        // A 60000 ms timeout with 0 retries means one attempt that fails after a minute with no
        // answer; with no retries the backoff multiplier has no effect.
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

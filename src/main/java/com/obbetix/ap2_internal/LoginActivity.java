/*
 * Decides at launch whether to skip sign-in and, if not, runs a two-step sign-in. onCreate checks
 * the stored user_detail and either jumps to MainActivity or shows the form. The button checks the
 * fields and calls login, whose success handler stores the answer and chains get_language; both
 * outcomes of that call end in open_main. token is filled from the login answer before
 * get_language, so that second call carries it. One queue, created on first use, serves both
 * requests and is stopped in onDestroy.
 */
package com.obbetix.ap2_internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A stored user holding member_qrcode goes straight to MainActivity; otherwise the
 * form signs in with nip and password through login/login/, stores user_detail, new_device and the
 * labels of login/get_language/ as language_json, then opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    private RequestQueue mRequestQueue;

    /**
     * token stays empty until login succeeds, so the login request's Authorization header carries
     * "Bearer" alone.
     */
    private String token = "";
    private EditText nip, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        String user_detail = preferences.getString("user_detail", "");
        if (!user_detail.equals("")) {
            try {
                // Only the presence of member_qrcode is checked, not its value. A stored user
                // without it, or stored text that is not valid JSON, falls through to the sign-in
                // form.
                if (new JSONObject(user_detail).has("member_qrcode")) {
                    open_main();
                    // This return skips setContentView, so nip and password stay null and no
                    // listener is set; the screen is finished inside open_main.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_login);
        nip = (EditText) findViewById(R.id.nip);
        password = (EditText) findViewById(R.id.password);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nip is trimmed before the empty test but the password is not, so a password made
                // only of spaces passes here and is sent as typed.
                if (nip.getText().toString().trim().equals("") || password.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "NIP dan password harus diisi", Toast.LENGTH_LONG).show();
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "login/login/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_login", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Android's JSONObject.getString turns a number into its text, so both "ok": 1
                    // and "ok": "1" pass. Any other value shows the server's message.
                    if (jsonObject.getString("ok").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        token = data.getString("token");
                        SharedPreferences.Editor login_data_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                        // user_detail keeps the whole data object, token included, and the other
                        // screens parse it for nip and token.
                        login_data_edit.putString("user_detail", data.toString());
                        // A missing new_device throws before commit, so none of the edits are
                        // saved and the user stays on the form, even though token was already set.
                        login_data_edit.putString("new_device", jsonObject.getString("new_device"));
                        // commit writes synchronously, so the stored user is in place before
                        // get_language runs and before MainActivity starts after it.
                        login_data_edit.commit();
                        get_language();
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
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
                // The toast shows for every error type, after the numbered log line.
                // NoConnectionError is tested before its parent NetworkError, so it logs 1.
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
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
                // The fields are read from the EditTexts when Volley builds the body, not at the
                // moment the button was pressed.
                params.put("nip", nip.getText().toString().trim());
                params.put("password", password.getText().toString());
                // device_id is the Settings.Secure ANDROID_ID of this device.
                params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                return params;
            }
        };
        // A 60000 ms timeout with 0 retries means the login is tried once, and a minute with no
        // answer ends in a toast of the TimeoutError.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(LoginActivity.this);
        mRequestQueue.add(strReq);
    }

    /**
     * Keeps the whole labels answer as language_json, which MainActivity reads. Home opens whether
     * or not the labels come, keeping its own texts without them.
     */
    private void get_language() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "login/get_language/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response_language", response);
                SharedPreferences.Editor language_edit = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).edit();
                // The answer is stored as received, without parsing.
                language_edit.putString("language_json", response);
                language_edit.commit();
                open_main();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("volley error", error.toString());
                open_main();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("Authorization", "Bearer" + token);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(LoginActivity.this);
        mRequestQueue.add(strReq);
    }

    private void open_main() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // finish removes the login screen, so going back from MainActivity does not return here.
        finish();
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

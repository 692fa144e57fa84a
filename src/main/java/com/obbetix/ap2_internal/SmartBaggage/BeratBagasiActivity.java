/*
 * Lets the user enter a total baggage weight for a record named by the insert id and user id
 * passed in the intent extras. init prefills the field, first from the value saved in the
 * pref_menu preferences and otherwise from the intent's total unless that total is "0". Submitting
 * posts the three values as a form through Bridge and shows a progress dialog, which each outcome
 * dismisses. On a "success" status the entered value is saved for the next prefill and the screen
 * closes.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Helper.Constant;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;

import org.json.JSONObject;

public class BeratBagasiActivity extends AppCompatActivity {
    public static final String INSERTID_EXTRA = "insertid";
    public static final String USERID_EXTRA = "userid";
    /**
     * Also used as the key of the saved total in the pref_menu preferences.
     */
    public static final String TOTAL_BAGGAGE_EXTRA = "total_baggage";
    EditText et_berat_bagasi;
    Button btn_submit_bagasi_total;
    String insertid, userid,total_baggage;
    /**
     * Name of the preferences file holding the last successfully posted total.
     */
    public static final String PREFS_MENU = "pref_menu";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berat_bagasi);
        Bundle extras = getIntent().getExtras();
        // An extra that is absent leaves its field null.
        if (extras != null) {
            if (extras.containsKey(INSERTID_EXTRA)) {
                insertid = extras.getString(INSERTID_EXTRA);
            }
            if (extras.containsKey(USERID_EXTRA)) {
                userid = extras.getString(USERID_EXTRA);
            }
            if (extras.containsKey(TOTAL_BAGGAGE_EXTRA)) {
                total_baggage = extras.getString(TOTAL_BAGGAGE_EXTRA);
            }
        }

        et_berat_bagasi = findViewById(R.id.et_berat_bagasi);
        btn_submit_bagasi_total = findViewById(R.id.btn_submit_bagasi_total);

        btn_submit_bagasi_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_submit_bagasi_total();
            }
        });
        afterview();
    }

    /**
     * Only delegates to init, which needs the views found in onCreate.
     */
    void afterview(){

        init();
    }


    private void init() {
        SharedPreferences berat = this.getSharedPreferences(BeratBagasiActivity.PREFS_MENU, Context.MODE_PRIVATE);
        // A saved value wins over the intent value. For example, with "12" saved and an extra of
        // "20" the field shows 12; with nothing saved and an extra of "0" the field stays empty.
        String data = berat.getString(TOTAL_BAGGAGE_EXTRA, "");
        if (!data.equals("")){
            et_berat_bagasi.setText(data);
        }else if (!total_baggage.equals("0")){
            et_berat_bagasi.setText(total_baggage);
        }
        // postBaggage uses this dialog, so init has to run before the button can be used.
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void btn_submit_bagasi_total(){
        // Only an empty field is rejected; any other text, spaces included, is posted as it is.
        if (et_berat_bagasi.getText().toString().equals("")) {
            ToastHelper.showToast(getApplicationContext(), "Mohon isi total bagasi");
        } else {
            postBaggage(et_berat_bagasi.getText().toString());
        }
    }

    private void postBaggage(final String baggage_total) {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();

        // The server receives insert_id, baggage_total and userid as form fields.
        Form form = new Form();
        form.add("insert_id", insertid);
        form.add("baggage_total", baggage_total);
        form.add("userid", userid);

        Bridge
                .post(Constant.URL_POST_BERAT_BAGGAGE)
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String result, @Nullable BridgeException e) {
                        // A non-null exception means the request itself failed, so the dialog is
                        // dismissed before the early return.
                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, periksa koneksi anda");
                            return;
                        }

                        try {
                            System.out.println(result);
                            JSONObject jsonObjectResonse = new JSONObject(result);
                            // status is compared ignoring case; any other status dismisses the
                            // dialog and shows a failure toast.
                            if (jsonObjectResonse.getString("status").equalsIgnoreCase("success")) {
                                SharedPreferences menu = getSharedPreferences(BeratBagasiActivity.PREFS_MENU, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = menu.edit();
                                // This saved value is what init shows the next time the screen
                                // opens, ahead of the intent extra.
                                editor.putString(TOTAL_BAGGAGE_EXTRA, baggage_total);
                                editor.commit();

                                // The toasts use the application context, so the toast after
                                // finish() still shows once this screen closes.
                                finish();
                                ToastHelper.showToast(getApplicationContext(), "Berhasil");

                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                ToastHelper.showToast(getApplicationContext(), "Gagal");
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            ex.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                        }

                    }
                });

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

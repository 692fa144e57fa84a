/*
 * Posts the airport code received from SelectAirportActivity as the form field airportcode, parses
 * the returned terminal list and shows it through SelectTerminalAdapter. init must run before
 * postTerminal, since it creates the progress dialog and reads the userid and code extras that the
 * request and each row model use. The response callback dismisses the dialog in every branch and
 * shows a toast on any failure. Back and up both just finish the activity.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.SelectTerminalAdapter;
import com.obbetix.ap2_internal.SmartBaggage.Helper.Constant;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.SelectTerminalModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTerminalActivity extends AppCompatActivity {

    String userid, code;
    RecyclerView rv_terminal_list;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Only appended to and never cleared, so each successful postTerminal adds its rows after
     * those already held.
     */
    ArrayList<SelectTerminalModel> arrTerminal = new ArrayList<>();
    ProgressDialog progressDialog;

    private String user_detail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_terminal);
        init();
        postTerminal();
    }


    /**
     * Repeats the onCreate steps; another call builds a new dialog and layout manager and posts
     * again, appending to arrTerminal.
     */
    void afterview() {
        init();
        postTerminal();

    }

    private void init() {
        progressDialog = new ProgressDialog(SelectTerminalActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rv_terminal_list = (RecyclerView) findViewById(R.id.rv_terminal_list);
        rv_terminal_list.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(SelectTerminalActivity.this);
        rv_terminal_list.setLayoutManager(mLayoutManager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Either field becomes null when its extra is missing.
        if (getIntent() != null) {
            userid = getIntent().getStringExtra("userid");
            code = getIntent().getStringExtra("code");
        }
    }

    private void postTerminal() {

        // Shown before the request; every branch of the callback below dismisses it.
        progressDialog.setMessage("Loading data...");
        progressDialog.show();

        Form formData = new Form();
        formData.add("airportcode", code);

        Bridge.post(Constant.URL_POST_TERMINAL)
                .body(formData)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String hasil, @Nullable BridgeException e) {
                        // Transport failure: dismiss, log and show a connection toast; nothing is
                        // added to the list.
                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, periksa koneksi anda");
                        } else {
                            try {
                                System.out.println(hasil);
                                // The status is read twice, first with org.json and again with
                                // Gson, and rows are built only when both read success. A body
                                // that is not a JSON object, or lacks status, throws into the
                                // catch below.
                                JSONObject jObject = new JSONObject(hasil);
                                String statusJson = jObject.getString("status");
                                if (statusJson.equalsIgnoreCase("success")) {

                                    JsonObject jsonObject = new JsonParser().parse(hasil.trim()).getAsJsonObject();
                                    if (jsonObject.get("status").getAsString().equalsIgnoreCase("success")){
                                        // The terminals must sit under data as an array; any other
                                        // type throws into the catch.
                                        JsonArray jsonArrayResult = jsonObject.get("data").getAsJsonArray();

                                        fetchData(jsonArrayResult);
                                    }
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), "Gagal");
                                }

                            } catch (Exception e1) {
                                progressDialog.dismiss();
                                e1.printStackTrace();
                                ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                            }

                        }
                    }
                });
    }

    /**
     * Builds one SelectTerminalModel per array element, then sets a new adapter over arrTerminal.
     * Each element needs TerminalID, TerminalName and Airport; a missing key throws back into
     * postTerminal's catch after earlier elements were already appended, and no adapter is set.
     * userid and code are copied into every row for the adapter. An empty array still sets an
     * adapter, showing an empty list.
     */
    private void fetchData(JsonArray jsonArrayData) {
        for (int i=0; i<jsonArrayData.size(); i++){
            JsonObject jsonObjectData = jsonArrayData.get(i).getAsJsonObject();

            SelectTerminalModel selectTerminalModel = new SelectTerminalModel();
            selectTerminalModel.setTerminalID(jsonObjectData.get("TerminalID").getAsString());
            selectTerminalModel.setTerminalName(jsonObjectData.get("TerminalName").getAsString());
            selectTerminalModel.setAirport(jsonObjectData.get("Airport").getAsString());
            selectTerminalModel.setUserid(userid);
            selectTerminalModel.setCode(code);

            arrTerminal.add(selectTerminalModel);

        }
        mAdapter = new SelectTerminalAdapter(arrTerminal, SelectTerminalActivity.this);
        rv_terminal_list.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, unlike SelectAirportActivity, which may open MainActivity.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up also only finishes; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}

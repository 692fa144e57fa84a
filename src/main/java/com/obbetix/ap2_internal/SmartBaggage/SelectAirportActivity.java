/*
 * Fetches the airport list once in onCreate, fills a RecyclerView through AdapterSelectAirport,
 * and passes the tapped airport's code plus the logged-in userid to SelectTerminalActivity. The
 * userid comes from a JSON string kept in shared preferences under "user_detail" and is read
 * before the list request starts. The adapter calls back into saveSelectedAriport, so it must be
 * given this activity. Back goes to MainActivity when the activity was opened with extras, and so
 * does the up arrow when it is shown.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbetix.ap2_internal.MainActivity;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.AdapterSelectAirport;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ConvertStringJsonHelper;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ProgressDialogHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.AirportModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAirportActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog progressDialog;
    /**
     * Filled by the list callback and handed to the adapter as the same list object, so the
     * adapter's add and remove change this list too.
     */
    ArrayList<AirportModel> airportModelArrayList;

    /**
     * userid stays empty when no user_detail is stored or its JSON has no userid key, and that
     * empty value is still sent on in saveSelectedAriport.
     */
    private String userid = "", user_detail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_detail = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).getString("user_detail", "");

        // Only a non-empty preference is parsed; a malformed string or a missing userid key lands
        // in the catch and leaves userid empty.
        if (!user_detail.equals("")) {
            Log.i("user_detail", user_detail);
            try {
                JSONObject jObject = new JSONObject(user_detail);
                userid = jObject.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        setContentView(R.layout.activity_select_airport);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow is shown only when the caller passed a flag_back_press string; its value is
        // never read.
        if (getIntent().getExtras()!= null && getIntent().getExtras().getString("flag_back_press")!= null){
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Created before getListAirport so the response callback always has a list to append to.
        airportModelArrayList = new ArrayList<>();

        getListAirport();
    }

    private void getListAirport() {
        progressDialog = ProgressDialogHelper.showProgressDialog(this);

        String url = "https://api.example/api/index.php/info/airport_list/format/json";
        Bridge.get(url).asString(new ResponseConvertCallback<String>() {
            @Override
            public void onResponse(@Nullable Response response, @Nullable String hasil, @Nullable BridgeException e) {
                // Hiding the dialog first in the callback closes it on every outcome, including
                // the error and exception paths below.
                progressDialog = ProgressDialogHelper.hideProgressDialog(progressDialog);
                // A transport failure shows a network toast and leaves the screen with no adapter
                // set.
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(SelectAirportActivity.this, "Error, please check your network", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // A null body would throw here, and the catch below tells the user.
                        JsonObject jsonObject = ConvertStringJsonHelper.convertStringJson(hasil.trim());
                        // Any status other than success does nothing further: no adapter is set
                        // and no message is shown.
                        if (jsonObject.get("status").getAsString().equalsIgnoreCase("success")){
                            JsonArray jsonArrayAirportList = jsonObject.get("items").getAsJsonArray();
                            for (int i=0; i<jsonArrayAirportList.size(); i++){
                                JsonObject jsonObjectAirportList = jsonArrayAirportList.get(i).getAsJsonObject();

                                AirportModel airportModel = new AirportModel();

                                // Every item must carry code, name and image_url; a missing key
                                // throws and stops the loop, so items after it are dropped, no
                                // adapter is set and the catch below tells the user.
                                airportModel.setCode(jsonObjectAirportList.get("code").getAsString());
                                airportModel.setName(jsonObjectAirportList.get("name").getAsString());
                                airportModel.setImgUrl(jsonObjectAirportList.get("image_url").getAsString());

                                airportModelArrayList.add(airportModel);

                            }

                            // The adapter is built only after the whole array is read, so rows
                            // appear in one step, in response order.
                            adapter = new AdapterSelectAirport(airportModelArrayList, SelectAirportActivity.this, SelectAirportActivity.this);
                            recyclerView.setAdapter(adapter);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(SelectAirportActivity.this, "Error, please try again", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * Called by AdapterSelectAirport when a row is tapped. Only code and userid go into the
     * Intent, under the keys SelectTerminalActivity reads in its init; this activity is not
     * finished, so it stays on the back stack.
     */
    public void saveSelectedAriport(String code, String name, String imgUrl) {
        Intent i = new Intent( this, SelectTerminalActivity.class );
        i.putExtra( "code", code );
        i.putExtra( "userid", userid );
        startActivity( i );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and opens MainActivity; super is still called afterwards and its
        // result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(SelectAirportActivity.this, MainActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any extras at all, not only flag_back_press, send the user to MainActivity; a launch
        // without extras uses the normal back behaviour.
        if (getIntent().getExtras() != null){
            finish();
            startActivity(new Intent(SelectAirportActivity.this, MainActivity.class));
        } else {
            super.onBackPressed();
        }
    }
}

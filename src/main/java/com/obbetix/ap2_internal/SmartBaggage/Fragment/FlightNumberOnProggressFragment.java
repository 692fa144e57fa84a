/*
 * Shows the flights whose baggage handling is in progress for the user's terminal and airport, and
 * lets the user filter or reload them. Identity values come from the hosting FlightNumActivity and
 * from a ground handler code read from shared preferences in onCreateView. Each time the fragment
 * becomes visible, or refresh is chosen while a network is connected, postTerminal sends those
 * values as a form, and fetchData turns the returned array into models for a new adapter. Text
 * from the toolbar EditText and the menu SearchView goes to that adapter's filter, so filtering
 * does nothing until the first load finishes.
 */
package com.obbetix.ap2_internal.SmartBaggage.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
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
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberOnProggressAdapter;
import com.obbetix.ap2_internal.SmartBaggage.FlightNumActivity;
import com.obbetix.ap2_internal.SmartBaggage.Helper.Constant;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberOnProggressModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightNumberOnProggressFragment extends Fragment {

    /**
     * Name of the preferences file that this fragment empties in onCreateView and again in every
     * onResume.
     */
    public static final String PREFS_MENU = "pref_menu";

    TextView tv_judul_toolbar;
    Toolbar toolbar;
    RecyclerView rv_flight_number_list;
    EditText et_search_list_toolbar;
    /**
     * Rows of the latest load; fetchData replaces this list and hands it to a new adapter.
     */
    ArrayList<FlightNumberOnProggressModel> arrFlightNum = new ArrayList<>();

    private RecyclerView.LayoutManager mLayoutManager;
    private FlightNumberOnProggressAdapter mAdapter;

    String userid, code, terminal;
    ProgressDialog progressDialog;
    SearchView searchView;

    /**
     * Read from the stored user_detail JSON. It stays null if that JSON is empty, unparsable or
     * lacks the key, and it is sent as is with every request.
     */
    String ground_handler_code;
    String user_detail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and shown by each postTerminal call; every branch of
        // the response callback dismisses it.
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        SharedPreferences spUser = getActivity().getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);

        user_detail = spUser.getString("user_detail","");

        // An empty string is the default when no user detail is stored, so parsing is skipped
        // rather than failing.
        if (!user_detail.equals("")){
            Log.i("user_detail", user_detail);
            try {
                JSONObject jsonObject = new JSONObject(user_detail);
                // getString throws JSONException when the key is absent; the catch below only logs
                // it.
                ground_handler_code = jsonObject.getString("ground_handler_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        View view = inflater.inflate(R.layout.fragment_flight_number_onprogress,
                container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // Looked up in the activity's layout, not the fragment's, so the host must contain this
        // view.
        tv_judul_toolbar = (TextView) getActivity().findViewById(R.id.tv_judul_toolbar);

        rv_flight_number_list = (RecyclerView) view.findViewById(R.id.rv_fragment_flight_number_onproggress);
        rv_flight_number_list.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_flight_number_list.setLayoutManager(mLayoutManager);

        // The cast requires the fragment to be hosted by FlightNumActivity; any other host throws
        // ClassCastException here.
        FlightNumActivity flightNumActivity = (FlightNumActivity) getActivity();

        userid = flightNumActivity.getUserid();
        code = flightNumActivity.getCode();
        terminal = flightNumActivity.getTerminal();
        et_search_list_toolbar = flightNumActivity.getEt_search_list_toolbar();

        et_search_list_toolbar = (EditText) getActivity().findViewById(R.id.et_search_list_toolbar);
        // Each edit of the toolbar search box runs textWatcher, which filters the current adapter.
        et_search_list_toolbar.addTextChangedListener(textWatcher);

        SharedPreferences.Editor editor = view.getContext().getSharedPreferences(
                PREFS_MENU, Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the file is already empty when this method returns.
        editor.clear();
        editor.commit();


        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loading is tied to becoming visible rather than to onCreateView, so the list is
        // requested again every time the fragment is shown.
        if(isVisibleToUser){

            if (isConnectedToInternet()){
                postTerminal();
            } else {
                // getActivity is null while the fragment is detached, and the toast needs a
                // context.
                if (getActivity() != null) {
                    ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                }
            }
        }
    }


    private void postTerminal() {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();

        // The values are those set in onCreateView; until it has run they are still null.
        Form form = new Form();
        form.add("userid", userid);
        form.add("type", "1");
        form.add("terminal", terminal);
        form.add("airport", code);
        form.add("ground_handler_code", ground_handler_code);

        Bridge.post(Constant.URL_POST_ONPROGGRESS_BLOCK_V3)
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String data, @Nullable BridgeException e) {
                        // A transport failure arrives as a non-null exception with no usable data.
                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();

                            if (getActivity() != null) {
                                ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                            }
                        } else {

                            try {
                                System.out.println(response);

                                // From here on, any failure, such as a body that is not a JSON
                                // object or has no status field, falls to the catch below.
                                JsonObject jsonObject = new JsonParser().parse(data.trim()).getAsJsonObject();
                                String status = jsonObject.get(Constant.STATUS_GLOBAL).getAsString();

                                // The status is compared case-insensitively, so "SUCCESS" is
                                // accepted as well as "success".
                                if (status.equalsIgnoreCase(Constant.SUCCESS_GLOBAL)) {
                                    progressDialog.dismiss();
                                    JsonArray jsonarrData = jsonObject.get("data").getAsJsonArray();

                                    // If a row is malformed, fetchData throws before it reaches
                                    // setAdapter, so the adapter is not replaced and the generic
                                    // failure toast is shown.
                                    fetchData(jsonarrData);
                                } else {
                                    progressDialog.dismiss();
                                    if (getActivity() != null) {
                                        ToastHelper.showToast(getActivity(), "Gagal");
                                    }
                                }

                            } catch (Exception e1) {
                                progressDialog.dismiss();
                                e1.printStackTrace();

                                if (getActivity() != null) {
                                    ToastHelper.showToast(getActivity(), "Gagal, silakan coba lagi");
                                }
                            }
                        }
                    }
                });
    }


    private void fetchData(JsonArray jsonarrData) {

        arrFlightNum = new ArrayList<>();
        arrFlightNum.clear();

        // Every listed field must be present and non-null in each object. get returns null for a
        // missing key, and getAsString then throws, which aborts the whole load.
        for (int i = 0; i < jsonarrData.size(); i++) {
            JsonObject jsonobjData = jsonarrData.get(i).getAsJsonObject();

            FlightNumberOnProggressModel model = new FlightNumberOnProggressModel();

            model.setOnblock_time(jsonobjData.get("onblock_time").getAsString());
            model.setOnblock_date(jsonobjData.get("onblock_date").getAsString());
            model.setArrival_time(jsonobjData.get("arrival_time").getAsString());
            model.setArrival_date(jsonobjData.get("arrival_date").getAsString());
            model.setCarrier(jsonobjData.get("carrier").getAsString());
            model.setFlight_number(jsonobjData.get("flight_number").getAsString());
            // The display label joins carrier and flight number with a space; for example, carrier
            // "GA" and flight_number "123" give "GA 123".
            model.setJenis_penerbangan(jsonobjData.get("carrier").getAsString() + " " +
                    jsonobjData.get("flight_number").getAsString());
            model.setTerminal(jsonobjData.get("terminal").getAsString());
            model.setInsert_id(jsonobjData.get("insert_id").getAsString());
            model.setBaggage_info_id(jsonobjData.get("baggage_info_id").getAsString());
            model.setStart_baggage(jsonobjData.get("start_baggage").getAsString());
            model.setFirst_baggage(jsonobjData.get("first_baggage").getAsString());
            model.setLast_baggage(jsonobjData.get("last_baggage").getAsString());
            model.setFinish(jsonobjData.get("finish").getAsString());

            model.setTotal_baggage(jsonobjData.get("total_baggage").getAsString());
            model.setExtra_time(jsonobjData.get("extra_time").getAsString());
            model.setExtra_time2(jsonobjData.get("extra_time2").getAsString());
            model.setBelt_number(jsonobjData.get("belt_number").getAsString());
            model.setParking_stand(jsonobjData.get("parking_stand").getAsString());
            model.setUserid(userid);
            // Replaces the terminal read from the response, so each row carries the terminal
            // supplied by the activity.
            model.setTerminal(terminal);
            model.setCode(code);

            arrFlightNum.add(model);
        }

        // A new adapter is built on every load, and the search callbacks always use whichever
        // adapter is current.
        mAdapter = new FlightNumberOnProggressAdapter(arrFlightNum, ((FlightNumActivity) getActivity()));
        rv_flight_number_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Cleared on every resume as well as in onCreateView, so the file is empty each time this
        // fragment resumes.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                PREFS_MENU, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, leaving only the
        // items from menu_refresh.
        menu.clear();
        inflater.inflate(R.menu.menu_refresh, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setFocusable(true);
        searchView.setIconified(true);
        searchView.setQueryHint("Search Flight...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitted text is upper-cased, while typed text below is passed on unchanged.
                String searchWord = query.toUpperCase();
                if (mAdapter != null) {
                    mAdapter.filter(searchWord);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query is passed on too, so clearing the search box shows every flight
                // again.
                if(mAdapter != null)
                {
                    mAdapter.filter(query);
                }
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps the default close behaviour of clearing the query and
                // iconifying the view.
                return false;
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mAdapter != null) {
                // Reads the box itself rather than s, and lower-cases the text with the device
                // locale before filtering.
                String searchWord = et_search_list_toolbar.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(searchWord);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }};


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (isConnectedToInternet()){
                // Empties the list last given to the adapter and asks it to redraw before the new
                // request is sent.
                arrFlightNum.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                postTerminal();
            } else {
                if (getActivity() != null) {
                    ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                }
            }
        }

        // Every item, including refresh, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when none does or the
     * connectivity service is unavailable. It needs an attached activity, because getActivity is
     * dereferenced directly.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }
}

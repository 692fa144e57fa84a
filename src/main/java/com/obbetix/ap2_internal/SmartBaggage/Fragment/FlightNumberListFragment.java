/*
 * Loads the list of flights in progress for the user's terminal and airport, for request type "0",
 * and shows it in a RecyclerView that the user can filter. onCreateView reads the ground handler
 * code from stored user detail and the user, airport and terminal from the host FlightNumActivity,
 * then calls postTerminal. postTerminal posts these as a form, and on a "success" status fetchData
 * turns the returned "data" array into models and a new adapter. The load repeats whenever the
 * fragment becomes visible or refresh is chosen. Typing in the toolbar EditText or the menu
 * SearchView filters the current adapter once one exists.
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
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberAdapter;
import com.obbetix.ap2_internal.SmartBaggage.FlightNumActivity;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightNumberListFragment extends Fragment {

    /**
     * Rebuilt by fetchData on each successful load and cleared by the refresh item.
     */
    ArrayList<FlightNumberModel> arrFlightNum = new ArrayList<>();

    /**
     * Built in onCreate; postTerminal shows it and each branch of the response callback dismisses
     * it.
     */
    public ProgressDialog progressDialog;

    /**
     * The first three come from the host activity and are needed by postTerminal's form;
     * ground_handler_code remains null if no user detail is stored or it lacks the key.
     */
    String userid, code, terminal, user_detail, ground_handler_code;

    FlightNumActivity activity;

    Toolbar toolbar;
    TextView tv_judul_toolbar;
    EditText et_search_list_toolbar;

    //Adapter
    private FlightNumberAdapter mAdapter;
    /**
     * Lays out one row per model in a vertical list.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView rv_flight_number_list;

    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An empty default means nothing is parsed when no user detail has been saved.
        user_detail = getActivity().getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).getString("user_detail", "");
        if (!user_detail.equals("")){
            Log.i("user_detail",user_detail);
            try {
                JSONObject jsonObj = new JSONObject(user_detail);
                // A missing key throws JSONException, which is only logged, so the view is still
                // built.
                ground_handler_code = jsonObj.getString("ground_handler_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Buat View pake Layout yang sudah dibuat
        View view = inflater.inflate(R.layout.fragment_flight_number_list, container, false);

        // Required for onCreateOptionsMenu to be called and the search and refresh items to show.
        setHasOptionsMenu(true);

        tv_judul_toolbar = (TextView) getActivity().findViewById(R.id.tv_judul_toolbar);

        //AdapterStart
        rv_flight_number_list = (RecyclerView) view.findViewById(R.id.rv_fragment_flight_number_list);
        rv_flight_number_list.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_flight_number_list.setLayoutManager(mLayoutManager);

        // Hosting by any activity other than FlightNumActivity makes this cast throw; userid, code
        // and terminal must be read before postTerminal runs.
        activity = (FlightNumActivity) getActivity();
        userid = activity.getUserid();
        code = activity.getCode();
        terminal = activity.getTerminal();
        et_search_list_toolbar = activity.getEt_search_list_toolbar();

        // The first request is started here, while the view is still being set up.
        postTerminal();

        // This lookup by id overrides the reference just taken from the activity, and it is the
        // one that gets the TextWatcher.
        et_search_list_toolbar = (EditText) getActivity().findViewById(R.id.et_search_list_toolbar);
        et_search_list_toolbar.addTextChangedListener(textWatcher);

        // Clears the PREFS_MENU preferences file; commit writes it before returning.
        SharedPreferences.Editor editor = view.getContext().getSharedPreferences(PREFS_MENU, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        //Return ke view
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // With no view yet the hint is ignored, because onCreateView performs the first load
        // itself.
        if (getView() != null) {
            if (isFragmentVisible_) {

                // Reloads on each change to visible when a network is connected, otherwise only a
                // toast is shown.
                if (this.isConnectedToInternet()) {
                    postTerminal();
                } else {
                    if (getActivity() != null)
                        ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                }
            }
        }
    }

    private void postTerminal(){
        progressDialog.setMessage("Loading data...");
        progressDialog.show();

        Form form = new Form();
        form.add("userid", userid);
        // Request type that selects which flights the server sends back for this list.
        form.add("type", "0");
        form.add("terminal", terminal);
        form.add("airport", code);
        form.add("ground_handler_code", ground_handler_code);
        Bridge.post("https://baggage-api.example/api/index.php/BaggageOfficerv31/onprogressblock")
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String s, @Nullable BridgeException e) {
                        // A non-null exception means the request itself failed; the dialog closes
                        // and a connection toast appears.
                        if( e != null ){

                            progressDialog.dismiss();
                            e.printStackTrace();
                            if (getActivity() != null)
                                ToastHelper.showToast(activity, "Gagal, periksa koneksi anda");
                        } else {

                            try {
                                System.out.println(response);
                                JsonParser parser = new JsonParser();
                                // Any parse problem, missing field or exception from fetchData is
                                // caught below, which closes the dialog and shows a retry toast.
                                JsonObject o = parser.parse(s.trim()).getAsJsonObject();
                                String status = o.get("status").getAsString();
                                // Matched without regard to case; other status values only show a
                                // failure toast.
                                if( status.equalsIgnoreCase("success")){
                                    progressDialog.dismiss();
                                    JsonArray jsonArr = o.get("data").getAsJsonArray();
                                    fetchData(jsonArr);
                                } else {
                                    progressDialog.dismiss();
                                    if (getActivity() != null)
                                        ToastHelper.showToast(activity, "Gagal");
                                }
                            } catch (Exception ci) {
                                // Failed
                                progressDialog.dismiss();
                                ci.printStackTrace();
                                if (getActivity() != null)
                                    ToastHelper.showToast(activity, "Gagal, silakan coba lagi");
                            }
                        }
                    }
                });
    }

    private void fetchData( final JsonArray jArray)
    {
        // A fresh list per load means the result holds only the rows from this response.
        arrFlightNum = new ArrayList<FlightNumberModel>();
        arrFlightNum.clear();
        for (int i = 0; i < jArray.size(); i++) {

            // A row that is not an object, or lacks any key read below, or has it set to null,
            // throws and aborts the whole load.
            JsonObject jsonObject = jArray.get(i).getAsJsonObject();

            FlightNumberModel flightNumberModel = new FlightNumberModel();

            flightNumberModel.setInsert_id(jsonObject.get("insert_id").getAsString());
            flightNumberModel.setBaggage_info_id(jsonObject.get("baggage_info_id").getAsString());

            flightNumberModel.setOnblock_time(jsonObject.get("onblock_time").getAsString());
            flightNumberModel.setOnblock_date(jsonObject.get("onblock_date").getAsString());

            flightNumberModel.setArrival_time(jsonObject.get("arrival_time").getAsString());
            flightNumberModel.setArrival_date(jsonObject.get("arrival_date").getAsString());

            flightNumberModel.setCarrier(jsonObject.get("carrier").getAsString());
            flightNumberModel.setFlight_number(jsonObject.get("flight_number").getAsString());
            // Display label joining the two fields with one space, e.g. "JT" and "45" give "JT
            // 45".
            flightNumberModel.setJenis_penerbangan(jsonObject.get("carrier").getAsString()+" "+jsonObject.get("flight_number").getAsString());

            flightNumberModel.setTerminal(jsonObject.get("terminal").getAsString());
            flightNumberModel.setStart_baggage(jsonObject.get("start_baggage").getAsString());
            flightNumberModel.setFirst_baggage(jsonObject.get("first_baggage").getAsString());
            flightNumberModel.setLast_baggage(jsonObject.get("last_baggage").getAsString());
            flightNumberModel.setFinish(jsonObject.get("finish").getAsString());
            flightNumberModel.setBelt_number(jsonObject.get("belt_number").getAsString());
            flightNumberModel.setTotal_baggage(jsonObject.get("total_baggage").getAsString());
            flightNumberModel.setExtra_time(jsonObject.get("extra_time").getAsString());
            flightNumberModel.setExtra_time2(jsonObject.get("extra_time2").getAsString());
            flightNumberModel.setBelt_number(jsonObject.get("belt_number").getAsString());
            flightNumberModel.setParking_stand(jsonObject.get("parking_stand").getAsString());

            flightNumberModel.setUserid(userid);
            // Overwrites the row's terminal with the one this fragment requested.
            flightNumberModel.setTerminal(terminal);
            flightNumberModel.setCode(code);

            arrFlightNum.add(flightNumberModel);
        }

        //Untuk Adapter
        mAdapter = new FlightNumberAdapter(arrFlightNum, (FlightNumActivity) getActivity());
        rv_flight_number_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Preferences file emptied in onCreateView and again in each onResume.
     */
    public static final String PREFS_MENU = "pref_menu";

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFS_MENU, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added earlier so the menu holds just what menu_refresh inflates.
        menu.clear();
        inflater.inflate(R.menu.menu_refresh, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setFocusable(true);
        searchView.setIconified(true);
        searchView.setQueryHint("Search Flight...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only submitted queries are upper-cased, e.g. "jt4" becomes "JT4"; text changes
                // reach the filter unchanged.
                String txt = query.toUpperCase();
                // The adapter only exists once data has been loaded
                if (mAdapter != null)
                    mAdapter.filter(txt);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String txt) {
                // An empty query is passed on too, so clearing the SearchView shows every flight
                // again.
                if (mAdapter != null) {
                    mAdapter.filter(txt);
                }
                return false;
            }
        });


        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // False keeps the SearchView's default close behaviour.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (this.isConnectedToInternet()) {
                // Clearing before the request empties the visible rows until the new response
                // arrives.
                arrFlightNum.clear();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                postTerminal();
            } else {
                if (getActivity() != null)
                    ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
            }
        }
        // Falls through to the superclass for every item, whether refresh was handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must be called while attached, because getActivity provides the ConnectivityManager.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Any single connected network is enough to return true; otherwise the method ends
                // with false.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mAdapter != null) {
                // Uses the whole text of the field, lower-cased in the default locale, e.g. "JT4"
                // becomes "jt4", and ignores the change arguments.
                String text = et_search_list_toolbar.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
}

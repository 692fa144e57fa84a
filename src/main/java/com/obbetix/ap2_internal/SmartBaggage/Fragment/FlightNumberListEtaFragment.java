/*
 * Loads the list of flights in progress for the user's terminal and airport, for one request type,
 * and shows it in a RecyclerView that the user can filter. On view creation it reads the ground
 * handler code from saved preferences and the user, airport and terminal from the host
 * FlightNumActivity, then calls postTerminal. postTerminal posts those values as a form and, on a
 * "success" status, passes the "data" array to fetchData, which builds the models and a new
 * adapter. The same load runs again when the fragment becomes visible or refresh is tapped. The
 * toolbar EditText and the menu SearchView both feed text into the adapter's filter once an
 * adapter exists.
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
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberListEtaAdapter;
import com.obbetix.ap2_internal.SmartBaggage.FlightNumActivity;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberListEtaModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightNumberListEtaFragment extends Fragment {

    /**
     * Replaced by a fresh list on every successful load; the refresh item clears it before
     * reloading.
     */
    ArrayList<FlightNumberListEtaModel> arrFlightNum = new ArrayList<>();

    /**
     * Created in onCreate, shown at the start of each postTerminal call and dismissed in every
     * branch of its callback.
     */
    public ProgressDialog progressDialog;

    /**
     * userid, code and terminal are copied from the host activity in onCreateView and must be set
     * before postTerminal builds its form; ground_handler_code stays null when the stored user
     * detail is empty or has no such key.
     */
    String userid, code, terminal, user_detail, ground_handler_code;

    FlightNumActivity activity;

    Toolbar toolbar;
    TextView tv_judul_toolbar;
    EditText et_search_list_toolbar;

    //Adapter
    private FlightNumberListEtaAdapter mAdapter;
    /**
     * Each model in the list becomes one row, laid out vertically by a LinearLayoutManager.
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

        // Reads the user detail JSON from the app's shared preferences file, defaulting to an
        // empty string when nothing is stored.
        user_detail = getActivity().getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).getString("user_detail", "");
        if (!user_detail.equals("")){
            Log.i("user_detail",user_detail);
            try {
                JSONObject jsonObj = new JSONObject(user_detail);
                // getString throws when the key is missing, so the catch below leaves
                // ground_handler_code unset rather than failing the view.
                ground_handler_code = jsonObj.getString("ground_handler_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Buat View pake Layout yang sudah dibuat
        View view = inflater.inflate(R.layout.fragment_flight_number_list_eta, container, false);

        // Without this call onCreateOptionsMenu is not invoked, and neither the search view nor
        // the refresh item appears.
        setHasOptionsMenu(true);

        tv_judul_toolbar = (TextView) getActivity().findViewById(R.id.tv_judul_toolbar);

        //AdapterStart
        rv_flight_number_list = (RecyclerView) view.findViewById(R.id.rv_fragment_flight_number_list_eta);
        rv_flight_number_list.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_flight_number_list.setLayoutManager(mLayoutManager);

        // The cast fails unless the fragment is hosted by FlightNumActivity; the three values read
        // next go straight into the request form.
        activity = (FlightNumActivity) getActivity();
        userid = activity.getUserid();
        code = activity.getCode();
        terminal = activity.getTerminal();
        et_search_list_toolbar = activity.getEt_search_list_toolbar();

        // Starts the first load as soon as the view is built, before it is returned.
        postTerminal();

        // Replaces the value taken from the activity getter a few lines up; the listener is
        // attached to the view found by this id.
        et_search_list_toolbar = (EditText) getActivity().findViewById(R.id.et_search_list_toolbar);
        et_search_list_toolbar.addTextChangedListener(textWatcher);

        // Empties the PREFS_MENU file synchronously through commit; onResume does the same.
        SharedPreferences.Editor editor = view.getContext().getSharedPreferences(PREFS_MENU, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        //Return ke view
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // The hint can arrive before onCreateView has run; getView is null then, and the initial
        // load is left to onCreateView.
        if (getView() != null) {

            if(isFragmentVisible_){

                // Every time the fragment becomes visible the list is loaded again, provided some
                // network is connected.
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
        // Picks which set of flights the server returns for this list.
        form.add("type", "5");
        form.add("terminal", terminal);
        form.add("airport", code);
        form.add("ground_handler_code", ground_handler_code);
        Bridge.post("https://baggage-api.example/api/index.php/BaggageOfficerv31/onprogressblock")
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String s, @Nullable BridgeException e) {
                        // A transport failure arrives as e; the dialog is closed and a
                        // connection-failure toast is shown.
                        if( e != null ){

                            progressDialog.dismiss();
                            e.printStackTrace();
                            if (getActivity() != null)
                                ToastHelper.showToast(activity, "Gagal, periksa koneksi anda");
                        } else {

                            try {
                                System.out.println(response);
                                JsonParser parser = new JsonParser();
                                // A null body, non-object JSON, a missing "status" or "data", or a
                                // row error thrown inside fetchData all land in the catch below.
                                JsonObject o = parser.parse(s.trim()).getAsJsonObject();
                                String status = o.get("status").getAsString();
                                // The status is compared ignoring case, so "SUCCESS" is accepted
                                // too; any other status shows a plain failure toast.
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
        // A new list is built on each load, so rows from the previous load are not kept.
        arrFlightNum = new ArrayList<FlightNumberListEtaModel>();
        arrFlightNum.clear();
        for (int i = 0; i < jArray.size(); i++) {

            // Each element must be a JSON object and each key read below must be present and
            // non-null, or getAsString throws and the whole load ends in the callback's catch with
            // no list shown.
            JsonObject jsonObject = jArray.get(i).getAsJsonObject();

            FlightNumberListEtaModel flightNumberListEtaModel = new
                    FlightNumberListEtaModel();

            flightNumberListEtaModel.setInsert_id(jsonObject.get("insert_id").getAsString());
            flightNumberListEtaModel.setBaggage_info_id(jsonObject.get("baggage_info_id").getAsString());

            flightNumberListEtaModel.setOnblock_time(jsonObject.get("onblock_time").getAsString());
            flightNumberListEtaModel.setOnblock_date(jsonObject.get("onblock_date").getAsString());

            flightNumberListEtaModel.setArrival_time(jsonObject.get("arrival_time").getAsString());
            flightNumberListEtaModel.setArrival_date(jsonObject.get("arrival_date").getAsString());

            flightNumberListEtaModel.setCarrier(jsonObject.get("carrier").getAsString());
            flightNumberListEtaModel.setFlight_number(jsonObject.get("flight_number").getAsString());
            // Joins carrier and flight number with a space, e.g. carrier "GA" and flight number
            // "123" give "GA 123".
            flightNumberListEtaModel.setJenis_penerbangan(jsonObject.get("carrier").getAsString()+" "+jsonObject.get("flight_number").getAsString());

            flightNumberListEtaModel.setTerminal(jsonObject.get("terminal").getAsString());
            flightNumberListEtaModel.setStart_baggage(jsonObject.get("start_baggage").getAsString());
            flightNumberListEtaModel.setFirst_baggage(jsonObject.get("first_baggage").getAsString());
            flightNumberListEtaModel.setLast_baggage(jsonObject.get("last_baggage").getAsString());
            flightNumberListEtaModel.setFinish(jsonObject.get("finish").getAsString());
            flightNumberListEtaModel.setBelt_number(jsonObject.get("belt_number").getAsString());
            flightNumberListEtaModel.setTotal_baggage(jsonObject.get("total_baggage").getAsString());
            flightNumberListEtaModel.setExtra_time(jsonObject.get("extra_time").getAsString());
            flightNumberListEtaModel.setExtra_time2(jsonObject.get("extra_time2").getAsString());
            flightNumberListEtaModel.setBelt_number(jsonObject.get("belt_number").getAsString());
            flightNumberListEtaModel.setParking_stand(jsonObject.get("parking_stand").getAsString());

            flightNumberListEtaModel.setUserid(userid);
            // The fragment's own terminal replaces the terminal read from the row above, so every
            // model carries the requested terminal.
            flightNumberListEtaModel.setTerminal(terminal);
            flightNumberListEtaModel.setCode(code);

            arrFlightNum.add(flightNumberListEtaModel);
        }

        //Untuk Adapter
        mAdapter = new FlightNumberListEtaAdapter(arrFlightNum, (FlightNumActivity) getActivity());
        rv_flight_number_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Name of the preferences file cleared when the view is created and on every resume.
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
        // Removes items already in the menu so only the items inflated from menu_refresh remain.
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
                // Submitted text is upper-cased before filtering, e.g. "ga1" becomes "GA1", while
                // typed changes below are passed as entered.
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
                // Returning false lets the SearchView's default close handling run.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (this.isConnectedToInternet()) {
                // Empties the shown list at once, so the old rows disappear while the new request
                // is pending.
                arrFlightNum.clear();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                postTerminal();
            } else {
                if (getActivity() != null)
                    ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
            }
        }
        // The superclass result is returned for every item, refresh included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the fragment to be attached, since getActivity supplies the system service.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true as soon as any network reports CONNECTED; false when there is no
                // manager, no network list or no connected network.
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
                // Reads the EditText's full current text rather than the changed span and
                // lower-cases it with the default locale, e.g. "GA12" becomes "ga12".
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

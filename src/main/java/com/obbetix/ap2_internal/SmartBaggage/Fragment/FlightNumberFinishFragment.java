/*
 * Loads a list of flight blocks for the user's terminal and airport from a web service and shows
 * it in a searchable RecyclerView inside FlightNumActivity. onCreateView reads the ground handler
 * code from saved user details, and the user id, airport code and terminal from the host activity.
 * postTerminal sends these fields, so they must be set before it runs. Each time the fragment is
 * marked visible, or refresh is chosen, postTerminal posts a form. On a "success" status,
 * fetchData turns the returned array into models and installs a new adapter. Typing in the toolbar
 * field or the SearchView filters through that adapter once it exists.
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
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberFinishAdapter;
import com.obbetix.ap2_internal.SmartBaggage.FlightNumActivity;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberFinishModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightNumberFinishFragment extends Fragment {
    RecyclerView rv_flight_number_list;
    String userid;
    String code;
    String terminal;
    Toolbar toolbar;
    TextView tv_judul_toolbar;
    EditText et_search_list_toolbar;
    /**
     * Starts empty so the refresh handler can clear it before any data has arrived.
     */
    ArrayList<FlightNumberFinishModel> arrFlightNum = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until the first successful load, which is why every filter call checks it first.
     */
    private FlightNumberFinishAdapter mAdapter;
    ProgressDialog progressDialog;
    /**
     * Name of a preferences file that this fragment empties on view creation and again on each
     * resume.
     */
    public static final String PREFS_MENU = "pref_menu";
    SearchView searchView;
    String user_detail, ground_handler_code;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here and reused by every load, so each branch of the response callback must
        // dismiss it.
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Load Shared Pref
        SharedPreferences prefs = getActivity().getSharedPreferences(
                getResources().getString(R.string.shared), getActivity().MODE_PRIVATE);
        user_detail = prefs.getString("user_detail", "");

        // With no saved details, or details lacking a ground_handler_code key, the field keeps its
        // previous value, which is null on first creation.
        if (!user_detail.equals("")) {
            Log.i("user_detail", user_detail);
            try {
                JSONObject jo = new JSONObject(user_detail);
                ground_handler_code = jo.getString("ground_handler_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        View view =  inflater.inflate(R.layout.fragment_flight_number_finish, container, false);
        setHasOptionsMenu(true);
        tv_judul_toolbar = (TextView) getActivity().findViewById(R.id.tv_judul_toolbar);

        rv_flight_number_list = (RecyclerView) view.findViewById(R.id.rv_fragment_flight_number_finish);
        rv_flight_number_list.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv_flight_number_list.setLayoutManager(mLayoutManager);

        // The cast requires the host to be a FlightNumActivity. These three values are copied now
        // and reused by every request and by every model built in fetchData.
        FlightNumActivity activity = (FlightNumActivity) getActivity();
        userid = activity.getUserid();
        code = activity.getCode();
        terminal = activity.getTerminal();
        et_search_list_toolbar = activity.getEt_search_list_toolbar();


        // This replaces the reference just taken from the activity with the view found in the
        // activity layout, and the watcher is attached to that view.
        et_search_list_toolbar = (EditText) getActivity().findViewById(R.id.et_search_list_toolbar);
        et_search_list_toolbar.addTextChangedListener(textWatcher);

        // commit writes synchronously, so the file is already empty when the view is returned.
        SharedPreferences.Editor editor = view.getContext().getSharedPreferences(PREFS_MENU, view.getContext().MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Loading runs every time the hint turns true, so returning to this page fetches again;
        // when no network is connected, only a toast is shown.
        if (visible) {
            if (isConnectedToInternet()) {
                postTerminal();
            } else {
                if (getActivity() != null) {
                    ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                }
            }
        }
    }

    private void postTerminal() {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();

        Form form = new Form();
        form.add("userid", userid);
        form.add("type", "2");
        form.add("terminal", terminal);
        form.add("airport", code);
        form.add("ground_handler_code", ground_handler_code);
        Bridge.post("http://api.example/api/index.php/BaggageOfficerv31/onprogressblock")
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String content, @Nullable BridgeException e) {
                        // A transport error from Bridge arrives as e, with no content to parse.
                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            if (getActivity() != null) {
                                ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                            }
                        } else {
                            try {
                                // Get the response
                                System.out.println(response);

                                // Parse JSON
                                JsonParser parser = new JsonParser();
                                // A null content, content that is not a JSON object, or a missing
                                // status key throws here. The catch below then dismisses the
                                // dialog and shows a toast.
                                JsonObject jsonObject = parser.parse(content.trim()).getAsJsonObject();

                                String status = jsonObject.get("status").getAsString();

                                // Compared without case, so "SUCCESS" and "success" both load the
                                // list.
                                if (status.equalsIgnoreCase("success")) {
                                    // The dialog is dismissed before fetchData runs, so a
                                    // malformed row that throws inside fetchData reaches the catch
                                    // with no dialog left showing.
                                    progressDialog.dismiss();
                                    JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                                    fetchData(jsonArray);
                                } else {
                                    progressDialog.dismiss();
                                    if (getActivity() != null) {
                                        ToastHelper.showToast(getActivity(), "Gagal");
                                    }
                                }
                            } catch (Exception ex) {
                                progressDialog.dismiss();
                                ex.printStackTrace();
                                if (getActivity() != null) {
                                    ToastHelper.showToast(getActivity(), "Gagal, silakan coba lagi");
                                }
                            }
                        }
                    }
                });
    }

    private void fetchData(JsonArray jsonArray) {
        // A fresh list on each load means the previous adapter keeps its old list while the new
        // adapter gets this one.
        arrFlightNum = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            FlightNumberFinishModel flightNum = new FlightNumberFinishModel();
            // Each field is read with get(...).getAsString(). A missing key makes get return null
            // and the call throws, which aborts the whole load rather than skipping one row.
            flightNum.setOnblock_time(jsonObject.get("onblock_time").getAsString());
            flightNum.setOnblock_date(jsonObject.get("onblock_date").getAsString());
            flightNum.setArrival_time(jsonObject.get("arrival_time").getAsString());
            flightNum.setArrival_date(jsonObject.get("arrival_date").getAsString());
            flightNum.setCarrier(jsonObject.get("carrier").getAsString());
            flightNum.setFlight_number(jsonObject.get("flight_number").getAsString());
            // Built from the same two values; for example, carrier "GA" and flight number "123"
            // give "GA 123".
            flightNum.setJenis_penerbangan(jsonObject.get("carrier").getAsString() + " " + jsonObject.get("flight_number").getAsString());
            flightNum.setTerminal(jsonObject.get("terminal").getAsString());
            flightNum.setInsert_id(jsonObject.get("insert_id").getAsString());
            flightNum.setBaggage_info_id(jsonObject.get("baggage_info_id").getAsString());
            flightNum.setStart_baggage(jsonObject.get("start_baggage").getAsString());
            flightNum.setFirst_baggage(jsonObject.get("first_baggage").getAsString());
            flightNum.setLast_baggage(jsonObject.get("last_baggage").getAsString());
            flightNum.setFinish(jsonObject.get("finish").getAsString());
            flightNum.setTotal_baggage(jsonObject.get("total_baggage").getAsString());
            flightNum.setExtra_time(jsonObject.get("extra_time").getAsString());
            flightNum.setExtra_time2(jsonObject.get("extra_time2").getAsString());
            flightNum.setBelt_number(jsonObject.get("belt_number").getAsString());
            flightNum.setParking_stand(jsonObject.get("parking_stand").getAsString());
            flightNum.setUserid(userid);
            // This overwrites the terminal set from the response, so every model carries the
            // activity's terminal.
            flightNum.setTerminal(terminal);
            flightNum.setCode(code);
            arrFlightNum.add(flightNum);
        }
        // A new adapter is created and attached on every load instead of the old one being
        // updated.
        mAdapter = new FlightNumberFinishAdapter(arrFlightNum, (FlightNumActivity) getActivity());
        rv_flight_number_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the same preferences file again each time the fragment returns to the foreground.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFS_MENU, getActivity().MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (mAdapter != null) {
                // Reads the field itself rather than charSequence, and lowercases it with the
                // default locale before filtering.
                String text = et_search_list_toolbar.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or by other fragments, leaving only the
        // items from menu_refresh.
        menu.clear();
        inflater.inflate(R.menu.menu_refresh, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setFocusable(true);
        searchView.setIconified(true);
        searchView.setQueryHint("Search Flight...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is uppercased, unlike the lowercased toolbar text and the
                // unchanged text passed on each change, so matching depends on how filter treats
                // case.
                String text2 = query.toUpperCase();
                if (mAdapter != null) {
                    mAdapter.filter(text2);
                }
                // Returning false lets SearchView keep its default handling of the query.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mAdapter != null) {
                    mAdapter.filter(newText);
                }
                return false;

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps SearchView's default close behaviour of clearing the query
                // and collapsing.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (isConnectedToInternet()) {
                // The request is asynchronous, so the clear below runs first and empties the list
                // the current adapter was built with; fetchData later replaces both the list and
                // the adapter.
                postTerminal();
                arrFlightNum.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (getActivity() != null) {
                    ToastHelper.showToast(getActivity(), "Gagal, periksa koneksi anda");
                }
            }
        }

        // The superclass result is returned for every item, including refresh.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true if any network reported by getAllNetworkInfo is CONNECTED. Returns false when
     * the service or its list is unavailable, or when none are connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

/*
 * Runs a menu screen for one baggage record, where each step (start, first baggage, last baggage,
 * extra time, finish) is sent to the server and then locked in the UI. onCreate copies intent
 * extras into string fields. init then takes the flight and record identity from those extras,
 * saving them to the "pref_menu" preferences, or reads them back from there. initButton shows or
 * greys the buttons from status_list_eta and the step flags. Start, first, last and finish clicks
 * pass through alertDialog, which posts via postStart or postBaggage; a successful postBaggage
 * runs fetchData, which closes this screen or reopens it with the server's new step values. Extra
 * time fetches minutes and opens EvidenceActivity.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Helper.Constant;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;

import org.json.JSONObject;

/**
 * Most state is held as strings and compared against "0" and "1", so a missing extra leaves a
 * field null instead of a default.
 */
public class HomeMenuActivity extends AppCompatActivity{

    Button btn_start_menu;
    Button btn_first_baggage_menu;
    Button btn_last_baggage_menu;
    Button btn_extra_time_menu;
    Button btn_finish_menu;
    Button btn_berat_bagasi_menu;

    /**
     * Filled only from the "minutes" field of the passing-minutes response and forwarded to
     * EvidenceActivity.
     */
    int passingMinutes;
    /**
     * Unsuffixed fields come from the intent, while the "1" suffixed fields are the ones actually
     * displayed and sent, resolved by init either from those extras or from preferences.
     */
    String carrier, carrier1;
    String flight_number, flight_number1;
    String terminal, terminal1;
    String belt_number, belt_number1;
    /**
     * The step flags start_baggage, first_baggage, last_baggage, extra_time2 and finish use "0"
     * for not done; initButton greys out any step whose flag is anything else.
     */
    String start_baggage;
    String first_baggage;
    String last_baggage;
    String total_baggage;
    String extra_time;
    String extra_time2;
    /**
     * insert_id is only the incoming extra; insertid is the value sent in requests, set by init
     * and replaced by postStart on success.
     */
    String baggageInfoID;
    String insert_id;
    String insertid;
    String finish;
    /**
     * "0" means the extras are saved into preferences, "1" means identity is read back from them;
     * any other value leaves the suffixed fields null.
     */
    String statusPreferences;
    String userid;
    String onblocktime;
    /**
     * "1" shows only the Start button, "0" hides Start and shows the other five.
     */
    String status_list_eta;

    String StatStart;
    String StatFirst;
    String StatLast;
    String StatExtra;

    TextView tv_jenis_pesawat_menu;
    TextView tv_terminal_menu;
    TextView tv_belt_menu;

    ProgressDialog progressDialog;

    /**
     * One preference file shared by init, initButton, postStart, btn_first_baggage_menu and
     * fetchData; its "start" key records a successful Start in this session.
     */
    public static final String PREFS_MENU               = "pref_menu";
    /**
     * Armed by the first back press and reset by a delayed Runnable, giving the
     * double-press-to-leave behavior.
     */
    private Boolean exit                                = false;


    /**
     * These keys name intent extras for this activity and for EvidenceActivity; USERID_EXTRA and
     * BAGGAGE_INFO_ID_EXTRA are also reused as preference keys in init.
     */
    public static final String USERID_EXTRA            = "userid";
    public static final String BAGGAGE_INFO_ID_EXTRA   = "baggageInfoID";

    public static final String ONBLOCKTIME_EXTRA       = "onblocktime";
    public static final String CARRIER_EXTRA           = "carrier";
    public static final String FLIGHT_NUMBER_EXTRA     = "flight_number";
    public static final String BELT_NUMBER_EXTRA       = "belt_number";
    public static final String TERMINAL_EXTRA          = "terminal";
    public static final String START_BAGGAGE_EXTRA     = "start_baggage";
    public static final String FIRST_BAGGAGE_EXTRA     = "first_baggage";
    public static final String LAST_BAGGAGE_EXTRA      = "last_baggage";
    public static final String FINISH_EXTRA            = "finish";
    public static final String TOTAL_BAGGAGE_EXTRA     = "total_baggage";
    public static final String EXTRA_TIME_EXTRA        = "extra_time";
    public static final String EXTRA_TIME2_EXTRA       = "extra_time2";
    public static final String STATUS_PREFERENCES_EXTRA  = "statusPreferences";
    public static final String INSERT_ID_EXTRA         = "insert_id";
    public static final String STATUS_LIST_ETA_EXTRA   = "status_list_eta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu);

        // Each button's listener only forwards to the method of the same name, so click logic
        // lives in those methods.
        btn_start_menu          = (Button)findViewById(R.id.btn_start_menu);
        btn_start_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_start_menu();
            }
        });
        btn_first_baggage_menu  = (Button)findViewById(R.id.btn_first_baggage_menu);
        btn_first_baggage_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_first_baggage_menu();
            }
        });
        btn_last_baggage_menu   = (Button)findViewById(R.id.btn_last_baggage_menu);
        btn_last_baggage_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_last_baggage_menu();
            }
        });
        btn_extra_time_menu     = (Button)findViewById(R.id.btn_extra_time_menu);
        btn_extra_time_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_extra_time_menu();
            }
        });
        btn_finish_menu         = (Button)findViewById(R.id.btn_finish_menu);
        btn_finish_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_finish_menu();
            }
        });
        btn_berat_bagasi_menu   = (Button)findViewById(R.id.btn_berat_bagasi_menu);
        btn_berat_bagasi_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_berat_bagasi_menu();
            }
        });

        // Every extra is copied only if its key is present; absent keys keep the field at null,
        // and initButton and init later call equals on several of them.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if (bundle.containsKey(USERID_EXTRA)){
                userid          = bundle.getString(USERID_EXTRA);
            }
            if (bundle.containsKey(BAGGAGE_INFO_ID_EXTRA)){
                baggageInfoID   = bundle.getString(BAGGAGE_INFO_ID_EXTRA);
            }
            if (bundle.containsKey(CARRIER_EXTRA)) {
                carrier         = bundle.getString(CARRIER_EXTRA);

            }
            if (bundle.containsKey(FLIGHT_NUMBER_EXTRA)){
                flight_number   = bundle.getString(FLIGHT_NUMBER_EXTRA);
            }
            if (bundle.containsKey(TERMINAL_EXTRA)){
                terminal        = bundle.getString(TERMINAL_EXTRA);
            }
            if (bundle.containsKey(STATUS_PREFERENCES_EXTRA)){
                statusPreferences = bundle.getString(STATUS_PREFERENCES_EXTRA);
            }
            if (bundle.containsKey(ONBLOCKTIME_EXTRA)){
                onblocktime     = bundle.getString(ONBLOCKTIME_EXTRA);
            }
            if (bundle.containsKey(START_BAGGAGE_EXTRA)){
                start_baggage   = bundle.getString(START_BAGGAGE_EXTRA);
            }
            if (bundle.containsKey(FIRST_BAGGAGE_EXTRA)){
                first_baggage   = bundle.getString(FIRST_BAGGAGE_EXTRA);
            }
            if (bundle.containsKey(LAST_BAGGAGE_EXTRA)){
                last_baggage    = bundle.getString(LAST_BAGGAGE_EXTRA);
            }
            if (bundle.containsKey(FINISH_EXTRA)){
                finish          = bundle.getString(FINISH_EXTRA);
            }
            if (bundle.containsKey(TOTAL_BAGGAGE_EXTRA)) {
                total_baggage   = bundle.getString(TOTAL_BAGGAGE_EXTRA);
            }
            if (bundle.containsKey(EXTRA_TIME_EXTRA)){
                extra_time      = bundle.getString(EXTRA_TIME_EXTRA);
            }
            if (bundle.containsKey(EXTRA_TIME2_EXTRA)){
                extra_time2      = bundle.getString(EXTRA_TIME2_EXTRA);
            }
            if (bundle.containsKey(BELT_NUMBER_EXTRA)){
                belt_number     = bundle.getString(BELT_NUMBER_EXTRA);
            }
            if (bundle.containsKey(INSERT_ID_EXTRA)){
                insert_id       = bundle.getString(INSERT_ID_EXTRA);
            }
            if (bundle.containsKey(STATUS_LIST_ETA_EXTRA)){
                status_list_eta     = bundle.getString(STATUS_LIST_ETA_EXTRA);
            }
        }
        // Both setup steps read the fields loaded just above and the buttons found earlier, so
        // they must run after the extras loop.
        init();
        initButton();

    }

    /**
     * Nothing is refreshed on resume; updated step values reach the screen only by fetchData
     * starting a new instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Repeats both setup steps; init also builds a new progressDialog and sets the toolbar again.
     */
    void afterview() {
        init();
        initButton();
    }

    /**
     * Visibility is chosen first by mode, then each finished step is locked by turning off clicks
     * and painting it grey, while visibility is left alone. Example: status_list_eta "0",
     * first_baggage "1", last_baggage "0" shows five buttons with only First Baggage greyed. The
     * berat bagasi button is never greyed.
     */
    private void initButton() {

        // If status_list_eta is neither "1" nor "0", the visibility from the layout is kept
        // unchanged.
        if (status_list_eta.equals("1")){
            //onblock
            btn_start_menu.setVisibility(View.VISIBLE);
            btn_first_baggage_menu.setVisibility(View.GONE);
            btn_last_baggage_menu.setVisibility(View.GONE);
            btn_extra_time_menu.setVisibility(View.GONE);
            btn_finish_menu.setVisibility(View.GONE);
            btn_berat_bagasi_menu.setVisibility(View.GONE);
        } else if (status_list_eta.equals("0")) {
            //eta
            btn_start_menu.setVisibility(View.GONE);
            btn_first_baggage_menu.setVisibility(View.VISIBLE);
            btn_last_baggage_menu.setVisibility(View.VISIBLE);
            btn_extra_time_menu.setVisibility(View.VISIBLE);
            btn_finish_menu.setVisibility(View.VISIBLE);
            btn_berat_bagasi_menu.setVisibility(View.VISIBLE);
        }

        SharedPreferences prefs = getSharedPreferences(PREFS_MENU, MODE_PRIVATE);
        // Locks Start from the local preference as well as from start_baggage, covering a Start
        // that succeeded here before any server row updated start_baggage.
        if ( prefs.getString("start", "").equals("1")) {
            btn_start_menu.setClickable(false);
            btn_start_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
        }

        if (!start_baggage.equals("0")) {
            btn_start_menu.setClickable(false);
            btn_start_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
        }

        if (!first_baggage.equals("0")) {
            btn_first_baggage_menu.setClickable(false);
            btn_first_baggage_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
        }

        if (!last_baggage.equals("0")) {
            btn_last_baggage_menu.setClickable(false);
            btn_last_baggage_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
        }

        // The Extra Time button follows extra_time2; extra_time is only passed on to
        // EvidenceActivity.
        if (!extra_time2.equals("0")) {
            btn_extra_time_menu.setClickable(false);
            btn_extra_time_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
        }

        if (!finish.equals("0")) {
            btn_finish_menu.setClickable(false);
            btn_finish_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
        }
    }

    /**
     * Besides the toolbar and progress dialog, this decides where the flight identity and record
     * ids come from and shows the flight, terminal and belt labels.
     */
    private void init() {
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // "0" is a fresh entry whose extras are authoritative and are stored. "1" is the reload
        // from fetchData, whose intent carries only step values, so identity must come from
        // preferences.
        if (statusPreferences.equals("0")) {
            SharedPreferences.Editor editor = getSharedPreferences(PREFS_MENU, Context.MODE_PRIVATE).edit();
            editor.putString("carrier", carrier);
            editor.putString("flight_number", flight_number);
            editor.putString("terminal", terminal);
            editor.putString(USERID_EXTRA, userid);
            editor.putString(BAGGAGE_INFO_ID_EXTRA, baggageInfoID);
            editor.putString("belt_number", belt_number);
            editor.putString("insertId", insert_id);
            // commit writes synchronously, so the stored identity is in place before this or a
            // later instance reads it.
            editor.commit();

            // Copying into the suffixed fields lets the label code and requests below use the same
            // fields in both branches.
            carrier1 = carrier;
            flight_number1 = flight_number;
            terminal1 = terminal;
            belt_number1 = belt_number;
            insertid = insert_id;

        } else if (statusPreferences.equals("1")) {
            SharedPreferences prefs = getSharedPreferences(PREFS_MENU, MODE_PRIVATE);
            carrier1       = prefs.getString("carrier", "");
            flight_number1 = prefs.getString("flight_number", "");
            terminal1      = prefs.getString("terminal", "");
            belt_number1   = prefs.getString("belt_number", "");
            insertid       = prefs.getString("insertId", "");
            // userid and baggageInfoID are also overwritten here because the reload intent from
            // fetchData does not carry them.
            userid         = prefs.getString(USERID_EXTRA, "");
            baggageInfoID  = prefs.getString(BAGGAGE_INFO_ID_EXTRA, "");
        }

        tv_jenis_pesawat_menu   = (TextView)findViewById(R.id.tv_jenis_pesawat_menu);
        // With carrier "XY" and flight number "123" the label reads "Flight XY123", as no
        // separator is added.
        tv_jenis_pesawat_menu.setText("Flight "+carrier1+flight_number1);
        tv_terminal_menu        = (TextView)findViewById(R.id.tv_terminal_menu);
        tv_terminal_menu.setText("Terminal "+terminal1);
        tv_belt_menu            = (TextView)findViewById(R.id.tv_belt_menu);
        tv_belt_menu.setText("Belt "+belt_number1);

    }

    /**
     * Posts baggage_info_id and userid through Bridge. On a "success" status it records the start
     * in preferences and in the fields, then greys the button in place without restarting the
     * activity. Each path, including connection errors and parse exceptions, dismisses the
     * progress dialog and shows a toast.
     */
    private void postStart() {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        Form form = new Form();
        form.add("baggage_info_id", baggageInfoID);
        form.add("userid", userid);
        Bridge.post(Constant.URL_POST_START_BLOCK)
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String s, @Nullable BridgeException e) {
                        if (e != null){
                            progressDialog.dismiss();
                            e.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, periksa koneksi anda");
                        } else {
                            try {
                                System.out.println(s);
                                JSONObject result = new JSONObject(s);
                                // getString throws when "status" is missing, which the catch below
                                // turns into a retry toast.
                                if (result.getString("status").equalsIgnoreCase("success")){
                                    StatStart = "1";
                                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_MENU, Context.MODE_PRIVATE).edit();
                                    editor.putString("start", "1");
                                    // insertid is stored in preferences for a later reload and in
                                    // the field for the next postBaggage from this same instance.
                                    editor.putString("insertId", result.getString("insertid").toString());
                                    editor.commit();

                                    btn_start_menu.setClickable(false);
                                    btn_start_menu.setBackgroundColor(Color.parseColor("#bdbdbd"));
                                    ToastHelper.showToast(getApplicationContext(), "Berhasil Start");
                                    insertid = result.getString("insertid").toString();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), "Gagal");
                                }
                            } catch (Exception ex){
                                progressDialog.dismiss();
                                ex.printStackTrace();
                                ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                            }
                        }
                    }
                });
    }

    /**
     * type is "1", "2" or "5" as chosen by alertDialog and is sent along with insertid and userid.
     * The response is parsed with Gson; "success" passes the "update" array to fetchData, while
     * "failed" shows the server's "message".
     */
    private void postBaggage(final String type) {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        Form form = new Form();
        form.add("insert_id", insertid);
        form.add("type", type);
        form.add(USERID_EXTRA, userid);

        Bridge.post(Constant.URL_POST_BAGGAGE_BLOCK)
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String s, @Nullable BridgeException e) {
                        if (e != null){
                            progressDialog.dismiss();
                            e.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, periksa koneksi anda");
                        } else {
                            try {
                                System.out.println(s);
                                JsonParser parser               =  new JsonParser();
                                JsonObject jsonObj              =  parser.parse(s.trim()).getAsJsonObject();
                                if (jsonObj.get("status").getAsString().equalsIgnoreCase("success")){
                                    // Type "5" gets no toast here because fetchData closes the
                                    // screen for it.
                                    if(type.equals("1")){
                                        ToastHelper.showToast(getApplicationContext(), "Berhasil first baggage");
                                    } else if (type.equals("2")) {
                                        ToastHelper.showToast(getApplicationContext(), "Berhasil last baggage");
                                    }
                                    // fetchData may already have called finish; dismissing
                                    // afterwards still closes the dialog.
                                    fetchData(jsonObj.get("update").getAsJsonArray() , type);
                                    progressDialog.dismiss();
                                } else if(jsonObj.get("status").getAsString().equalsIgnoreCase("failed")){
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), jsonObj.get("message").getAsString());
                                } else {
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), "Gagal");
                                }
                            } catch (Exception ex){
                                progressDialog.dismiss();
                                ex.printStackTrace();
                                ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                            }
                        }
                    }
                });
    }

    /**
     * Every row in the array is handled the same way. For type "5" all menu preferences are
     * cleared and this activity finishes, returning to the previous screen. Otherwise this
     * instance finishes and a new one starts with the row's step values, so initButton locks the
     * steps the server now reports done. With an empty array nothing happens and the screen stays
     * open.
     */
    private void fetchData(JsonArray value, String type) {
        JsonObject row;
        for(int i = 0;i < value.size();i++){
            row =  value.get(i).getAsJsonObject();
            if (type.equals("5")) {
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_MENU, Context.MODE_PRIVATE).edit();
                // clear removes every key, including "start" and the stored identity, so the next
                // session begins with no saved Start.
                editor.clear();
                editor.commit();
                finish();
            } else {
                finish();
                Intent intent = new Intent(this, HomeMenuActivity.class);
                intent.putExtra(START_BAGGAGE_EXTRA, row.get(START_BAGGAGE_EXTRA).getAsString());
                intent.putExtra(FIRST_BAGGAGE_EXTRA, row.get(FIRST_BAGGAGE_EXTRA).getAsString());
                intent.putExtra(LAST_BAGGAGE_EXTRA, row.get(LAST_BAGGAGE_EXTRA).getAsString());
                intent.putExtra(EXTRA_TIME_EXTRA, row.get(EXTRA_TIME_EXTRA).getAsString());
                intent.putExtra(EXTRA_TIME2_EXTRA, row.get(EXTRA_TIME2_EXTRA).getAsString());
                intent.putExtra(TOTAL_BAGGAGE_EXTRA, row.get(TOTAL_BAGGAGE_EXTRA).getAsString());
                intent.putExtra(FINISH_EXTRA, row.get(FINISH_EXTRA).getAsString());
                // "1" makes the new instance's init read identity from preferences, since this
                // intent carries none of it; status_list_eta is passed through so the same button
                // set is shown.
                intent.putExtra(STATUS_PREFERENCES_EXTRA, "1");
                intent.putExtra(STATUS_LIST_ETA_EXTRA, status_list_eta);
                startActivity(intent);
            }
        }
    }

    /**
     * Posts baggage_info_id and, on success, parses "minutes" as an int. A non-numeric value
     * throws NumberFormatException and lands in the catch. It then finishes this screen and opens
     * EvidenceActivity with the current step values, display fields, ids and minutes.
     * "passingMinutes" and "insertid" are literal keys rather than constants from this class.
     */
    private void postPassingMinute() {
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        Form form = new Form();
        form.add("baggage_info_id", baggageInfoID);
        Bridge.post(Constant.URL_POST_PASSING_MINUTES)
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable String s, @Nullable BridgeException e) {
                        if (e != null){
                            progressDialog.dismiss();
                            e.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, periksa koneksi anda");
                        } else {
                            try {
                                System.out.println(s);
                                JSONObject result = new JSONObject(s);
                                if (result.getString("status").equalsIgnoreCase("success")){
                                    passingMinutes = Integer.parseInt(result.getString("minutes"));
                                    progressDialog.dismiss();
                                    finish();
                                    Intent intent = new Intent(HomeMenuActivity.this, EvidenceActivity.class);
                                    intent.putExtra(START_BAGGAGE_EXTRA, start_baggage);
                                    intent.putExtra(FIRST_BAGGAGE_EXTRA, first_baggage);
                                    intent.putExtra(LAST_BAGGAGE_EXTRA, last_baggage);
                                    intent.putExtra(EXTRA_TIME_EXTRA, extra_time);
                                    intent.putExtra(EXTRA_TIME2_EXTRA, extra_time2);
                                    intent.putExtra(TOTAL_BAGGAGE_EXTRA, total_baggage);
                                    intent.putExtra(FINISH_EXTRA, finish);
                                    intent.putExtra("passingMinutes", passingMinutes);
                                    intent.putExtra(CARRIER_EXTRA, carrier1);
                                    intent.putExtra(FLIGHT_NUMBER_EXTRA, flight_number1);
                                    intent.putExtra("insertid", insertid);
                                    intent.putExtra(BAGGAGE_INFO_ID_EXTRA, baggageInfoID);
                                    intent.putExtra(STATUS_LIST_ETA_EXTRA, status_list_eta);
                                    intent.putExtra(USERID_EXTRA, userid);
                                    startActivity(intent);
                                } else {
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), "Gagal");
                                }
                            } catch (Exception ex){
                                progressDialog.dismiss();
                                ex.printStackTrace();
                                ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                            }
                        }
                    }
                });
    }

    void btn_start_menu() {
        // "0" is the Start code understood by alertDialog.
        alertDialog("0");
    }

    /**
     * Only in on-block mode with start_baggage still "0" does First Baggage require the local
     * "start" preference. Example: status_list_eta "1", start_baggage "0", preference empty gives
     * the toast and no dialog; with the preference "1" the dialog opens. In ETA mode the dialog
     * always opens.
     */
    void btn_first_baggage_menu() {
        SharedPreferences prefs = getSharedPreferences(PREFS_MENU, MODE_PRIVATE);
        String stat_start = prefs.getString("start", "");

        if (status_list_eta.equals("1")){
            if (start_baggage.equals("0")){
                if (!stat_start.equals("1")){
                    ToastHelper.showToast(this, "Mohon Klik Tombol Start Baggage");
                } else if (stat_start.equals("1")) {
                    alertDialog("1");
                }
            } else {
                alertDialog("1");
            }
        } else {
            alertDialog("1");
        }
    }

    /**
     * Relies on first_baggage from the intent; after a successful first baggage, fetchData reopens
     * the screen with the server's new value, so this check then passes.
     */
    void btn_last_baggage_menu() {
        if (first_baggage.equals("0")) {
            ToastHelper.showToast(this, "Mohon Klik Tombol First Baggage");
        } else {
            alertDialog("2");
        }
    }

    /**
     * Unlike the other steps there is no confirmation dialog; the request is sent immediately.
     */
    void btn_extra_time_menu() {
        postPassingMinute();
    }

    void btn_finish_menu() {
        // Finish is allowed only once last_baggage is not "0", and it is confirmed as type "5".
        if (last_baggage.equals("0")) {
            ToastHelper.showToast(this, "Mohon Klik Tombol Last Baggage");
        } else {
            alertDialog("5");
        }
    }

    /**
     * This activity is not finished here, so it stays on the back stack under BeratBagasiActivity.
     */
    void btn_berat_bagasi_menu() {
        Intent intent = new Intent(HomeMenuActivity.this, BeratBagasiActivity.class);
        intent.putExtra("insertid", insertid);
        intent.putExtra(TOTAL_BAGGAGE_EXTRA, total_baggage);
        intent.putExtra(USERID_EXTRA, userid);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it also needs a second press within
        // the window.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first press shows a toast and arms exit for 3000 ms; a second press within that time
     * finishes. The Handler is created on the UI thread, so the reset runs there and needs no
     * synchronization.
     */
    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to previous page.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }

    /**
     * Maps a step code to its label and, on OK, to its request: "0" calls postStart, while "1",
     * "2" and "5" call postBaggage with the same code. Any other code gives an empty label, and OK
     * then does nothing.
     */
    private void alertDialog(final String type) {
        String msg = "";
        if (type.equals("0"))
            msg = "Start";
        else if (type.equals("1"))
            msg = "First Baggage";
        else if (type.equals("2"))
            msg = "Last Baggage";
        else if (type.equals("5"))
            msg = "Finish";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah anda yakin melakukan "+ msg +"?");
        // Being cancelable lets back or a tap outside close the dialog, with the same effect as
        // Cancel: no request is sent.
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type.equals("0"))
                    postStart();
                else if (type.equals("1"))
                    postBaggage("1");
                else if (type.equals("2"))
                    postBaggage("2");
                else if (type.equals("5"))
                    postBaggage("5");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}

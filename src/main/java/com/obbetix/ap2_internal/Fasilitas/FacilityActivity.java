/*
 * Builds a screen that reads nip and token from the stored user JSON, wires the header and footer
 * navigation, and shows the profile picture from a file on external storage or from a URL built
 * with nip. It then asks the server for the push notification count and sets up a two-tab pager.
 * The count request goes onto the requestQueue field, which is created on first use and stopped in
 * onDestroy. Its reply toggles the badge view, writes the count to shared preferences under
 * "notif_count" and sets the launcher icon badge. The two tabs are separate FacilityFragment
 * instances, told apart only by their "data" argument.
 */
package com.obbetix.ap2_internal.Fasilitas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.tabs.TabLayout;
import com.obbetix.ap2_internal.ContactActivity;
import com.obbetix.ap2_internal.MainActivity;
import com.obbetix.ap2_internal.NotificationActivity;
import com.obbetix.ap2_internal.Profile.MyProfileActivity;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SettingActivity;
import com.obbetix.ap2_internal.Util.FacilityFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get_notification reads nip and token when Volley builds the request, so onCreate must set them
 * before get_notification runs.
 */
public class FacilityActivity extends AppCompatActivity {
    // The screen's one request queue, made on its first request and stopped in onDestroy.
    private RequestQueue requestQueue;
    private int
            selected_month = 0;
    /**
     * user_detail keeps the raw JSON text from preferences. nip and token start as empty strings
     * and keep that value if the record is absent or cannot be read.
     */
    private String
            user_detail = "",
            nip = "",
            start_date = "",
            end_date = "",
            token = "";

    private RelativeLayout layout_refresh, layout_progress;
    private Button btn_refresh;
    private WebView webview;

    private ProgressDialog pDialog;
    /**
     * Holds the last non-zero count parsed from a reply. The zero branch of the reply handler does
     * not reset it.
     */
    private int notif_count_value = 0;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility);

        // Opens the same preferences file that the notification handler later writes "notif_count"
        // into. The file name comes from the shared string resource.
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        user_detail = sp.getString("user_detail", "");
        // With no stored user detail the parse is skipped, so the photo URL and the request below
        // use the empty defaults of nip and token.
        if (!user_detail.equals("")) {
            TextView
                    name = (TextView) findViewById(R.id.name),
                    unit = (TextView) findViewById(R.id.unit),
                    division = (TextView) findViewById(R.id.division);

            JSONObject user = null;
            try {
                // getString throws when a key is missing, and fields are read in order. A record
                // with "nip" but no "token" therefore sets nip and leaves token empty.
                user = new JSONObject(user_detail);
                nip = user.getString("nip");
                token = user.getString("token");
            } catch (JSONException e) {
                // A parse failure is only printed. The screen goes on with whatever fields were
                // set before the failure.
                e.printStackTrace();
            }
        }

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((RelativeLayout) findViewById(R.id.to_profile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityActivity.this, MyProfileActivity.class));
            }
        });

        ((RelativeLayout) findViewById(R.id.to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "crash" extra plus NEW_TASK and CLEAR_TASK start MainActivity as the root of
                // a fresh task, which removes this screen from the back stack; finish() below also
                // ends it at once.
                Intent i = new Intent(FacilityActivity.this, MainActivity.class);
                i.putExtra("crash", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        ((RelativeLayout) findViewById(R.id.to_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityActivity.this, SettingActivity.class));
            }
        });

        ((RelativeLayout) findViewById(R.id.to_contact)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityActivity.this, ContactActivity.class));
            }
        });

        ((ImageView) findViewById(R.id.notifikasi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacilityActivity.this, NotificationActivity.class));
            }
        });

        CircleImageView img_profile = (CircleImageView) findViewById(R.id.ftr_profile);
        // The path is the external storage root, then the package name, then Data/profile.jpg.
        File profile_photo = new File(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName() + "/Data/profile.jpg");

        // Use the cached photo if present, otherwise fetch it from the server
        if (!profile_photo.exists()) {
            // With no local file, the picture loads from the profile URL resource with nip
            // appended: a base ending in "/" and a nip of "123" give a URL ending in "/123". The
            // placeholder shows until the load completes.
            Picasso picasso = Picasso.with(this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            picasso.load(getResources().getString(R.string.url_profile_pic) + nip)
                    .placeholder(R.drawable.default_profile)
                    .into(img_profile);
        }
        else {
            Picasso picasso = Picasso.with(this);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            // The local file takes precedence over the server, so a stale file keeps showing until
            // it is replaced.
            picasso.load(profile_photo)
                    .placeholder(R.drawable.default_profile)
                    .into(img_profile);
        }

        get_notification();

        // Builds the tabs after the count request is queued. The reply arrives later through
        // Volley's listener, so the badge updates independently of the pager setup.
        preparing_pager();
    }

    private void preparing_pager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Add the tab fragments into adapter
        Bundle bundle = new Bundle();
        // FacilityFragment receives its tab kind only through this "data" argument.
        bundle.putString("data", "tenant");
        FacilityFragment fragment = new FacilityFragment();
        fragment.setArguments(bundle);
        // Tabs follow add order: "Tenant" is position 0 and "Fasilitas" is position 1.
        adapter.addFragment(fragment, "Tenant");

        // A new Bundle is made here so the put for the second tab does not change the arguments
        // already given to the first fragment.
        bundle = new Bundle();
        bundle.putString("data", "fasilitas");
        fragment = new FacilityFragment();
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, "Fasilitas");

        viewPager.setAdapter(adapter);

        // Link TabLayout with ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);
        // The tab labels come from the adapter's getPageTitle. The true flag lets the tabs refresh
        // when the adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so index i
     * of each list describes page i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in preparing_pager rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Call this before the adapter is set on the pager, because nothing here notifies the
         * pager of later additions.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Opens the detail screen without extras, so FacilityDetailActivity receives no data about
     * which item was chosen.
     */
    public void to_detail(View v) {
        startActivity(new Intent(FacilityActivity.this, FacilityDetailActivity.class));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showPDialog() {
        pDialog = new ProgressDialog(this, R.style.MyTheme);
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_Material_ProgressBar_Large);
        pDialog.show();
    }

    private void hidePDialog() {
        // The null check makes repeated calls harmless. Clearing the field lets showPDialog create
        // a new dialog next time.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * POSTs nip as a form field to the api resource plus "page/get_push_notification_count/" and
     * updates the header badge from the reply.
     */
    public void get_notification() {
        StringRequest strReq = new StringRequest(Request.Method.POST, getResources().getString(R.string.api) + "page/get_push_notification_count/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response",response);

                RelativeLayout notif_layout = (RelativeLayout) findViewById(R.id.notif_count_layout);
                TextView notif_txt = (TextView) findViewById(R.id.notif_count);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The count is compared as text. Only the exact string "0" hides the badge; a
                    // reply of "00" takes the else branch, parses to 0 and shows "0".
                    if (jObj.getString("push_notification_count").equals("0")) {
                        // INVISIBLE hides the badge but keeps its space in the layout.
                        notif_layout.setVisibility(View.INVISIBLE);

                        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("notif_count", String.valueOf(0));
                        // commit writes synchronously, so later reads of "notif_count" see the new
                        // value.
                        ed.commit();

                        ShortcutBadger.applyCount(FacilityActivity.this, 0);
                    }
                    else {
                        // For example, "5" sets notif_count_value to 5, shows "5" in the badge,
                        // stores "5" under "notif_count" and sets the launcher badge to 5.
                        notif_count_value = Integer.parseInt(jObj.getString("push_notification_count"));
                        notif_layout.setVisibility(View.VISIBLE);
                        notif_txt.setText(String.valueOf(notif_count_value));

                        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("notif_count", String.valueOf(notif_count_value));
                        ed.commit();

                        ShortcutBadger.applyCount(FacilityActivity.this, notif_count_value);
                    }
                } catch (JSONException e) {
                    // If the reply is not JSON or lacks the key, the badge and the stored count
                    // stay as they were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Each error kind only logs a code from 1 to 5. The order matters: Volley's
                // NoConnectionError is a subclass of NetworkError, so the first test catches it
                // and it logs 1, never 4.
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

            // Returns the string stored under key in the given JSON text. It returns null when the
            // text is not JSON or lacks the key.
            public String trimMessage(String json, String key) {
                try {
                    return new JSONObject(json).getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public void displayMessage(String message) {
                Toast.makeText(FacilityActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These headers go with the request, and Authorization carries the token parsed in
                // onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("Authorization", "Bearer"+token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body, reading nip at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nip", nip);
                return params;
            }
        };

        // A 60000 ms timeout with 0 retries means one attempt that ends in TimeoutError after a
        // minute. The backoff multiplier has no effect without retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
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

/*
 * Takes user_id, code and terminal from the launching intent and titles the toolbar "Terminal "
 * plus the terminal. It then builds a ViewPager of four fragments linked to a TabLayout. Tab order
 * follows the order of the addFragment calls, and the toolbar's up arrow finishes the activity.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Fragment.FlightNumberFinishFragment;
import com.obbetix.ap2_internal.SmartBaggage.Fragment.FlightNumberListEtaFragment;
import com.obbetix.ap2_internal.SmartBaggage.Fragment.FlightNumberListFragment;
import com.obbetix.ap2_internal.SmartBaggage.Fragment.FlightNumberOnProggressFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The flights of one terminal in four tabs (list, ETA, on progress, finished). The fragments read
 * the user, airport code and terminal from this activity, and share its search field.
 */
public class FlightNumActivity extends AppCompatActivity {

    /**
     * Each value comes straight from an intent extra and is null when that extra is absent; the
     * title would then read "Terminal null".
     */
    String userid, code, terminal;
    TextView tv_judul_toolbar;
    EditText et_search_list_toolbar;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_num);

        // SelectTerminalAdapter sends the user as "user_id".
        userid = getIntent().getStringExtra("user_id");
        code = getIntent().getStringExtra("code");
        terminal = getIntent().getStringExtra("terminal");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These three calls rely on setSupportActionBar having run first, since the support action
        // bar comes from that toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tv_judul_toolbar = (TextView) findViewById(R.id.tv_judul_toolbar);
        tv_judul_toolbar.setText("Terminal " + terminal);
        et_search_list_toolbar = (EditText) findViewById(R.id.et_search_list_toolbar);

        // Runs after every field above is set, because the fragments it creates read those fields
        // through the getters.
        preparing_pager();
    }

    /**
     * The one-argument adapter constructor keeps setUserVisibleHint, which the on-progress and
     * finished pages load on. All four pages are kept, so each is attached before its tab shows.
     */
    private void preparing_pager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Positions follow call order: 0 List, 1 ETA, 2 On Progress, 3 Finish.
        adapter.addFragment(new FlightNumberListFragment(), "List");
        adapter.addFragment(new FlightNumberListEtaFragment(), "ETA");
        adapter.addFragment(new FlightNumberOnProggressFragment(), "On Progress");
        adapter.addFragment(new FlightNumberFinishFragment(), "Finish");
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);
        // The tabs take their labels from getPageTitle. The true flag makes them rebuild when the
        // adapter reports a change.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    public String getUserid() {
        return userid;
    }

    public String getCode() {
        return code;
    }

    public String getTerminal() {
        return terminal;
    }

    /**
     * Every fragment gets this same EditText instance, so a listener added by one fragment acts on
     * the field all of them share.
     */
    public EditText getEt_search_list_toolbar() {
        return et_search_list_toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. After finish() the call still
        // falls through to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment always grows together, so
     * index i in each list refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance that was added, not a new one. FragmentPagerAdapter asks for it
            // only when its fragment manager holds no fragment for that position yet, so after a
            // recreation the restored fragment is used instead.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Pages are all added before setAdapter in preparing_pager. Adding one later would also
         * need notifyDataSetChanged for getCount and the tabs to see it.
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
}

/*
 * Walks the Smart Baggage screens under Robolectric against a BackendServer started before each
 * test, with a signed-in user (userid 501, airport CGK) seeded into shared preferences. Most tests
 * follow the app's own chain of screens: airport, terminal, a terminal's four flight tabs, the
 * flight menu, and then the step, weight and evidence screens. The helpers flights(), menu(),
 * step() and weight() do this walking. Each hop builds the next activity from the intent the
 * previous one started, read and consumed through Robolectric's shadows. Network answers are
 * awaited with waitFor, while idle() only advances the main looper. The last tests call the
 * adapters and SessionManager directly.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import static com.obbetix.ap2_internal.LoginActivityTest.settle;
import static com.obbetix.ap2_internal.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obbetix.ap2_internal.MainActivity;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.AdapterSelectAirport;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberAdapter;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberFinishAdapter;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberListEtaAdapter;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.FlightNumberOnProggressAdapter;
import com.obbetix.ap2_internal.SmartBaggage.Adapter.SelectTerminalAdapter;
import com.obbetix.ap2_internal.SmartBaggage.Helper.SessionManager;
import com.obbetix.ap2_internal.SmartBaggage.Model.AirportModel;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberFinishModel;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberListEtaModel;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberModel;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberOnProggressModel;
import com.obbetix.ap2_internal.SmartBaggage.Model.SelectTerminalModel;
import com.obbetix.stub.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Smart Baggage against the stand-in back end: airport, terminal, the four flight tabs,
 * the flight menu and its steps, weight and extra time, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartBaggageTest {

    /**
     * The app reads this as the signed-in user; organization_code and userid reappear as the
     * "code" and "userid" extras, e.g. "CGK" and "501" on the terminal intent.
     */
    static final String USER = "{\"name\":\"Budi Santoso\",\"unit_name\":\"Operasi Terminal\",\"organization_name\":\"Kantor Cabang Utama\","
            + "\"nip\":\"1001\",\"token\":\"tok-1001\",\"member_qrcode\":\"QR-1001\",\"organization_code\":\"CGK\",\"userid\":\"501\",\"ground_handler_code\":\"GH01\"}";
    /**
     * Recycler ids in tab order: 0 list, 1 ETA, 2 on progress, 3 finished, so LISTS[tab] is the
     * list a selected tab shows.
     */
    static final int[] LISTS = {R.id.rv_fragment_flight_number_list, R.id.rv_fragment_flight_number_list_eta,
            R.id.rv_fragment_flight_number_onproggress, R.id.rv_fragment_flight_number_finish};

    private BackendServer server;

    @Before
    public void signedIn() {
        server = BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the user synchronously, before any activity in the test reads it.
        context.getSharedPreferences(context.getString(R.string.shared), Context.MODE_PRIVATE).edit().putString("user_detail", USER).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void airportsFromTheHomeTile_tapOpensTerminals_backReturnsHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View category_parent = home.findViewById(R.id.category_parent);
        // Home's categories arrive asynchronously; find matches by substring, and its parent view
        // is the clickable tile.
        waitFor(() -> find(category_parent, "Smart Baggage") != null);
        ((View) find(category_parent, "Smart Baggage").getParent()).performClick();
        // Returns and removes home's started intent, so it cannot be read again.
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectAirportActivity.class.getName(), tile.getComponent().getClassName());

        SelectAirportActivity airports = start(SelectAirportActivity.class, tile);
        RecyclerView list = airports.findViewById(R.id.recyclerView);
        waitFor(() -> row(list, "Kualanamu") != null);
        // a tap while the list is redrawn, before its next layout, is ignored
        list.getAdapter().notifyDataSetChanged();
        row(list, "Soekarno-Hatta").performClick();
        assertNull(shadowOf(airports).getNextStartedActivity());
        idle();
        row(list, "Soekarno-Hatta").performClick();
        Intent terminals = shadowOf(airports).getNextStartedActivity();
        assertEquals(SelectTerminalActivity.class.getName(), terminals.getComponent().getClassName());
        assertEquals("CGK", terminals.getStringExtra("code"));
        assertEquals("501", terminals.getStringExtra("userid"));

        // Back both finishes the airport screen and starts MainActivity explicitly.
        airports.onBackPressed();
        assertTrue(airports.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(airports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void terminalsOfTheAirport_tapOpensItsFlights() throws Exception {
        SelectTerminalActivity terminals = start(SelectTerminalActivity.class, new Intent().putExtra("code", "CGK").putExtra("userid", "501"));
        RecyclerView list = terminals.findViewById(R.id.rv_terminal_list);
        waitFor(() -> row(list, "Terminal 2") != null);
        // The server answers two terminals for CGK.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, "Terminal 1").performClick();
        Intent flights = shadowOf(terminals).getNextStartedActivity();
        assertEquals(FlightNumActivity.class.getName(), flights.getComponent().getClassName());
        assertEquals("501", flights.getStringExtra("user_id"));
        assertEquals("CGK", flights.getStringExtra("code"));
        // Terminal 1 travels as the string "1", as flights() passes it later.
        assertEquals("1", flights.getStringExtra("terminal"));
    }

    @Test
    public void fourTabsOfFlights_withRefresh() throws Exception {
        FlightNumActivity flights = flights("1");
        TabLayout tabs = flights.findViewById(R.id.tab);
        assertEquals(4, tabs.getTabCount());
        String[] expected = {"JT 610", "GA 404", "QG 118", "ID 6270"};
        for (int tab = 0; tab < 4; tab++) {
            tabs.getTabAt(tab).select();
            RecyclerView list = flights.findViewById(LISTS[tab]);
            String flight = expected[tab];
            // Each tab's list is filled once that tab is selected, so every tab is waited for
            // separately.
            waitFor(() -> row(list, flight) != null);
            assertEquals(1, list.getAdapter().getItemCount());
            // the tab's own search box, once its menu is up: a query filters its list, and clearing
            // it shows every flight again
            idle();
            SearchView search = (SearchView) ((Toolbar) flights.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
            // No loaded flight contains "XX 1", so the list drops from 1 to 0; an empty query
            // restores it to 1.
            search.setQuery("XX 1", false);
            assertEquals(0, list.getAdapter().getItemCount());
            search.setQuery("", false);
            assertEquals(1, list.getAdapter().getItemCount());
        }

        tabs.getTabAt(0).select();
        idle();
        RecyclerView list = flights.findViewById(LISTS[0]);
        // Refresh clears the list at once (0 rows) and then reloads it to 1.
        shadowOf(flights).clickMenuItem(R.id.refresh);
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void flightMenu_headerAndTheStepsItsStateAllows() throws Exception {
        // Tab 2 is on progress: the header drops the space ("QG 118" becomes "Flight QG118"),
        // start is hidden, and first baggage is no longer clickable.
        HomeMenuActivity menu = menu("1", 2, "QG 118");
        assertEquals("Flight QG118", ((TextView) menu.findViewById(R.id.tv_jenis_pesawat_menu)).getText().toString());
        assertEquals("Terminal 1", ((TextView) menu.findViewById(R.id.tv_terminal_menu)).getText().toString());
        assertEquals("Belt 2", ((TextView) menu.findViewById(R.id.tv_belt_menu)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_start_menu).getVisibility());
        assertFalse(menu.findViewById(R.id.btn_first_baggage_menu).isClickable());
        assertTrue(menu.findViewById(R.id.btn_last_baggage_menu).isClickable());
        assertTrue(menu.findViewById(R.id.btn_finish_menu).isClickable());

        // An ETA flight shows only start; first baggage and weight stay hidden until it has
        // started.
        HomeMenuActivity eta = menu("1", 1, "GA 404");
        assertEquals(View.VISIBLE, eta.findViewById(R.id.btn_start_menu).getVisibility());
        assertEquals(View.GONE, eta.findViewById(R.id.btn_first_baggage_menu).getVisibility());
        assertEquals(View.GONE, eta.findViewById(R.id.btn_berat_bagasi_menu).getVisibility());
    }

    @Test
    public void start_thenFirstLastAndFinishBaggage() throws Exception {
        // Terminal 2's SJ 182 starts in the ETA tab, and start asks for a confirmation dialog
        // first.
        HomeMenuActivity menu = menu("2", 1, "SJ 182");
        menu.findViewById(R.id.btn_start_menu).performClick();
        confirm();
        waitFor(() -> "Berhasil Start".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.findViewById(R.id.btn_start_menu).isClickable());

        // After starting, the flight is reopened from tab 2, where it is expected to sit.
        menu = menu("2", 2, "SJ 182");
        // Reassigned because each step finishes the menu and restarts it with fresh state.
        menu = step(menu, R.id.btn_first_baggage_menu, "Berhasil first baggage");
        assertFalse(menu.findViewById(R.id.btn_first_baggage_menu).isClickable());
        menu = step(menu, R.id.btn_last_baggage_menu, "Berhasil last baggage");
        assertFalse(menu.findViewById(R.id.btn_last_baggage_menu).isClickable());
        menu.findViewById(R.id.btn_finish_menu).performClick();
        confirm();
        waitFor(menu::isFinishing);
        // A confirmed finish closes the menu and empties its PREFS_MENU file.
        assertTrue(menu.getSharedPreferences(HomeMenuActivity.PREFS_MENU, Context.MODE_PRIVATE).getAll().isEmpty());

        // The same flight must now appear in terminal 2's finished tab, index 3.
        FlightNumActivity flights = flights("2");
        ((TabLayout) flights.findViewById(R.id.tab)).getTabAt(3).select();
        RecyclerView finished = flights.findViewById(LISTS[3]);
        waitFor(() -> row(finished, "SJ 182") != null);
    }

    @Test
    public void baggageWeight_savedAndPrefilledNextTime() throws Exception {
        // Submitting 150 closes the weight screen; the next visit to the same flight finds 150
        // already in the field.
        BeratBagasiActivity weight = weight(menu("1", 2, "QG 118"));
        ((EditText) weight.findViewById(R.id.et_berat_bagasi)).setText("150");
        weight.findViewById(R.id.btn_submit_bagasi_total).performClick();
        waitFor(weight::isFinishing);
        assertEquals("Berhasil", ShadowToast.getTextOfLatestToast());

        weight = weight(menu("1", 2, "QG 118"));
        assertEquals("150", ((EditText) weight.findViewById(R.id.et_berat_bagasi)).getText().toString());
    }

    @Test
    public void extraTime_lateFlightWithPhotoAndReason() throws Exception {
        HomeMenuActivity menu = menu("1", 2, "QG 118");
        menu.findViewById(R.id.btn_extra_time_menu).performClick();
        // Waits because the menu starts the evidence screen only after work that is not
        // synchronous with the click.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent late = shadowOf(menu).getNextStartedActivity();
        // A value below -10 is the late case, which asks for a photo and a reason.
        assertTrue(late.getIntExtra("passingMinutes", 0) < -10);

        EvidenceActivity evidence = start(EvidenceActivity.class, late);
        assertEquals(View.VISIBLE, evidence.findViewById(R.id.rl_foto_evidence).getVisibility());
        // Spinner position 1 yields extra_time "10" here, just as position 2 yields "20" in the
        // on-time test.
        choose(evidence, 1, 1);
        takePhoto(evidence);
        ((EditText) evidence.findViewById(R.id.et_keterangan_evidance)).setText("Conveyor belt rusak");
        evidence.findViewById(R.id.btn_submit_evidence).performClick();
        waitFor(() -> shadowOf(evidence).peekNextStartedActivity() != null);
        assertEquals("Berhasil", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(evidence).getNextStartedActivity();
        assertEquals(HomeMenuActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("10", back.getStringExtra("extra_time"));
    }

    @Test
    public void listTabFlight_refusesStepsOutOfOrder_thenGoesThroughFirstWithoutStart() throws Exception {
        // Tab 0 flights have no start step; last baggage and finish are refused with toasts until
        // first baggage is done.
        HomeMenuActivity menu = menu("1", 0, "JT 610");
        assertEquals(View.GONE, menu.findViewById(R.id.btn_start_menu).getVisibility());
        menu.findViewById(R.id.btn_last_baggage_menu).performClick();
        assertEquals("Mohon Klik Tombol First Baggage", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.btn_finish_menu).performClick();
        assertEquals("Mohon Klik Tombol Last Baggage", ShadowToast.getTextOfLatestToast());
        // First baggage succeeds without a prior start; the reopened menu it returns is not needed
        // here.
        step(menu, R.id.btn_first_baggage_menu, "Berhasil first baggage");

        // recorded: the flight has moved to the on-progress tab
        FlightNumActivity flights = flights("1");
        ((TabLayout) flights.findViewById(R.id.tab)).getTabAt(2).select();
        // First baggage moves the flight into the on-progress tab, index 2.
        RecyclerView progress = flights.findViewById(LISTS[2]);
        waitFor(() -> row(progress, "JT 610") != null);
    }

    @Test
    public void emptyWeight_isRefused() throws Exception {
        // A total_baggage of "0" leaves the field empty rather than showing 0.
        BeratBagasiActivity weight = start(BeratBagasiActivity.class,
                new Intent().putExtra("insertid", "305").putExtra("total_baggage", "0").putExtra("userid", "501"));
        assertEquals("", ((EditText) weight.findViewById(R.id.et_berat_bagasi)).getText().toString());
        weight.findViewById(R.id.btn_submit_bagasi_total).performClick();
        // Lets the refusal toast post before it is read.
        settle();
        assertEquals("Mohon isi total bagasi", ShadowToast.getTextOfLatestToast());
        assertFalse(weight.isFinishing());
    }

    @Test
    public void photoAndReason_areAskedOnlyBelowMinusTenMinutes() throws Exception {
        // -11 is late, while -10 counts as on time; the cut is strictly below -10.
        EvidenceActivity late = start(EvidenceActivity.class, evidence(-11));
        assertEquals(View.VISIBLE, late.findViewById(R.id.rl_keterangan_evidance).getVisibility());
        choose(late, 2, 2);
        late.findViewById(R.id.btn_submit_evidence).performClick();
        // Submitting without a photo is refused even though time and cause are chosen.
        assertEquals("Anda belum memasukkan foto evidence.", ShadowToast.getTextOfLatestToast());

        // Puts insertId 305 into EvidenceActivity's PREFS_MENU before the on-time screen is built,
        // so that screen starts with it.
        late.getSharedPreferences(EvidenceActivity.PREFS_MENU, Context.MODE_PRIVATE).edit().putString("insertId", "305").commit();
        EvidenceActivity onTime = start(EvidenceActivity.class, evidence(-10));
        assertEquals(View.GONE, onTime.findViewById(R.id.rl_foto_evidence).getVisibility());
        assertEquals(View.GONE, onTime.findViewById(R.id.rl_keterangan_evidance).getVisibility());
        choose(onTime, 2, 2);
        onTime.findViewById(R.id.btn_submit_evidence).performClick();
        waitFor(() -> shadowOf(onTime).peekNextStartedActivity() != null);
        assertEquals("20", shadowOf(onTime).getNextStartedActivity().getStringExtra("extra_time"));
    }

    @Test
    public void searchField_filtersEveryTabByFlight() throws Exception {
        FlightNumActivity flights = flights("1");
        RecyclerView list = flights.findViewById(LISTS[0]), eta = flights.findViewById(LISTS[1]);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, eta.getAdapter().getItemCount());
        // One toolbar field filters every tab: "GA 4" keeps only the ETA flight, and "610" keeps
        // only the list flight.
        EditText search = flights.getEt_search_list_toolbar();
        search.setText("GA 4");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, eta.getAdapter().getItemCount());
        search.setText("610");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, eta.getAdapter().getItemCount());
        search.setText("");
        assertEquals(1, eta.getAdapter().getItemCount());
    }

    @Test
    public void adapters_keepAnAddedFlightThroughASearch_andRemoveTheOneGiven() throws Exception {
        FlightNumActivity host = flights("1");
        // Adapters are built empty around a live host, so only the flights added below are
        // counted.
        FlightNumberAdapter list = new FlightNumberAdapter(new ArrayList<>(), host);
        addSearchRemove(new FlightNumberModel(), list::add, list::filter, list::remove, list::getItemCount);
        FlightNumberListEtaAdapter eta = new FlightNumberListEtaAdapter(new ArrayList<>(), host);
        addSearchRemove(new FlightNumberListEtaModel(), eta::add, eta::filter, eta::remove, eta::getItemCount);
        FlightNumberOnProggressAdapter progress = new FlightNumberOnProggressAdapter(new ArrayList<>(), host);
        addSearchRemove(new FlightNumberOnProggressModel(), progress::add, progress::filter, progress::remove, progress::getItemCount);
        FlightNumberFinishAdapter finish = new FlightNumberFinishAdapter(new ArrayList<>(), host);
        addSearchRemove(new FlightNumberFinishModel(), finish::add, finish::filter, finish::remove, finish::getItemCount);

        AirportModel airport = new AirportModel();
        SelectAirportActivity airports = start(SelectAirportActivity.class, new Intent());
        AdapterSelectAirport airportAdapter = new AdapterSelectAirport(new ArrayList<>(Arrays.asList(airport)), airports, airports);
        airportAdapter.remove(airport);
        assertEquals(0, airportAdapter.getItemCount());

        SelectTerminalModel terminal = new SelectTerminalModel();
        SelectTerminalAdapter terminalAdapter = new SelectTerminalAdapter(new ArrayList<>(Arrays.asList(terminal)),
                start(SelectTerminalActivity.class, new Intent().putExtra("code", "CGK").putExtra("userid", "501")));
        terminalAdapter.remove(terminal);
        assertEquals(0, terminalAdapter.getItemCount());
    }

    /** Adds a flight the app did not load, "XX 1": a search finds it, and once removed it stays gone. */
    static <T extends FlightNumberModel> void addSearchRemove(T flight, BiConsumer<Integer, T> add, Consumer<String> filter,
                                                              Consumer<T> remove, IntSupplier count) {
        // Lower-case "xx" still finds "XX 1", so filtering ignores case. Clearing the filter after
        // remove shows 0, so remove dropped the flight from the full list, not just the filtered
        // view.
        flight.setJenis_penerbangan("XX 1");
        add.accept(0, flight);
        filter.accept("xx");
        assertEquals(1, count.getAsInt());
        remove.accept(flight);
        filter.accept("");
        assertEquals(0, count.getAsInt());
    }

    @Test
    public void session_keepsNoPassword() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        // A password is passed in, yet getpassword returns "" and no value in the "ap2"
        // preferences equals it.
        session.saveGapuraData("gh-budi", "CGK", "7", "budi@gh.example", "secret", "GH01");
        assertEquals("budi@gh.example", session.getEmailGapura());
        assertEquals("", session.getpassword());
        assertFalse(context.getSharedPreferences("ap2", Context.MODE_PRIVATE).getAll().containsValue("secret"));
    }

    // ---- the app's own joins, as a user walks them

    /** The terminal's flights, once the list and ETA tabs (which load at once) have their answers. */
    static FlightNumActivity flights(String terminal) throws Exception {
        // The list and ETA tabs load as soon as the screen starts; their adapters being set marks
        // the loads as answered.
        FlightNumActivity flights = start(FlightNumActivity.class,
                new Intent().putExtra("user_id", "501").putExtra("code", "CGK").putExtra("terminal", terminal));
        RecyclerView list = flights.findViewById(LISTS[0]), eta = flights.findViewById(LISTS[1]);
        waitFor(() -> list.getAdapter() != null && eta.getAdapter() != null);
        return flights;
    }

    /** Opens the flight menu by tapping the flight in the given tab of the terminal's flights. */
    static HomeMenuActivity menu(String terminal, int tab, String flight) throws Exception {
        // Builds a fresh flights screen, selects the tab, and waits for the flight's row before
        // tapping it.
        FlightNumActivity flights = flights(terminal);
        ((TabLayout) flights.findViewById(R.id.tab)).getTabAt(tab).select();
        RecyclerView list = flights.findViewById(LISTS[tab]);
        waitFor(() -> row(list, flight) != null);
        row(list, flight).performClick();
        // Consumes the intent the tap started, so the menu gets the extras the app itself passed.
        return start(HomeMenuActivity.class, shadowOf(flights).getNextStartedActivity());
    }

    /** Taps a step, confirms it and opens the menu the app reopens with the server's answer. */
    static HomeMenuActivity step(HomeMenuActivity menu, int button, String toast) throws Exception {
        menu.findViewById(button).performClick();
        confirm();
        // The menu reopens itself only after the server answers, so the test waits for that
        // started intent.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        return start(HomeMenuActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    static BeratBagasiActivity weight(HomeMenuActivity menu) {
        // The weight screen is started directly by the click, with no wait needed.
        menu.findViewById(R.id.btn_berat_bagasi_menu).performClick();
        return start(BeratBagasiActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    static Intent evidence(int passingMinutes) {
        // Fixed extras for a JT 380 evidence screen; only passingMinutes varies between tests.
        return new Intent().putExtra("extra_time", "0").putExtra("extra_time2", "0").putExtra("passingMinutes", passingMinutes)
                .putExtra("userid", "501").putExtra("status_list_eta", "0").putExtra("carrier", "JT").putExtra("flight_number", "380");
    }

    static void choose(EvidenceActivity evidence, int minute, int cause) {
        ((Spinner) evidence.findViewById(R.id.sp_time_evidance)).setSelection(minute);
        ((Spinner) evidence.findViewById(R.id.sp_kendala_evidance)).setSelection(cause);
        // Runs the spinners' selection callbacks, which are posted to the main looper.
        idle();
    }

    /** "Take Photo": the permissions are held, and a camera app writes its picture where asked. */
    static void takePhoto(EvidenceActivity evidence) throws Exception {
        // Grants camera and storage permissions, so taking a photo needs no permission dialog.
        shadowOf(evidence.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the app finds a camera to hand the
        // capture to.
        shadowOf(evidence.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        evidence.findViewById(R.id.rl_take_picture_evidence).performClick();
        // The first entry of the picture chooser dialog starts the camera.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(options).performItemClick(0);
        idle();
        // The capture is started for a result, which Robolectric also records as a plain start.
        Intent capture = shadowOf(evidence).getNextStartedActivityForResult().intent;
        // Discards that plain entry, so the later wait sees only what submit starts.
        shadowOf(evidence).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64x48 JPEG to the path the app asked the camera to fill.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // Returns RESULT_OK with no data; the app must use the file it named.
        shadowOf(evidence).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog, the confirmation the menu steps show.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        // Runs work the new screen posted during setup before the test reads it.
        idle();
        return started;
    }

    /** The row of a list showing the given text, once it is laid out. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search returning the first TextView containing the text, so "QG 118" matches a
     * row showing it.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Moves the main looper clock on 50 ms and runs what falls due; replies from the server are
     * awaited with waitFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

}

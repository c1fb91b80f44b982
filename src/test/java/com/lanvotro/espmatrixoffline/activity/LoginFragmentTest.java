/*
 * Robolectric tests of the login slide in the Wi-Fi setup intro, run against a local HTTP server
 * that plays the device. Before each test the server starts on a free loopback port, the stored
 * access-point address is pointed at it, a saved network is seeded, the intro is opened and the
 * phone is reported as joined to em-87f1. The tests drive the slide through clicks and shadow
 * Wi-Fi and location state. They read results from snackbars, dialogs, logs, preferences and the
 * queries the server recorded.
 */
package com.lanvotro.espmatrixoffline.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.*;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.*;
import android.view.View;
import android.widget.*;

import com.lanvotro.espmatrixoffline.R;
import com.lanvotro.espmatrixoffline.preferences.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Raw query strings of /wifisave requests in arrival order. It is synchronized because the
     * server's handler thread adds entries while the test thread reads them.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer device;
    /**
     * Status the fake device answers with; a test can switch it between sends to simulate a device
     * failure.
     */
    private int status = 200;
    private WifiSetupIntroActivity activity;
    private EditText ssid;
    private EditText password;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose any free port; the chosen port is read back below.
        device = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        device.createContext("/wifisave", exchange -> {
            received.add(exchange.getRequestURI().getRawQuery());
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        device.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ap_address", "127.0.0.1:" + device.getAddress().getPort()).commit();
        // Seeding a saved network lets the first test check that the fields are prefilled from
        // preferences.
        PreferenceHelper.setSsidWel(app, "Saved net");
        PreferenceHelper.setPassWel(app, "saved pass");
        activity = Robolectric.buildActivity(WifiSetupIntroActivity.class).setup().get();
        ssid = activity.findViewById(R.id.ssid_name);
        password = activity.findViewById(R.id.password);
        // Each test begins as if the phone were on the device's own network.
        connectTo("em-87f1");
    }

    @After
    public void tearDown() {
        device.stop(0);
    }

    @Test
    public void slideShowsSavedNetworkAndCheckboxesSwitchFields() {
        // The saved name and password seeded in setUp fill the fields when the slide opens.
        assertEquals("Saved net/saved pass", ssid.getText() + "/" + password.getText());
        View scan = activity.findViewById(R.id.button_scan);
        // The manual checkbox switches how the name is entered: first typing enabled with scan
        // disabled, then the reverse.
        click(R.id.cb_ssid_manual);
        assertTrue(ssid.isEnabled() && !scan.isEnabled());
        click(R.id.cb_ssid_manual);
        assertTrue(!ssid.isEnabled() && scan.isEnabled());
        click(R.id.cb_show_password);
        // Show-password swaps to the transformation that displays the text, and a second tap
        // restores masking.
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        click(R.id.cb_show_password);
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
    }

    @Test
    public void sendSavesNetworkAndDeviceJoinsIt() {
        ssid.setText("My Home");
        password.setText("p&ss word");
        // Two sends in a row. The assertions after the loop read the second request, so they check
        // that the slide can send again after a first success.
        for (int send = 0; send < 2; send++) {
            // Each pass puts the phone back on the device's network, because the previous pass
            // ended on My Home.
            connectTo("em-87f1");
            // Log count taken before the click, so the wait below counts only this send's entries
            // under the qwerty tag.
            int logs = ShadowLog.getLogsForTag("qwerty").size();
            click(R.id.fake_login);
            AlertDialog progress = getLatestAlertDialog();
            // each send polls till the phone leaves em-
            waitFor(() -> ShadowLog.getLogsForTag("qwerty").size() > logs + 2);
            connectTo("My Home");
            // The progress dialog closing marks the end of this send.
            waitFor(() -> !progress.isShowing());
        }
        assertEquals("My Home/p&ss word", PreferenceHelper.getSsidWel(app) + "/" + PreferenceHelper.getPassWel(app));
        assertTrue(activity.isFinishing());
        // The space becomes %20 and the ampersand %26, so the name and password reach the device
        // intact as the s and p parameters.
        assertEquals("s=My%20Home&p=p%26ss%20word", received.get(1));
        assertEquals("Now your ESPMatrix device is connected with My Home", shadowOf(getLatestAlertDialog()).getMessage());
        assertEquals("0.0.0.0", PreferenceManager.getDefaultSharedPreferences(app).getString("ip_address", null));
    }

    @Test
    public void sendRefusesEmptySsidAndOtherNetworks() {
        // An empty name is refused before any request is made.
        ssid.setText("");
        click(R.id.fake_login);
        assertEquals(app.getString(R.string.ssid_dont_empty), snackbarText());
        // On a network other than the device's, sending is refused too; in both cases no request
        // reaches the server.
        connectTo("Office");
        ssid.setText("My Home");
        click(R.id.fake_login);
        assertTrue(snackbarText().startsWith("Check you are connected"));
        assertTrue(received.isEmpty());
    }

    @Test
    public void sendReportsDeviceErrorAndDeviceStayingOnItsNetwork() {
        // A 500 from the device should end in the connection-error snackbar.
        status = 500;
        click(R.id.fake_login);
        waitFor(() -> "Connection error, please try again".equals(snackbarText()));
        // The device now succeeds, but the phone stays on em-87f1, so the slide reports a password
        // problem.
        status = 200;
        click(R.id.fake_login);
        waitFor(() -> "Check for correct password".equals(snackbarText()));
    }

    @Test
    public void scanListsEachNetworkOnceAndFillsPickedOne() {
        // Location must be on, or the scan stops at the enable-location prompt, as the last test
        // shows.
        location(true);
        ShadowWifiManager wifi = shadowOf(app.getSystemService(WifiManager.class));
        wifi.setScanResults(new ArrayList<>());
        click(R.id.button_scan);
        AlertDialog empty = getLatestAlertDialog();
        // With no networks found, the scan dialog is expected to close. The results broadcast is
        // sent again on each polling round until that happens.
        waitFor(() -> { app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); return !empty.isShowing(); });
        // A duplicate and the device's own network are included so that the filtering can be
        // checked.
        wifi.setScanResults(Arrays.asList(
                network("Office"), network("em-87f1"), network("My Home"), network("Office")));
        activity.findViewById(R.id.button_scan).performClick();
        AlertDialog progress = getLatestAlertDialog();
        assertTrue(progress.isShowing());
        // Robolectric sends this broadcast for found networks
        waitFor(() -> getLatestAlertDialog() != progress);
        assertFalse(progress.isShowing());
        // Office appears once and em-87f1 is left out, so four results give two items in scan
        // order.
        assertEquals(Arrays.asList("Office", "My Home"), Arrays.asList(shadowOf(getLatestAlertDialog()).getItems()));
        // Index 1 is My Home, which must then fill the name field.
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        assertEquals("My Home", ssid.getText().toString());
    }

    @Test
    public void scanWithLocationOffAsksToTurnItOn() {
        // With GPS off, a scan first asks for location to be turned on.
        location(false);
        click(R.id.button_scan);
        assertEquals(app.getString(R.string.gps_enable_request), shadowOf(getLatestAlertDialog()).getMessage().toString());
        // The positive answer should open the system location settings screen.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.button_scan);
        // The negative answer only closes the prompt and starts nothing.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void location(boolean on) {
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Clicks a button on the newest dialog, then runs the queued main-thread work.
     */
    private static void answer(int button) {
        getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Reports the phone as joined to the named network by replacing the connection info of the
     * shadow WifiManager.
     */
    private void connectTo(String network) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(network);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * Idling after each click lets posted UI work finish before the assertions run.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the text of the snackbar now attached to the activity, or null when there is none.
     */
    private String snackbarText() {
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A scan result that carries only a network name, which is all these tests need.
     */
    private static ScanResult network(String name) {
        ScanResult result = new ScanResult();
        result.SSID = name;
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 4000 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about 40 seconds plus idle time at most. It then checks once more, so a timeout fails the
     * test.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }
}

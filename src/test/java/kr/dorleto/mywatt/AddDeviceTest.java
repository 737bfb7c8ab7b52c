/*
 * Drives the add-a-plug screens under Robolectric, clicking through with the TestUtil helpers and
 * checking each next started activity, its intent extras and the latest alert. setUp starts a
 * MyWattServer, calls TestUtil.loggedIn and gives the shadow WifiManager a connection whose SSID
 * is home-net, which the Wi-Fi form reads. tearDown stops the server. The last test follows the
 * Wi-Fi setup through SearchPlugActivity to the device list. It then stops the server to watch the
 * search give up.
 */
package kr.dorleto.mywatt;

import static kr.dorleto.mywatt.TestUtil.click;
import static kr.dorleto.mywatt.TestUtil.join;
import static kr.dorleto.mywatt.TestUtil.next;
import static kr.dorleto.mywatt.TestUtil.setText;
import static kr.dorleto.mywatt.TestUtil.text;
import static kr.dorleto.mywatt.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import kr.dorleto.mywatt.item.ItemMain;
import stubs.MyWattServer;

// Adding a plug: by serial number, or by handing it the home Wi-Fi through the stand-in.
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Shared by setUp, tearDown and the last test, which stops it early to force failures;
     * tearDown then calls stop a second time.
     */
    MyWattServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        TestUtil.loggedIn();
        // The SSID is set on the shadow connection info so ConnectWlanActivity can fill its
        // network field with home-net.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-net");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reaches the chooser the way a user does, through the find-devices row of a fully set-up
     * device list, so that row's navigation is covered too.
     */
    static ChooseDevicesTypeActivity chooseType() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        click(main, R.id.main_find_devices_rl);
        return next(main, ChooseDevicesTypeActivity.class);
    }

    /**
     * Fails unless the most recent AlertDialog shows exactly message; the dialog is returned so a
     * caller can press its buttons.
     */
    static AlertDialog latestAlert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        return alert;
    }

    @Test
    public void serialNumberRegistration() {
        ChooseDevicesTypeActivity type = chooseType();
        click(type, R.id.device_SEM3000);
        RegisterSNActivity activity = next(type, RegisterSNActivity.class);
        // Submitting with the serial field still empty must raise the signup_error alert.
        click(activity, R.id.reg_serial_ok);
        latestAlert(activity.getString(R.string.signup_error));

        // A filled-in serial finishes the form and leads to ConnectSuccessActivity, whose bottom
        // button closes it.
        setText(activity, R.id.reg_serial_ed, "SWW11000103875");
        click(activity, R.id.reg_serial_ok);
        assertTrue(activity.isFinishing());
        ConnectSuccessActivity success = next(activity, ConnectSuccessActivity.class);
        click(success, R.id.buttom_pic_bt);
        assertTrue(success.isFinishing());
    }

    @Test
    public void wifiRowsOpenTheFormWithTheirModel() {
        // rows and models are parallel arrays: index i pairs a chooser row with the device extra
        // its intent must carry, e.g. R.id.device_SEM330 with SEM330.
        int[] rows = {R.id.device_SEM250, R.id.device_SEM330, R.id.device_SEM350, R.id.device_SEM360, R.id.device_SEM370};
        String[] models = {"SEM250", "SEM330", "SEM350", "SEM360", "SEM370"};
        for (int i = 0; i < rows.length; i++) {
            ChooseDevicesTypeActivity type = Robolectric.buildActivity(ChooseDevicesTypeActivity.class).setup().get();
            click(type, rows[i]);
            // peekNextStartedActivity reads the extra without taking the intent off the queue, so
            // next can still check it targets ConnectWlanActivity.
            assertEquals(models[i], shadowOf(type).peekNextStartedActivity().getStringExtra("device"));
            next(type, ConnectWlanActivity.class);
        }
    }

    @Test
    public void sem200PlugsHandTheirModelToTheWifiSetup() {
        ChooseDevicesTypeActivity type = chooseType();
        click(type, R.id.device_SEM200);
        ChooseSmartDeviceActivity choose = next(type, ChooseSmartDeviceActivity.class);
        GridView gv = choose.findViewById(R.id.device_list_gv);
        // Clicks the grid cell at position 1 using a view built by the adapter; that choice must
        // end as the device extra SEM200(US) after PlcAddActivity and the Wi-Fi form.
        gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
        PlcAddActivity plc = next(choose, PlcAddActivity.class);
        click(plc, R.id.buttom_pic_bt);
        ConnectWlanActivity wlan = next(plc, ConnectWlanActivity.class);
        // The form needs a password before it starts the next screen.
        setText(wlan, R.id.wifi_pwd_ed, "pw");
        click(wlan, R.id.buttom_pic_bt);
        assertEquals("SEM200(US)", shadowOf(wlan).peekNextStartedActivity().getStringExtra("device"));
    }

    @Test
    public void wifiSetupAddsThePlugToTheAccount() throws Exception {
        // Built straight from an intent carrying device=SEM250, skipping the chooser.
        ConnectWlanActivity wlan = Robolectric.buildActivity(ConnectWlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectWlanActivity.class).putExtra("device", "SEM250")).setup().get();
        assertEquals("home-net", text(wlan, R.id.wifi_name_ed)); // without WifiInfo's quotes
        click(wlan, R.id.buttom_pic_bt);
        // With no password typed, the form must show signup_password_empty.
        latestAlert(wlan.getString(R.string.signup_password_empty));
        setText(wlan, R.id.wifi_pwd_ed, "secret");
        click(wlan, R.id.buttom_pic_bt);
        assertTrue(wlan.isFinishing());
        // The SSID and password travel as extras; this intent is kept to relaunch
        // SearchPlugActivity with the same extras after the server is down.
        Intent intent = shadowOf(wlan).peekNextStartedActivity();
        assertEquals("home-net", intent.getStringExtra("ssid"));
        assertEquals("secret", intent.getStringExtra("ssid_pw"));

        SearchPlugActivity search = next(wlan, SearchPlugActivity.class);
        // The message is search_plug_msg filled with the model and SSID, so both must come from
        // the extras.
        assertEquals(search.getString(R.string.search_plug_msg, "SEM250", "home-net"), text(search, R.id.search_plug_msg));
        // Joins the connection thread so that finishing and the start of ConnectSuccessActivity
        // have happened before the asserts.
        join(search.threadConn);
        assertTrue(search.isFinishing());
        next(search, ConnectSuccessActivity.class);

        // A fresh device list loaded from the same server must now show SEM250 at list position 3.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        join(main.threadGetList);
        ListView lv = main.<PullToRefreshListView>findViewById(R.id.main_listview).getRefreshableView();
        assertEquals("SEM250", ((ItemMain) lv.getItemAtPosition(3)).getName());

        // With the server stopped every request fails; resetting ShadowAlertDialog makes sure the
        // wait below only sees an alert raised by this new screen.
        server.stop();
        ShadowAlertDialog.reset();
        SearchPlugActivity failing = Robolectric.buildActivity(SearchPlugActivity.class, intent).setup().get();
        // Polls until nRepeat has reached 3 and an alert exists, so the failure alert is checked
        // after the repeated attempts.
        waitFor(() -> failing.nRepeat == 3 && ShadowAlertDialog.getLatestAlertDialog() != null);
        // Pressing the alert's positive button must finish the screen; waitFor polls for that
        // rather than asserting at once.
        latestAlert(failing.getString(R.string.setting_failure)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(failing::isFinishing);
    }
}

/*
 * Exercises the device list, the per-device screens and the price setting against a MyWattServer
 * seeded in setUp with three readings. Two readings carry the current hour and one is two months
 * older. Tests hand each screen an ItemMain in the OBJECT extra through item, build and open. They
 * join or poll the background threads those screens start, and read chart and gauge fields with
 * ReflectionHelpers. Several tests stop the server part way to reach failure paths, and tearDown
 * stops it again.
 */
package kr.dorleto.mywatt;

import static kr.dorleto.mywatt.TestUtil.click;
import static kr.dorleto.mywatt.TestUtil.join;
import static kr.dorleto.mywatt.TestUtil.next;
import static kr.dorleto.mywatt.TestUtil.text;
import static kr.dorleto.mywatt.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import kr.dorleto.mywatt.item.ItemMain;
import stubs.MyWattServer;

// The device list, channels, live power, energy chart and price against the stand-in.
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    MyWattServer server;

    @Before
    public void setUp() throws Exception {
        // Stamps use yyyy-MM-dd HH: the current-hour readings 2500 and 500 add to 3000, which the
        // charts show as 3.0, and the 4000 reading from two months back shows as 4.0 on the year
        // page.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        String strNow = sdf.format(cal.getTime());
        cal.add(Calendar.MONTH, -2);
        server = TestUtil.startServer("reading|11|2|" + strNow + "|2500", "reading|11|2|" + strNow + "|500",
                "reading|11|2|" + sdf.format(cal.getTime()) + "|4000");
        TestUtil.loggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only name, count, idx and channelIdx vary between tests; the other constructor arguments are
     * fixed.
     */
    static ItemMain item(String name, int count, int idx, int channelIdx) {
        return new ItemMain(name, "0", "SN", count, 1, idx, channelIdx, "");
    }

    /**
     * Names the target class on the intent, runs setup and reports window focus; the controller is
     * returned so callers can destroy the activity.
     */
    static <T extends Activity> ActivityController<T> build(Class<T> cls, ItemMain item) {
        Intent intent = new Intent().putExtra("OBJECT", item);
        return Robolectric.buildActivity(cls, intent.setClassName("kr.dorleto.mywatt", cls.getName())).setup().windowFocusChanged(true);
    }

    /**
     * Same as build, but hands back the activity instead of its controller.
     */
    static <T extends Activity> T open(Class<T> cls, ItemMain item) {
        return build(cls, item).get();
    }

    /**
     * Imitates a pull-to-refresh drag: a down at y=10, moves every 20 px from 20 to 400, then an
     * up at 400, all with one timestamp; the tests rely on this drag starting a reload.
     */
    static void pullDown(PullToRefreshListView refreshview) {
        long now = SystemClock.uptimeMillis();
        refreshview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            refreshview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void deviceListShowsThePlugsAndOpensThem() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Joins the list-loading thread so the adapter is filled before anything is counted.
        join(main.threadGetList);
        ListView lv = main.<PullToRefreshListView>findViewById(R.id.main_listview).getRefreshableView();
        assertEquals(4, lv.getCount()); // with the list's header and footer rows
        // Position 1 is the first plug row, served as Desk lamp at 35 W.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Desk lamp", ((TextView) row.findViewById(R.id.list_item_name)).getText().toString());
        assertEquals("35 W", ((TextView) row.findViewById(R.id.list_item_watt)).getText().toString());

        // Desk lamp at position 1 opens DevicePowerActivity with idx 10, while the three-channel
        // Power strip at position 2 opens DeviceTimerActivity.
        lv.performItemClick(row, 1, 1);
        ItemMain item = (ItemMain) next(main, DevicePowerActivity.class).getIntent().getSerializableExtra("OBJECT");
        assertEquals(10, item.getIdx());
        lv.performItemClick(row, 2, 2);
        item = (ItemMain) next(main, DeviceTimerActivity.class).getIntent().getSerializableExtra("OBJECT");
        assertEquals("Power strip", item.getName());
        assertEquals(3, item.getCount());

        // a plug added meanwhile shows after pulling the list down
        ContentValues values = new ContentValues();
        values.put("device", "SEM250");
        values.put("ssid", "home");
        values.put("ssid_pw", "pw");
        values.put("a_idx", "1");
        // Registers one more plug on the server through the app's own RequestHttpURLConnection, so
        // a reload has a new row to pick up.
        new RequestHttpURLConnection().request("http://plug.example/api/set_wifi_api.php", values);
        PullToRefreshListView refreshview = main.findViewById(R.id.main_listview);
        pullDown(refreshview);
        // The count rises from 4 to 5 and the new plug sits at position 3, just before the footer.
        waitFor(() -> lv.getCount() == 5);
        assertEquals("SEM250", ((ItemMain) lv.getItemAtPosition(3)).getName());

        // a failed reload shows the alert
        server.stop();
        // With the server stopped, the second pull must end in the setting_failure alert.
        pullDown(refreshview);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.setting_failure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pollingStopsWhenTheScreensAreDestroyed() throws Exception {
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        // Destroying each screen must set stopped on its polling thread.
        main.destroy();
        assertTrue(main.get().threadGetList2.stopped);
        ActivityController<DevicePowerActivity> power = build(DevicePowerActivity.class, item("Desk lamp", 0, 10, 0));
        power.destroy();
        assertTrue(power.get().threadConn.stopped);
        ActivityController<DeviceTimerActivity> timer = build(DeviceTimerActivity.class, item("Power strip", 3, 11, 0));
        // The timer screen's first thread is joined before destroy, so the check on thread2
        // happens after loading is done.
        join(timer.get().thread);
        timer.destroy();
        assertTrue(timer.get().thread2.stopped);
    }

    @Test
    public void deviceTabsHandTheDeviceOn() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        join(main.threadGetList);
        ListView lv = main.<PullToRefreshListView>findViewById(R.id.main_listview).getRefreshableView();
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        DevicePowerActivity power = next(main, DevicePowerActivity.class);

        // Walks the tab bar: each tab starts its screen, and the power tab opened from schedule
        // must still show Desk lamp in title_name.
        click(power, R.id.activity_fragment_schedulle);
        DeviceScheduleActivity schedule = next(power, DeviceScheduleActivity.class);
        click(schedule, R.id.activity_fragment_power);
        assertEquals("Desk lamp", text(next(schedule, DevicePowerActivity.class), R.id.title_name));
        click(schedule, R.id.activity_fragment_timer);
        next(schedule, DeviceTimerActivity.class);
        click(schedule, R.id.activity_fragment_energy);
        DeviceEnergyActivity energy = next(schedule, DeviceEnergyActivity.class);
        // The schedule tab on the energy screen finishes that screen while opening
        // DeviceScheduleActivity.
        click(energy, R.id.activity_fragment_schedulle);
        assertTrue(energy.isFinishing());
        next(energy, DeviceScheduleActivity.class);

        // title_right on the power screen opens device settings, whose about row opens
        // DeviceAboutActivity.
        click(power, R.id.title_right);
        DeviceSettingActivity setting = next(power, DeviceSettingActivity.class);
        click(setting, R.id.device_setting_about_rl);
        next(setting, DeviceAboutActivity.class);
    }

    @Test
    public void aMalformedDeviceListShowsTheAlert() throws Exception {
        // With idx 2 stored in prefs, loading the list must end in the setting_failure alert.
        TestUtil.prefs().edit().putString("idx", "2").commit();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        join(main.threadGetList);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.setting_failure), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void channelListOpensTheChannelsLivePower() throws Exception {
        // After the loading thread ends, the Power strip's channel list holds 3 rows, and row 1 is
        // Router at 12 W.
        DeviceTimerActivity activity = open(DeviceTimerActivity.class, item("Power strip", 3, 11, 0));
        join(activity.thread);
        ListView lv = activity.findViewById(R.id.channel_lv);
        assertEquals(3, lv.getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Router", ((TextView) row.findViewById(R.id.list_item_name)).getText().toString());
        assertEquals("12 W", ((TextView) row.findViewById(R.id.list_item_watt)).getText().toString());

        // Picking row 1 finishes the list and opens the power screen for channelIdx 2, titled with
        // the channel name.
        lv.performItemClick(row, 1, 1);
        assertTrue(activity.isFinishing());
        DevicePowerActivity power = next(activity, DevicePowerActivity.class);
        ItemMain item = (ItemMain) power.getIntent().getSerializableExtra("OBJECT");
        assertEquals(2, item.getChannelIdx());
        assertEquals("Router", text(power, R.id.title_name));
        // The live value arrives from a background poll, so the test waits for 12 and then reads
        // nWattValue on the panel view to see the same value there.
        waitFor(() -> text(power, R.id.power_value).equals("12"));
        assertEquals(12f, (float) ReflectionHelpers.getField(power.findViewById(R.id.power_panelview), "nWattValue"), 0f);
    }

    @Test
    public void priceIsStoredOnceTheServiceAcceptsIt() throws Exception {
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // Settings show the stored price 150.5.
        assertEquals("150.5", text(activity, R.id.activity_settings_price));
        click(activity, R.id.activity_settings_price_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((PickerView) dialog.findViewById(R.id.price1)).setValue(123);
        ((PickerView) dialog.findViewById(R.id.price2)).setValue(5);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertFalse(dialog.isShowing());
        // The price reaches prefs and the label only after threadConn has finished.
        join(activity.threadConn);
        assertEquals("123.05", TestUtil.prefs().getString("price", ""));
        assertEquals("123.05", text(activity, R.id.activity_settings_price));
        // Logging in again through AccountTest.login must leave the stored price unchanged.
        assertTrue(AccountTest.login("kim@example.com", "secret1", false).isFinishing());
        assertEquals("123.05", TestUtil.prefs().getString("price", ""));

        // a failure that comes back after the screen is left shows nothing
        server.stop();
        click(activity, R.id.activity_settings_price_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // title_left is clicked before the join, so the failed reply arrives after the screen has
        // been left.
        click(activity, R.id.title_left);
        join(activity.threadConn);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void energyChartShowsTheDayPageAndMonthAndYearPages() throws Exception {
        // Waits for bWaitFirst to clear, i.e. for the first chart page.
        DeviceEnergyActivity activity = open(DeviceEnergyActivity.class, item("Power strip", 3, 11, 2));
        waitFor(() -> activity.bWaitFirst == false);
        BarView barview = activity.findViewById(R.id.barview);
        ArrayList<Float> day = ReflectionHelpers.getField(barview, "arrTop_day");
        ArrayList<Float> dayCost = ReflectionHelpers.getField(barview, "arrTop2_day");
        // The day page has 24 bars, and the whole 3.0 sits in bar 0; the cost bar is that total
        // times the 150.5 price, 451.5.
        assertEquals(24, day.size());
        assertEquals(3.0f, day.get(0), 0.001f);
        assertEquals(3.0f, sum(day), 0.001f);
        assertEquals(150.5f * 3.0f, dayCost.get(0), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the layout pass runs on the next frame
        // After that frame the bar view must be laid out at exactly the width in its layout
        // params.
        assertTrue(barview.getWidth() > 0);
        assertEquals(barview.getLayoutParams().width, barview.getWidth());

        // The month page has 30 bars; its first bar holds all of the 3.0.
        click(activity, R.id.energy_month_rb);
        ArrayList<Float> month = ReflectionHelpers.getField(barview, "arrTop_month");
        waitFor(() -> month.size() == 30);
        assertEquals(3.0f, month.get(0), 0.001f);
        assertEquals(3.0f, sum(month), 0.001f);

        // The year page has 12 slots: 3.0 in slot 0 and the older reading as 4.0 in slot 2,
        // labelled with the yyyy-MM of two months ago.
        click(activity, R.id.energy_year_rb);
        ArrayList<Float> year = ReflectionHelpers.getField(barview, "arrTop_year");
        ArrayList<String> yearLabels = ReflectionHelpers.getField(barview, "arrBottom_year");
        waitFor(() -> year.size() == 12);
        assertEquals(3.0f, year.get(0), 0.001f);
        assertEquals(4.0f, year.get(2), 0.001f);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -2);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(cal.getTime()), yearLabels.get(2));
    }

    @Test
    public void energyChartFetchesOnePageAtATimeAndStopsWhenLeft() throws Exception {
        DeviceEnergyActivity activity = open(DeviceEnergyActivity.class, item("Power strip", 3, 11, 2));
        // Unlike the previous test, the chart is not left to settle before month is chosen.
        BarView barview = activity.findViewById(R.id.barview);
        ArrayList<Float> day = ReflectionHelpers.getField(barview, "arrTop_day");
        ArrayList<Float> month = ReflectionHelpers.getField(barview, "arrTop_month");
        // month is chosen while the day page is still being handed over
        activity.thread.join(10000);
        click(activity, R.id.energy_month_rb);
        waitFor(() -> month.size() == 30);
        // The day page must still have its 24 bars and 3.0 total after the month click, so the two
        // pages don't mix.
        assertEquals(24, day.size());
        assertEquals(3.0f, sum(day), 0.001f);

        // left edge events while the next page loads start one fetch
        HorizontalScrollView sv = activity.findViewById(R.id.ScrollView1);
        // Scrolling to x=0 and firing dispatchOnScrollChanged twice by reflection repeats the
        // left-edge event.
        sv.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(sv.getViewTreeObserver(), "dispatchOnScrollChanged");
        DeviceEnergyActivity.ThreadConn thread = activity.thread;
        ReflectionHelpers.callInstanceMethod(sv.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The second event must not replace activity.thread, and the month page grows by exactly
        // one 30-bar page, to 60.
        assertSame(thread, activity.thread);
        waitFor(() -> month.size() == 60);

        // leaving while a fetch fails starts no retry
        server.stop();
        DeviceEnergyActivity left = open(DeviceEnergyActivity.class, item("Power strip", 3, 11, 2));
        thread = left.thread;
        // The screen is left through energy_title_left while its fetch fails against the stopped
        // server.
        click(left, R.id.energy_title_left);
        join(thread);
        // Once that thread ends, activity.thread must still be the same thread, i.e. no new fetch
        // was started.
        assertSame(thread, left.thread);
    }

    /**
     * Adds every bar value; an empty list gives 0.
     */
    static float sum(ArrayList<Float> list) {
        float f = 0;
        for (Float v : list) f += v;
        return f;
    }
}

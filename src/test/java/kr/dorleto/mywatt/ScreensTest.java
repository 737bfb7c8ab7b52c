/*
 * Covers screens and views driven without starting a MyWattServer: language and settings, device
 * settings with icon and name changes, the schedule rule pickers and the quit prompt. It also
 * checks the sums inside PowerView and BarView, read through ReflectionHelpers. For result-based
 * flows, each test reads a screen's result code or intent from its shadow. It then feeds that back
 * to the caller with receiveResult, so both sides of startActivityForResult are checked.
 */
package kr.dorleto.mywatt;

import static kr.dorleto.mywatt.TestUtil.click;
import static kr.dorleto.mywatt.TestUtil.next;
import static kr.dorleto.mywatt.TestUtil.prefs;
import static kr.dorleto.mywatt.TestUtil.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import kr.dorleto.mywatt.item.ItemMain;

// The screens that need no service, and the gauge and chart rules they rest on.
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void languageChoiceRestartsTheSettingsAndTheDeviceList() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        click(settings, R.id.activity_settings_language_rl);
        LanguageActivity language = next(settings, LanguageActivity.class);
        // Leaving through title_right before choosing anything gives result 0 and saves no lng.
        click(language, R.id.title_right);
        assertEquals(0, shadowOf(language).getResultCode());
        assertNull(prefs().getString("lng", null));

        language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView lv = language.findViewById(R.id.language_lv);
        // Choosing row 0 and confirming gives result 1 and saves US.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        click(language, R.id.title_right);
        assertEquals(1, shadowOf(language).getResultCode());
        assertEquals("US", prefs().getString("lng", ""));

        // Result 1 sets lngchange to Y and restarts settings, now titled in English; the next
        // device list sees Y, resets it to N and restarts itself.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, 1, null);
        assertEquals("Y", prefs().getString("lngchange", ""));
        assertTrue(settings.isFinishing());
        assertEquals("Settings", text(next(settings, AppSettingActivity.class), R.id.title_name));

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals("N", prefs().getString("lngchange", ""));
        next(main, Main2Activity.class);
    }

    @Test
    public void settingsRowsShowThePreferencesAndOpenHelpAndAbout() {
        // KOREA is shown as 한글, and the price appears as stored.
        prefs().edit().putString("lng", "KOREA").putString("price", "98.7").commit();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals("한글", text(settings, R.id.activity_settings_language));
        assertEquals("98.7", text(settings, R.id.activity_settings_price));

        click(settings, R.id.activity_settings_help_rl);
        // Help opens an ACTION_SEND mail intent addressed to a single support address.
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(settings, R.id.activity_settings_about_rl);
        // The about screen shows version 1.0.
        assertEquals("1.0", text(next(settings, AboutActivity.class), R.id.about_version_current_msg));
    }

    @Test
    public void deviceSettingsChangeIconAndNamesAndHandThemBack() {
        // Opens the power screen for channel 2 of the strip, whose channel name is Router.
        DevicePowerActivity power = DeviceTest.open(DevicePowerActivity.class,
                new ItemMain("Power strip", "0", "SN", 3, 1, 11, 2, "Router"));
        click(power, R.id.title_right);
        DeviceSettingActivity setting = next(power, DeviceSettingActivity.class);
        click(setting, R.id.device_setting_icon_rl);
        ChooseIconActivity choose = next(setting, ChooseIconActivity.class);
        GridView gv = choose.findViewById(R.id.choose_icon_viewpager);
        ImageView[] checks = new ImageView[2];
        // Clicks cells 4 and 5 in turn: the first cell's check is cleared, only cell 5 keeps it,
        // and cell 5 comes back as result code 5.
        for (int i = 0; i < 2; i++) {
            View cell = gv.getAdapter().getView(4 + i, null, gv);
            checks[i] = cell.findViewById(R.id.grid_sel_icon_check);
            gv.performItemClick(cell, 4 + i, 4 + i);
        }
        assertNull(checks[0].getDrawable());
        assertEquals(R.drawable.ic_choose_icon, shadowOf(checks[1].getDrawable()).getCreatedFromResId());
        click(choose, R.id.title_left);
        assertEquals(5, shadowOf(choose).getResultCode());

        // Result code 5 sets the settings icon to ic_appliance5.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, 5, null);
        ImageView icon = setting.findViewById(R.id.device_setting_icon);
        assertEquals(R.drawable.ic_appliance5, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // backing out of the chooser keeps the icon
        click(setting, R.id.device_setting_icon_rl);
        choose = next(setting, ChooseIconActivity.class);
        // Backing out returns a result code that must leave ic_appliance5 in place.
        choose.onBackPressed();
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, shadowOf(choose).getResultCode(), null);
        assertEquals(R.drawable.ic_appliance5, shadowOf(icon.getDrawable()).getCreatedFromResId());

        rename(setting, R.id.device_setting_name_rl, "Living room");
        assertEquals("Living room", text(setting, R.id.device_setting_name));
        rename(setting, R.id.device_setting_channel_rl, "Modem");
        assertEquals("Modem", text(setting, R.id.device_setting_channel));

        // title_left returns the edited ItemMain with icon 5 and channel name Modem; handed to the
        // power screen as RESULT_OK, it updates the title and icon.
        click(setting, R.id.title_left);
        Intent result = shadowOf(setting).getResultIntent();
        ItemMain item = (ItemMain) result.getSerializableExtra("OBJECT");
        assertEquals(5, item.getIcon());
        assertEquals("Modem", item.getChannelName());
        shadowOf(power).receiveResult(shadowOf(power).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The title shows the channel name Modem, not the device name Living room.
        assertEquals("Modem", text(power, R.id.title_name));
        ImageView powerIcon = power.findViewById(R.id.power_icon);
        assertEquals(R.drawable.ic_appliance5, shadowOf(powerIcon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the rename dialog from row, types name into dialog_edit_text_name2 and confirms; the
     * dialog must then be closed.
     */
    static void rename(Activity activity, int row, String name) {
        click(activity, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_text_name2)).setText(name);
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scheduleAddsARuleWithItsDateAndTime() {
        DeviceScheduleActivity schedule = Robolectric.buildActivity(DeviceScheduleActivity.class).setup().get();
        click(schedule, R.id.title_right);
        EditRuleActivity rule = next(schedule, EditRuleActivity.class);

        click(rule, R.id.edit_rules_date);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(2026);
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(5);
        ((NumberPicker) dialog.findViewById(R.id.day)).setValue(7);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Picker values are written back padded, so month 5 and day 7 become 2026/05/07.
        assertEquals("2026/05/07", text(rule, R.id.edit_rules_date));
        assertFalse(dialog.isShowing());

        click(rule, R.id.edit_rules_time);
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hour)).setValue(13);
        ((NumberPicker) dialog.findViewById(R.id.min)).setValue(45);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("13:45", text(rule, R.id.edit_rules_time));
    }

    @Test
    public void backOnTheDeviceListAsksBeforeQuitting() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Back must first show the quit_app prompt and leave the screen open; the positive button
        // then finishes it.
        main.onBackPressed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.quit_app), shadowOf(alert).getMessage().toString());
        assertFalse(main.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(main::isFinishing);
    }

    @Test
    public void gaugeMapsWattsToItsRanges() {
        PowerView view = new PowerView(Robolectric.buildActivity(Activity.class).get());
        // With size 700 the centre is at 350.
        view.SetSize(700, 700);
        float[] watts = {-5, 0, 10, 100, 500, 1500, 3000};
        // Sweeps step by 73 degrees per range: -5 and 0 give 0, 10 gives 73, 100 gives 146, 500
        // gives 219, and 1500 and 3000 both give 292.
        float[] sweeps = {0, 0, 73, 146, 219, 292, 292};
        for (int i = 0; i < watts.length; i++) {
            view.SetData(watts[i]);
            assertEquals(sweeps[i], (float) ReflectionHelpers.getField(view, "nArc1Angle"), 0.01f);
        }
        view.SetData(100);
        // At 100 W the needle end is at (350, 60), straight up 290 px from the centre.
        assertEquals(350f, (float) ReflectionHelpers.getField(view, "nLineX"), 0.01f);
        assertEquals(350f - 290f, (float) ReflectionHelpers.getField(view, "nLineY"), 0.01f);
    }

    @Test
    public void chartAddsPagesAndClearsThem() {
        BarView view = new BarView(Robolectric.buildActivity(Activity.class).get());
        // Two SetData calls of 2 values each fill the month series to 4 bars and a width of 400,
        // i.e. 100 per bar.
        view.Init(600, 1000, 50);
        ArrayList<Float> values = new ArrayList<>(Arrays.asList(1f, 2f));
        ArrayList<String> labels = new ArrayList<>(Arrays.asList("a", "b"));
        view.SetData(2, 1, values, values, labels);
        view.SetData(2, 1, values, values, labels);
        assertEquals(4, (int) ReflectionHelpers.getField(view, "nTotalCount_month"));
        assertEquals(400f, (float) ReflectionHelpers.getField(view, "nWidth"), 0f);
        assertEquals(4, ((ArrayList<?>) ReflectionHelpers.getField(view, "arrBottom_month")).size());
        // ClearData(600) empties the month counts and bars, and GetType2 then returns 0.
        view.ClearData(600);
        assertEquals(0, (int) ReflectionHelpers.getField(view, "nTotalCount_month"));
        assertTrue(((ArrayList<?>) ReflectionHelpers.getField(view, "arrTop_month")).isEmpty());
        assertEquals(0, view.GetType2());
    }
}

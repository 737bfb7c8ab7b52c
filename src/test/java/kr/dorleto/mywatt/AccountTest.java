/*
 * Exercises signup, login, password reset, password change and logout through Robolectric, against
 * a MyWattServer started before each test and stopped after it. Each test presses buttons and
 * waits on the screen's worker thread with join. It then checks the latest toast, whether the
 * screen is finishing, which activity started next and what the "setting" preferences hold. Later
 * steps log in with credentials created or changed earlier, which proves the server kept the
 * change.
 */
package kr.dorleto.mywatt;

import static kr.dorleto.mywatt.TestUtil.click;
import static kr.dorleto.mywatt.TestUtil.join;
import static kr.dorleto.mywatt.TestUtil.next;
import static kr.dorleto.mywatt.TestUtil.prefs;
import static kr.dorleto.mywatt.TestUtil.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubs.MyWattServer;

// Sign up, log in, forgot password, change password and logout against the stand-in.
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    MyWattServer server;

    @Before
    public void setUp() throws Exception {
        // The argument supplies the account that the last login in
        // loginStoresTheAccountAndOpensTheDeviceList uses, the one whose nickname contains an
        // underscore.
        server = TestUtil.startServer("account|3|cho@example.com|secret3|Cho_Min|99.5|Y");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Types an account into LoginActivity and presses login; returns the screen.
    static LoginActivity login(String strID, String strPW, boolean bAuto) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(activity, R.id.login_account, strID);
        setText(activity, R.id.login_password, strPW);
        ((CheckBox) activity.findViewById(R.id.automaticLogin_cb)).setChecked(bAuto);
        click(activity, R.id.login_login);
        // threadConn stays null when the form is rejected before any request, as
        // loginFailuresShowTheirMessages asserts, so there is nothing to wait for.
        if (activity.threadConn != null) join(activity.threadConn);
        return activity;
    }

    static String toast() {
        // A step that shows no toast leaves the previous text here, so each check directly follows
        // the action expected to raise one.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void signupThenLogin() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        setText(activity, R.id.signup_email, "park@example.com");
        setText(activity, R.id.signup_nickname, "Park");
        setText(activity, R.id.signup_password, "pw1");
        setText(activity, R.id.signup_confirm_password, "pw2");
        click(activity, R.id.signup_ok);
        // There is no join here: pw1 against pw2 fails validation before any request, so the toast
        // already exists.
        assertEquals(activity.getString(R.string.signup_password_different), toast());

        // Matching the confirmation lets the request go out. join waits for it before the success
        // toast and the switch to LoginActivity are checked.
        setText(activity, R.id.signup_confirm_password, "pw1");
        click(activity, R.id.signup_ok);
        join(activity.threadConn);
        assertEquals(activity.getString(R.string.signup_success), toast());
        assertTrue(activity.isFinishing());
        next(activity, LoginActivity.class);

        // Logging in with the new account proves the server stored it and that login saves its
        // nickname.
        assertTrue(login("park@example.com", "pw1", false).isFinishing());
        assertEquals("Park", prefs().getString("nick", ""));

        // This is a fresh screen with only the same email filled. The empty password is caught
        // first; on the retry the nickname is still empty, and the server rejects the duplicate
        // email.
        activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        setText(activity, R.id.signup_email, "park@example.com");
        click(activity, R.id.signup_ok);
        assertEquals(activity.getString(R.string.signup_password_empty), toast());
        setText(activity, R.id.signup_password, "pw1");
        setText(activity, R.id.signup_confirm_password, "pw1");
        click(activity, R.id.signup_ok);
        join(activity.threadConn);
        assertEquals(activity.getString(R.string.email_exist), toast());
    }

    @Test
    public void loginStoresTheAccountAndOpensTheDeviceList() throws Exception {
        LoginActivity activity = login("kim@example.com", "secret1", true);
        assertTrue(activity.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After login the preferences hold the account's idx, nick and price, and chk is Y because
        // the box was ticked.
        assertEquals("1", prefs().getString("idx", ""));
        assertEquals("Kim", prefs().getString("nick", ""));
        assertEquals("150.5", prefs().getString("price", ""));
        assertEquals("Y", prefs().getString("chk", ""));

        // A new login screen, opened while chk is Y, comes up with the box ticked and both fields
        // restored from preferences.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.automaticLogin_cb)).isChecked());
        assertEquals("kim@example.com", TestUtil.text(activity, R.id.login_account));
        assertEquals("secret1", TestUtil.text(activity, R.id.login_password));

        login("kim@example.com", "secret1", false);
        assertEquals("N", prefs().getString("chk", ""));
        // The default "x" tells a stored empty string apart from a missing key, so this passes
        // only if pw was saved as "".
        assertEquals("", prefs().getString("pw", "x"));

        // an underscore in the nickname
        assertTrue(login("cho@example.com", "secret3", false).isFinishing());
        assertEquals("Cho_Min", prefs().getString("nick", ""));
        assertEquals("99.5", prefs().getString("price", ""));
    }

    @Test
    public void loginFailuresShowTheirMessages() throws Exception {
        // Empty fields are rejected locally, so threadConn stays null.
        LoginActivity activity = login("", "", false);
        assertEquals(activity.getString(R.string.email_not_empty), toast());
        assertNull(activity.threadConn);
        activity = login("kim@example.com", "", false);
        assertEquals(activity.getString(R.string.signup_password_empty), toast());
        assertNull(activity.threadConn);

        // Each of these reaches the server and must leave the screen open. A wrong password reuses
        // the signup mismatch message.
        assertEquals(activity.getString(R.string.signup_password_different), toast(login("kim@example.com", "bad", false)));
        assertEquals(activity.getString(R.string.email_error), toast(login("nobody@example.com", "x", false)));
        assertEquals(activity.getString(R.string.account_password_error), toast(login("lee@example.com", "secret2", false)));
        // With the server stopped the request fails, RequestHttpURLConnection returns null, and
        // the screen shows the network message.
        server.stop();
        assertEquals(activity.getString(R.string.please_examine_net), toast(login("kim@example.com", "secret1", false)));
    }

    /**
     * Checks that a failed login left the screen open before returning the latest toast text.
     */
    static String toast(LoginActivity activity) {
        assertFalse(activity.isFinishing());
        return toast();
    }

    @Test
    public void forgotPasswordSendsATemporaryPasswordThatLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forget_password);
        PasswordActivity activity = next(login, PasswordActivity.class);
        click(activity, R.id.password_ok);
        assertEquals(activity.getString(R.string.email_not_empty), toast());

        setText(activity, R.id.password_email, "kim@example.com");
        // System.out is swapped for a buffer while the request runs, so the temporary password the
        // server prints can be read. The finally block restores it even if the click or join
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click(activity, R.id.password_ok);
            join(activity.threadConn);
        } finally {
            System.setOut(out);
        }
        assertEquals(activity.getString(R.string.find_password_sent, "kim@example.com"), toast());
        assertTrue(activity.isFinishing());
        // The regex drops everything up to and including the last ": ", so printed text "...: abc"
        // leaves "abc".
        String strTemp = printed.toString().trim().replaceAll("(?s).*: ", "");
        assertTrue(login("kim@example.com", strTemp, false).isFinishing());
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        TestUtil.loggedIn();
        prefs().edit().putString("chk", "Y").commit();
        SettingHeadActivity head = Robolectric.buildActivity(SettingHeadActivity.class).setup().get();
        click(head, R.id.setting_head_change_password);
        ChangePwActivity activity = next(head, ChangePwActivity.class);
        // A wrong current password leaves the screen open with the mismatch message. The
        // new-password fields keep their text for the retry below.
        setText(activity, R.id.change_password_current_password, "wrong");
        setText(activity, R.id.change_password_new_password, "newpw");
        setText(activity, R.id.change_password_confirm_new_password, "newpw");
        click(activity, R.id.change_password_ok);
        join(activity.threadConn);
        assertEquals(activity.getString(R.string.signup_password_different), toast());
        assertFalse(activity.isFinishing());

        // Only the current password is corrected. The successful change finishes the screen and
        // saves the new password in preferences.
        setText(activity, R.id.change_password_current_password, "secret1");
        click(activity, R.id.change_password_ok);
        join(activity.threadConn);
        assertTrue(activity.isFinishing());
        assertEquals("newpw", prefs().getString("pw", ""));
        assertTrue(login("kim@example.com", "newpw", false).isFinishing());
    }

    @Test
    public void logoutReturnsToLoginWithAutoLoginOff() throws Exception {
        TestUtil.loggedIn();
        prefs().edit().putString("chk", "Y").putString("pw", "secret1").commit();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The avatar area on the device list opens the profile screen, which shows the nick and id
        // stored by TestUtil.loggedIn.
        click(main, R.id.main_avatar_rl);
        SettingHeadActivity head = next(main, SettingHeadActivity.class);
        assertEquals("Kim", TestUtil.text(head, R.id.setting_head_nick));
        assertEquals("kim@example.com", TestUtil.text(head, R.id.setting_head_account));
        // Logout finishes with result code 2 and clears chk and pw, leaving pw as an empty string
        // rather than removing it.
        click(head, R.id.setting_head_logout);
        assertTrue(head.isFinishing());
        assertEquals(2, shadowOf(head).getResultCode());
        assertEquals("N", prefs().getString("chk", ""));
        assertEquals("", prefs().getString("pw", "x"));

        // Delivers that result to Main2Activity with the intent it started for a result. Code 2
        // makes it finish and open LoginActivity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 2, null);
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }
}

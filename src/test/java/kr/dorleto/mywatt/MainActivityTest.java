/*
 * Checks MainActivity's launch: language from the lng preference, the version label, the Splash
 * screen it starts, and its login and signup rows. launch writes lng only when given a value, so
 * null stands for a run with nothing saved.
 */
package kr.dorleto.mywatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// The app's start: README names this test.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch(String strLng) {
        // The preference is written before the activity is built; with null, prefs stay as they
        // are.
        if (strLng != null) TestUtil.prefs().edit().putString("lng", strLng).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void freshLaunchIsKoreanShowsVersionAndSplash() {
        MainActivity activity = launch(null);
        // With no lng saved, Korean strings are loaded.
        assertEquals("확인", activity.getString(R.string.confirm));
        assertEquals("Ver:1.0", ((TextView) activity.findViewById(R.id.ver)).getText().toString());

        Activity splash = TestUtil.next(activity, Splash.class);
        // Idles the main looper for 3 s of fake time, after which Splash must have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void englishWhenSavedAndForUnknownValues() {
        assertEquals("OK", launch("US").getString(R.string.confirm));
        // An unknown value such as FR falls back to English, and the saved preference then reads
        // US.
        assertEquals("OK", launch("FR").getString(R.string.confirm));
        assertEquals("US", TestUtil.prefs().getString("lng", ""));
    }

    @Test
    public void loginAndSignupOpenTheirScreens() {
        MainActivity activity = launch(null);
        // Takes the Splash intent off the queue so next sees the screen the row opens.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.revogihome_login_rl).performClick();
        assertTrue(activity.isFinishing());
        TestUtil.next(activity, LoginActivity.class);

        activity = launch(null);
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.revogihome_signup_rl).performClick();
        TestUtil.next(activity, SignupActivity.class);
    }
}

package kr.dorleto.mywatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.MyWattServer;

// Helpers shared by the screen tests.
final class TestUtil {
    private TestUtil() {}

    // Starts the stand-in on a free port with the shipped example data and extra lines, and points
    // the app at it.
    static MyWattServer startServer(String... extraLines) throws Exception {
        List<String> lines = new ArrayList<>(Files.readAllLines(Path.of("stubs/mywatt-data.txt")));
        lines.addAll(Arrays.asList(extraLines));
        Path data = Files.createTempFile("mywatt", ".txt");
        Files.write(data, lines);
        MyWattServer server = MyWattServer.start(data, 0);
        System.setProperty("mywatt.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    // Logs in as the example account Kim (idx 1) the way LoginActivity stores it.
    static void loggedIn() {
        prefs().edit().putString("id", "kim@example.com").putString("idx", "1").putString("nick", "Kim")
                .putString("price", "150.5").commit();
    }

    // Runs the main looper until cond holds (worker threads post to it), at most 10 s.
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    static void join(Thread thread) throws InterruptedException {
        thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    // Asserts that activity started cls next, and starts that screen from its intent.
    static <T extends Activity> T next(Activity activity, Class<T> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}

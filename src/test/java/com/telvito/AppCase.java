package com.telvito;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.telvito.app.StatusForAll;
import com.telvito.database.DatabaseHandler;
import com.telvito.utils.NetworkStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the tests: the server stand-in runs on the port that api_url names, with fresh seed
 * data, and the app's database singleton starts afresh for each test's new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // getPort() gives -1 when api_url names no port.
        server = BackendServer.start(Uri.parse(StatusForAll.getInstance().getString(R.string.api_url)).getPort());
        // mInstance and database are private statics, so reflection resets them for each test.
        Field instance = DatabaseHandler.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Cleared first so that getInstance below builds a handler for this test's application,
        // not the previous test's.
        instance.set(null, null);
        Field database = StatusForAll.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, DatabaseHandler.getInstance(StatusForAll.getInstance()));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the main looper until done holds, while the app's background threads work.
     */
    public static void waitFor(BooleanSupplier done) {
        // Ten seconds in all, checked after each idle pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks the background threads posted to the main thread, so their callbacks
            // land before done is asked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short pause gives the background threads time without busy spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so waitFor needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Counts the feeds' network receivers registered now.
     */
    public static int receivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.getBroadcastReceiver() instanceof NetworkStateReceiver ? 1 : 0;
        }
        return n;
    }

    /**
     * Counts the live threads of java.util.Timer.
     */
    public static int timers() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            n += thread.getName().startsWith("Timer-") && thread.isAlive() ? 1 : 0;
        }
        return n;
    }

    /**
     * Starts the activity that intent names, as the system does, and shows it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a component. An implicit intent has none and fails here with
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits for the next activity that activity starts.
     */
    public static Intent next(Activity activity) {
        // A one-element array lets the lambda store the intent.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }
}

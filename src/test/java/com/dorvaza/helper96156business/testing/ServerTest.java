package com.dorvaza.helper96156business.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.util.FileUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Base of the tests that run the app's screens against the server stand-in: starts it on the port of
 * helper96156.server (the address the app's HttpUrls and ConstantUtil read), gives each test a fresh
 * token as SAFE_CHECK_URL would, and waits for the app's worker threads.
 */
public abstract class ServerTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the port of helper96156.server is used; a missing property fails every test of the
        // class.
        server = StandInServer.start(URI.create(System.getProperty("helper96156.server")).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void issueToken() {
        // A new token for each test, so no test relies on one issued to another.
        GlobalData.SAFE_KEY = server.issueToken();
    }

    /**
     * FileUtil and the FileProvider keep the storage folder they saw first, which was another test's:
     * each Robolectric test has a storage folder of its own.
     */
    @Before
    public void resetStorage() throws Exception {
        // Each Robolectric test gets its own external storage folder.
        FileUtil.sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (the requests run on worker threads); fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            // Idling first lets the callbacks that worker threads posted run before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait without failing; the interrupt flag is set again.
                return;
            }
        }
        // 1000 rounds of 10 ms sleep: about 10 s, plus the time spent idling.
        fail("condition not met within 10 s");
    }
}

package com.lanrivio.streetgamer;

import android.content.Context;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * The set-up that the tests against the backend stand-in share: one stand-in per test class, the
 * app pointed at it and its providers started before each test, the process ended after it.
 */
public abstract class BackendTest {

    protected static BackendStandIn backend;

    protected final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Before
    public void useBackend() {
        backend.use(context);
        Screens.startProviders();
    }

    @After
    public void endProcess() throws Exception {
        Screens.endProcess();
    }
}

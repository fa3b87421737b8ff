package com.galbenia.peopleapp;

import com.galbenia.peopleapp.utils.ApiConstants;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the stub backend for a test and waits for the app's answers. */
public final class StubBackend {

    private StubBackend() {
    }

    /** A fresh server on a free port, seeded from stubs/seed.json; the app is pointed at it. */
    public static StubServer start() throws IOException {
        StubServer server = StubServer.start(0, "stubs/seed.json");
        System.setProperty(ApiConstants.SERVER_PROPERTY, "http://localhost:" + server.port() + "/");
        return server;
    }

    /** Runs the main looper until done holds (the answer's delegate has run), at most 30 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}

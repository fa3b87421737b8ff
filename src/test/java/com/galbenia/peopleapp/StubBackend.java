package com.galbenia.peopleapp;

import com.galbenia.peopleapp.utils.ApiConstants;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Posts a form to the server's PATH ("api/NAME" or "peoplehub/NAME"); the answer's body. */
    public static String call(StubServer server, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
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

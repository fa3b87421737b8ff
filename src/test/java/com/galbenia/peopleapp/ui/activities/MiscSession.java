package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Signs in through the stub's SIGNIN and keeps the user ("userobject", with the name) and "uname". */
final class MiscSession {

    private MiscSession() {
    }

    static void signIn(StubServer server, String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/api/SIGNIN").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject user = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        store(user.get("EmployeeID").getAsString(), user.get("LoginKey").getAsString(), user.get("Name").getAsString());
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("uname", username);
    }

    static void store(String employeeId, String loginKey, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("employeeid", employeeId);
        user.addProperty("loginkey", loginKey);
        user.addProperty("name", name);
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject", user.toString());
    }
}

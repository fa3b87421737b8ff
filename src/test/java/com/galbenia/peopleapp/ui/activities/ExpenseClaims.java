/*
 * Gathers the steps the expense-claim tests share. These cover putting a signed-in user into the
 * app's session, calling the stub server's API directly, and uploading a receipt and filing a
 * claim without any screen. They also drive spinners, the attachment picker and toasts under
 * Robolectric. Several steps block through StubBackend.idleUntil, so they return only once the
 * screen has reacted, and the toast steps reset ShadowToast themselves before waiting.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vincent.filepicker.filter.entity.NormalFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Shared steps of the expense claim screens' tests. */
final class ExpenseClaims {

    /**
     * Private, so the class is used only through its static steps.
     */
    private ExpenseClaims() {
    }

    /** Signs in through SIGNIN and keeps the user as SignIn does; the pickers' permissions granted. */
    static String signIn(StubServer server, String username, String password) throws Exception {
        JsonObject user = JsonParser.parseString(call(server, "SIGNIN", "username", username, "password", password)).getAsJsonObject();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The session JSON is built by hand from the server's EmployeeID and LoginKey, which are
        // inserted as they are, so they must contain no double quote for the JSON to stay valid.
        session.setStringValue("userobject", "{\"employeeid\":\"" + user.get("EmployeeID").getAsString()
                + "\",\"loginkey\":\"" + user.get("LoginKey").getAsString() + "\",\"isExpat\":\"No\"}");
        session.setStringValue("uname", username);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns the key so that tests can make their own API calls as this user.
        return user.get("LoginKey").getAsString();
    }

    /** Leaves the session with a login key that the server does not know. */
    static void expireSession() {
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"10002\",\"loginkey\":\"expired\"}");
    }

    /** POSTs NAME with the params (name, value, ...) and answers the body. */
    static String call(StubServer server, String name, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Params are read as name/value pairs, so an odd count fails on params[i + 1]. Only the
        // values are URL-encoded; the names go in as given, and no params at all gives an empty
        // body.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return StubBackend.call(server, "api/" + name, body.toString());
    }

    /** Uploads a small receipt as the form TYPE does (UPLOADATTACHMENT) and answers its stored name. */
    static String upload(StubServer server, String key, String type) throws Exception {
        // The multipart body uses the boundary XX and puts the Key and type fields before the file
        // part. The answer must be a JSON object with a name field.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/api/UPLOADATTACHMENT").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        String body = "--XX\r\nContent-Disposition: form-data; name=\"Key\"\r\n\r\n" + key
                + "\r\n--XX\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type
                + "\r\n--XX\r\nContent-Disposition: form-data; name=\"generalexpensereciept\"; filename=\"r.pdf\"\r\n"
                + "Content-Type: application/pdf\r\n\r\n%PDF-1.4 receipt\r\n--XX--\r\n";
        // Closing the output stream ends the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("name").getAsString();
    }

    /** Files an External client dinner (POSTTEAMEVENT) for 2 people, USD 10, approval number AP-77. */
    static void fileEvent(StubServer server, String key) throws Exception {
        // The receipt is uploaded first so that its stored name can be passed as claimImageName.
        call(server, "POSTTEAMEVENT", "Key", key, "DataID", "0", "category", "External", "subCategory", "Client dinner",
                "claimDetail", "Dinner with vendor", "numOfPeople", "2", "UserAmount", "10", "currency", "USD",
                "claimImageName", upload(server, key, "TEE"), "ClaimDate", "2026-01-20", "ApprovalNumber", "AP-77");
    }

    /** Waits until the spinner holds more than N items. */
    static void idleUntilItems(final Spinner spinner, final int n) throws Exception {
        // The null check covers spinners whose adapter is set only when data arrives; n is
        // exclusive, so n = 3 waits for four items.
        StubBackend.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > n);
    }

    /** Selects the spinner's item whose text (or currency key) is LABEL. */
    static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            // Currency items are matched by their key and anything else by String.valueOf; the
            // first match wins.
            String text = item instanceof com.galbenia.peopleapp.models.CCalculator
                    ? ((com.galbenia.peopleapp.models.CCalculator) item).getKey() : String.valueOf(item);
            if (text.equals(label)) {
                spinner.setSelection(i);
                // Idles the main looper so that the selection listener has run before the caller
                // checks the screen.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no item matches, instead of silently keeping the earlier selection.
        throw new AssertionError("no item " + label);
    }

    /** Taps the attachment link, picks "Choose File" and returns a small receipt from the picker. */
    static void attachReceipt(Activity a, int attachmentId) throws Exception {
        // The picker result below carries this temp file's path and name.
        File receipt = File.createTempFile("receipt", ".pdf");
        Files.write(receipt.toPath(), "%PDF-1.4 receipt".getBytes(StandardCharsets.UTF_8));
        // Reset before the tap, so the wait at the end only sees a toast raised after this
        // attachment.
        ShadowToast.reset();
        a.findViewById(attachmentId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Takes item 0 of the dialog the attachment tap opens; the picker activity it starts is
        // then answered through receiveResult.
        shadowOf(dialog).clickOnItem(0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<NormalFile> files = new ArrayList<>();
        files.add(new NormalFile(receipt.getPath(), receipt.getName()));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));
        // Returns once any toast appears, so the screen must raise one after handling the file.
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Clicks VIEW and waits for the toast it brings. */
    static String toastAfterClick(Activity a, int view) throws Exception {
        // Cleared first, so that an earlier toast is not returned as this click's answer.
        ShadowToast.reset();
        a.findViewById(view).performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Returns whichever toast is latest when the wait ends, which need not be the only one if
        // the click raises several.
        return ShadowToast.getTextOfLatestToast();
    }
}

package com.galbenia.peopleapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbenia.peopleapp.adapter.CustomArrayAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerCustomAdapter;
import com.galbenia.peopleapp.models.EmployeesModel;
import com.galbenia.peopleapp.ui.activities.notify;
import com.galbenia.peopleapp.widgets.FilesSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The notification screen, the employee and icon spinners' adapters and the picked-file copy. */
@RunWith(RobolectricTestRunner.class)
public class MiscViewsTest {

    @Test
    public void notifyPostsTheBigPictureNotification() throws Exception {
        notify a = Robolectric.buildActivity(notify.class).setup().get();
        a.findViewById(R.id.btnShow).performClick();
        final NotificationManager manager = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        StubBackend.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("PeopleApp", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("app_channel", n.getChannelId());
    }

    @Test
    public void spinnerAdaptersShowNamesAndIcons() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        CustomArrayAdapter employees = new CustomArrayAdapter(context, R.layout.spinner_text,
                Arrays.asList(new EmployeesModel("Sara Ali"), new EmployeesModel("Hina Raza")));
        assertEquals("Hina Raza", ((TextView) employees.getDropDownView(1, null, parent).findViewById(R.id.spinner_text)).getText().toString());

        SpinnerCustomAdapter years = new SpinnerCustomAdapter(context, new int[]{R.drawable.region, R.drawable.issue},
                new String[]{"2025", "2026", "2027"});
        assertEquals(2, years.getCount());
        View row = years.getView(1, null, parent);
        assertEquals("2026", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals(R.drawable.issue, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    /** A picked file's provider: its display name carries a folder and two dots. */
    public static class PickedFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"scans/report.v2.pdf"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedFileIsCopiedUnderItsDisplayName() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://picked/7");
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4".getBytes(StandardCharsets.UTF_8)));
        File dir = Files.createTempDirectory("picked").toFile();
        File copy = FilesSelect.getFileFromUri(resolver, uri, dir);
        assertEquals(new File(dir, "report.v2.pdf"), copy);
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}

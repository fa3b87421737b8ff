/*
 * Exercises the attachment screen by feeding it a JSON list of files, answering its picker dialog
 * and picker screens with made-up results, and reading what it returns on continue. The choose
 * helper, also used by other tests, clicks an item of the latest dialog and returns the intent
 * started for a result, or null when none was. One test covers picking, listing, removing and
 * returning files with permissions granted. The other covers an empty list, where the choice
 * dialog shows at once and missing permissions are requested before any picker opens.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.ui.activities.attachment.AttachmentActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AttachmentActivityTest {

    private static AttachmentActivity open(String list) {
        // The "arraylist" extra carries the current attachments as JSON objects with filePath,
        // imageName and extension.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentActivity.class).putExtra("arraylist", list);
        return Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get();
    }

    /** Chooses the picture dialog's item and answers the screen it starts with these picks. */
    static Intent choose(Activity a, int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        // The click's handler runs through the main looper, so the looper is drained before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    @Test
    public void picksListsAndReturnsFiles() {
        // Granted up front so choosing an item starts the picker directly rather than a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AttachmentActivity a = open("[{\"filePath\":\"/data/old.pdf\",\"imageName\":\"old.pdf\",\"extension\":\".pdf\"}]");
        RecyclerView rows = a.findViewById(R.id.images_recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());

        a.findViewById(R.id.attachmentBtn).performClick();
        Intent picker = choose(a, 0);
        assertEquals(NormalFilePickActivity.class.getName(), picker.getComponent().getClassName());
        // The file picker is limited to these two suffixes.
        assertArrayEquals(new String[]{"pdf", "msg"}, picker.getStringArrayExtra("Suffix"));
        ArrayList<NormalFile> files = new ArrayList<>();
        files.add(new NormalFile("/data/minutes.msg", "minutes.msg"));
        // The picked file comes back under "ResultPickFILE" while images use "ResultPickImage", so
        // each result key must match its picker.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));

        a.findViewById(R.id.attachmentBtn).performClick();
        picker = choose(a, 1);
        assertEquals(ImagePickActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageFile> images = new ArrayList<>();
        images.add(new ImageFile("/data/desk.jpg", "desk.jpg"));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", images));
        // One listed file plus one document and one image gives three rows.
        assertEquals(3, rows.getAdapter().getItemCount());

        // Measuring and laying out makes the RecyclerView create its row views; without it
        // getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Removes the first row, the pre-existing old.pdf, so two files remain.
        rows.getChildAt(0).findViewById(R.id.attachment_remove).performClick();
        a.findViewById(R.id.continueBtn).performClick();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("2", result.getStringExtra("count"));
        // Each returned entry takes its extension, with the dot, from the file name, as ".msg" and
        // ".jpg" show.
        assertEquals("[{\"filePath\":\"/data/minutes.msg\",\"imageName\":\"minutes.msg\",\"extension\":\".msg\"},"
                + "{\"filePath\":\"/data/desk.jpg\",\"imageName\":\"desk.jpg\",\"extension\":\".jpg\"}]", result.getStringExtra("arraylist_edit"));
    }

    @Test
    public void anEmptyListOpensTheChoiceAndMissingPermissionsAreAskedFirst() {
        AttachmentActivity a = open("[]");
        // Nothing is granted in this test, so the picker choice ends in a permission request.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // no picker: the permissions are asked for under the picker's request code
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", choose(a, 1).getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(256, shadowOf(a).getLastRequestedPermission().requestCode);
    }
}

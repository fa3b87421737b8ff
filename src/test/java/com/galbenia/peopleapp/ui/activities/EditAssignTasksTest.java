/*
 * Checks the screen that assigns one CFT member's tasks, and the CFT list and task adapters around
 * it. The member's tasks arrive as a Gson-parsed task list in the intent, and each task shows as a
 * checkbox ticked when the member is already in it. Edits are returned to the caller in the
 * "EditedTask" result on save. A view flag turns the checkboxes into read-only rows. The last test
 * binds CFT_ListAdapter rows directly and records which screen each project's button starts.
 */
package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.FeedbackLoopTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.AddCFTTaskAdapter;
import com.galbenia.peopleapp.adapter.CFT_ListAdapter;
import com.galbenia.peopleapp.models.AddTaskParentModel;
import com.galbenia.peopleapp.models.CFT_ListModel;
import com.galbenia.peopleapp.models.TeamMemberModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditAssignTasksTest {

    /**
     * Lenient JSON that Gson accepts: member 10003 is in the first two tasks and is the only
     * member of the second, and 10004 is the only member of the last two.
     */
    private static final String TASKS = "[{taskID:1,focusarea:'Hiring plan',taskStartDate:'2026-01-01',taskEndDate:'2026-02-01',"
            + "listAddMembers:[{empID:'10002',name:'Sara Ali'},{empID:'10003',name:'Bilal Ahmed'}]},"
            + "{taskID:2,focusarea:'Payroll audit',listAddMembers:[{empID:'10003',name:'Bilal Ahmed'}]},"
            + "{taskID:3,focusarea:'Graduate pipeline',listAddMembers:[{empID:'10004',name:'Hina Raza'}]},"
            + "{taskID:4,focusarea:'Exit survey',listAddMembers:[{empID:'10004',name:'Hina Raza'}]}]";

    /** AddCFT's extras for Bilal: the CFT's tasks and whether only to view his. */
    private static EditAssignTasks openFor(boolean view) {
        ArrayList<AddTaskParentModel> tasks = new Gson().fromJson(TASKS, new TypeToken<ArrayList<AddTaskParentModel>>() {
        }.getType());
        // Member 10003 is the one being edited; the view flag decides between checkboxes and
        // read-only rows.
        return open(EditAssignTasks.class, new Intent().putExtra("memberid", "10003").putExtra("membername", "Bilal Ahmed")
                .putExtra("memberdesig", "Payroll Specialist").putExtra("membereditable", true).putExtra("memberimage", "")
                .putExtra("EditCFTMembers", tasks).putExtra("viewAssignedTask", view));
    }

    private static String members(AddTaskParentModel task) {
        StringBuilder out = new StringBuilder();
        // Joined in list order, so the expected strings also check where a member was added.
        for (TeamMemberModel member : task.getListAddMembers()) out.append(member.getEmpID()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void assigningAMembersTasksIsSavedForTheCaller() {
        EditAssignTasks a = openFor(false);
        LinearLayout boxes = a.findViewById(R.id.checkbox_container);
        assertEquals(4, boxes.getChildCount());
        CheckBox hiring = (CheckBox) boxes.getChildAt(0), audit = (CheckBox) boxes.getChildAt(1), graduates = (CheckBox) boxes.getChildAt(2);
        // Boxes are checked for the tasks member 10003 is already in.
        assertEquals("Hiring plan true true false", hiring.getText() + " " + hiring.isChecked() + " " + audit.isChecked() + " " + graduates.isChecked());
        // Bilal is the audit's only member
        audit.performClick();
        // Unchecking a task whose only member is 10003 is refused: the box stays checked and a
        // toast explains.
        assertEquals(true, audit.isChecked());
        assertEquals("There should be atleast one member in a task", ShadowToast.getTextOfLatestToast());
        hiring.performClick();
        graduates.performClick();
        CheckBox exit = (CheckBox) boxes.getChildAt(3); // Hina is its only member
        ShadowToast.reset();
        exit.performClick();
        // Member 10004 stays in the task throughout, so adding and removing 10003 raises no toast.
        exit.performClick(); // given to Bilal and taken back
        assertEquals(false, exit.isChecked());
        assertEquals(0, ShadowToast.shownToastCount());
        a.findViewById(R.id.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<AddTaskParentModel> saved = (List<AddTaskParentModel>) shadowOf(a).getResultIntent().getSerializableExtra("EditedTask");
        // Worked out: hiring loses 10003 and keeps 10002, audit keeps 10003, graduates gains 10003
        // after 10004, and exit is back to 10004 alone.
        assertEquals("10002|10003|10004 10003|10004", members(saved.get(0)) + "|" + members(saved.get(1)) + "|" + members(saved.get(2))
                + "|" + members(saved.get(3)));
    }

    @Test
    public void viewingListsTheTasksAndCloseKeepsTheCallersList() {
        EditAssignTasks a = openFor(true);
        // Viewing hides the buttons' container.
        assertEquals(View.GONE, a.findViewById(R.id.button_container).getVisibility());
        View row = ((LinearLayout) a.findViewById(R.id.checkbox_container)).getChildAt(0);
        // Read-only rows show "id - focus area" and then the start and end dates.
        assertEquals("1 - Hiring plan Date: 2026-01-01 - 2026-02-01", ((TextView) row.findViewById(R.id.task_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.task_date)).getText());

        EditAssignTasks edit = openFor(false);
        edit.findViewById(R.id.close).performClick();
        // Close returns cancelled, leaving the caller's list as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    @Test
    public void cftListLeadsOwnersOfApprovedProjectsToEditAndOthersToView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<CFT_ListModel> projects = new Gson().fromJson("[{projectID:5,project_name:'Onboarding',status:'Approved',owner:true},"
                + "{projectID:6,status:'Reverted',owner:false},{projectID:7,status:'Pending',owner:true}]",
                new TypeToken<List<CFT_ListModel>>() {
                }.getType());
        CFT_ListAdapter adapter = new CFT_ListAdapter(host, projects);
        String labels = "";
        for (int i = 0; i < 3; i++) {
            // The row's position is passed as the view type as well.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), i);
            adapter.onBindViewHolder((CFT_ListAdapter.MyViewHolder) holder, i);
            TextView button = holder.itemView.findViewById(R.id.detail_edit_btn);
            button.performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            // Each project adds its button label, the started screen, the project id and the
            // ReqStatus extra.
            labels += button.getText().toString().trim() + " " + next.getComponent().getShortClassName() + " "
                    + next.getIntExtra("projectID", 0) + " " + next.getStringExtra("ReqStatus") + ";";
        }
        // Only the approved project the user owns gets Edit; the reverted one not owned and the
        // pending one owned both get View and no ReqStatus.
        assertEquals("Edit .ui.activities.AddCFT 5 Approved;View .ui.activities.ReadOnlyCFT 6 null;"
                + "View .ui.activities.ReadOnlyCFT 7 null;", labels);

        List<AddTaskParentModel> tasks = new Gson().fromJson(TASKS, new TypeToken<List<AddTaskParentModel>>() {
        }.getType());
        // With the flag false the same four tasks count as three rows; with it true they count as
        // four.
        assertEquals(3, new AddCFTTaskAdapter(host, tasks, false).getItemCount());
        assertEquals(4, new AddCFTTaskAdapter(host, tasks, true).getItemCount());
    }
}

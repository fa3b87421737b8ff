/*
 * Lets a user view or change which tasks one team member belongs to, using the member's details
 * and a serialized list of tasks, each with its member list, passed in the launching Intent.
 * onCreate first marks each task as assigned or not by matching the member's name against that
 * task's members. It also builds a parallel list of per-task assignment models in the same order.
 * In view mode it lists every task with its dates and hides the buttons; otherwise it builds one
 * checkbox per task whose listener flips that task's assigned flag. Save then adds or removes the
 * member by employee ID according to those flags and returns the edited list as the "EditedTask"
 * result.
 */
package com.galbenia.peopleapp.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.AddTaskParentModel;
import com.galbenia.peopleapp.models.AssignedTaskToMemberModel;
import com.galbenia.peopleapp.models.TeamMemberModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditAssignTasks extends Header {

    GPTextViewNoHtml emp_name;
    private LinearLayout button_container;
    private LinearLayout checkbox_container;

    /**
     * Working list of tasks; each task's assigned flag is the state the checkboxes edit and Save
     * reads, and this same list is returned to the caller.
     */
    List<AddTaskParentModel> TaskListWithMembers;

    /**
     * Holds one entry per task in the same order as TaskListWithMembers, so index m in both lists
     * refers to the same task.
     */
    List<AssignedTaskToMemberModel> assignedTaskList;

    AssignedTaskToMemberModel assignModel;
    TeamMemberModel memberModel;

    GPTextViewNoHtml save,close, assigned_text;

    Typeface font = null;
    /**
     * A single field shared by every checkbox listener, so a value left by one task's handler
     * carries over into later calls.
     */
    boolean isadd = false;

    /**
     * Read once from the extras in onCreate and reused both to build models and to match the
     * member on Save.
     */
    private String M_id = "", M_Name = "", M_Desig = "", M_Image = "";
    private Boolean M_Editable;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_assign_tasks);

        // Bundle.getBoolean returns false when the key is absent, so a missing extra gives the
        // edit title.
        if(getIntent().getExtras().getBoolean("viewAssignedTask")){
            showTitleBar("View Assigned Tasks");
        }else{
            showTitleBar("Edit Assigned Tasks");
        }

        // Starting empty means the loops below and the Save handler run zero times when no task
        // list extra is passed.
        TaskListWithMembers = new ArrayList<>();
        assignedTaskList = new ArrayList<>();

        checkbox_container = (LinearLayout) findViewById(R.id.checkbox_container);
        button_container = (LinearLayout) findViewById(R.id.button_container);
        save= (GPTextViewNoHtml) findViewById(R.id.save);
        close = (GPTextViewNoHtml) findViewById(R.id.close);
        emp_name = (GPTextViewNoHtml) findViewById(R.id.emp_name);
        assigned_text = (GPTextViewNoHtml) findViewById(R.id.assigned_text);

        font = Typeface.createFromAsset(getAssets(), "fonts/Cocon_Light.ttf");

        Bundle bundle = getIntent().getExtras();
        M_id = bundle.getString("memberid");
        M_Name = bundle.getString("membername");
        M_Desig = bundle.getString("memberdesig");
        M_Editable = bundle.getBoolean("membereditable");
        M_Image = bundle.getString("memberimage");

        emp_name.setText(M_Name);

        if(getIntent().hasExtra("EditCFTMembers")){
            // Generics are erased, so this cast only checks that the extra is a List; element
            // types are not verified here.
            TaskListWithMembers = (List<AddTaskParentModel>) bundle.getSerializable("EditCFTMembers");

            for(int m = 0; m < TaskListWithMembers.size() ; m++){

                // Example: with M_Name "Asha" and task members "ASHA" and "Ravi", the first member
                // matches and the task is marked assigned.
                Boolean isMemberExist = false;

                for(int r = 0; r < TaskListWithMembers.get(m).getListAddMembers().size(); r++){

                    // The lowercased member name from the task must equal the whole lowercased
                    // M_Name, not just part of it.
                    if(M_Name.toLowerCase().equals(TaskListWithMembers.get(m).getListAddMembers().get(r).getName().toLowerCase())) {
                        isMemberExist = true;
                        break;
                    }

                }

                // Both branches build the same model and differ only in the assigned flag; the
                // task's own flag is set to match, so the checkboxes start from the same state
                // Save later reads.
                if(isMemberExist){
                    assignModel = new AssignedTaskToMemberModel();
                    assignModel.setTaskID(TaskListWithMembers.get(m).getTaskID());
                    assignModel.setTaskName(TaskListWithMembers.get(m).getFocusarea());
                    assignModel.setMemberID(M_id);
                    assignModel.setMemberName(M_Name);
                    assignModel.setMemberDesig(M_Desig);
                    assignModel.setMemberIsEditable(M_Editable);
                    assignModel.setMemberImage(M_Image);
                    assignModel.setAssigned(true);

                    assignedTaskList.add(assignModel);

                    TaskListWithMembers.get(m).setAssigned(true);

                }else{
                    assignModel = new AssignedTaskToMemberModel();
                    assignModel.setTaskID(TaskListWithMembers.get(m).getTaskID());
                    assignModel.setTaskName(TaskListWithMembers.get(m).getFocusarea());
                    assignModel.setMemberID(M_id);
                    assignModel.setMemberName(M_Name);
                    assignModel.setMemberDesig(M_Desig);
                    assignModel.setMemberIsEditable(M_Editable);
                    assignModel.setMemberImage(M_Image);
                    assignModel.setAssigned(false);

                    assignedTaskList.add(assignModel);

                    TaskListWithMembers.get(m).setAssigned(false);

                }
            }
        }


        // Without a viewAssignedTask extra, neither the read-only list nor the checkboxes are
        // built.
        if(getIntent().hasExtra("viewAssignedTask")){

                if(getIntent().getExtras().getBoolean("viewAssignedTask")){
                    assigned_text.setVisibility(View.VISIBLE);
                    button_container.setVisibility(View.GONE);

                        // Lists every task whatever its assigned flag, numbered from 1.
                        for(int m = 0; m < TaskListWithMembers.size() ; m++){
                            View v = getLayoutInflater().inflate(R.layout.task_itemview, null, false);
                                   GPTextViewNoHtml task_name = (GPTextViewNoHtml) v.findViewById(R.id.task_name);
                                   GPTextViewNoHtml task_date = (GPTextViewNoHtml) v.findViewById(R.id.task_date);

                            // Example: m = 0 with focus area "Budget" shows "1 - Budget".
                            task_name.setText(((m+1) +" - "+ TaskListWithMembers.get(m).getFocusarea()));
                            task_date.setText("Date: "+ TaskListWithMembers.get(m).getTaskStartDate() +" - "+ TaskListWithMembers.get(m).getTaskEndDate());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 0, 25, 15);

                            v.setLayoutParams(params);

                            checkbox_container.addView(v);
                        }

                        }else{

                            for(int m = 0; m < assignedTaskList.size() ; m++) {
                                // Declared final so the listener below can call setChecked on it.
                                final AppCompatCheckBox cBoxOption = new AppCompatCheckBox(this);
                                cBoxOption.setTypeface(font);
                                cBoxOption.setGravity(Gravity.TOP);
                                cBoxOption.setLineSpacing(3, 1.3f);
                                cBoxOption.setPadding(0, 15, 0, 0);
                                cBoxOption.setText(assignedTaskList.get(m).getTaskName());
                                cBoxOption.setClickable(true);
                                // Set inside the loop, so the buttons are made visible only when
                                // at least one task row is built.
                                button_container.setVisibility(View.VISIBLE);




                                // The checked state is set before the listener is attached, so
                                // this initial setChecked does not run the handler.
                                if (assignedTaskList.get(m).getAssigned()) {
                                    cBoxOption.setChecked(true);
                                } else {
                                    cBoxOption.setChecked(false);
                                }

                                // Copy of the loop index used by the listener to reach
                                // TaskListWithMembers, which relies on both lists sharing the same
                                // order.
                                final int finalM = m;
                                // A task must keep at least one member, so unchecking the only one is reverted
                                cBoxOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // When the task has any members, both inner branches end
                                        // with the task marked assigned; with an empty member list
                                        // the loop is skipped and the outcome depends on the isadd
                                        // value left by an earlier call.
                                        if(isChecked){

                                            for (int k = 0; k < TaskListWithMembers.get(finalM).getListAddMembers().size(); k++) {
                                                if (TaskListWithMembers.get(finalM).getListAddMembers().size() > 1) {
                                                    isadd = false;
                                                    TaskListWithMembers.get(finalM).setAssigned(true);
                                                } else {
                                                    isadd = true;
                                                }
                                            }

                                            if(isadd){
                                                TaskListWithMembers.get(finalM).setAssigned(true);
                                            }


                                        }else{

                                            // Clears the flag when the task has more than one
                                            // member or member k has a different ID; only a task
                                            // whose sole member has M_id's ID is reverted.
                                            // Example: members [M_id] are reverted with a toast,
                                            // [other] clear the flag, and an empty list leaves the
                                            // flag unchanged.
                                            for (int k = 0; k < TaskListWithMembers.get(finalM).getListAddMembers().size(); k++) {
                                                if (TaskListWithMembers.get(finalM).getListAddMembers().size() > 1
                                                        || !M_id.equals(TaskListWithMembers.get(finalM).getListAddMembers().get(k).getEmpID())) {
                                                    isadd = false;
                                                    TaskListWithMembers.get(finalM).setAssigned(false);
                                                } else {
                                                    // Re-checking fires this listener again with
                                                    // isChecked true, which sets the task's flag back to
                                                    // assigned.
                                                    cBoxOption.setChecked(true);
                                                    toastFailure("There should be atleast one member in a task");
                                                }
                                            }

                                        }

                                    }
                                });

                                checkbox_container.addView(cBoxOption);
                            }

                        }

        }


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Applies each task's flag to its member list; membership here is decided by
                // employee ID, whereas the starting state was found by name.
                for(int i = 0; i < TaskListWithMembers.size(); i++){

                    if(TaskListWithMembers.get(i).isAssigned()){

                        // Ends true only when the list is non-empty and no entry has M_id.
                        // Example: [X, M_id] breaks with false, [X] gives true, and an empty list
                        // keeps false, so the member is not added.
                        Boolean isAdd = false;

                      for(int k = 0; k < TaskListWithMembers.get(i).getListAddMembers().size(); k++ ){

                          if(M_id.equals(TaskListWithMembers.get(i).getListAddMembers().get(k).getEmpID())){
                                isAdd = false;
                                break;
                          }else {
                                isAdd = true;
                          }
                      }

                      if(isAdd){
                          // Builds the member entry from the values read from the extras in
                          // onCreate.
                          final TeamMemberModel model = new TeamMemberModel();
                          model.setEmpID(M_id);
                          model.setName(M_Name);
                          model.setDesignation(M_Desig);
                          model.setEditable(M_Editable);
                          model.setImage(M_Image);

                          TaskListWithMembers.get(i).getListAddMembers().add(model);

                      }

                    }else{
                        // Removes by index the entries whose employee ID equals M_id, so an
                        // unassigned task loses this member.
                        for(int p = 0; p < TaskListWithMembers.get(i).getListAddMembers().size(); p++ ){
                            if(M_id.equals(TaskListWithMembers.get(i).getListAddMembers().get(p).getEmpID())){
                                TaskListWithMembers.get(i).getListAddMembers().remove(p);
                            }
                        }
                    }
                }

                // The list object must be Serializable at runtime for this cast to succeed.
                Bundle bundle = new Bundle();
                bundle.putSerializable("EditedTask", (Serializable) TaskListWithMembers);
                Intent intent = new Intent();

                intent.putExtras(bundle);

                // The caller receives the edited list under "EditedTask" together with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so the caller gets RESULT_CANCELED with no
                // data and none of the checkbox edits.
                finish();
            }
        });

    }
}

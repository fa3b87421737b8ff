package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.ui.fragments.GiveFeedback_CFT;
import com.galbenia.peopleapp.ui.fragments.RecieveFeedback;

/**
 * Feedback on a CFT project (extras P_ID, P_Name and the project owner's O_ID, O_Name, O_Desig,
 * O_Img): the give form (GiveFeedback_CFT) and the request form (RecieveFeedback), one at a time
 * under their two tabs. The forms read the project and owner from the public fields.
 */
public class FeedbackLoop_CFT extends Header {

    public String pName = "";
    public int pid;
    public String o_Name = "";
    public String o_Id = "";
    public String o_Desig = "";
    public String o_Image = "";

    /** 0 while the give form shows, 1 while the request form shows. */
    public int isGiveOrReceive = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_loop);
        showLeftMenuTitleBar("Feedback Loop");
        LeftMenuClick();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pid = extras.getInt("P_ID");
            pName = extras.getString("P_Name", "");
            o_Id = extras.getString("O_ID", "");
            o_Name = extras.getString("O_Name", "");
            o_Desig = extras.getString("O_Desig", "");
            o_Image = extras.getString("O_Img", "");
        }

        findViewById(R.id.give_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(0);
            }
        });
        findViewById(R.id.receive_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(1);
            }
        });
        showForm(0);
    }

    /** The give form this screen shows. */
    protected Fragment giveForm() {
        return new GiveFeedback_CFT();
    }

    private void showForm(int giveOrReceive) {
        isGiveOrReceive = giveOrReceive;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feedback_container, giveOrReceive == 0 ? giveForm() : new RecieveFeedback())
                .commit();
    }

    /** Lets the comment box with this id scroll its own text inside the scrolling form. */
    public void makeTextScrollable(EditText editText, final int id) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == id) {
                    v.getParent().requestDisallowInterceptTouchEvent(
                            (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP);
                }
                return false;
            }
        });
    }
}

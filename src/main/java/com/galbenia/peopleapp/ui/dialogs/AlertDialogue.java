package com.galbenia.peopleapp.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galbenia.peopleapp.R;

/**
 * A notice dialog: a message (set with setTitle) and an OK button whose tap goes to the listener
 * set with setOKlistener; the listener decides whether the dialog closes.
 */
public class AlertDialogue extends Dialog {

    public interface AlertDialogueListeners {
        void onFilterItemClick(View v);
    }

    private final TextView title;
    private AlertDialogueListeners okListener;

    public AlertDialogue(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_dialogue);
        title = findViewById(R.id.alert_dialogue_title);
        findViewById(R.id.alert_dialogue_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onFilterItemClick(v);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setOKlistener(AlertDialogueListeners listener) {
        this.okListener = listener;
    }
}

/*
 * Each bind shows only the container for the question's control type, rebuilds the radio buttons
 * or check boxes from the answer list, and restores the stored text or rating. The option
 * listeners are made on every bind; the text and rating listeners are made once per holder. All of
 * them write the user's input back into the question models and then call addAns. The holder's
 * model field is set before any of the row's views change, so the long-lived listeners write into
 * the question the row now shows.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.SurveyAnswerModel;
import com.galbenia.peopleapp.models.SurveyQuestionModel;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a news item's survey questions, one row each: radio options (ControlTypeID 1), check
 * boxes (2), a text box (3) or a rating bar (4). Answers are kept in the question models, and
 * every question shown or answered is recorded in sQuestions through addAns.
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.MyViewHolder> {
    Context context;
    List<SurveyQuestionModel> data;
    /**
     * Filled by addAns in first-recorded order. Because onBindViewHolder records every row it
     * binds, a question that was only scrolled past is listed too.
     */
    private List<SurveyQuestionModel> sQuestions = new ArrayList<>();

    public SurveyAdapter(Context context, List<SurveyQuestionModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_survey_question, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final SurveyQuestionModel model = data.get(position);
        // Set before the setText and setRating calls below, which can fire the holder's listeners,
        // so those listeners update this question and not the row's previous one.
        holder.model = model;
        int cType = model.getcType();
        holder.question.setText(model.getmQuestion());
        // Types 1 to 4 each show exactly one container; any other type hides all four and leaves
        // only the question text.
        holder.radio.setVisibility(cType == 1 ? View.VISIBLE : View.GONE);
        holder.checks.setVisibility(cType == 2 ? View.VISIBLE : View.GONE);
        holder.text.setVisibility(cType == 3 ? View.VISIBLE : View.GONE);
        holder.rating.setVisibility(cType == 4 ? View.VISIBLE : View.GONE);
        // Drops the options of the row's previous binding; without this, a recycled row would show
        // both questions' options.
        holder.radio.removeAllViews();
        holder.checks.removeAllViews();

        for (final SurveyAnswerModel answerModel : model.getAnswerModelList()) {
            if (cType == 1) {
                AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                radioButton.setText(answerModel.getAnsValue());
                // The stored state is restored before the listener is attached, so restoring it
                // does not fire the listener.
                radioButton.setChecked(answerModel.isOptionSelected());
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking one option unchecks the one before, which lands here too.
                        answerModel.setOptionSelected(isChecked);
                        // Once any option has been picked, the question stays answered: the
                        // unchecked old option arrives with isChecked false and does not clear the
                        // flag.
                        if (isChecked) {
                            model.setAnswerSelected(true);
                        }
                        addAns(model);
                    }
                });
                // Being children of the RadioGroup makes the options exclusive, so checking one
                // unchecks the others.
                holder.radio.addView(radioButton);
            } else if (cType == 2) {
                AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
                checkBox.setText(answerModel.getAnsValue());
                // As with the radio buttons, the stored state is restored before the listener
                // exists, so restoring it fires nothing.
                checkBox.setChecked(answerModel.isCheckChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        answerModel.setCheckChecked(isChecked);
                        // Answered while at least one box stays checked.
                        boolean any = false;
                        // For example, with boxes A and B checked, unchecking A leaves B, so the
                        // question stays answered; unchecking B then sets the flag to false.
                        for (SurveyAnswerModel option : model.getAnswerModelList()) {
                            any = any || option.isCheckChecked();
                        }
                        model.setAnswerSelected(any);
                        addAns(model);
                    }
                });
                holder.checks.addView(checkBox);
            }
        }
        if (cType == 3) {
            // Restores the saved text; this fires the holder's TextWatcher, which writes the same
            // text back into this model.
            holder.text.setText(model.getEdtAnswer());
        }
        if (cType == 4) {
            // A recycled row shows this question's stored rating rather than the one from the
            // previous binding.
            holder.rating.setRating(model.getIsRating());
        }
        // Called for every bound row, so each question is recorded once it has been shown, whether
        // it was answered or not.
        addAns(model);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The questions shown or answered so far, each once. Returns the field itself, not a copy.
     */
    public List<SurveyQuestionModel> getAnsOfAll() {
        return sQuestions;
    }

    /**
     * Records the question in sQuestions, at most once.
     */
    public void addAns(SurveyQuestionModel model) {
        // contains compares with equals, so a question is added only the first time. The stored
        // object is the model itself, so later answers show in it without another add.
        if (!sQuestions.contains(model)) {
            sQuestions.add(model);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        GPTextViewNoHtml question;
        RadioGroup radio;
        LinearLayout checks;
        GPEditText text;
        RatingBar rating;
        /**
         * The question bound to this row; the text and rating listeners write to it.
         */
        SurveyQuestionModel model;

        public MyViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.survey_question);
            radio = itemView.findViewById(R.id.survey_radio);
            checks = itemView.findViewById(R.id.survey_checks);
            text = itemView.findViewById(R.id.survey_text);
            rating = itemView.findViewById(R.id.survey_rating);

            // Attached once per holder, not on each bind; the model field tells it which question
            // the row currently shows.
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ignores edits when the holder has not been bound yet (model is null) and
                    // when the row is not a text question.
                    if (model == null || model.getcType() != 3) {
                        return;
                    }
                    // Whitespace alone counts as no answer.
                    if (s.toString().trim().equals("")) {
                        model.setAnswerSelected(false);
                        model.setEdtAnswer("");
                    } else {
                        model.setAnswerSelected(true);
                        // For example, " ok " is stored as typed, spaces included; the trim only
                        // decides whether the answer is empty.
                        model.setEdtAnswer(s.toString());
                    }
                    addAns(model);
                }
            });
            rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
                    // Like the text box, only a type 4 question bound to this holder takes the
                    // value.
                    if (model == null || model.getcType() != 4) {
                        return;
                    }
                    // A rating of 0 means unanswered.
                    model.setAnswerSelected(value > 0);
                    // For example, a rating of 3.5 is stored and marks the question answered;
                    // moving it back to 0 stores 0 and clears the answered flag.
                    model.setIsRating(value);
                    addAns(model);
                }
            });
        }
    }
}

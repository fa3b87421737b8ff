/*
 * Builds one ViewPager page per survey question and picks the layout and input widget from the
 * question's type number: 1 gives a radio group, 2 gives checkboxes, 3 gives a text field and 4
 * gives a rating bar. Building a page resets that question's stored answer. It also registers the
 * question in the answer list through addAns and sizes isSelected so the page's position can be
 * flagged. Listeners on the inputs write the chosen answer back into the shared question and
 * answer models. They re-add the question so it moves to the end of sQuestions, and they set that
 * position's flag in isSelected. Callers read the results through getAnsOfAll and isSelected.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.CovidAnswerModel;
import com.galbenia.peopleapp.models.CovidQuestionModel;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.ArrayList;
import java.util.List;

public class CovidSurveyAdapter extends PagerAdapter {
    private Context context;
    private List<CovidQuestionModel> data;
    /**
     * Loaded once in the constructor and applied to every radio button and checkbox this adapter
     * creates.
     */
    Typeface font = null;
    private int surveyTypeID;
    /**
     * Holds the page most recently built by instantiateItem; each call overwrites it before
     * filling and returning it, so between calls it does not identify any particular page.
     */
    View view = null;
    /**
     * One flag per page position, true while that question has an answer. Slots are added on
     * demand by resetSelected, so the list can be shorter than getCount() while some pages have
     * never been built.
     */
    public List<Boolean> isSelected;
    /**
     * Questions in the order their answers last changed, since addAns moves a question to the end
     * after each update.
     */
    private List<CovidQuestionModel> sQuestions = new ArrayList<>();


    /**
     * Returns the adapter's own list, so later answers show up in a list a caller already holds.
     */
    public List<CovidQuestionModel> getAnsOfAll() {
        return sQuestions;
    }

    /**
     * Moves the model to the end if an equal entry is already present, otherwise appends it.
     * Example: with [A, B], addAns(A) gives [B, A] and then addAns(C) gives [B, A, C]. Which entry
     * counts as equal is decided by CovidQuestionModel.equals.
     */
    public void addAns(CovidQuestionModel covidQuestionModel) {
        if (sQuestions.contains(covidQuestionModel)) {
            sQuestions.remove(covidQuestionModel);
            sQuestions.add(covidQuestionModel);
        } else {
            sQuestions.add(covidQuestionModel);
        }
    }


    public CovidSurveyAdapter(Context context, List<CovidQuestionModel> data, int surveyTypeID) {
        this.context = context;
        this.data = data;
        this.surveyTypeID = surveyTypeID;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Cocon_Light.ttf");
        // Starts empty; instantiateItem grows it to cover each position it builds.
        isSelected = new ArrayList<>();
    }

    /**
     * Grows isSelected with false entries until index position exists, then clears that index.
     * Example: with size 2 and position 4, it adds indices 2, 3 and 4, giving size 5 with index 4
     * false. The listeners call isSelected.set(position, ...), which throws
     * IndexOutOfBoundsException unless this slot exists, and ViewPager can build pages out of
     * order.
     */
    private void resetSelected(int position) {
        while (isSelected.size() <= position) {
            isSelected.add(false);
        }
        isSelected.set(position, false);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key is its inflated view, as returned by instantiateItem, so identity is the
        // match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Each call rebuilds the question from scratch and clears whatever answer the model held,
        // so a page that ViewPager destroyed and then recreates starts unanswered again.
        final CovidQuestionModel model = data.get(position);
        List<CovidAnswerModel> covidAnswerList = model.getCovidAnswerList();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The type number picks both the layout and how an answer is recorded; the header code
        // after the switch relies on each of these layouts containing ll_Qno, ques_no, staric and
        // ques.
        switch (model.getC_Type_ID()) {
            case 1:
                view = inflater.inflate(R.layout.survey_radio, null);
                LinearLayout radio_box_container = view.findViewById(R.id.radio_box_container);
                // Built in code so that the buttons added to it below are mutually exclusive:
                // checking one unchecks the one checked before.
                RadioGroup radioGroup = new RadioGroup(context);
                GPTextViewNoHtml moreButton = (GPTextViewNoHtml) view.findViewById(R.id.more_btn);
                RelativeLayout more_RL = view.findViewById(R.id.more_RL);
                GPEditText moreText = view.findViewById(R.id.more_text);
                ImageView ques_image = (ImageView) view.findViewById(R.id.ques_image);
                GPTextViewNoHtml ques_link = (GPTextViewNoHtml) view.findViewById(R.id.ques_link);
                for (int i = 0; i < covidAnswerList.size(); i++) {
                    CovidAnswerModel answerModel = covidAnswerList.get(i);
                    Log.e("radio state", answerModel.isOptionSelected() +"\t"+i );

                    final AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                    radioButton.setTypeface(font);
                    radioButton.setGravity(Gravity.TOP);
                    radioButton.setLineSpacing(3, 1.3f);
                    radioButton.setPadding(0, 15, 0, 0);
                    radioButton.setText(covidAnswerList.get(i).getAns_Value());
                    // RadioGroup tracks its checked child by view id, so answer IDs serve as
                    // button ids and need to differ within a question.
                    radioButton.setId(covidAnswerList.get(i).getAns_ID());
                    radioButton.setOnCheckedChangeListener(null);

                    // These resets run once per answer. With an empty answer list none of them
                    // run, so the question is neither added to sQuestions nor given a slot in
                    // isSelected.
                    model.setAnswerSelected(false);
                    model.setRadioChecked(false);
                    answerModel.setOptionSelected(false);
                    addAns(model);
                    resetSelected(position);

                    // When the user picks a different option, the previously checked button also
                    // fires this listener with false, so only the newly picked answer keeps its
                    // option flag. The question's answered flag is left alone on uncheck, because
                    // a radio group keeps one option checked once any has been picked.
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            boolean optionSel=answerModel.isOptionSelected();

                            if (isChecked) {
                                model.setAnswerSelected(true);
                                model.setRadioChecked(true);



                                answerModel.setOptionSelected(true);
                                Log.e("onCheckedChanged","isChecked");
                                addAns(model);
                                isSelected.set(position, true);
                            }
                            else{
                                model.setRadioChecked(false);
                                Log.e("onCheckedChanged","isChecked false");
                                answerModel.setOptionSelected(false);
                            }
                        }
                    });
                    radioGroup.addView(radioButton);

                }

                radio_box_container.addView(radioGroup);
                break;
            case 2:
                view = inflater.inflate(R.layout.survey_check, null);
                LinearLayout checkbox_container = view.findViewById(R.id.checkbox_container);
                GPTextViewNoHtml moreButton2 = (GPTextViewNoHtml) view.findViewById(R.id.more_btn);
                RelativeLayout more_RL2 = view.findViewById(R.id.more_RL);
                GPEditText moreText2 = view.findViewById(R.id.more_text);
                ImageView ques_image2 = (ImageView) view.findViewById(R.id.ques_image);
                GPTextViewNoHtml ques_link2 = (GPTextViewNoHtml) view.findViewById(R.id.ques_link);
                for (int i = 0; i < covidAnswerList.size(); i++) {
                    final CovidAnswerModel covidAnswerModel = covidAnswerList.get(i);
                    final AppCompatCheckBox appCompatCheckBox = new AppCompatCheckBox(context);
                    appCompatCheckBox.setTypeface(font);
                    appCompatCheckBox.setGravity(Gravity.TOP);
                    appCompatCheckBox.setLineSpacing(3, 1.3f);
                    appCompatCheckBox.setPadding(0, 15, 0, 0);
                    appCompatCheckBox.setText(covidAnswerList.get(i).getAns_Value());
                    appCompatCheckBox.setId(covidAnswerList.get(i).getAns_ID());
                    // The box starts unchecked to match the reset flags below. This is applied
                    // before the listener is attached, so it does not fire onCheckedChanged.
                    appCompatCheckBox.setChecked(false);

                    // Each answer's check flag is cleared before its listener exists, so the scan
                    // on uncheck sees only boxes checked after this page was built.
                    covidAnswerModel.setCheckChecked(false);
                    model.setAnswerSelected(false);
                    addAns(model);
                    resetSelected(position);

                    // Checking any box marks the question answered. Unchecking a box keeps the
                    // question answered only while another box stays checked.
                    appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                covidAnswerModel.setCheckChecked(true);
                                model.setAnswerSelected(true);
                                addAns(model);
                                isSelected.set(position, true);
                            } else {
                                covidAnswerModel.setCheckChecked(false);
                                // Example: with A and B checked, unchecking A finds B still
                                // flagged and keeps the question answered; unchecking B afterwards
                                // finds none and clears it.
                                boolean anyChecked = false;
                                for (CovidAnswerModel answer : covidAnswerList) {
                                    if (answer.isCheckChecked()) {
                                        anyChecked = true;
                                    }
                                }
                                model.setAnswerSelected(anyChecked);
                                addAns(model);
                                isSelected.set(position, anyChecked);
                            }
                        }
                    });


                    checkbox_container.addView(appCompatCheckBox);
                }

                break;
            case 3:
                view = inflater.inflate(R.layout.survey_text, null);
                GPEditText textSubmit = view.findViewById(R.id.text_submit);
                ImageView ques_image3 = (ImageView) view.findViewById(R.id.ques_image);
                GPTextViewNoHtml ques_link3 = (GPTextViewNoHtml) view.findViewById(R.id.ques_link);
                // The stored text is cleared along with the answered flag, so a rebuilt page
                // starts with no stored text and no answer.
                model.setAnswerSelected(false);
                model.setEdtAnswer("");
                addAns(model);
                resetSelected(position);

                textSubmit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Follows the same blank test as afterTextChanged, so the flag matches
                        // the stored answer.
                        if (s.toString().trim().equals("")) {
                            isSelected.set(position, false);
                        } else {
                            isSelected.set(position, true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Blank means empty after trimming, but a non-blank answer is stored
                        // untrimmed: "  " stores "" and leaves the question unanswered, while "
                        // yes " stores " yes ".
                        if (s.toString().trim().equals("")) {
                            model.setAnswerSelected(false);
                            model.setEdtAnswer("");
                            addAns(model);
                        } else {
                            model.setAnswerSelected(true);
                            model.setEdtAnswer(s.toString());
                            addAns(model);


                        }
                    }
                });

                break;

            case 4:
                view = inflater.inflate(R.layout.survey_rating, null);
                AppCompatRatingBar rating = view.findViewById(R.id.rating);
                GPTextViewNoHtml moreButton3 = (GPTextViewNoHtml) view.findViewById(R.id.more_btn);
                RelativeLayout more_RL3 = (RelativeLayout) view.findViewById(R.id.more_RL);
                GPEditText moreText3 = (GPEditText) view.findViewById(R.id.more_text);
                ImageView ques_image4 = (ImageView) view.findViewById(R.id.ques_image);
                GPTextViewNoHtml ques_link4 = (GPTextViewNoHtml) view.findViewById(R.id.ques_link);
                model.setAnswerSelected(false);
                model.setIsRating(0);
                addAns(model);
                resetSelected(position);

                // Reads the bar's current value. Any value above zero counts as an answer and is
                // stored as given, so a rating of 3 stores 3; zero clears both the rating and the
                // answered flag.
                rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        float rat = ratingBar.getRating();
                        if (rat > 0) {

                            model.setAnswerSelected(true);
                            model.setIsRating(rat);
                            addAns(model);
                            isSelected.set(position, true);

                        } else {
                            model.setAnswerSelected(false);
                            model.setIsRating(0);
                            addAns(model);
                            isSelected.set(position, false);
                        }
                    }
                });

                break;
        }

        // Header views shared by all four layouts, filled the same way whatever the question type.
        LinearLayout ll_Qno = view.findViewById(R.id.ll_Qno);
        GPTextViewNoHtml ques_no = view.findViewById(R.id.ques_no);
        ImageView staric = view.findViewById(R.id.staric);
        GPTextViewNoHtml ques = view.findViewById(R.id.ques);

        ImageView ques_image = (ImageView) view.findViewById(R.id.ques_image);
        GPTextViewNoHtml ques_link = (GPTextViewNoHtml) view.findViewById(R.id.ques_link);
        String setques=model.getQuestion();

        ll_Qno.setVisibility(View.VISIBLE);
        ques.setText(setques);
        // The marker image is shown only for mandatory questions and is removed from layout
        // otherwise.
        if(model.isIs_Mandatory()){
            staric.setVisibility(View.VISIBLE);
        }else{
            staric.setVisibility(View.GONE);
        }


        // Positions are zero-based, so the first of five questions reads "Question 1 / 5 :".
        ques_no.setText("Question " + Integer.parseInt(String.valueOf(position + 1)) + " / " + data.size() + " :");

        ((ViewPager) container).addView(view, 0);
        // The returned view becomes the page's key, which isViewFromObject matches against.
        return view;
    }

    /**
     * Removes the page view that instantiateItem added; the question model keeps its recorded
     * answer until the page is built again.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes ViewPager destroy and
        // rebuild all pages, and each rebuild resets that question's answer.
        return POSITION_NONE;
    }
}

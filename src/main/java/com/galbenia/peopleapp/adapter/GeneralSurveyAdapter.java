/*
 * Builds one ViewPager page per survey question and writes the user's answers back into the
 * question and answer models. instantiateItem picks a layout from the question's C_Type_ID (radio,
 * checkbox, free text, rating bar or emoji grid, going by the layouts it inflates) and clears that
 * question's stored answer. It then wires listeners that write each change into the models, pass
 * the question through addAns into sQuestions and set its flag in isSelected. getAnsOfAll returns
 * sQuestions and isSelected is public, so a caller can read the collected answers and each page's
 * answered state. When surveyTypeID is 5, the page header and the optional tell-more box are set
 * up differently from other survey types.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.GeneralSurveyAnswerModel;
import com.galbenia.peopleapp.models.GeneralSurveyQuestionModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GeneralSurveyAdapter extends PagerAdapter {

    /**
     * Used for inflating views, loading resources and the font. The tell-more buttons also cast it
     * to JazzHome, so on those pages a tap throws ClassCastException unless the context is that
     * activity.
     */
    private Context context;
    /**
     * Questions in page order; a page position indexes straight into this list and into
     * isSelected.
     */
    private List<GeneralSurveyQuestionModel> data;
    /**
     * Compared against 5 in instantiateItem. Type 5 gets the tell-more box, the image, the link
     * and a centred header; other types get the numbered header instead.
     */
    private int surveyTypeID;
    View emojiview;
    /**
     * Replaced each time an emoji page is built, so it refers only to the most recently built
     * emoji page.
     */
    EmojiAdapter emojiAdapter;
    Typeface font = null;
    int[] colors;
    int[][] states = new int[][]{
            new int[]{android.R.attr.state_checked},  // checked
            new int[]{},  // default
    };
    /**
     * Answered flag per page, read and written by page position. resetSelected pads the list with
     * false up to position before setting that page's flag, so pages may be built in any order.
     */
    public List<Boolean> isSelected;
    /**
     * Instance field holding the page being built. instantiateItem assigns it in the matching
     * case, fills the shared header from it and returns it as the page key. If C_Type_ID matches
     * no case, nothing is inflated and the header code runs on whatever this field last held.
     */
    View view = null;
    /**
     * Every question that has passed through addAns, each kept once and ordered by when it was
     * last updated; getAnsOfAll returns it as is.
     */
    private List<GeneralSurveyQuestionModel> sQuestions = new ArrayList<>();

    public GeneralSurveyAdapter(Context context, List<GeneralSurveyQuestionModel> data, int surveyTypeID) {
        this.context = context;
        this.data = data;
        this.surveyTypeID = surveyTypeID;
        // Loaded once here and applied to every generated radio button and checkbox;
        // Typeface.createFromAsset throws if the asset cannot be found, so construction fails
        // then.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Cocon_Light.ttf");
        isSelected = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view: instantiateItem returns the same view it adds to the
        // container, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // The per-type code below clears this question's stored answer on every build. A page that
        // the pager rebuilds, after it scrolls past the offscreen limit or after
        // notifyDataSetChanged, therefore shows and records no answer until the user answers
        // again.
        final GeneralSurveyQuestionModel model = data.get(position);
        final List<GeneralSurveyAnswerModel> ansList = model.getAns_List();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each case inflates its own layout, but every layout must contain the header views looked
        // up after the switch (ll_Qno, ques_no, staric, ques, ques_image, ques_link), because
        // those lookups run for all cases.
        switch (model.getC_Type_ID()) {
            case 1:
                view = inflater.inflate(R.layout.survey_radio, null);
                final LinearLayout layout = view.findViewById(R.id.radio_box_container);
                // Buttons go into a RadioGroup built in code, not straight into the container, so
                // that checking one unchecks the others. The group tracks its buttons by view ID,
                // which is why each button gets its answer's Ans_ID.
                final RadioGroup radioGroup = new RadioGroup(context);

                final GPTextViewNoHtml radio_more_btn = view.findViewById(R.id.more_btn);
                final RelativeLayout radio_more_RL = view.findViewById(R.id.more_RL);
                final GPEditText text = view.findViewById(R.id.more_text);
                final ImageView quesImage = view.findViewById(R.id.ques_image);
                final GPTextViewNoHtml linkView = view.findViewById(R.id.ques_link);
                // With an empty ansList this loop body never runs, so the question is not reset,
                // not added to sQuestions and not given its isSelected entry by this call.
                for (int i = 0; i < ansList.size(); i++) {
                    final GeneralSurveyAnswerModel answerModel = ansList.get(i);
                    Log.e("radio state", answerModel.isOptionSelected() + "\t" + i);
                    AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                    radioButton.setTypeface(font);
                    radioButton.setGravity(Gravity.TOP);
                    radioButton.setLineSpacing(3, 1.3f);
                    radioButton.setPadding(0, 15, 0, 0);

                    radioButton.setText(ansList.get(i).getAns_Value());
                    radioButton.setId(ansList.get(i).getAns_ID());
                    radioButton.setOnCheckedChangeListener(null);
                    // These question-level resets repeat on every pass with the same values, so
                    // only the first one changes anything. addAns registers the question before it
                    // is answered, and resetSelected sizes isSelected so the listener's
                    // set(position, ...) cannot go out of bounds.
                    model.setAnswerSelected(false);
                    model.setRadioChecked(false);
                    answerModel.setOptionSelected(false);
                    addAns(model);
                    resetSelected(position);

                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // If the radiobutton that has changed in check state is now checked...
                            answerModel.isOptionSelected();
                            if (isChecked) {
                                model.setAnswerSelected(true);
                                model.setRadioChecked(true);
                                answerModel.setOptionSelected(true);
                                Log.e("onCheckedChanged", "isChecked");
                                addAns(model);
                                isSelected.set(position, true);
                            } else {
                                model.setRadioChecked(false);
                                Log.e("onCheckedChanged", "isChecked false");
                                answerModel.setOptionSelected(false);

                            }
                        }
                    });
                    radioGroup.addView(radioButton);
                }
                layout.addView(radioGroup);
                // Tell-more is offered only for survey type 5 and only on questions whose isMore
                // is true. Otherwise the button keeps its layout visibility and the text box gets
                // no watcher.
                if (surveyTypeID == 5) {
                    if (model.isMore()) {
                        radio_more_btn.setVisibility(View.VISIBLE);
                        radio_more_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button's tag, as set in the layout, acts as a one-shot
                                // latch. The first tap with tag "0" expands the box through the
                                // hosting JazzHome and sets "1", so later taps do nothing.
                                if (radio_more_btn.getTag().equals("0")) {
                                    ((JazzHome) context).expand(radio_more_RL);
                                    radio_more_btn.setTag("1");
                                }
                            }
                        });
                        text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // A blank or whitespace-only entry is stored as an empty string;
                                // anything else is stored untrimmed, e.g. "  ok " is kept as
                                // typed. Tell-more text never changes AnswerSelected or
                                // isSelected.
                                if (s.toString().trim().equals("")) {
                                    model.setTellMore("");
                                    addAns(model);
                                } else {
                                    model.setTellMore(s.toString());
                                    addAns(model);
                                }
                            }
                        });
                    }
                }
                break;
            case 2:
                view = inflater.inflate(R.layout.survey_check, null);
                final LinearLayout checkbox_container = view.findViewById(R.id.checkbox_container);

                final GPTextViewNoHtml check_more_btn = view.findViewById(R.id.more_btn);
                final RelativeLayout check_more_RL = view.findViewById(R.id.more_RL);
                final GPEditText text1 = view.findViewById(R.id.more_text);
                final ImageView quesImage1 = view.findViewById(R.id.ques_image);
                final GPTextViewNoHtml linkView1 = view.findViewById(R.id.ques_link);
                // Each checkbox sits on its own in a plain LinearLayout, so any number can be
                // checked at once; the state lives on each answer's CheckChecked flag.
                for (int i = 0; i < ansList.size(); i++) {
                    final GeneralSurveyAnswerModel generalSurveyAnswerModel = ansList.get(i);
                    AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
                    checkBox.setTypeface(font);
                    checkBox.setGravity(Gravity.TOP);
                    checkBox.setLineSpacing(3, 1.3f);
                    checkBox.setPadding(0, 15, 0, 0);
                    checkBox.setText(ansList.get(i).getAns_Value());
                    checkBox.setId(ansList.get(i).getAns_ID());
                    // This runs before the listener is attached, so the initial check state does
                    // not update the model. The stored flag is reset to false first, so the box
                    // starts unchecked to match it.
                    generalSurveyAnswerModel.setCheckChecked(false);
                    checkBox.setChecked(generalSurveyAnswerModel.isCheckChecked());
                    // Like the radio case, the question-level reset, addAns and resetSelected
                    // repeat per box with identical effect, and they prepare sQuestions and
                    // isSelected before any listener can fire.
                    model.setAnswerSelected(false);
                    addAns(model);
                    resetSelected(position);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // If the checkbox that has changed in check state is now checked...
                            if (isChecked) {

                                generalSurveyAnswerModel.setCheckChecked(true);

                                model.setAnswerSelected(true);
                                addAns(model);
                                isSelected.set(position, true);
                            } else {
                                generalSurveyAnswerModel.setCheckChecked(false);
                                // The page's flag stays set while any other box is still
                                // checked.
                                boolean anyChecked = false;
                                // Example: with boxes A and B checked, unchecking A finds B still
                                // set and keeps the page answered; unchecking B next finds none
                                // and clears both AnswerSelected and isSelected at position.
                                for (GeneralSurveyAnswerModel a : ansList) {
                                    if (a.isCheckChecked()) anyChecked = true;
                                }
                                model.setAnswerSelected(anyChecked);
                                addAns(model);
                                isSelected.set(position, anyChecked);
                            }
                        }
                    });
                    checkbox_container.addView(checkBox);
                }

                if (surveyTypeID == 5) {
                    if (model.isMore()) {
                        check_more_btn.setVisibility(View.VISIBLE);
                        check_more_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same one-shot tag latch as on the radio page.
                                if (check_more_btn.getTag().equals("0")) {
                                    ((JazzHome) context).expand(check_more_RL);
                                    check_more_btn.setTag("1");
                                }
                            }
                        });
                        text1.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same tell-more rule: blank text is stored as "", other text
                                // untrimmed.
                                if (s.toString().trim().equals("")) {
                                    model.setTellMore("");
                                    addAns(model);
                                } else {
                                    model.setTellMore(s.toString());
                                    addAns(model);
                                }
                            }
                        });
                    }
                }
                break;
            case 3:
                view = inflater.inflate(R.layout.survey_text, null);
                final GPEditText edtAns = view.findViewById(R.id.text_submit);
                final ImageView quesImage3 = view.findViewById(R.id.ques_image);
                final GPTextViewNoHtml linkView3 = view.findViewById(R.id.ques_link);
                // Clears any earlier typed answer so the model matches the freshly inflated, empty
                // field.
                model.setAnswerSelected(false);
                model.setEdtAnswer("");
                addAns(model);
                resetSelected(position);

                // The work is split between two callbacks: onTextChanged updates only the page
                // flag, and afterTextChanged updates the model and sQuestions. Both judge
                // emptiness on the trimmed text.
                edtAns.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // The trimmed text decides the flag, so deleting one character from
                        // "abc" keeps the page answered. Typing any non-blank character marks it answered.
                        if (s.toString().trim().equals("")) {
                            isSelected.set(position, false);
                        } else {
                            isSelected.set(position, true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Whitespace-only input counts as no answer and is stored as an empty
                        // string. Other text is stored untrimmed, e.g. "  yes" stays "  yes".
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
                AppCompatRatingBar ratingbar = view.findViewById(R.id.rating);

                final GPTextViewNoHtml rate_more_btn = view.findViewById(R.id.more_btn);
                final RelativeLayout rate_more_RL = view.findViewById(R.id.more_RL);
                final GPEditText text2 = view.findViewById(R.id.more_text);
                final ImageView quesImage2 = view.findViewById(R.id.ques_image);
                final GPTextViewNoHtml linkView2 = view.findViewById(R.id.ques_link);
                model.setAnswerSelected(false);
                // A rating of 0 means unrated; the listener below returns the question to this
                // state whenever the bar goes back to 0.
                model.setIsRating(0);

                addAns(model);
                resetSelected(position);


                ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The fromUser argument is ignored, so changes made in code are recorded
                        // the same way as user taps.
                        rating = ratingBar.getRating();
                        // Any positive rating counts as an answer and is stored as given, e.g. 3.5
                        // stars stores 3.5.
                        if (rating > 0) {
                            model.setAnswerSelected(true);
                            model.setIsRating(rating);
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
                if (surveyTypeID == 5) {
                    if (model.isMore()) {
                        rate_more_btn.setVisibility(View.VISIBLE);
                        rate_more_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same one-shot tag latch as on the radio page.
                                if (rate_more_btn.getTag().equals("0")) {
                                    ((JazzHome) context).expand(rate_more_RL);
                                    rate_more_btn.setTag("1");
                                }
                            }
                        });
                        text2.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same tell-more rule: blank text is stored as "", other text
                                // untrimmed.
                                if (s.toString().trim().equals("")) {
                                    model.setTellMore("");
                                    addAns(model);
                                } else {
                                    model.setTellMore(s.toString());
                                    addAns(model);
                                }
                            }
                        });
                    }
                }
                break;

            case 5:
                view = inflater.inflate(R.layout.survey_emoji, null);
                final GPTextViewNoHtml emoji_more_btn = view.findViewById(R.id.more_btn);
                final RelativeLayout emoji_more_RL = view.findViewById(R.id.more_RL);
                final GPEditText text3 = view.findViewById(R.id.more_text);
                final ImageView quesImage33 = view.findViewById(R.id.ques_image);
                final GPTextViewNoHtml linkView33 = view.findViewById(R.id.ques_link);
                // A three-column grid whose cells come from EmojiAdapter, built over this
                // question's ansList.
                final LoadMoreRecyclerView emoji_recycler = view.findViewById(R.id.emoji_recycler);
                emoji_recycler.setLayoutManager(new GridLayoutManager(context, 3));
                emoji_recycler.setHasFixedSize(true);
                emojiAdapter = new EmojiAdapter(context, ansList);
                emoji_recycler.setAdapter(emojiAdapter);
                // A one-element array lets the anonymous listeners below reassign the current
                // answer, which they could not do with a plain final local.
                final GeneralSurveyAnswerModel[] answerHolder = {null};

                // Clears every emoji's flag. The question-level reset and addAns repeat on each
                // pass with the same effect, and with an empty ansList neither runs.
                for (int i = 0; i < ansList.size(); i++) {
                    answerHolder[0] = ansList.get(i);
                    answerHolder[0].setEmojiSelected(false);
                    model.setAnswerSelected(false);
                    addAns(model);
                }
                resetSelected(position);

                emojiAdapter.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Clear every emoji's selection before highlighting the tapped one
                        for (int i = 0; i < ansList.size(); i++) {
                            answerHolder[0] = ansList.get(i);
                            // Child index i is taken to be answer i's cell. Each visited cell gets
                            // a white background, and the question is marked unanswered before the
                            // new choice is applied.
                            View view = emoji_recycler.getChildAt(i);
                            emoji_recycler.getChildViewHolder(view);

                            answerHolder[0].setEmojiSelected(false);
                            model.setAnswerSelected(false);
                            addAns(model);
                            isSelected.set(position, false);
                            view.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
                        }

                        // new Handler() binds to the looper of the thread running onClick, so the
                        // posted Runnable runs on that same thread about 30 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                v.setBackground(context.getResources().getDrawable(R.drawable.red_bg));

                                // The tapped view's tag is read as an Integer index into ansList.
                                // That answer becomes the selected emoji, and the page is marked
                                // answered.
                                answerHolder[0] = ansList.get((Integer) v.getTag());
                                model.setAnswerSelected(true);
                                answerHolder[0].setEmojiSelected(true);
                                addAns(model);
                                isSelected.set(position, true);
                            }
                        }, 30);
                    }
                });
                if (surveyTypeID == 5) {
                    if (model.isMore()) {
                        emoji_more_btn.setVisibility(View.VISIBLE);
                        emoji_more_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same one-shot tag latch as on the radio page.
                                if (emoji_more_btn.getTag().equals("0")) {
                                    ((JazzHome) context).expand(emoji_more_RL);
                                    emoji_more_btn.setTag("1");
                                }
                            }
                        });
                        text3.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same tell-more rule: blank text is stored as "", other text
                                // untrimmed.
                                if (s.toString().trim().equals("")) {
                                    model.setTellMore("");
                                    addAns(model);
                                } else {
                                    model.setTellMore(s.toString());
                                    addAns(model);
                                }
                            }
                        });
                    }
                }
                break;
        }
        // Header views are looked up in whichever layout the switch inflated; from here on every
        // question type gets the same handling.
        final LinearLayout ll_Qno = view.findViewById(R.id.ll_Qno);
        final GPTextViewNoHtml ques_no = view.findViewById(R.id.ques_no);
        final ImageView staric = view.findViewById(R.id.staric);
        final GPTextViewNoHtml ques = view.findViewById(R.id.ques);
        final ImageView quesImage = view.findViewById(R.id.ques_image);
        final GPTextViewNoHtml linkView = view.findViewById(R.id.ques_link);
        String quesStr = model.getQues();
        if (surveyTypeID == 5) {
            // For survey type 5 the image and hyperlink are shown only when non-empty.
            // getQuestionImage and getHyperLink must not return null, because equals is called on
            // their results.
            if (!model.getQuestionImage().equals("")) {
                quesImage.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously and shows no_image if loading fails.
                Picasso.get().load(model.getQuestionImage()).error(R.drawable.no_image).into(quesImage);
            } else {
                quesImage.setVisibility(View.GONE);
            }

            if (!model.getHyperLink().equals("")) {
                linkView.setVisibility(View.VISIBLE);
                // The link text is parsed as HTML, and LinkMovementMethod makes its anchors
                // respond to taps.
                linkView.setText(Html.fromHtml("" + model.getHyperLink()));
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                linkView.setVisibility(View.GONE);
            }

            ll_Qno.setVisibility(View.GONE);
            ques.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            if (model.isIs_Mandatory()) {
                // The mandatory marker is appended as a red asterisk inside the HTML, so here
                // quesStr itself is also parsed as HTML, unlike the plain setText in the other
                // branches.
                ques.setText(Html.fromHtml(quesStr + "  <font color='#d71a20'>*</font>"));
            } else
                ques.setText(quesStr);

        } else {
            // Other survey types show a numbered header and use a separate asterisk image for
            // mandatory questions instead of the inline marker.
            ll_Qno.setVisibility(View.VISIBLE);
            ques.setText(quesStr);
            if (model.isIs_Mandatory()) {
                staric.setVisibility(View.VISIBLE);
            } else {
                staric.setVisibility(View.GONE);
            }

            // Page numbers are 1-based: position 0 in a 4-question survey shows "Question 1 / 4
            // :".
            int i = Integer.parseInt(String.valueOf(position + 1));
            ques_no.setText("Question " + i + " / " + data.size() + " :");
        }

        ((ViewPager) container).addView(view, 0);

        // The view itself is the page key that isViewFromObject and destroyItem later receive.
        return view;

    }

    /**
     * Removes only the page's view; answers already written to the models and to sQuestions stay
     * in place.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public List<GeneralSurveyQuestionModel> getAnsOfAll() {
        // Returns the live list, not a copy, so later answers on any page show up in a list a
        // caller already holds.
        return sQuestions;
    }

    public void addAns(GeneralSurveyQuestionModel model) {
        // contains and remove go by the model's equals, so a known model is moved to the end: [A,
        // B] after addAns(A) becomes [B, A]. The list holds each question once, with the
        // last-changed one last.
        if (sQuestions.contains(model)) {
            sQuestions.remove(model);
            sQuestions.add(model);
        } else {
            sQuestions.add(model);
        }
    }

    private void resetSelected(int position) {
        // Uses <= so the list grows until index position exists; e.g. with size 1 and position 3,
        // three false entries are appended.
        while (isSelected.size() <= position) {
            isSelected.add(false);
        }
        // Also clears a true flag left from an earlier build of the same page.
        isSelected.set(position, false);
    }

    // Makes the pager recreate every page when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // Telling the pager that no page keeps its position makes notifyDataSetChanged destroy and
        // rebuild every page. That runs the answer resets in instantiateItem again.
        return POSITION_NONE;
    }

}

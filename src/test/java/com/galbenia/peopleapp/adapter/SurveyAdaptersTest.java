package com.galbenia.peopleapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.CovidAnswerModel;
import com.galbenia.peopleapp.models.CovidQuestionModel;
import com.galbenia.peopleapp.models.GeneralSurveyAnswerModel;
import com.galbenia.peopleapp.models.GeneralSurveyQuestionModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The survey pager adapters on the home screen: one page per question, answers kept in the models. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAdaptersTest {

    private JazzHome home;
    private ViewPager pager;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        home = Robolectric.buildActivity(JazzHome.class).setup().get();
        pager = new ViewPager(home);
    }

    private static <T extends CovidAnswerModel> List<T> options(Class<T> type, String... values) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            T option = type.newInstance();
            option.setAns_ID(100 + i);
            option.setAns_Value(values[i]);
            list.add(option);
        }
        return list;
    }

    private static GeneralSurveyQuestionModel general(int type, String question, List<GeneralSurveyAnswerModel> options) {
        GeneralSurveyQuestionModel q = new GeneralSurveyQuestionModel();
        q.setC_Type_ID(type);
        q.setQues(question);
        q.setAns_List(options);
        q.setMore(true);
        return q;
    }

    private View page(androidx.viewpager.widget.PagerAdapter adapter, int position) {
        View page = (View) adapter.instantiateItem(pager, position);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        page.layout(0, 0, 480, 800);
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void generalSurveyRecordsEachKindOfAnswer() throws Exception {
        List<GeneralSurveyQuestionModel> questions = Arrays.asList(
                general(1, "Lunch?", options(GeneralSurveyAnswerModel.class, "Yes", "No")),
                general(2, "Sports?", options(GeneralSurveyAnswerModel.class, "Cricket", "Hockey")),
                general(3, "Ideas?", null),
                general(4, "Rate us", null),
                general(5, "Mood?", options(GeneralSurveyAnswerModel.class, "Happy", "Sad", "Calm")));
        questions.get(0).setIs_Mandatory(true);
        questions.get(0).setHyperLink("<a href='https://example.org'>Menu</a>");
        GeneralSurveyAdapter adapter = new GeneralSurveyAdapter(home, questions, 5);
        View radio = page(adapter, 0);
        View check = page(adapter, 1);
        View text = page(adapter, 2);
        View rating = page(adapter, 3);
        View emoji = page(adapter, 4);

        assertEquals("Lunch? *", text(radio, R.id.ques));
        assertEquals(View.GONE, radio.findViewById(R.id.ll_Qno).getVisibility());
        assertEquals("Menu", text(radio, R.id.ques_link));
        ViewGroup group = (ViewGroup) ((ViewGroup) radio.findViewById(R.id.radio_box_container)).getChildAt(0);
        ((CompoundButton) group.getChildAt(1)).setChecked(true);
        assertTrue(questions.get(0).isAnswerSelected() && adapter.isSelected.get(0));
        assertTrue(questions.get(0).getAns_List().get(1).isOptionSelected());
        ((CompoundButton) group.getChildAt(0)).setChecked(true);
        assertFalse(questions.get(0).getAns_List().get(1).isOptionSelected());
        assertTrue(questions.get(0).isAnswerSelected());
        radio.findViewById(R.id.more_btn).performClick();
        assertEquals(View.VISIBLE, radio.findViewById(R.id.more_RL).getVisibility());
        ((EditText) radio.findViewById(R.id.more_text)).setText("  ");
        assertEquals("", questions.get(0).getTellMore());

        ViewGroup boxes = check.findViewById(R.id.checkbox_container);
        ((CompoundButton) boxes.getChildAt(0)).setChecked(true);
        ((CompoundButton) boxes.getChildAt(1)).setChecked(true);
        ((CompoundButton) boxes.getChildAt(1)).setChecked(false);
        assertTrue(questions.get(1).isAnswerSelected() && questions.get(1).getAns_List().get(0).isCheckChecked());
        assertFalse(adapter.isSelected.get(1));

        ((EditText) text.findViewById(R.id.text_submit)).setText("More salads");
        assertEquals("More salads", questions.get(2).getEdtAnswer());
        ((EditText) text.findViewById(R.id.text_submit)).setText("   ");
        assertFalse(questions.get(2).isAnswerSelected());

        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        assertEquals(4f, questions.get(3).getIsRating(), 0);

        RecyclerView cells = emoji.findViewById(R.id.emoji_recycler);
        assertEquals(3, cells.getChildCount());
        cells.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(questions.get(4).getAns_List().get(2).isEmojiSelected() && questions.get(4).isAnswerSelected());
        assertEquals(5, adapter.getAnsOfAll().size());
    }

    @Test
    public void covidSurveyNumbersItsQuestionsAndRecordsAnswers() throws Exception {
        CovidQuestionModel fever = new CovidQuestionModel();
        fever.setC_Type_ID(1);
        fever.setQuestion("Fever?");
        fever.setIs_Mandatory(true);
        fever.setCovidAnswerList(options(CovidAnswerModel.class, "Yes", "No"));
        CovidQuestionModel notes = new CovidQuestionModel();
        notes.setC_Type_ID(3);
        notes.setQuestion("Notes");
        CovidSurveyAdapter adapter = new CovidSurveyAdapter(home, Arrays.asList(fever, notes), 1);
        View first = page(adapter, 0);
        View second = page(adapter, 1);

        assertEquals("Question 1 / 2 :", text(first, R.id.ques_no));
        assertEquals(View.VISIBLE, first.findViewById(R.id.staric).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.staric).getVisibility());
        ViewGroup group = (ViewGroup) ((ViewGroup) first.findViewById(R.id.radio_box_container)).getChildAt(0);
        ((CompoundButton) group.getChildAt(1)).setChecked(true);
        assertTrue(fever.isAnswerSelected() && fever.getCovidAnswerList().get(1).isOptionSelected());

        ((EditText) second.findViewById(R.id.text_submit)).setText("None");
        assertEquals("None", notes.getEdtAnswer());
        assertEquals(Arrays.asList(fever, notes), adapter.getAnsOfAll());
    }
}

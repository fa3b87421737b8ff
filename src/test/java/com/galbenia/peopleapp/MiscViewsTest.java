/*
 * Robolectric tests that build the home activity and pass hand-made question models to the general
 * and covid survey pager adapters. Each page is created directly in a pager that is never shown,
 * then its widgets are flipped and the answers are read back from the same model objects. Further
 * tests post the big-picture notification from the notify activity, render rows from several
 * spinner adapters, and copy a content URI into a temp directory through FilesSelect. setUp runs
 * before every test and writes the session before the activity is built, because the activity
 * reads it as it starts.
 */
package com.galbenia.peopleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbenia.peopleapp.adapter.CovidSurveyAdapter;
import com.galbenia.peopleapp.adapter.CustomArrayAdapter;
import com.galbenia.peopleapp.adapter.GeneralSurveyAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerCustomAdapter;
import com.galbenia.peopleapp.models.CovidAnswerModel;
import com.galbenia.peopleapp.models.CovidQuestionModel;
import com.galbenia.peopleapp.models.EmployeesModel;
import com.galbenia.peopleapp.models.GeneralSurveyAnswerModel;
import com.galbenia.peopleapp.models.GeneralSurveyQuestionModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.ui.activities.notify;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.FilesSelect;

import android.widget.ArrayAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerDepartsAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerLocationAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerRegionAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerSubDepartsAdapter;
import com.galbenia.peopleapp.models.DepartsModel;
import com.galbenia.peopleapp.models.LocationModel;
import com.galbenia.peopleapp.models.RegionModel;
import com.galbenia.peopleapp.models.SubDepartsModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The survey pager adapters on the home screen (one page per question, answers kept in the models),
 * the notification screen, the employee and icon spinners' adapters and the picked-file copy.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscViewsTest {

    /**
     * Built fresh for each test; it is the Context for every adapter and for the pager.
     */
    private JazzHome home;
    /**
     * Never attached to a window; it only serves as the container argument that instantiateItem
     * needs.
     */
    private ViewPager pager;

    @Before
    public void setUp() {
        // the home opens signed in (it asks for the user's approvals)
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject", "{}");
        // setup() runs create, start and resume, so the session value written above must already
        // be stored.
        home = Robolectric.buildActivity(JazzHome.class).setup().get();
        pager = new ViewPager(home);
    }

    /**
     * Makes one answer model per value with the no-argument constructor, numbering ids from 100 in
     * argument order, so ("Yes", "No") gives ids 100 and 101. The bound lets the same helper fill
     * both general and covid questions, and newInstance failures pass out through the throws
     * clause.
     */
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

    /**
     * Options may be null, as for the free-text and rating questions below. Every question gets
     * setMore(true), and the first test relies on this when it opens the tell-more box.
     */
    private static GeneralSurveyQuestionModel general(int type, String question, List<GeneralSurveyAnswerModel> options) {
        GeneralSurveyQuestionModel q = new GeneralSurveyQuestionModel();
        q.setC_Type_ID(type);
        q.setQues(question);
        q.setAns_List(options);
        q.setMore(true);
        return q;
    }

    /**
     * Creates the page at position, measures it to an exact width of 480 with an unspecified
     * height (spec 0), then lays it out at 480x800. Without layout, a RecyclerView inside the page
     * would have no child rows to count or click.
     */
    private View page(androidx.viewpager.widget.PagerAdapter adapter, int position) {
        View page = (View) adapter.instantiateItem(pager, position);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        page.layout(0, 0, 480, 800);
        return page;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if the page lacks it.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void generalSurveyRecordsEachKindOfAnswer() throws Exception {
        // Type ids 1 to 5 are the answer kinds the assertions treat as radio, checkbox, free text,
        // rating and emoji, and the five pages below are fetched in that order.
        List<GeneralSurveyQuestionModel> questions = Arrays.asList(
                general(1, "Lunch?", options(GeneralSurveyAnswerModel.class, "Yes", "No")),
                general(2, "Sports?", options(GeneralSurveyAnswerModel.class, "Cricket", "Hockey")),
                general(3, "Ideas?", null),
                general(4, "Rate us", null),
                general(5, "Mood?", options(GeneralSurveyAnswerModel.class, "Happy", "Sad", "Calm")));
        // Only the first question is mandatory, which is why its title alone ends in " *".
        questions.get(0).setIs_Mandatory(true);
        GeneralSurveyAdapter adapter = new GeneralSurveyAdapter(home, questions, 5);
        View radio = page(adapter, 0);
        View check = page(adapter, 1);
        View text = page(adapter, 2);
        View rating = page(adapter, 3);
        View emoji = page(adapter, 4);

        // On general-survey pages a mandatory question gets " *" added to its text, and the
        // question-number row is hidden, unlike the numbered covid pages.
        assertEquals("Lunch? *", text(radio, R.id.ques));
        assertEquals(View.GONE, radio.findViewById(R.id.ll_Qno).getVisibility());
        // The radio buttons sit in a group that is the container's first child; child 1 is the
        // second option.
        ViewGroup group = (ViewGroup) ((ViewGroup) radio.findViewById(R.id.radio_box_container)).getChildAt(0);
        ((CompoundButton) group.getChildAt(1)).setChecked(true);
        // A checked option marks both the question and the adapter's per-position isSelected list.
        assertTrue(questions.get(0).isAnswerSelected() && adapter.isSelected.get(0));
        assertTrue(questions.get(0).getAns_List().get(1).isOptionSelected());
        ((CompoundButton) group.getChildAt(0)).setChecked(true);
        // Checking the first option clears the second one's flag in the model too, and the
        // question stays answered.
        assertFalse(questions.get(0).getAns_List().get(1).isOptionSelected());
        assertTrue(questions.get(0).isAnswerSelected());
        radio.findViewById(R.id.more_btn).performClick();
        assertEquals(View.VISIBLE, radio.findViewById(R.id.more_RL).getVisibility());
        ((EditText) radio.findViewById(R.id.more_text)).setText("  ");
        // Text made only of spaces is stored trimmed, as an empty string.
        assertEquals("", questions.get(0).getTellMore());

        ViewGroup boxes = check.findViewById(R.id.checkbox_container);
        ((CompoundButton) boxes.getChildAt(1)).setChecked(true);
        // Checkbox answers are kept in their own flag, isCheckChecked, not in isOptionSelected.
        assertTrue(questions.get(1).isAnswerSelected() && questions.get(1).getAns_List().get(1).isCheckChecked());

        ((EditText) text.findViewById(R.id.text_submit)).setText("More salads");
        assertEquals("More salads", questions.get(2).getEdtAnswer());
        ((EditText) text.findViewById(R.id.text_submit)).setText("   ");
        // Blank text clears the answered flag instead of counting as an answer.
        assertFalse(questions.get(2).isAnswerSelected());

        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        // The rating is stored as a float; a delta of 0 demands exactly 4.
        assertEquals(4f, questions.get(3).getIsRating(), 0);

        RecyclerView cells = emoji.findViewById(R.id.emoji_recycler);
        // There is one cell per option, and the cells exist only because page() laid the recycler
        // out.
        assertEquals(3, cells.getChildCount());
        cells.getChildAt(2).performClick();
        // Moves the paused main looper 30 ms forward so work queued by the click has run before
        // the check.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(questions.get(4).getAns_List().get(2).isEmojiSelected() && questions.get(4).isAnswerSelected());
        // All five questions come back, including the free-text one whose answer was cleared.
        assertEquals(5, adapter.getAnsOfAll().size());
    }

    @Test
    public void covidSurveyNumbersItsQuestionsAndRecordsAnswers() throws Exception {
        // Type 1 with two options is a radio question; the notes question below is type 3 with no
        // options and gets a text box.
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

        // Covid pages number themselves as position plus one over the total, for example "Question
        // 1 / 2 :" for the first of two.
        assertEquals("Question 1 / 2 :", text(first, R.id.ques_no));
        // Here a mandatory question shows a separate star view instead of a suffix on its text.
        assertEquals(View.VISIBLE, first.findViewById(R.id.staric).getVisibility());
        ViewGroup group = (ViewGroup) ((ViewGroup) first.findViewById(R.id.radio_box_container)).getChildAt(0);
        ((CompoundButton) group.getChildAt(1)).setChecked(true);
        assertTrue(fever.isAnswerSelected() && fever.getCovidAnswerList().get(1).isOptionSelected());

        ((EditText) second.findViewById(R.id.text_submit)).setText("None");
        assertEquals("None", notes.getEdtAnswer());
        // The adapter hands back the very question objects it was given, in order, with the
        // answers written into them.
        assertEquals(Arrays.asList(fever, notes), adapter.getAnsOfAll());
        page(adapter, 0); // swiped back: the first page is built again
        assertEquals(Arrays.asList(false, true), adapter.isSelected);
    }

    @Test
    public void notifyPostsTheBigPictureNotification() throws Exception {
        notify a = Robolectric.buildActivity(notify.class).setup().get();
        // what the button runs, with an address on this machine instead of the code's internet one
        a.showBigNotification("PeopleApp", "Testing", "http://localhost:1/picture.png", new Intent());
        final NotificationManager manager = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs the main looper until exactly one notification has been posted, failing after 30
        // seconds.
        StubBackend.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("PeopleApp", n.extras.getString(Notification.EXTRA_TITLE));
        // The title comes from the first argument, while the channel id is not passed in by the
        // test.
        assertEquals("app_channel", n.getChannelId());
    }

    @Test
    public void spinnerAdaptersShowNamesAndIcons() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        // Rows use R.layout.spinner_text; the open list shows each employee's name in the
        // spinner_text view.
        CustomArrayAdapter employees = new CustomArrayAdapter(context, R.layout.spinner_text,
                Arrays.asList(new EmployeesModel("Sara Ali"), new EmployeesModel("Hina Raza")));
        assertEquals("Hina Raza", ((TextView) employees.getDropDownView(1, null, parent).findViewById(R.id.spinner_text)).getText().toString());

        SpinnerCustomAdapter years = new SpinnerCustomAdapter(context, new int[]{R.drawable.region, R.drawable.issue},
                new String[]{"2025", "2026", "2027"});
        // There are two icons and three labels, and the count follows the icon array, so the third
        // label never gets a row.
        assertEquals(2, years.getCount());
        View row = years.getView(1, null, parent);
        assertEquals("2026", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // Robolectric records which resource a drawable was made from, so the icon at position 1
        // can be matched to R.drawable.issue.
        assertEquals(R.drawable.issue, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        // the dropdowns of server lists: each row shows its name, closed and open
        Gson gson = new Gson();
        // Gson parses each model from lenient JSON (unquoted keys, single quotes), with the same
        // name under each model's own field; the region adapter also takes an icon.
        ArrayAdapter<?>[] dropdowns = {
                new SpinnerLocationAdapter(context, R.layout.spinner_layout, Arrays.asList(gson.fromJson("{name:'Lahore Office'}", LocationModel.class))),
                new SpinnerRegionAdapter(context, R.layout.spinner_layout, Arrays.asList(gson.fromJson("{name:'Lahore Office'}", RegionModel.class)), R.drawable.region),
                new SpinnerDepartsAdapter(context, R.layout.spinner_layout, Arrays.asList(gson.fromJson("{departName:'Lahore Office'}", DepartsModel.class))),
                new SpinnerSubDepartsAdapter(context, R.layout.spinner_layout, Arrays.asList(gson.fromJson("{suDeartName:'Lahore Office'}", SubDepartsModel.class)))};
        for (ArrayAdapter<?> dropdown : dropdowns) {
            // Every one of the four adapters shows the name in icon_dropdown when closed and in
            // spinner_text in the open list.
            assertEquals("Lahore Office", ((TextView) dropdown.getView(0, null, parent).findViewById(R.id.icon_dropdown)).getText().toString());
            assertEquals("Lahore Office", ((TextView) dropdown.getDropDownView(0, null, parent).findViewById(R.id.spinner_text)).getText().toString());
        }
    }

    /** A picked file's provider: its display name carries a folder and two dots. */
    public static class PickedFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query gets a single row holding only DISPLAY_NAME, whatever projection or
            // selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"scans/report.v2.pdf"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The write methods do nothing, since the test only queries the provider.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedFileIsCopiedUnderItsDisplayName() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://picked/7");
        // The file's bytes come from the shadow resolver's registered stream, while the provider
        // supplies only the name.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4".getBytes(StandardCharsets.UTF_8)));
        File dir = Files.createTempDirectory("picked").toFile();
        File copy = FilesSelect.getFileFromUri(resolver, uri, dir);
        // The folder part "scans/" is dropped and both dots are kept, so the copy is
        // dir/report.v2.pdf.
        assertEquals(new File(dir, "report.v2.pdf"), copy);
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}

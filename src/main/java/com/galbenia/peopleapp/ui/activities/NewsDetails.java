/*
 * Shows one news item, chosen by the N_ID extra, and lets the user like, dislike, acknowledge,
 * share and answer an attached survey. onCreate binds views and listeners and then calls
 * setUpDetails. Every reply on the shared appJson comes back to appJSONReceivedResponse, keyed by
 * call name. The details reply fills the screen and starts the survey fetch, and later replies
 * update counts, icons or the survey list in place. Like and dislike taps use their own AppJson in
 * callActionService and come back through the FlashListener methods of this same activity. Each
 * request rebuilds the user from the session's "userobject" JSON to send its employee id and login
 * key.
 */
package com.galbenia.peopleapp.ui.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.ReadOnlySurveyAdapter;
import com.galbenia.peopleapp.adapter.SurveyAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.listeners.FlashListener;
import com.galbenia.peopleapp.models.FlashModel;
import com.galbenia.peopleapp.models.ReadOnlySurveyModel;
import com.galbenia.peopleapp.models.SurveyAnswerModel;
import com.galbenia.peopleapp.models.SurveyQuestionModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.FullScreenMediaController;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the AppJson delegate for its shared requests and as its own FlashListener, so server
 * replies and like/dislike updates all reach this one instance and its views.
 */
public class NewsDetails extends Header implements AppJson.AppJSONDelegate,FlashListener
{

    GPTextViewNoHtml like_btn,dislike_btn,read_btn,share_survey;
    GPTextViewNoHtml  title,expiry_no,description,description1;
    ImageView img,msg_btn,full_screen,audio_image;
    /**
     * Action strings that match the msg values compared in the reply handlers; read is the one the
     * acknowledgement checkbox passes to setUpFlashLike.
     */
    private static String dislike = "Dislike1";
    private static String like = "Like";
    private static String unlike = "UnLike";
    private static String undislike = "Dislike0";

    private static String read = "Read";

    private  FullScreenMediaController mediaController;

    private CheckBox checkBox;
    private LinearLayout survey_layout,desc_box,desc1_box;
    private RelativeLayout audio_layout;
    private LoadMoreRecyclerView survey_recycler,readonly_survey_recycler;
    GPTextViewNoHtml submit_survey,survey_head;
    SurveyAdapter adapter;
    private View overlay;
    private FlashListener flashActionsListeners;
    private ImageView close;
    private VideoView video,audio;
    private LinearLayout code_box;
    /**
     * DeepSharingUrl is filled from the details reply and shared by share_survey; url holds the
     * media address of the current video or audio item.
     */
    String DeepSharingUrl ="", url ="";
    ReadOnlySurveyAdapter readOnlySurveyAdapter;


    /**
     * Rows for the read-only survey view, appended to in the GETSURVEY branch and never cleared
     * there.
     */
    List<ReadOnlySurveyModel> readOnlySurveyModel;
    SessionManager sessionManager;
    /**
     * Holds the share intent chosen in the picker until the FLASHSHARE reply decides whether to
     * launch it.
     */
    Intent intent;

    /**
     * id stays "" when the N_ID extra is absent, and that empty value is then sent unchanged in
     * every request.
     */
    private String id="",share="";

    /**
     * Question count from the last editable survey load; jsonParams compares the adapter's answers
     * against it before it submits.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int count=0;
    
    private String settTitle="" , date="";
    private String desc = "", image_video="";
    /**
     * likeAction and dislikeAction hold the action the next tap will send, while seenAction and
     * readAction keep the server's raw values.
     */
    private String likeAction="";
    private String dislikeAction="";
    private String readAction="";
    private boolean isVideo=false;
    private boolean isRead=false;
    private String seenAction="";
    private String audio_img="";
    /**
     * tagLike, tagRead and disLike keep the server's original LikeAction, ReadAction and
     * DislikeAction from the details reply; unlike likeAction and dislikeAction, they are not
     * flipped or updated afterwards.
     */
    String tagLike="", tagRead ="", disLike = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        showTitleBar("Flash");

        if(getIntent().hasExtra("N_ID")){
            id = getIntent().getExtras().getString("N_ID");
        }

        // May start the share picker before appJson and sessionManager exist. That order works
        // because this call only starts an activity: the request that needs those fields runs in
        // onActivityResult, which Android delivers after onCreate returns.
        shareAttachment();

        flashModel = new FlashModel();
        // Pointing the listener at this activity makes the replies from callActionService update
        // these same buttons.
        setFlashActionsListeners(NewsDetails.this);
        appJson = new AppJson(this,this);
        sessionManager = new SessionManager(this);
        close = findViewById(R.id.close);
        code_box = findViewById(R.id.code_box);
        overlay = findViewById(R.id.overlay);
        checkBox = findViewById(R.id.checkBox);
        title = findViewById(R.id.title);
        expiry_no = findViewById(R.id.expiry_no);
        description = findViewById(R.id.description);
        img = findViewById(R.id.image);
        video = findViewById(R.id.video);
        audio_layout = findViewById(R.id.audio_layout);
        audio= findViewById(R.id.audio);
        audio_image= findViewById(R.id.audio_image);
        dislike_btn = findViewById(R.id.dislike_btn);
        like_btn = findViewById(R.id.like_btn);
        read_btn = findViewById(R.id.read_btn);
        msg_btn = findViewById(R.id.msg_btn);
        survey_recycler = findViewById(R.id.survey_recycler);
        survey_layout = findViewById(R.id.survey_layout);
        submit_survey = findViewById(R.id.submit_survey);
        survey_head = findViewById(R.id.survey_head);
        description1= findViewById(R.id.description1);
        desc_box=findViewById(R.id.desc_box);
        desc1_box=findViewById(R.id.desc1_box);

        share_survey= findViewById(R.id.share_survey);
        share_survey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,DeepSharingUrl);
                sharingIntent.setType("text/plain");
                // Shares DeepSharingUrl, which stays "" until the details reply has been parsed.
                doSocialShare(DeepSharingUrl);
            }
        });
        readonly_survey_recycler = findViewById(R.id.readonly_survey_recycler);

        readOnlySurveyModel = new ArrayList<>();


        // Two lists: the read-only one for a survey the server reports as submitted, and the
        // editable one for an open survey; the GETSURVEY branch sets which one is visible.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        readonly_survey_recycler.setLayoutManager(linearLayoutManager2);
        readonly_survey_recycler.setItemAnimator(new DefaultItemAnimator());


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        survey_recycler.setLayoutManager(linearLayoutManager);
        survey_recycler.setItemAnimator(new DefaultItemAnimator());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDown(code_box,overlay);
            }
        });

        // Once the player reports a video size, the controller is attached and anchored again to
        // this view; mediaController itself is created in the details reply, right after playback
        // starts.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int i, int v1) {
                        video.setMediaController(mediaController);
                        mediaController.setAnchorView(video);
                    }
                });
            }
        });
        audio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int i, int v1) {
                        audio.setMediaController(mediaController);
                        mediaController.setAnchorView(audio);
                    }
                });
            }
        });

        submit_survey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request is built so a second tap cannot post twice. Each
                // early return in jsonParams, its catch, the feedback reply and
                // appJSONReceivedFailure turn it back on.
                submit_survey.setEnabled(false);
                jsonParams();
            }
        });

        like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the action stored at tap time. The field only flips when the server
                // confirms, so two quick taps send the same action twice.
                callActionService(likeAction);
            }
        });

        dislike_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callActionService(dislikeAction);
            }
        });

        // Requested only after every view is bound, because the reply handler writes straight into
        // them.
        setUpDetails();

        msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tagRead is the server's ReadAction. "UnRead" opens the acknowledgement panel,
                // and any other value, including "", only shows the alert.
                if(tagRead.equals("UnRead")){
                    slideUp(code_box,overlay);
                    // Re-registered on each tap, replacing the previous listener; checking or
                    // unchecking the box both send the Read action.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            setUpFlashLike(read);
                        }
                    });
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetails.this);
                    builder.setMessage("Acknowledged already").setTitle("Alert");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }

                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.setCanceledOnTouchOutside(false);
                }
            }
        });

        audio_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mediaController is assigned only when the details reply has FileTypeID 2 or 3.
                mediaController.show();
            }
        });

    }

    /**
     * Builds one plain-text ACTION_SEND intent per app that can take it and shows them in a picker
     * under request code 1001. When no app matches, nothing starts and no share is counted.
     */
    public void doSocialShare(String text) {
        List shareIntents = new ArrayList();
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, text);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(textIntent, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {


                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);

                // Pinning each copy to one package lets each app appear as its own entry in the
                // initial list.
                sendIntent.setPackage(ri.activityInfo.packageName.toLowerCase());



                shareIntents.add(sendIntent);
            }

            // The picked target comes back in onActivityResult so the share can be counted first
            Intent chooserIntent = new Intent();
            // ACTION_PICK_ACTIVITY hands the picked intent back in the result instead of launching
            // it, which lets the share be recorded before anything is sent.
            chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, textIntent);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Intent[]) shareIntents.toArray(new Intent[0]));
            startActivityForResult(chooserIntent, 1001);




        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so the component check fails and neither the count
        // call nor the share happens.
        if (requestCode == 1001) {
            if (data != null && data.getComponent() != null && !TextUtils.isEmpty(data.getComponent().flattenToShortString())) {
                String packageName = data.getComponent().flattenToShortString();
                // The picked intent is saved here and launched only from the FLASHSHARE branch,
                // once the server answers with Status "200".
                setShareCount();
                intent = new Intent();
                intent = data;
            }
        }
    }



    /**
     * Records a read-type action, either "Read" from the panel checkbox or "Seen" one second after
     * the details load; the reply is handled in the FLASHREADLIKE branch.
     */
    public void setUpFlashLike(String type){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type1 = new TypeToken<UserModel>() {
        }.getType();
        // Gson's fromJson returns null for a null string, so if no "userobject" is stored, the
        // getEmployeeid call below throws; each request helper here follows this same pattern.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type1);

        // Parameter names are sent exactly as written, and their spelling and case differ between
        // calls (NotifcationID versus NotificationID, EmployeeId versus EmployeeID, Key versus
        // key).
        params.put("NotifcationID", id);
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("Action", type);
        params.put("Key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.FLASHREADLIKE, params, true, true);
    }

    /**
     * Asks for the item's details; the reply goes to the GETNEWSDETAILS branch, which also starts
     * the survey fetch.
     */
    private void setUpDetails(){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type1 = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type1);

        params.put("NotificationID", id);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETNEWSDETAILS, params, true, true);
        Log.e("detailparam",params+"");

    }


    /**
     * Tells the server a share target was picked; the FLASHSHARE reply then launches the saved
     * intent and shows the new count.
     */
    private void setShareCount(){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type1 = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type1);
        params.put("NotifcationID", id);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.FLASHSHARE, params, true, true);
    }

    /**
     * Fetches the attached survey. It is called once after the details arrive and again after a
     * successful submission, so the view can switch to the read-only answers.
     */
    public void GetSurvey(){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type1 = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type1);

        params.put("NotificationID", id);
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeID", userModel.getEmployeeid());


        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETSURVEY, params, true, false);
    }

    private AppJson appJson;
    private FlashModel flashModel;

    public void setFlashActionsListeners(FlashListener flashActionsListeners) {
        this.flashActionsListeners = flashActionsListeners;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only logs the image's size and ratio. Float division means a zero height gives Infinity
        // or NaN instead of throwing.
        float cMeasuredHeight = img.getHeight();
        float cMeasuredWidth = img.getWidth();
        float aspectRatio = cMeasuredWidth / cMeasuredHeight;
        Log.e("aspect#", String.valueOf(aspectRatio)  +"width ="+ cMeasuredWidth +"   height ="+cMeasuredHeight);

    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName whichApi) {
        // Each call name has its own branch. Every branch parses inside try/catch, so a malformed
        // reply is logged and leaves the screen as it was.
        switch (whichApi) {
            case GETNEWSDETAILS:
                Log.e("#Details", response);
                try {
                    // Only bodies that start with '[' are handled. An empty or blank body makes
                    // charAt throw, and the catch below absorbs it.
                    if(response.trim().charAt(0) == '['){
                            // skip an empty array
                            if(response.trim().charAt(1) != ']'){
                                // The survey is requested before any field is parsed, so it is
                                // fetched even if parsing later throws.
                                GetSurvey();
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element of the array is used.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            settTitle = jsonObject.optString("Title");
                            date = jsonObject.optString("Date");
                            // The part of Date before the first 'T' is shown as the expiry; a
                            // value with no 'T' is shown whole.
                            String[] expiry = date.split("T");
                            desc = jsonObject.optString("Description");
                            image_video = jsonObject.optString("Image");
                            isVideo = jsonObject.optBoolean("IsVideo");
                            isRead = jsonObject.optBoolean("IsRead");
                            likeAction = jsonObject.optString("LikeAction");
                            dislikeAction = jsonObject.optString("DislikeAction");
                            readAction = jsonObject.optString("ReadAction");
                            like_btn.setText(""+ jsonObject.optInt("LikeCount"));
                            dislike_btn.setText(""+jsonObject.optInt("DisLikeCount"));
                            read_btn.setText(""+ jsonObject.optInt("SeenCount"));
                            seenAction = jsonObject.optString("SeenAction");
                            DeepSharingUrl = jsonObject.optString("DeepSharingUrl");
                            audio_img = jsonObject.optString("AudioImage");
                            share_survey.setText(jsonObject.optString("ShareCount"));
                              // These copies keep the server's values, because likeAction and
                              // dislikeAction are flipped further down.
                              tagLike=likeAction;
                              tagRead = readAction;
                              disLike=dislikeAction;

                            // FileTypeID picks the media: 1 is an image, loaded only when the
                            // address is non-empty; 2 is video; 3 is audio with its own cover
                            // image. Any other value changes no media view.
                            if(jsonObject.optInt("FileTypeID") == 1){
                                if(!image_video.equals("")) {
                                    Picasso.get().load(image_video).placeholder(R.drawable.noimage).into(img);
                                }
                            }else if (jsonObject.optInt("FileTypeID") == 2){
                                video.setVisibility(View.VISIBLE);
                                img.setVisibility(View.GONE);
                                audio_layout.setVisibility(View.GONE);
                                url = image_video;
                                Uri uri = Uri.parse(url);
                                video.setVideoURI(uri);
                                video.start();
                                // The controller is created after start() and given the url and
                                // this class, then attached; the prepared listener in onCreate
                                // attaches it again once a size is known.
                                mediaController = new FullScreenMediaController(this);
                                mediaController.setUrl(url);
                                mediaController.setaClass(NewsDetails.class);
                                video.setMediaController(mediaController);

                            }else if (jsonObject.optInt("FileTypeID") == 3){
                                audio_layout.setVisibility(View.VISIBLE);
                                Picasso.get().load(audio_img).placeholder(R.drawable.noimage).into(audio_image);
                                img.setVisibility(View.GONE);
                                video.setVisibility(View.GONE);
                                url = image_video;
                                Uri uri = Uri.parse(url);
                                audio.setVideoURI(uri);
                                audio.start();

                                mediaController = new FullScreenMediaController(this , true);
                                mediaController.setUrl(url);
                                mediaController.setaClass(NewsDetails.class);
                                audio.setMediaController(mediaController);
                            }

                            // The tags record state: "0" for the server's "Like" or "Dislike1",
                            // and "1" for "UnLike" or "Dislike0".
                            if(tagLike.equals("Like")){
                                like_btn.setTag("0");
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_like,0,0,0);
                            }
                            else if(tagLike.equals("UnLike")){
                                like_btn.setTag("1");
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_unlike,0,0,0);
                            }
                            if(disLike.equals("Dislike1")){
                                dislike_btn.setTag("0");
                                dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_dislike,0,0,0);
                            }else if(disLike.equals("Dislike0")){
                                dislike_btn.setTag("1");
                                dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_undislike,0,0,0);
                            }
                            // msg_btn is shown only when IsRead is true, with the unread icon for
                            // "UnRead" and the tinted read icon otherwise.
                            if(isRead) {
                                if (tagRead.equals("UnRead")) {
                                    msg_btn.setVisibility(View.VISIBLE);
                                    msg_btn.setImageResource(R.drawable.msg_unread);
                                } else {
                                    msg_btn.setVisibility(View.VISIBLE);
                                    msg_btn.setImageResource(R.drawable.msg_read);
                                    msg_btn.setColorFilter(getResources().getColor(R.color.color_d71a20));


                                }
                            }
                            else {
                                msg_btn.setVisibility(View.GONE);
                            }

                            // "UnSeen" records a Seen action after 1000 ms. Any other value means
                            // it was already seen, so only the read icon is set.
                            if(seenAction.equals("UnSeen")){
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() { 
                                        setUpFlashLike("Seen");
                                    }

                                },1000);

                            }
                            else {
                                read_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_read,0,0,0);
                            }
                            // OnlySurvey hides the reaction buttons and shows the second
                            // description box; otherwise the reactions and the first box are
                            // shown.
                            if (jsonObject.optBoolean("OnlySurvey")){
                                like_btn.setVisibility(View.GONE);
                                dislike_btn.setVisibility(View.GONE);
                                msg_btn.setVisibility(View.GONE);
                                desc1_box.setVisibility(View.VISIBLE);
                            }else {
                                like_btn.setVisibility(View.VISIBLE);
                                dislike_btn.setVisibility(View.VISIBLE);
                                desc_box.setVisibility(View.VISIBLE);
                            }
                            title.setText(settTitle);
                            expiry_no.setText(""+ expiry[0]);
                            description.setText(desc);
                            description1.setText(desc);

                            // the stored action is the one the next tap will send
                            if (likeAction.equals("Like")){
                                // For example, a server value of "Like" shows news_like and stores
                                // "UnLike". Any other value, including "", shows news_unlike and
                                // stores "Like".
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_like,0,0,0);
                                likeAction = "UnLike";
                            }else {
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_unlike,0,0,0);
                                likeAction = "Like";
                            }
                            // Same flip for dislike: "Dislike1" stores "Dislike0", and anything
                            // else stores "Dislike1".
                            if (dislikeAction.equals("Dislike1")){
                                dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_dislike,0,0,0);
                                dislikeAction = "Dislike0";
                            }else {
                                dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_undislike,0,0,0);
                                dislikeAction = "Dislike1";
                            }
                            }
                      }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case FLASHREADLIKE:
                Log.e("likeResponse", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status is compared as text; optString turns a numeric 200 into "200", so
                    // either form matches.
                    if (jsonObject.optString("Status").equals("200")) {
                        // getString throws when msg is missing, and the JSONException catch below
                        // absorbs it.
                        String like_unlike= jsonObject.getString("msg");
                        if(like_unlike.equals("Like") || like_unlike.equals("UnLike")) {
                            if(like_unlike.equals("Like")) {
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_like,0,0,0);
                                like_btn.setTag("0");

                                like_btn.setText(""+jsonObject.optInt("LikeCount"));
                                // disLike is still the value from the details reply; this branch
                                // does not update it.
                                if (disLike.equals("Dislike1")){
                                    dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_undislike,0,0,0);
                                }

                            }else {
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_unlike,0,0,0);
                                like_btn.setTag("1");
                                like_btn.setText(""+jsonObject.optInt("LikeCount"));

                            }
                        }else if (like_unlike.equals("Dislike1")){
                            dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_dislike,0,0,0);
                            dislike_btn.setTag("0");

                            dislike_btn.setText(""+jsonObject.optInt("DisLikeCount"));
                            if (tagLike.equals("Like")) {
                                like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_unlike, 0, 0, 0);
                            }

                        }else if(like_unlike.equals("Dislike0")){
                            dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_undislike,0,0,0);
                            dislike_btn.setTag("1");
                            dislike_btn.setText(""+jsonObject.optInt("DisLikeCount"));
                        }
                        else if(like_unlike.equals("Seen")){
                            read_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_read,0,0,0);
                            read_btn.setText(""+jsonObject.optInt("SeenCount"));
                        }
                        // A separate check from the chain above: a "Read" reply shows the read
                        // icon, and every other msg, "Seen" included, sets the unread image.
                        if(like_unlike.equals("Read")){
                            msg_btn.setImageResource(R.drawable.msg_read);
                            msg_btn.setColorFilter(getResources().getColor(R.color.color_d71a20));
                            // The listener is replaced because tagRead stays "UnRead", so the
                            // listener set in onCreate would otherwise keep opening the panel.
                            msg_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetails.this);
                                    builder.setMessage("Acknowledged already").setTitle("Alert");
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }

                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                }
                            });

                        }else {
                            msg_btn.setImageResource(R.drawable.msg_unread);
                        }
                        // Closes the acknowledgement panel when it is open, after any successful
                        // reply in this branch.
                        if(code_box.getVisibility() == View.VISIBLE){
                            slideDown(code_box,overlay);}
                    } else {
                        Log.e("#Flash Response", response);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case GETSURVEY:
                Log.e("#surveyRes",response);


                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int mStatus=jsonObject.optInt("Status");

                    // Here Status is read as an int, unlike the string comparisons in the other
                    // branches.
                    if (mStatus==200){

                        JSONObject dataObject= jsonObject.optJSONObject("Data");
                        int mSurveyID=dataObject.optInt("SurveyID");
                        String mSurveyName=dataObject.optString("SurveyName");
                        survey_head.setText(mSurveyName);
                        // optString turns a boolean true into "true". A submitted survey shows its
                        // answers read-only; anything else builds the editable form.
                        if (dataObject.optString("IsSubmit").equals("true")){
                            readonly_survey_recycler.setVisibility(View.VISIBLE);
                            survey_layout.setVisibility(View.GONE);

                            JSONArray jsonArray=dataObject.optJSONArray("QuestionAnswers");
                            for (int i=0;i<jsonArray.length();i++){
                                ReadOnlySurveyModel readOnlySurvey=new ReadOnlySurveyModel();
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                String question=jsonObject1.optString("Question");
                                readOnlySurvey.setQuestion(question);
                                JSONArray answerArray=jsonObject1.getJSONArray("Answer");
                                StringBuilder sbAns=new StringBuilder();
                                // Each selected option is followed by a newline, a space and a
                                // newline, and the answer is reset to the running text each pass;
                                // a question with no answers never gets setAnswer.
                                for (int j=0;j<answerArray.length();j++){
                                    JSONObject ansObject=answerArray.getJSONObject(j);
                                    String answer=ansObject.optString("SeletedOption");
                                    sbAns.append(answer);
                                    sbAns.append("\n").append(" ").append("\n");
                                    readOnlySurvey.setAnswer(sbAns.toString());

                                }
                                // Rows are added to the field list, so any rows from earlier
                                // submitted-state replies stay in front of these.
                                readOnlySurveyModel.add(readOnlySurvey);
                            }
                           readOnlySurveyAdapter=new ReadOnlySurveyAdapter(this ,readOnlySurveyModel);
                            readonly_survey_recycler.setAdapter(readOnlySurveyAdapter);
                        }else {

                            readonly_survey_recycler.setVisibility(View.GONE);
                            List<SurveyQuestionModel> data = new ArrayList<>();
                            survey_layout.setVisibility(View.VISIBLE);
                            JSONArray surveyListArray=dataObject.optJSONArray("SurveyQuestionList");
                            for (int i=0;i<surveyListArray.length();i++){
                                SurveyQuestionModel mSurveyQuestion = new SurveyQuestionModel();

                                // Every question carries the same survey id and name, which is why
                                // jsonParams can take the id from the first answer.
                                mSurveyQuestion.setsID(mSurveyID);
                                mSurveyQuestion.setsName(mSurveyName);
                                JSONObject qObj=surveyListArray.optJSONObject(i);

                                JSONArray ansObj=qObj.optJSONArray("SurveyOptionList");
                                int mQID=qObj.optInt("QuestionID");
                                String mQuestion=qObj.optString("Question");
                                String mType=qObj.optString("ControlType");
                                int cType=qObj.optInt("ControlTypeID");
                                mSurveyQuestion.setmQID(mQID);
                                mSurveyQuestion.setmQuestion(mQuestion);
                                mSurveyQuestion.setmType(mType);
                                mSurveyQuestion.setcType(cType);

                                List<SurveyAnswerModel> answerModels= new ArrayList<>();
                                // optJSONArray gives null when SurveyOptionList is absent, so
                                // length() throws and the generic catch ends the parse.
                                for (int j=0;j<ansObj.length();j++){
                                    JSONObject object=ansObj.optJSONObject(j);
                                    int mAnsID=object.optInt("OptionID");
                                    String mAnsValue=object.optString("OptionValue");
                                    SurveyAnswerModel surveyAnswerModel=new SurveyAnswerModel();
                                    surveyAnswerModel.setAnsID(mAnsID);
                                    surveyAnswerModel.setAnsValue(mAnsValue);

                                    answerModels.add(surveyAnswerModel);
                                }


                                data.add(mSurveyQuestion);

                                mSurveyQuestion.setAnswerModelList(answerModels);

                            }

                            // Saved so jsonParams can check that the adapter returns one entry per
                            // question.
                            setCount(data.size());
                            adapter = new SurveyAdapter(NewsDetails.this,data);

                            survey_recycler.setAdapter(adapter);

                        }


                    }else {
                        // Any status other than 200 hides the survey heading.
                        survey_head.setVisibility(View.GONE);
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case PostSurveyFeedback:

                try {
                    JSONObject jsonObject=new JSONObject(response);

                    // This reply uses a lowercase "status" key, unlike the other branches.
                    String mStatus=jsonObject.optString("status");
                    String msg =jsonObject.optString("msg");

                    if (mStatus.equals("200")){
                        toast(msg);
                        // On success the survey is fetched again; if the server then reports
                        // IsSubmit, the form becomes the read-only answers.
                        GetSurvey();
                    }else {
                        toast(msg);

                    }


                    submit_survey.setEnabled(true);
                }catch (Exception e){
                    e.printStackTrace();
                    submit_survey.setEnabled(true);
                }

                break;
            case FLASHSHARE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String msg = jsonObject.optString("Msg");
                    String data = jsonObject.optString("Data");
                    if (status.equals("200")) {
                        // Launches the share target saved in onActivityResult, then shows the
                        // count the server returned in Data.
                        startActivity(intent);
                        share_survey.setText(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                break;
            default:
                break;
        }
    }


    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String content, AppJson.JSONCallName whichApi) {
        // Runs for any failed call, whatever its name, so the submit button is never left disabled
        // after a failure.
        submit_survey.setEnabled(true);
    }

    /**
     * Validates the adapter's answers and turns them into the SurveyFeedBackList JSON, then posts
     * it through SubmitSurvey.
     */
    public void jsonParams() {

        try {

            // adapter is null when no open survey was loaded; the NullPointerException lands in
            // the catch, which turns the button back on.
            List<SurveyQuestionModel> answers = adapter.getAnsOfAll();


            if (answers == null) {
                toast("Please submit all answers");
                submit_survey.setEnabled(true);
                return;
            }
            // An empty list or a count that differs from the loaded question count means a
            // question was skipped. For example, 3 answers for 4 loaded questions are rejected.
            if (answers.size() <= 0 || answers.size() != getCount()) {


                toast("Please submit all answers");
                submit_survey.setEnabled(true);
                return;
            }


            JSONObject mainObj = new JSONObject();
            JSONArray qArray = new JSONArray();

            for (int i = 0; i < answers.size(); i++) {
                SurveyQuestionModel question = answers.get(i);
                // An unanswered question stops the whole submit without a toast.
                if (!question.isAnswerSelected()) {
                    submit_survey.setEnabled(true);
                    return;
                }


                JSONObject qObj = new JSONObject();

                qObj.put("QuestionID", question.getmQID());
                qObj.put("ControlTypeID", question.getcType());

                List<SurveyAnswerModel> answerModels = question.getAnswerModelList();

                JSONArray ansArray = new JSONArray();
                for (int j = 0; j < answerModels.size(); j++) {
                    SurveyAnswerModel answerModel = answerModels.get(j);


                    // ControlTypeID picks what each option contributes: 1 adds the selected
                    // option, 2 adds each checked option, 3 adds the typed text and 4 adds the
                    // rating.
                    int cType = question.getcType();
                    if (cType == 1) {
                        if (answerModel.isOptionSelected()) {
                            JSONObject ansObject = new JSONObject();
                            ansObject.put("OptionID", answerModel.getAnsID());
                            ansObject.put("OptionValue", answerModel.getAnsValue());
                            ansArray.put(ansObject);

                        }
                    }
                    if (cType == 2) {
                        if (answerModel.isCheckChecked()) {
                            JSONObject ansObject = new JSONObject();
                            ansObject.put("OptionID", answerModel.getAnsID());
                            ansObject.put("OptionValue", answerModel.getAnsValue());
                            ansArray.put(ansObject);

                        }
                    }
                    if (cType == 3) {

                        // The typed text is added once per option in the list, each entry with
                        // that option's id; a question with no options sends an empty Answer
                        // array.
                        if (question.getEdtAnswer().length() > 0) {
                            JSONObject ansObject = new JSONObject();
                            ansObject.put("OptionID", answerModel.getAnsID());
                            ansObject.put("OptionValue", question.getEdtAnswer());
                            ansArray.put(ansObject);

                        }
                    }

                    if (cType == 4) {
                        if (question.isAnswerSelected()) {
                            JSONObject ansObject = new JSONObject();
                            ansObject.put("OptionID", answerModel.getAnsID());
                            // The rating is sent as text in OptionValue, repeated for every option
                            // of the question.
                            ansObject.put("OptionValue", String.valueOf(question.getIsRating()));
                            ansArray.put(ansObject);

                        }
                    }


                }


                qObj.put("Answer", ansArray);

                qArray.put(qObj);
            }
            mainObj.put("SurveyFeedBackList", qArray);

            // For example, the post carries
            // {"SurveyFeedBackList":[{"QuestionID":5,"ControlTypeID":1,"Answer":[{"OptionID":12,"OptionValue":"Yes"}]}]},
            // with the survey id taken from the first question.
            SubmitSurvey(answers.get(0).getsID(), mainObj.toString());


        }
        catch (Exception e){
            e.printStackTrace();
            submit_survey.setEnabled(true);
        }


    }

    /**
     * Posts the finished feedback; the PostSurveyFeedback branch re-enables the button and shows
     * the server's message.
     */
    public void SubmitSurvey(int surveyID ,String surveyFeedback ){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type1 = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type1);

        params.put("NotificationID", id);
        params.put("SurveyID", surveyID);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("SurveyFeedback", surveyFeedback);


        appJson.appJSONCallWithCallName(AppJson.JSONCallName.PostSurveyFeedback, params, true, false);

    }



    @Override
    public void onBackPressed() {
        // An open panel is closed first, so back does not leave the screen while it is showing.
        if(code_box.getVisibility() == View.VISIBLE){
            slideDown(code_box,overlay);
        }else {
            // When the flag is set, gotoActivity opens the class named here and the flag is
            // cleared, so later back presses use the normal path.
            if(ApiConstants.fromPushLogin) {
                gotoActivity(JazzHome.class , true);
                ApiConstants.fromPushLogin = false;
            }
            super.onBackPressed();
        }

    }

    @Override
    public void onDefault(String data) {

    }

    /**
     * Called when the server confirms a like. Like and dislike stay exclusive: dislike goes back
     * to its unset icon, and the next taps send "UnLike" and "Dislike1".
     */
    @Override
    public void onLikeButtonLiked(String data, int likeCount, int dislikeCount) {

        Log.e("#dislike", ""+dislikeAction);


        like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_like,0,0,0);
        dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_undislike,0,0,0);

        likeAction = "UnLike";
        dislikeAction = "Dislike1";

        like_btn.setText(String.valueOf(likeCount));
        dislike_btn.setText(String.valueOf(dislikeCount));
    }

    /**
     * Only the like side changes; the dislike icon, the next dislike action and the dislike count
     * are left alone.
     */
    @Override
    public void onLikeButtonUnLiked(String data, int likeCount, int dislikeCount) {

        Log.e("#dislike", ""+dislikeAction);

        like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_unlike,0,0,0);

        likeAction = "Like";

        like_btn.setText(String.valueOf(likeCount));
    }

    /**
     * Mirrors onLikeButtonLiked: a confirmed dislike clears the like icon, and the next taps send
     * "Dislike0" and "Like".
     */
    @Override
    public void onDislikeButtonDislike(String data, int likeCount, int dislikeCount) {

        Log.e("#like",""+likeAction);
        dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_dislike,0,0,0);
        like_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_unlike,0,0,0);

        dislikeAction = "Dislike0";
        likeAction = "Like";

        like_btn.setText(String.valueOf(likeCount));
        dislike_btn.setText(String.valueOf(dislikeCount));
    }

    /**
     * Undoing a dislike changes only the dislike icon and its next action, but both counts are
     * refreshed.
     */
    @Override
    public void onDislikeButtonUnDislike(String data,int likeCount, int dislikeCount) {

        Log.e("#like",""+likeAction);

        dislike_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_undislike,0,0,0);
        dislikeAction = "Dislike1";
        like_btn.setText(String.valueOf(likeCount));
        dislike_btn.setText(String.valueOf(dislikeCount));

    }

    @Override
    public void onReadButtonStatusChanged(String data) {

    }

    /**
     * Sends the stored like or dislike action, then maps the reply's msg to the matching
     * FlashListener call, passing both counts from that reply.
     */
    private void callActionService(final String action){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type1 = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type1);

        params.put("NotifcationID", id);
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("Action", action);
        params.put("Key", userModel.getLoginkey());

        // A separate AppJson, so the shared field keeps its delegate. The reply to this like or
        // dislike goes to this inline delegate, not to appJSONReceivedResponse, and is applied
        // through flashActionsListeners, which onCreate sets to this activity.
        AppJson appJson = new AppJson(new AppJson.AppJSONDelegate()
        {
            @Override
            public void appJSONReceivedFailure(byte[] responseBody, String content, AppJson.JSONCallName whichApi) {

            }

            @Override
            public void appJSONReceivedResponse(String response, AppJson.JSONCallName whichApi) {
                Log.e("FLASHREADLIKETemp", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Anything other than Status "200", and any JSON error, leaves the buttons
                    // unchanged, and a failed request does the same through the empty failure
                    // method.
                    if (jsonObject.optString("Status").equals("200")) {
                        String msg= jsonObject.optString("msg");
                        int dislikeCount= jsonObject.optInt("DisLikeCount");
                        int likeCount= jsonObject.optInt("LikeCount");
                        jsonObject.optInt("ReadCount");
                        jsonObject.optInt("SeenCount");

                        switch(msg)
                        {

                            case "Like":
                                flashActionsListeners.onLikeButtonLiked(msg, likeCount, dislikeCount);
                                Log.e("#Flash.LIKE_KEY", "" + msg);
                                break;
                            case "UnLike":
                                flashActionsListeners.onLikeButtonUnLiked(msg, likeCount, dislikeCount);
                                Log.e("#Flash.UNLIKE_KEY", "" + msg);
                                break;
                            case "Dislike1":

                                flashActionsListeners.onDislikeButtonDislike(msg, likeCount, dislikeCount);
                                Log.e("#Flash.DISLIKE_KEY", "" + msg);
                                break;
                            case "Dislike0":
                                flashActionsListeners.onDislikeButtonUnDislike(msg, likeCount, dislikeCount);
                                Log.e("#Flash.UNDISLIKE_KEY", msg);
                                break;

                            // An unknown msg goes to onDefault, which does nothing here.
                            default:
                                flashActionsListeners.onDefault(msg);
                                Log.e("#FlashModel.default", msg);
                                break;
                        }

                    }

                }catch (JSONException e){

                }
            }
        }, this);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.FLASHREADLIKETemp, params, true, true);
    }


    /**
     * Handles two optional extras when the screen opens: "share" opens the share picker with its
     * text, and "dissmiss_notification_id" clears that notification from the tray.
     */
    private void shareAttachment(){
        if(getIntent().hasExtra("share")){
            // toString is used, so the extra may be of any type; a null value would throw here.
            share = getIntent().getExtras().get("share").toString();


                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,share);
                sharingIntent.setType("text/plain");
                doSocialShare(share);

        }if(getIntent().hasExtra("dissmiss_notification_id")){
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The cast needs the extra to be stored as an int; any other type throws
            // ClassCastException.
            notificationManager.cancel((Integer) getIntent().getExtras().get("dissmiss_notification_id"));
        }
    }

    /**
     * Only logs the component that the system puts in EXTRA_CHOSEN_COMPONENT when a share target
     * is picked.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            MyLog.e("#sharedetails", "" + component);

        }
    }


}

/*
 * Shows pending approval requests in an expandable list, with one group per title string and,
 * under each, the MyRequestModel rows that listDataChild keeps for that title. When a row is bound
 * it gets three tap targets. The main area opens a read-only detail screen picked by application
 * type id, and the yes and no areas send an approve or reject call. Most of those calls go through
 * the shared AppJson client, but the flex type uses its own AppJsonPeoplehub client. Responses
 * carry no row, so each tap first stores the child and group index in fields, and a successful
 * response uses them to drop the row and, once its group is empty, the group header. The adapter
 * changes the same list and map the caller passed in, so the caller sees every removal.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.MyRequestModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.ui.activities.ReadOnlyApplyForJob;
import com.galbenia.peopleapp.ui.activities.ReadOnlyApplyForLeaves;
import com.galbenia.peopleapp.ui.activities.ReadOnlyBookAMeetingRoom;
import com.galbenia.peopleapp.ui.activities.ReadOnlyCFT;
import com.galbenia.peopleapp.ui.activities.ReadOnlyClaimGovtExpense;
import com.galbenia.peopleapp.ui.activities.ReadOnlyConfirmation;
import com.galbenia.peopleapp.ui.activities.ReadOnlyDomestic;
import com.galbenia.peopleapp.ui.activities.ReadOnlyEventAndHospitality;
import com.galbenia.peopleapp.ui.activities.ReadOnlyFeedbackloop;
import com.galbenia.peopleapp.ui.activities.ReadOnlyFeedbakOnGoal;
import com.galbenia.peopleapp.ui.activities.ReadOnlyGatePass;
import com.galbenia.peopleapp.ui.activities.ReadOnlyGoals;
import com.galbenia.peopleapp.ui.activities.ReadOnlyInternational;
import com.galbenia.peopleapp.ui.activities.ReadOnlyJazzFlex;
import com.galbenia.peopleapp.ui.activities.ReadOnlyJazzIT;
import com.galbenia.peopleapp.ui.activities.ReadOnlyLateSittingMeal;
import com.galbenia.peopleapp.ui.activities.ReadOnlyMiscellaneous;
import com.galbenia.peopleapp.ui.activities.ReadOnlyOPD;
import com.galbenia.peopleapp.ui.activities.ReadOnlyPRPO;
import com.galbenia.peopleapp.ui.activities.ReadOnlyS2PForm;
import com.galbenia.peopleapp.ui.activities.ReplyOnFeedbackApproval;
import com.galbenia.peopleapp.ui.activities.Resignation;
import com.galbenia.peopleapp.ui.activities.Training;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Acts as the AppJson delegate, so every request sent through the shared appJson client returns to
 * appJSONReceivedResponse here. The flex request does not: it is sent through its own client with
 * an inline delegate.
 */
public class ExpandableListViewAdapterApproval extends BaseExpandableListAdapter implements AppJson.AppJSONDelegate {

    /**
     * Used to inflate rows, start detail activities and show toasts. The response handlers cast it
     * to the activity type that provides toast, toastSuccess and toastFailure, so it must be an
     * instance of that type. A different Context throws ClassCastException, which those handlers'
     * catch blocks print and swallow.
     */
    private Context context;
    /**
     * Group titles in display order. A title's index here is its group position, and the title is
     * also the key into listDataChild, so the two must stay in step when a group is removed.
     */
    private List<String> listDataGroup;
    /**
     * Maps each group title to its rows. The constructor keeps the caller's map and lists rather
     * than copies, so removeView and the group cleanup loops change the caller's data directly.
     */
    private HashMap<String, List<MyRequestModel>> listDataChild;
    /**
     * Child index of the row whose yes or no area was tapped last. The response handlers read it
     * through removeView.
     */
    int itemPosition;
    /**
     * Supplies the session values the request builders read: the serialized user under
     * "userobject" and the login name under "uname".
     */
    SessionManager sessionManager;
     /**
      * Built once in the constructor with this adapter as its delegate. Every AppJson request
      * below is sent through this one instance.
      */
     AppJson appJson;
     /**
      * Replaced with a new client on every flex approve or reject. Each new client carries its own
      * anonymous response handler.
      */
     AppJsonPeoplehub appJsonPeoplehub;
     /**
      * Set by getGroupView to the title of the group it bound most recently, and by removeView
      * to the group of the removed row. After a successful response, the removal loops compare
      * against this value to decide which group header to drop.
      */
     String headerTitle;
    /**
     * Group index paired with itemPosition. Both are set together in the yes and no listeners and
     * passed to removeView as (itemPosition, itemGroupPosition).
     */
    int itemGroupPosition;
    /**
     * The list and map are stored as given and must stay non-null. Every group title should have a
     * map entry, because getChild and getGroupView look the title up without a null check.
     */
    public ExpandableListViewAdapterApproval(Context context, List<String> listDataGroup, HashMap<String, List<MyRequestModel>> listChildData) {
        this.context = context;
        this.listDataGroup = listDataGroup;
        this.listDataChild = listChildData;
        sessionManager=new SessionManager(context);
        appJson=new AppJson(this,context);
    }

    /**
     * Looks up the group's title and then that title's row list. The list view only asks for child
     * indexes below getChildrenCount, so a group that reports zero children is never queried here.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosition);
    }

    /**
     * The id is just the child's index inside its group, so it shifts when an earlier row is
     * removed. hasStableIds returning false tells the list view not to match ids across changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        MyRequestModel childText = (MyRequestModel) getChild(groupPosition, childPosition);
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Every bind rebuilds the row's content and sets new listeners on all three tap targets. A
        // recycled row therefore never keeps the previous row's captured values.
        final MyRequestModel childText = (MyRequestModel) getChild(groupPosition, childPosition);
        View rowView;
        // Only a fresh row is inflated. A recycled convertView is reused as is, because every view
        // it holds is rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Get rowView from inflater
            rowView = inflater.inflate(R.layout.approvals_recycler_itemview, null);
            SwipeLayout swipeLayout =  (SwipeLayout) rowView.findViewById(R.id.swipeLayout);
        } else {
            rowView = convertView;
        }
        // These values are copied into final locals so the three anonymous listeners can capture
        // them. A listener reads the values of the row it was bound for, even if the list changes
        // before the tap.
        final int apptypeid = childText.getApplicationTypeID();
        final int subapptypeid = childText.getSubApplicationTypeID();
        final int dataid = childText.getDataID();
        // toLowerCase is called on the status directly, so a row whose status is null throws while
        // binding.
        final String RequestStatus = String.valueOf(childText.getRequestStatus().toLowerCase());
        // If getRequesterID yields null, String.valueOf turns it into the text "null". The update
        // helpers replace exactly that text with "0" before sending RequesterID.
        final String RequesterId = String.valueOf(childText.getRequesterID());
        // ToDate and RequesterDate both take getPhoneSetTaskID. ToDate later goes to
        // Approve_RejectFlex, which splits it on '-'. RequesterDate goes to the flex detail screen
        // as req_date.
        final String ToDate = String.valueOf(childText.getPhoneSetTaskID());
        final String ApplicationTypeValue = String.valueOf(childText.getApplicationTypeValue());
        final String RequesterDate = String.valueOf(childText.getPhoneSetTaskID());
        final String imageName = String.valueOf(childText.getImageName());
        final String fmType = childText.getFormType();
        final String ReqTypeID = childText.getRequestTypeID();
        final boolean ReqApprovalStatus = childText.getRequestApprovalStatus();
        Log.e("ToDate",""+ToDate);

        final CircleImageView image = (CircleImageView) rowView.findViewById(R.id.image);
        final GPTextViewNoHtml name = (GPTextViewNoHtml) rowView.findViewById(R.id.name);
        final GPTextViewNoHtml TotalLeaves = (GPTextViewNoHtml) rowView.findViewById(R.id.total_leaves);
        final GPTextViewNoHtml startdate = (GPTextViewNoHtml) rowView.findViewById(R.id.start_date);
        final GPTextViewNoHtml enddate = (GPTextViewNoHtml) rowView.findViewById(R.id.end_date);
        final GPTextViewNoHtml time = (GPTextViewNoHtml) rowView.findViewById(R.id.time);
        final LinearLayout mainlayout = (LinearLayout) rowView.findViewById(R.id.mainlayout);
        final LinearLayout noLayout = (LinearLayout) rowView.findViewById(R.id.noLayout);
        final LinearLayout yesLayout = (LinearLayout) rowView.findViewById(R.id.yesLayout);
        ImageView approve_icon = (ImageView) rowView.findViewById(R.id.approve_icon);
        ImageView reject_icon = (ImageView) rowView.findViewById(R.id.reject_icon);

        // For type ids 25, 26, 27, 28, 31, 32, 19 and 20, both buttons show the info icon on the
        // same green background. None of these ids has a branch in the yes or no listener, so a
        // tap on either side only records the indexes and sends nothing. Every other id gets a
        // thumbs-up on green and a thumbs-down on red.
        if(apptypeid == 25|| apptypeid == 26|| apptypeid == 27|| apptypeid == 28|| apptypeid == 31
                || apptypeid == 32|| apptypeid == 19|| apptypeid == 20){
            approve_icon.setImageResource(R.drawable.approval_info);
            reject_icon.setImageResource(R.drawable.approval_info);
            yesLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ff99cc00));
            noLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ff99cc00));
        }
        else {
            approve_icon.setImageResource(R.drawable.thumbsup);
            reject_icon.setImageResource(R.drawable.thumbsdown);
            yesLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ff99cc00));
            noLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ffcc0000));
        }
        // A non-empty image name is loaded by Picasso, with the noimage drawable shown while it
        // loads. An empty name loads the noimage drawable itself.
        if (!imageName.matches("")) {
            Picasso.get().load(imageName).placeholder(R.drawable.noimage).
                    into(image);
        } else {
            Picasso.get().load(R.drawable.noimage).into(image);
        }
        name.setText(String.valueOf(childText.getFromUser()));
        TotalLeaves.setText(String.valueOf(childText.getTitle()));
        startdate.setText(String.valueOf(childText.getFromDate()));
        // The end date gets a " - " prefix so it reads as a range after the start date, for
        // example "start - end". If getToDate is empty the view is hidden rather than left with
        // old text from a recycled row.
        if (!String.valueOf(childText.getToDate()).equals("")) {
            enddate.setText(" - " + childText.getToDate());
            enddate.setVisibility(View.VISIBLE);
        }else{
            enddate.setVisibility(View.GONE);
        }

        time.setText(String.valueOf(childText.getRequestDate()));
        // Opens a read-only screen chosen by application type id. Every screen gets DataID as
        // text, the marker "MyApprovals" under "approval", ReqStatus and ReqID, and some get extra
        // fields. An id with no branch here, such as 1, does nothing on tap.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subtype test must come before the plain apptypeid == 2 branch. If the order
                // were swapped, subtype 2 rows would open the domestic screen. The != 0 check
                // always holds when subapptypeid is 2.
                if (apptypeid == 2 && subapptypeid != 0 && subapptypeid == 2) {
                    Intent intent = new Intent(context, ReadOnlyInternational.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("Tile","");
                    context.startActivity(intent);

                }else if (apptypeid == 2) {
                    Intent intent = new Intent(context, ReadOnlyDomestic.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("Tile","");
                    context.startActivity(intent);

                }
                else if (apptypeid == 3) {
                    Intent intent = new Intent(context, ReadOnlyApplyForLeaves.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 4) {
                    Intent intent = new Intent(context, ReadOnlyApplyForJob.class);
                    // Unlike the other types, type 4 sends the row's title as DataID instead of
                    // dataid.
                    intent.putExtra("DataID", childText.getTitle() + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 5) {
                    Intent intent = new Intent(context, ReadOnlyBookAMeetingRoom.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 8) {
                    Intent intent = new Intent(context, ReadOnlyOPD.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 11) {
                    Intent intent = new Intent(context, ReadOnlyLateSittingMeal.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 12) {
                    Intent intent = new Intent(context, ReadOnlyEventAndHospitality.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 13 || apptypeid == 23) {
                    // Types 13 and 23 open the same screen. They send AppID so that screen can
                    // tell the two apart.
                    Intent intent = new Intent(context, ReadOnlyMiscellaneous.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("AppID", apptypeid + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 14 || apptypeid == 23) {
                    // Type 23 is always caught by the branch above, so only type 14 reaches this
                    // one. It opens the same screen with the same extras.
                    Intent intent = new Intent(context, ReadOnlyMiscellaneous.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("AppID", apptypeid + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 15) {
                    Intent intent = new Intent(context, ReadOnlyClaimGovtExpense.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 16) {
                    Intent intent = new Intent(context, ReadOnlyJazzFlex.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    // Only the flex screen gets req_date. It carries the getPhoneSetTaskID value
                    // copied into RequesterDate.
                    intent.putExtra("req_date", RequesterDate + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 17) {
                    Intent intent = new Intent(context, ReadOnlyPRPO.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    // SubTypeId is put as an int, unlike the text extras around it, so the
                    // receiving screen must read it as an int.
                    intent.putExtra("SubTypeId",subapptypeid);
                    context.startActivity(intent);
                }
                else if (apptypeid == 22) {
                    Intent intent = new Intent(context, ReadOnlyGatePass.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");

                    context.startActivity(intent);
                }
                else if (apptypeid == 24) {
                    Intent intent = new Intent(context, ReadOnlyGoals.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 25) {
                    Intent intent = new Intent(context, ReadOnlyFeedbakOnGoal.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 26) {
                    // Types 26 and 27 open the same feedback screen with identical extras. They
                    // differ only in the ApplicationTypeValue they carry.
                    Intent intent = new Intent(context, ReadOnlyFeedbackloop.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 27) {
                    Intent intent = new Intent(context, ReadOnlyFeedbackloop.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 28) {
                    Intent intent = new Intent(context, ReplyOnFeedbackApproval.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    // Logs the value passed to the reply screen as ApplicationTypeValue.
                    MyLog.e("#empParam", String.valueOf(ApplicationTypeValue));
                    context.startActivity(intent);
                }
                else if (apptypeid == 30) {
                    Intent intent = new Intent(context, ReadOnlyJazzIT.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    // Only this type sends the form type and the row title, under "FormType" and
                    // the lowercase key "title".
                    intent.putExtra("FormType",fmType);
                    intent.putExtra("title",""+childText.getTitle());
                    context.startActivity(intent);
                }
                else if (apptypeid == 31) {
                    Intent intent = new Intent(context, Training.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 32) {
                    Intent intent = new Intent(context, ReadOnlyS2PForm.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    // The S2P, resignation, confirmation and CFT screens also get RequestTypeID.
                    intent.putExtra("RequestTypeID", ReqTypeID + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");

                    context.startActivity(intent);
                }
                else if (apptypeid == 19) {
                    Intent intent = new Intent(context,Resignation.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("RequestTypeID", ReqTypeID + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    // ReqAS is a boolean extra taken from getRequestApprovalStatus, so the
                    // resignation screen must read it as a boolean.
                    intent.putExtra("ReqAS",ReqApprovalStatus);
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 20) {
                    Intent intent = new Intent(context,ReadOnlyConfirmation.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("RequestTypeID", ReqTypeID + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
                else if (apptypeid == 33) {
                    Intent intent = new Intent(context,ReadOnlyCFT.class);
                    intent.putExtra("DataID", dataid + "");
                    intent.putExtra("approval", "MyApprovals");
                    intent.putExtra("ReqStatus", RequestStatus + "");
                    intent.putExtra("RequestTypeID", ReqTypeID + "");
                    intent.putExtra("ReqID", RequesterId + "");
                    intent.putExtra("ApplicationTypeValue", ApplicationTypeValue + "");
                    context.startActivity(intent);
                }
            }
        });
        // Approve side. Each branch sends ACCEPT_REQUEST, "Approved", "2" or true. The no listener
        // below uses the same branch order with the reject value for each.
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Response callbacks arrive later and carry no row, so the tapped row is
                // remembered here. itemPosition holds the child index and itemGroupPosition holds
                // the group index. Only the latest tap is kept, so a second tap
                // before the first response replaces both values.
                itemPosition = childPosition;
                itemGroupPosition = groupPosition;
                // Types 4 and 8 match empty branches, so for them a tap only records the indexes.
                // Like the main-area listener, this must test subtype 2 of type 2 before plain
                // type 2.
                if (apptypeid == 2 && subapptypeid != 0 && subapptypeid == 2) {
                    setUpUpdateInternationalStatusService(ApiConstants.ACCEPT_REQUEST, dataid, RequesterId,"Jazz PeopleApp Swipe Approve");
                }
                else if (apptypeid == 2) {
                    setUpUpdateDomesticStatusService(ApiConstants.ACCEPT_REQUEST, dataid, RequesterId,"Jazz PeopleApp Swipe Approve");
                }
                else if (apptypeid == 3) {
                    setUpUpdateLeavesdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId);
                }
                else if (apptypeid == 4) {
                }
                else if (apptypeid == 5) {
                    setUpUpdateMeetingRoomdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId);
                }
                else if (apptypeid == 8) {
                }
                else if (apptypeid == 11) {
                    setUpUpdateLSMdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId);
                }
                else if (apptypeid == 12) {
                    setUpUpdateeventService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId);
                }
                else if (apptypeid == 13 || apptypeid == 23) {
                    setUpUpdatemiscdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId, apptypeid);
                }
                else if (apptypeid == 14 || apptypeid == 23) {
                    setUpUpdatemiscdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId, apptypeid);
                }
                else if (apptypeid == 15) {
                    setUpUpdateGovtExpenseService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId);
                }
                else if (apptypeid == 16) {
                    // Flex requests send the word "Approved" as status, while the reject side
                    // sends "Reverted". The dates come from ToDate.
                    Approve_RejectFlex(dataid, "Jazz PeopleApp Swipe Approve", "Approved", ToDate);
                }
                else if (apptypeid == 17) {
                    // PRPO takes its arguments in a different order (dataId, status, comments,
                    // subtype) from the other helpers. It also sends the subtype id.
                    setUpUpdatePRPO(dataid,ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",subapptypeid);
                }
                else if (apptypeid == 22) {
                    updateGatePass(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve", dataid, RequesterId);
                }
                else if (apptypeid == 24) {
                    // The goal status sent for approval is the text "2". The reject listener sends
                    // "3".
                    ApproveRejectGoals("2", dataid, "Jazz PeopleApp Swipe Approve");
                }
                else if (apptypeid == 33) {
                    // CFT takes a boolean instead of a status string: true approves, false
                    // rejects.
                    updateCFT(dataid, true, "Jazz PeopleApp Swipe Approve");
                }
            }
        });
        // Reject side. It stores the same two indexes as the approve listener, so whichever tap
        // came last decides the row that a later response removes.
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the request is sent so the indexes are in place when the response
                // arrives.
                itemPosition = childPosition;
                itemGroupPosition = groupPosition;
                if (apptypeid == 2 && subapptypeid != 0 && subapptypeid == 2) {
                    setUpUpdateInternationalStatusService(ApiConstants.REJECT_REQUEST, dataid, RequesterId,"Jazz PeopleApp Swipe Reject");
                }
                else if (apptypeid == 2) {
                    setUpUpdateDomesticStatusService(ApiConstants.REJECT_REQUEST, dataid, RequesterId,"Jazz PeopleApp Swipe Reject");
                }
                else if (apptypeid == 3) {
                    setUpUpdateLeavesdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId);
                }
                else if (apptypeid == 4) {
                }
                else if (apptypeid == 5) {
                    setUpUpdateMeetingRoomdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId);
                }
                else if (apptypeid == 8) {
                }
                else if (apptypeid == 11) {
                    setUpUpdateLSMdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId);
                }
                else if (apptypeid == 12) {
                    setUpUpdateeventService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId);
                }
                else if (apptypeid == 13 || apptypeid == 23) {
                    setUpUpdatemiscdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId, apptypeid);
                }
                else if (apptypeid == 14 || apptypeid == 23) {
                    setUpUpdatemiscdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId, apptypeid);
                }
                else if (apptypeid == 15) {
                    setUpUpdateGovtExpenseService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId);
                }
                else if (apptypeid == 16) {
                    // The flex status for rejection is "Reverted". This flex request is the only
                    // one sent through AppJsonPeoplehub, so its result is handled inside
                    // Approve_RejectFlex.
                    Approve_RejectFlex(dataid,"Jazz PeopleApp Swipe Reject", "Reverted", ToDate);
                }
                else if (apptypeid == 17) {
                    setUpUpdatePRPO(dataid,ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",subapptypeid);
                }
                else if (apptypeid == 22) {
                    updateGatePass(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject", dataid, RequesterId);
                }
                else if (apptypeid == 24) {
                    // Goal status "3" marks rejection in the same goal request used for approval.
                    ApproveRejectGoals("3", dataid, "Jazz PeopleApp Swipe Reject");
                }
                else if (apptypeid == 33) {
                    updateCFT(dataid, false, "Jazz PeopleApp Swipe Reject");
                }
            }
        });
        return rowView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group title with no entry in the map counts as zero children instead of throwing.
        // getChild and getGroupView have no such guard.
        if (this.listDataChild.get(this.listDataGroup.get(groupPosition)) == null) {
            Log.e("null","null");
            return 0;
        } else {
            return this.listDataChild.get(this.listDataGroup.get(groupPosition)).size();
        }


    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title string. getGroupView casts the result back to String.
        return this.listDataGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The count comes from the title list, so a title removed from listDataGroup disappears
        // from the view at the next notifyDataSetChanged.
        return this.listDataGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, which change when the cleanup loops remove a group.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
       // This is written on every header bind, so after scrolling headerTitle holds whichever
       // group was drawn last, not the group that was tapped.
       headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_row_group, null);
        }
        GPTextViewNoHtml lblListHeader = (GPTextViewNoHtml) convertView.findViewById(R.id.textViewGroup);
        // Unlike getChildrenCount, this assumes the title has a map entry. A missing entry throws
        // when size is read.
        List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
        // The header shows the title, two spaces and the row count in brackets. A group "Leaves"
        // holding 3 rows reads "Leaves  (3)", and after one successful removal and
        // notifyDataSetChanged it reads "Leaves  (2)".
        lblListHeader.setText(headerTitle.toString() + "  " + "(" + leavesList.size() + ")");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because both child and group ids are positions that shift when rows or groups are
        // removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }


    /**
     * Builds and sends the leave status update under UPDATELEAVEREQUESTSTATUS. The matching case
     * in appJSONReceivedResponse handles the reply. The arguments come in the order status,
     * comments, data id, requester id.
     */
    private void setUpUpdateLeavesdataService(String applicationstatus, String approverComments, int getDataID, String requestId) {
        String userID = "";
        // The text "null" becomes "0", so a missing requester id is sent as zero. Any other text,
        // including an empty string, is sent unchanged.
        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        // The logged-in user is stored as JSON in the session and parsed on every call. If no
        // "userobject" is stored, Gson returns null and the next line throws NullPointerException,
        // so every helper needs a logged-in session.
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        // The two boolean flags are passed as true, true here, as in most helpers. The gate pass
        // and flex calls pass true, false.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATELEAVEREQUESTSTATUS, requestParams, true, true);

        Log.e("updateleave", "" + requestParams);
    }
    /**
     * Same fields as the leave update plus the approver's employee id and name from the session
     * user. The arguments come in a different order: status, data id, requester id, comments.
     */
    private void setUpUpdateDomesticStatusService(String string, int getDataID, String id, String approverComments) {
        String userID;
        if (id.equals("null")) {
            userID = "" + 0;
        } else {
            userID = id;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", string);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        requestParams.put("EmployeeID", userModel.getEmployeeid());
        requestParams.put("EmployeeName", userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEDOMESTICREQUESTSTATUS, requestParams, true, true);
        Log.e("domesticstatus", "" + requestParams);

    }
    /**
     * Same request as the domestic update with the same argument order, but sent under
     * UPDATEINTERNATIONALREQUESTSTATUS, so its reply lands in that case of the response handler.
     */
    private void setUpUpdateInternationalStatusService(String string, int getDataID, String id, String approverComments) {
        String userID;
        if (id.equals("null")) {
            userID = "" + 0;
        } else {
            userID = id;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", string);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        requestParams.put("EmployeeID", userModel.getEmployeeid());
        requestParams.put("EmployeeName", userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEINTERNATIONALREQUESTSTATUS, requestParams, true, true);
        Log.e("internationalstatus", "" + requestParams);

    }
    /**
     * Event and hospitality update. It takes the leave helper's argument order and sends the same
     * fields under UPDATEEVENTANDHOSPITALITY.
     */
    private void setUpUpdateeventService(String applicationstatus, String approverComments, int getDataID, String requestId) {
        String userID = "";

        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEEVENTANDHOSPITALITY, requestParams, true, true);
        Log.e("updateevent", "" + requestParams);
    }
    /**
     * Meeting room update. It adds EmployeeID and EmployeeName like the domestic request and is
     * sent under UPDATEMEETINGROOM.
     */
    private void setUpUpdateMeetingRoomdataService(String applicationstatus, String approverComments, int getDataID, String requestId) {
        String userID = "";

        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        requestParams.put("EmployeeID", userModel.getEmployeeid());
        requestParams.put("EmployeeName", userModel.getName());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEMEETINGROOM, requestParams, true, true);

        Log.e("meetingroom", "" + requestParams);
    }

    /**
     * Late-sitting meal update, sent under UPDATELSM with the approver's employee id and name.
     */
    private void setUpUpdateLSMdataService(String applicationstatus, String approverComments, int getDataID, String requestId) {
        String userID = "";

        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        requestParams.put("EmployeeID", userModel.getEmployeeid());
        requestParams.put("EmployeeName",userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATELSM, requestParams, true, true);
        Log.e("updateLSM", "" + requestParams);
    }
    /**
     * One helper serves types 13, 14 and 23. ApplicationID carries the type id so the single
     * UPDATEMISC call can tell them apart.
     */
    private void setUpUpdatemiscdataService(String applicationstatus, String approverComments, int getDataID, String requestId, int appID) {
        String userID = "";

        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        requestParams.put("approverComments", approverComments);
        requestParams.put("ApplicationID", appID);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEMISC, requestParams, true, true);
        Log.e("updatemisc", "" + requestParams);
    }
    /**
     * Gate pass update. It sends the login key under the lowercase name "key" rather than "Key",
     * and passes false as the last flag.
     */
    private void updateGatePass(String applicationstatus, String approverComments, int getDataID, String requestId) {
        String userID = "";

        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEGATEPASS, requestParams, true, false);
        Log.e("updatemisc", "" + requestParams);
    }
    /**
     * Government expense update, sent under UPDATEGOVTEXPENSE with the leave helper's fields.
     */
    private void setUpUpdateGovtExpenseService(String applicationstatus, String approverComments, int getDataID, String requestId) {
        String userID = "";

        if (requestId.equals("null")) {
            userID = "" + 0;
        } else {
            userID = requestId;
        }
        RequestParams requestParams = new RequestParams();

        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username",sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getDataID);
        requestParams.put("ApplicationStatus", applicationstatus);
        requestParams.put("RequesterID", userID);
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("approverComments", approverComments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEGOVTEXPENSE, requestParams, true, true);
        Log.e("govtexpense", "" + requestParams);

    }
    /**
     * The only public request builder. It uses its own field names (dataID, employeeNumber,
     * sessionKey, status, comments) and sends no requester id. On success its reply is toasted
     * before the row is removed.
     */
    public void setUpUpdatePRPO(int dataId,String ACCEPTREQUEST, String statusComment,int subApplicationTypeId) {
        RequestParams parameter = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        parameter.put("dataID", dataId);
        parameter.put("employeeNumber",userModel.getEmployeeid());
        parameter.put("sessionKey", userModel.getLoginkey());
        parameter.put("status",ACCEPTREQUEST);
        parameter.put("comments", statusComment);
        parameter.put("SubApplicationTypeID", subApplicationTypeId);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEPRPO, parameter, true, true);
        Log.e("param_updateprpo", "" + parameter);
    }
    /**
     * Both EmployeeID and EmployeeManagerId are set to the logged-in user's employee id.
     * ManagerComments carries the swipe comment text.
     */
    private void ApproveRejectGoals(String goalstatus,int goalId,String ManagerComments){

        RequestParams param=new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        param.put("EmployeeID",userModel.getEmployeeid());
        param.put("Key",userModel.getLoginkey());
        param.put("EmployeeManagerId",userModel.getEmployeeid());
        param.put("GoalStatusId",goalstatus);
        param.put("GoalId",goalId);
        param.put("ManagerComments",ManagerComments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.APPROVE_REJECT_GOAL,param,true,true);
        MyLog.e("#rejectgoals",String.valueOf(param));
    }
    /**
     * The row's data id is sent as ProjectID, and IsApprove carries the approve or reject choice
     * as a boolean.
     */
    private void updateCFT(int pid,boolean flag,String comments) {

        RequestParams param=new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        param.put("EmployeeID",userModel.getEmployeeid());
        param.put("Key",userModel.getLoginkey());
        param.put("ProjectID",pid);
        param.put("IsApprove",flag);
        param.put("Comments",comments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.APPROVEREJECTCFT,param,true,true);
    }
    /**
     * Each '-'-separated part of flexdates becomes one {"Flex Day": part} object in the days
     * array. For example "X-Y" gives [{"Flex Day":"X"},{"Flex Day":"Y"}], text with no '-' gives
     * one entry, and an empty string gives one entry with empty text.
     */
    private void Approve_RejectFlex(int requestid, String comment, String status, String flexdates){
        JSONArray array=new JSONArray();
        String date[]=flexdates.split("-");
        for(int i=0;i<date.length;i++){
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("Flex Day",date[i]);
                array.put(jsonObject);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        Log.e("datesarray",""+array.toString());
        RequestParams param = new RequestParams();
        Gson gson = new Gson();
        String user = sessionManager.getStringValue("userobject");
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(user, userType);
        param.put("requestid", requestid);
        param.put("days",array);
        param.put("comments", comment);
        param.put("empnum",userModel.getEmployeeid());
        param.put("status",status);
        param.put("key", userModel.getLoginkey());
        Log.e("flexupdate",""+param);
        // A new client and an inline delegate are built on every call, so the flex reply is
        // handled here and never reaches appJSONReceivedResponse. The failure callback is empty,
        // so a failed flex call shows no message and the row stays.
        appJsonPeoplehub = new AppJsonPeoplehub(new AppJsonPeoplehub.AppJSONDelegate() {
            @Override
            public void appJSONReceivedResponse(String successString, AppJsonPeoplehub.JSONCallName JSONCallName) {

                switch (JSONCallName) {
                    case UPDATEFLEX:

                        Log.e("UflexResponse",""+successString);
                        try {
                            // The reply is expected to be a JSON array. "[]" shows "No record
                            // found". Any reply not starting with '[' is ignored with no toast,
                            // and an empty reply throws on charAt, which the catch below prints.
                            if (successString.trim().charAt(0) == '[') {

                                if (successString.trim().charAt(1) == ']') {
                                    ((JazzHome)context).toast("No record found");
                                }
                                else{
                                    JSONArray jsonArray = new JSONArray(successString);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    // Success here is the integer 1 under "Status" in the first
                                    // array element, unlike the status 200 checks used for the
                                    // AppJson replies.
                                    int status = jsonObject.getInt("Status");
                                    if (status == 1) {
                                        // removeView must run before the group lookup because it
                                        // points headerTitle at the tapped row's group. The loop
                                        // then drops that group only if its list is now empty.
                                        removeView(itemPosition, itemGroupPosition);
                                        List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                                        for (int i = 0; i < listDataChild.size(); i++) {
                                            if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                                listDataGroup.remove(i);
                                                listDataChild.remove(headerTitle);
                                                notifyDataSetChanged();
                                            }
                                        }
                                        // The message key here is "Msg", capitalised, unlike the
                                        // lowercase "msg" the AppJson status replies use.
                                        String msg = jsonObject.getString("Msg");
                                        ((JazzHome)context).toastSuccess(msg);
                                    } else {
                                        ((JazzHome)context).toastFailure("Request not submitted");
                                    }
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                }
                }

            @Override
            public void appJSONReceivedFailure(byte[] failureBytes, String errorString, AppJsonPeoplehub.JSONCallName JSONCallName) {

            }
        },context);
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.UPDATEFLEX,param,true,false);

        Log.e("UpdateFlexParam",""+param);
    }
    /**
     * Most cases follow one pattern. A reply starting with '{' is parsed and its integer "status"
     * checked: 200 removes the row and perhaps its group and toasts "msg", while any other status
     * toasts "msg" as a failure. A reply not starting with '{' is toasted raw as a failure. Any
     * exception is printed and swallowed.
     */
    @Override
    public void appJSONReceivedResponse(String successString, AppJson.JSONCallName JSONCallName) {

        switch (JSONCallName){
            case UPDATELEAVEREQUESTSTATUS:
                Log.e("updateleaveresponse",""+successString);
                try {
                    // An empty reply throws on charAt(0) and is caught below, so it shows no toast
                    // and leaves the row in place.
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // removeView runs first because it sets headerTitle to the removed
                            // row's group. Read before it, headerTitle would still name the last
                            // header bound, and the wrong group could be checked for emptiness.
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            // Example: groups ["A","B"], and the only row of "B" was approved.
                            // removeView empties B's list and sets headerTitle to "B". The loop
                            // matches at i = 1, then removes the title from listDataGroup and its
                            // key from the map, so only "A" remains.
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            // The server's message is shown as is. The leading "" + turns a null
                            // into the text "null" instead of throwing.
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEMEETINGROOM:
                // Same handling as the leave reply. Only the log tag differs.
                Log.e("updateMeetingresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEGOVTEXPENSE:
                // Government expense replies use the shared pattern: status 200 removes the row
                // and possibly its group.
                Log.e("updategovtresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEDOMESTICREQUESTSTATUS:
                // Domestic travel replies use the shared pattern and read the tapped row from
                // itemPosition and itemGroupPosition.
                Log.e("domesticstatusresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEEVENTANDHOSPITALITY:
                // Event and hospitality replies use the shared pattern under this log tag.
                Log.e("updatemiscresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEINTERNATIONALREQUESTSTATUS:
                // International travel replies use the shared pattern, so an empty group header is
                // removed after its last row goes.
                Log.e("internationalresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATELSM:
                // Late-sitting meal replies use the shared pattern.
                Log.e("updateLSMresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEMISC:
                // Serves all three misc type ids, since they share the UPDATEMISC call name.
                Log.e("updatemiscresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case UPDATEGATEPASS:
                // Gate pass replies use the shared pattern even though the request sent a
                // lowercase "key" and a false final flag.
                Log.e("updategateresponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {

                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {

                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    } else {
                        ((JazzHome) context).toastFailure(""+successString);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Differs from the shared pattern in two ways: the success toast comes before the
            // removal, and a reply not starting with '{' shows nothing. The braces keep this
            // case's locals apart from the others.
            case UPDATEPRPO:{
                Log.e("updateprporesponse",""+successString);
                try {
                    if (successString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(successString);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastSuccess(""+msg);
                            removeView(itemPosition, itemGroupPosition);
                            List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                            for (int i=0;i<listDataChild.size();i++){
                                if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                    listDataGroup.remove(i);
                                    listDataChild.remove(headerTitle);
                                    notifyDataSetChanged();
                                }
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            ((JazzHome) context).toastFailure(""+msg);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            // Goal replies carry "Status" as text, read with optString, so a missing field gives
            // "" and takes the failure branch. The Data array is read before removeView, so a
            // success reply without it throws and the row stays in the list.
            case APPROVE_REJECT_GOAL:
                MyLog.e("#ApproveGoals",successString);
                try {
                    JSONObject jsonObject=new JSONObject(successString);
                    String status=jsonObject.optString("Status");
                    if (status.equals("200")){
                        JSONObject dataobj=jsonObject.getJSONArray("Data").getJSONObject(0);
                        removeView(itemPosition, itemGroupPosition);
                        List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                        for (int i=0;i<listDataChild.size();i++){
                            if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                listDataGroup.remove(i);
                                listDataChild.remove(headerTitle);
                                notifyDataSetChanged();
                            }
                        }
                        String msg = dataobj.getString("Message");
                        ((JazzHome) context).toastSuccess(""+msg);
                    }else {
                        // Failure text is read with getString, so a failure reply without "Msg"
                        // throws into the catch and shows no toast.
                        String msg=jsonObject.getString("Msg");
                        ((JazzHome)context).toastFailure(""+msg);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // CFT replies also carry "Status" as text. Both messages are read with optString, so a
            // missing "Msg" toasts an empty string instead of throwing.
            case APPROVEREJECTCFT:
                try {
                    JSONObject object=new JSONObject(successString);
                    String status=object.optString("Status");
                    if (status.equals("200")){
                        removeView(itemPosition, itemGroupPosition);
                        List<MyRequestModel> leavesList = listDataChild.get(headerTitle);
                        for (int i=0;i<listDataChild.size();i++){
                            if (headerTitle.equals(listDataGroup.get(i).toString()) && leavesList.size() == 0) {
                                listDataGroup.remove(i);
                                listDataChild.remove(headerTitle);
                                notifyDataSetChanged();
                            }
                        }
                        String msg=object.optString("Msg");
                        ((JazzHome)context).toastSuccess(""+msg);
                    }else {
                        String msg=object.optString("Msg");
                        ((JazzHome)context).toastFailure(""+msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
    }
    /**
     * Takes the child index first and the group index second, so callers pass itemPosition and
     * then itemGroupPosition. It removes that child from its group's list, which is the caller's
     * own list. It then refreshes the view.
     */
    private void removeView(int itemPosition, int groupPosition) {
        // The title is read before the child removal so headerTitle names the group the row came
        // from, which the callers' cleanup loops depend on.
        String groupData = listDataGroup.get(groupPosition);
        headerTitle = groupData;
        // itemPosition is an int, so this calls List.remove by index, not by object. It shifts
        // every later row in the group up by one.
        listDataChild.get(this.listDataGroup.get(groupPosition)).remove(itemPosition);
        Log.e("#childPosition", "" + itemPosition);
        Log.e("#groupPosition", "" + groupPosition);
        listDataChild.remove(this.itemPosition);
        // Refreshes both group and child views, so headers redraw with their new counts, as traced
        // at getGroupView.
        this.notifyDataSetChanged();
    }

    /**
     * Empty, so a failed AppJson request shows no message and leaves its row in the list. The
     * recorded indexes stay as they were until the next tap.
     */
    @Override
    public void appJSONReceivedFailure(byte[] failureBytes, String errorString, AppJson.JSONCallName JSONCallName) {

    }
}

/*
 * Lists pending approval requests in a RecyclerView and lets the approver accept or reject each
 * one in place, or open it read-only. A yes or no tap on a row picks a submit method by the row's
 * application type id. Each of these methods builds RequestParams from the user stored in the
 * session and sends them through AppJson, whose responses come back to appJSONReceivedResponse
 * here. Flex requests use a separate AppJsonPeoplehub client with its own inline delegate. All
 * rows share the requestPending flag and the itemPosition index: a tap sets both, any response
 * clears the flag, and a success status removes the tapped row through removeView. Tapping the row
 * body instead starts a read-only Activity chosen by the same type id, and the context must be a
 * JazzHome because responses cast it to show toasts.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.ApprovalsModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.ui.activities.ReadOnlyApplyForJob;
import com.galbenia.peopleapp.ui.activities.ReadOnlyApplyForLeaves;
import com.galbenia.peopleapp.ui.activities.ReadOnlyBookAMeetingRoom;
import com.galbenia.peopleapp.ui.activities.ReadOnlyClaimGovtExpense;
import com.galbenia.peopleapp.ui.activities.ReadOnlyDomestic;
import com.galbenia.peopleapp.ui.activities.ReadOnlyEventAndHospitality;
import com.galbenia.peopleapp.ui.activities.ReadOnlyInternational;
import com.galbenia.peopleapp.ui.activities.ReadOnlyJazzFlex;
import com.galbenia.peopleapp.ui.activities.ReadOnlyLateSittingMeal;
import com.galbenia.peopleapp.ui.activities.ReadOnlyMiscellaneous;
import com.galbenia.peopleapp.ui.activities.ReadOnlyOPD;
import com.galbenia.peopleapp.ui.activities.ReadOnlyPRPO;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the AppJson delegate in the constructor, so every non-flex submit from any row
 * reports back to the one appJSONReceivedResponse below.
 */
public class ApprovalsAdapter  extends RecyclerView.Adapter<ApprovalsAdapter.MyViewHolder> implements AppJson.AppJSONDelegate
{
    /**
     * Replaced by a new client on every flex submit in Approve_RejectFlex, and null until the
     * first one.
     */
    AppJsonPeoplehub appJsonPeoplehub;
    /**
     * Used to inflate rows and start detail Activities. Response handlers also cast it to JazzHome
     * to show toasts.
     */
    Context context;
    /**
     * The list passed to the constructor, kept by reference; removeView deletes from this same
     * list.
     */
    List<ApprovalsModel> data;
    SessionManager sessionManager;
    /**
     * One client for all non-flex submits, created with this adapter as its delegate and reused by
     * every builder method.
     */
    AppJson appJson;
    /**
     * Index of the row whose yes/no was tapped last. Responses arrive later, and removeView
     * removes whatever row this index points at then. Yes/no taps are ignored while a request
     * is in flight, so the index still names the tapped row when its response arrives.
     */
    int itemPosition;
    /**
     * Set when a yes/no tap sends a request, cleared when any response or failure comes back.
     */
    boolean requestPending;
    /**
     * Returning the position gives every row its own view type, so a holder is only ever rebound
     * for the same position. onBindViewHolder still resets end_date visibility and the image on
     * every bind.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    public ApprovalsAdapter(Context context,List<ApprovalsModel> messageRooms) {
        this.context = context;
        this.data = messageRooms;
        sessionManager = new SessionManager(context);
        appJson = new AppJson(this, context);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.approvals_recycler_itemview, parent, false);
        return new MyViewHolder(itemView);
    }
    /**
     * Binds text and image for this position and installs three listeners that capture position.
     * Those captured positions stay correct after a removal only because removeView marks the
     * shifted rows as changed, which rebinds them.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // matches("") is true only for the empty string; an empty image name shows the
        // placeholder.
        if(!data.get(position).getImageName().matches("")){
            // Picasso loads asynchronously into the CircleImageView and shows graycamera until the
            // image arrives.
            Picasso.get().load(data.get(position).getImageName()).placeholder(R.drawable.graycamera).into(holder.image);
        }else {
            // Cancelling first stops an earlier load on this ImageView from finishing later and
            // overwriting the placeholder.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.graycamera);
        }
        holder.name.setText(data.get(position).getFromUser());
        holder.total_leaves.setText(data.get(position).getTitle());
        holder.start_date.setText(data.get(position).getFromDate());
        // The end date is shown with a leading " - " only when it is non-empty, so a single-date
        // request shows just its start date.
        if(!data.get(position).getToDate().equals("")){
            holder.end_date.setVisibility(View.VISIBLE);
            holder.end_date.setText(" - "  + data.get(position).getToDate());
        }else {
            holder.end_date.setVisibility(View.GONE);
        }
        holder.time.setText(data.get(position).getRequestDate());
        // These values are read once at bind time and captured by the listeners; the yes/no
        // handlers still re-read DataID and RequesterID from data when tapped.
        final String apptypeid = data.get(position).getApplicationTypeID();
        final String subapptypeid = data.get(position).getSubApplicationTypeID();
        final String dataid = data.get(position).getDataID();
        final String RequestStatus = data.get(position).getRequestStatus().toLowerCase();
        final String RequesterId = data.get(position).getRequesterID();
        // ToDate and RequesterDate both take getPhoneSetTaskID(). ToDate is split into flex days
        // for type 16 submits, and RequesterDate becomes the req_date extra for the type 16 detail
        // screen.
        final String ToDate = data.get(position).getPhoneSetTaskID();
        final String ApplicationTypeValue = data.get(position).getApplicationTypeValue();
        final String RequesterDate = data.get(position).getPhoneSetTaskID();

        Log.e("ToDate",""+ToDate);
        holder.yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(requestPending){
                    return;
                }
                // Set before dispatch. Every branch that sends nothing clears it again, so later
                // taps are not locked out.
                requestPending = true;
                itemPosition = position;
                // Only sub type "2" goes to the international endpoint; any other sub type,
                // including "0" or the text "null", goes to domestic. Example: apptypeid "2" with
                // subapptypeid "5" calls setUpUpdateDomesticStatusService.
                if(apptypeid.equals("2")){
                    if (!subapptypeid.equals("0") && !subapptypeid.equals("null")) {
                        if (subapptypeid.equals("2")) {
                            setUpUpdateInternationalStatusService(ApiConstants.ACCEPT_REQUEST,data.get(position).getDataID(),data.get(position).getRequesterID());
                        } else {
                            setUpUpdateDomesticStatusService(ApiConstants.ACCEPT_REQUEST,data.get(position).getDataID(),data.get(position).getRequesterID());
                        }
                    }else {
                        setUpUpdateDomesticStatusService(ApiConstants.ACCEPT_REQUEST,data.get(position).getDataID(),data.get(position).getRequesterID());
                    }
                }else  if(apptypeid.equals("3")){
                    // The fixed comment string becomes approverComments in the builders that send
                    // one. The type 2 builders take no comment at all.
                    setUpUpdateLeavesdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }else  if(apptypeid.equals("4")){
                    // Type 4 has a detail screen but no submit, so the tap only resets the flag.
                    requestPending = false;
                }else  if(apptypeid.equals("5")){
                    setUpUpdateMeetingRoomdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("11")){
                    setUpUpdateLSMdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("12")){
                    setUpUpdateeventService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("13")){
                    // Types 13 and 14 both go to the misc endpoint with the same arguments.
                    setUpUpdatemiscdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("14")){
                    setUpUpdatemiscdataService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("15")){
                    setUpUpdateGovtExpenseService(ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("16")){
                    // Only type 16 uses AppJsonPeoplehub. The status text is "Approved" here and
                    // "Reverted" on reject, and ToDate supplies the days.
                    Approve_RejectFlex(data.get(position).getDataID(),"Jazz PeopleApp Swipe Approve","Approved",ToDate);
                }
                else  if(apptypeid.equals("17")){
                    // The accept constant ends up in the request's "status" field and the text in
                    // "comments", because setUpUpdatePRPO maps its second parameter to status and
                    // its third to comments.
                    setUpUpdatePRPO(data.get(position).getDataID(),ApiConstants.ACCEPT_REQUEST,"Jazz PeopleApp Swipe Approve");
                }else {
                    // Any other type id, for example "8", sends nothing.
                    requestPending = false;
                }

            }
        });
        // Mirrors the yes handler with REJECT_REQUEST, the reject comment string and "Reverted"
        // for flex. Keep both branch lists in step so accept and reject cover the same types.
        holder.noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(requestPending){
                    return;
                }
                requestPending = true;
                itemPosition = position;
                if(apptypeid.equals("2")){
                    if (!subapptypeid.equals("0") && !subapptypeid.equals("null")) {
                        if (subapptypeid.equals("2")) {
                            setUpUpdateInternationalStatusService(ApiConstants.REJECT_REQUEST,data.get(position).getDataID(),data.get(position).getRequesterID());
                        } else {
                            setUpUpdateDomesticStatusService(ApiConstants.REJECT_REQUEST,data.get(position).getDataID(),data.get(position).getRequesterID());
                        }
                    }else {
                        setUpUpdateDomesticStatusService(ApiConstants.REJECT_REQUEST,data.get(position).getDataID(),data.get(position).getRequesterID());
                    }
                }else if(apptypeid.equals("3")){
                    setUpUpdateLeavesdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }else if(apptypeid.equals("4")){
                    requestPending = false;
                }else  if(apptypeid.equals("5")){
                    setUpUpdateMeetingRoomdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("11")){
                    setUpUpdateLSMdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("12")){
                    setUpUpdateeventService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("13")){
                    setUpUpdatemiscdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("14")){
                    setUpUpdatemiscdataService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("15")){
                    setUpUpdateGovtExpenseService(ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject",data.get(position).getDataID(),data.get(position).getRequesterID());
                }
                else  if(apptypeid.equals("16")){
                    Approve_RejectFlex(data.get(position).getDataID(),"Jazz PeopleApp Swipe Reject","Reverted",ToDate);
                }
                else  if(apptypeid.equals("17")){
                    setUpUpdatePRPO(data.get(position).getDataID(),ApiConstants.REJECT_REQUEST,"Jazz PeopleApp Swipe Reject");
                }else {
                    requestPending = false;
                }
            }
        });
        // Row taps ignore requestPending because they only open a detail screen and send no
        // request.
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same type 2 split as the submit handlers: sub type "2" opens the international
                // screen, and everything else opens domestic.
                if(apptypeid.equals("2")){
                    if (!subapptypeid.equals("0") && !subapptypeid.equals("null")) {
                        if (subapptypeid.equals("2")) {
                            Intent intent = new Intent(context, ReadOnlyInternational.class);
                            intent.putExtra("DataID", "" + dataid);
                            intent.putExtra("approval", "MyApprovals");
                            intent.putExtra("ReqStatus", "" + RequestStatus);
                            intent.putExtra("ReqID", "" + RequesterId);
                            // Only the type 2 screens get the empty "Tile" extra.
                            intent.putExtra("Tile", "");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ReadOnlyDomestic.class);
                            intent.putExtra("DataID", "" + dataid);
                            intent.putExtra("approval", "MyApprovals");
                            intent.putExtra("ReqStatus", "" + RequestStatus);
                            intent.putExtra("ReqID", "" + RequesterId);
                            intent.putExtra("Tile", "");
                            context.startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(context, ReadOnlyDomestic.class);
                        intent.putExtra("DataID", "" + dataid);
                        intent.putExtra("approval", "MyApprovals");
                        intent.putExtra("ReqStatus", "" + RequestStatus);
                        intent.putExtra("ReqID", "" + RequesterId);
                        intent.putExtra("Tile", "");
                        context.startActivity(intent);
                    }
                }else if(apptypeid.equals("3")){
                    Intent intent = new Intent(context, ReadOnlyApplyForLeaves.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }else if(apptypeid.equals("4")){
                    Intent intent = new Intent(context, ReadOnlyApplyForJob.class);
                    // Type 4 passes the row title, not the data id, as the DataID extra.
                    intent.putExtra("DataID", ""+data.get(position).getTitle());
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }else if(apptypeid.equals("5")){
                    Intent intent = new Intent(context, ReadOnlyBookAMeetingRoom.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("8")){
                    // Type 8 can be opened here but has no yes/no submit branch.
                    Intent intent = new Intent(context, ReadOnlyOPD.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("11")){
                    Intent intent = new Intent(context, ReadOnlyLateSittingMeal.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("12")){
                    Intent intent = new Intent(context, ReadOnlyEventAndHospitality.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }

                else if(apptypeid.equals("13")){
                    Intent intent = new Intent(context, ReadOnlyMiscellaneous.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("14")){
                    // Type 14 opens the same screen as type 13 with the same extras, only put in a
                    // different order.
                    Intent intent = new Intent(context, ReadOnlyMiscellaneous.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    intent.putExtra("approval","MyApprovals");
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("15")){
                    Intent intent = new Intent(context, ReadOnlyClaimGovtExpense.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("16")){
                    Intent intent = new Intent(context, ReadOnlyJazzFlex.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    // The flex screen also gets req_date, taken from getPhoneSetTaskID().
                    intent.putExtra("req_date",""+RequesterDate);
                    context.startActivity(intent);
                }
                else if(apptypeid.equals("17")){
                    Intent intent = new Intent(context, ReadOnlyPRPO.class);
                    intent.putExtra("DataID", ""+dataid);
                    intent.putExtra("approval","MyApprovals");
                    intent.putExtra("ReqStatus",""+RequestStatus);
                    intent.putExtra("ReqID",""+RequesterId);
                    // The PRPO screen also receives ApplicationTypeValue.
                    intent.putExtra("ApplicationTypeValue",""+ApplicationTypeValue);
                    context.startActivity(intent);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // Reads the live list, so the count drops by one after each removeView.
        return data.size();
    }
    /**
     * Looks up each row's views once when the holder is created, so binding only has to set values
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView image;
        private GPTextViewNoHtml name,total_leaves;
        private GPTextViewNoHtml start_date;
        private GPTextViewNoHtml end_date;
        private GPTextViewNoHtml time;
        /**
         * mainlayout opens the detail screen, while yesLayout and noLayout submit accept and
         * reject.
         */
        private LinearLayout mainlayout,noLayout,yesLayout;
        public MyViewHolder(View view) {
            super(view);
            image =  view.findViewById(R.id.image);
            name =  view.findViewById(R.id.name);
            total_leaves =  view.findViewById(R.id.total_leaves);
            start_date =  view.findViewById(R.id.start_date);
            end_date =  view.findViewById(R.id.end_date);
            time =  view.findViewById(R.id.time);
            mainlayout =  view.findViewById(R.id.mainlayout);
            noLayout =  view.findViewById(R.id.noLayout);
            yesLayout =  view.findViewById(R.id.yesLayout);
        }
    }
    /**
     * Builds the leave status update. The session must hold the logged-in user as JSON under
     * "userobject". Gson.fromJson returns null for a null string, and getLoginkey would then be
     * called on null.
     */
    private void setUpUpdateLeavesdataService(String ap_sts,String comments,String data_id,String req_id) {
        // The requester id can arrive as the text "null", and it is sent as "0" instead. Example:
        // req_id "null" is sent as RequesterID "0". Every builder except PRPO and flex does the
        // same.
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("approverComments",comments);
        // The response comes back to appJSONReceivedResponse under UPDATELEAVEREQUESTSTATUS.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATELEAVEREQUESTSTATUS, requestParams, true,true);
    }
    /**
     * Sends the same parameters as the leave update, plus the approver's EmployeeID and
     * EmployeeName from the session user.
     */
    private void setUpUpdateMeetingRoomdataService(String ap_sts,String comments,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("approverComments",comments);
        requestParams.put("EmployeeID",userModel.getEmployeeid());
        requestParams.put("EmployeeName",userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEMEETINGROOM, requestParams, true,true);
    }
    /**
     * Sends the same parameters as the leave update, under UPDATEGOVTEXPENSE.
     */
    private void setUpUpdateGovtExpenseService(String ap_sts,String comments,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("approverComments",comments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEGOVTEXPENSE, requestParams, true,true);
    }

    /**
     * The domestic update sends no approverComments but adds the approver's EmployeeID and
     * EmployeeName.
     */
    private void setUpUpdateDomesticStatusService(String ap_sts,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("EmployeeID",userModel.getEmployeeid());
        requestParams.put("EmployeeName",userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEDOMESTICREQUESTSTATUS, requestParams, true,true);
    }

    /**
     * Sends the same parameters as the leave update, under UPDATEEVENTANDHOSPITALITY.
     */
    private void setUpUpdateeventService(String ap_sts,String comments,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("approverComments",comments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEEVENTANDHOSPITALITY, requestParams, true,true);
    }

    /**
     * Mirrors the domestic update exactly except for the call name.
     */
    private void setUpUpdateInternationalStatusService(String ap_sts,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("EmployeeID",userModel.getEmployeeid());
        requestParams.put("EmployeeName",userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEINTERNATIONALREQUESTSTATUS, requestParams, true,true);
    }

    /**
     * Type 11 update. Like the meeting room update, it sends both approverComments and the
     * EmployeeID/EmployeeName pair.
     */
    private void setUpUpdateLSMdataService(String ap_sts,String comments,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("approverComments",comments);
        requestParams.put("EmployeeID",userModel.getEmployeeid());
        requestParams.put("EmployeeName",userModel.getName());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATELSM, requestParams, true,true);
    }

    /**
     * Shared by types 13 and 14.
     */
    private void setUpUpdatemiscdataService(String ap_sts,String comments,String data_id,String req_id) {
        if(req_id.equals("null")){
            req_id="0";
        }
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", data_id);// --  data id
        requestParams.put("ApplicationStatus",ap_sts);// --application status
        requestParams.put("RequesterID",req_id);//Requester id
        requestParams.put("ip","0.0.0.0");// user ip address
        requestParams.put("approverComments",comments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEMISC, requestParams, true,true);
    }
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName apiName) {
        // Cleared first, so a later parse error or cast failure still leaves yes/no taps enabled.
        requestPending = false;
        switch (apiName) {
            case UPDATELSM:
                Log.e("updateLSMresponse",""+response);
                try {
                    // charAt(0) throws on an empty or all-whitespace body. That error, and any
                    // JSON error such as a missing status or msg, lands in the catch, which only
                    // prints the stack trace, so no toast appears.
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            // The row is removed before the toast, so it goes away even if the
                            // toast line then throws.
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATEMISC:
                Log.e("updatemiscresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATEDOMESTICREQUESTSTATUS:
                Log.e("domesticstatusresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case UPDATEINTERNATIONALREQUESTSTATUS:
                Log.e("internationalresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATELEAVEREQUESTSTATUS:
                Log.e("updateleaveresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATEGOVTEXPENSE:
                Log.e("updategovtresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATEMEETINGROOM:
                Log.e("updateMeetingresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // PRPO is handled differently. The toast runs before removeView, so a missing msg
            // leaves the row in place, and a body not starting with "{" shows nothing.
            case UPDATEPRPO:
                Log.e("updateprporesponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                            removeView();
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPDATEEVENTANDHOSPITALITY:
                Log.e("updatemiscresponse",""+response);
                try {
                    if(response.trim().charAt(0) == '{') {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getInt("status")==200){
                            removeView();
                            ((JazzHome)context).toastSuccess(""+jObj.getString("msg"));
                        }else {
                            ((JazzHome)context).toastFailure(""+jObj.getString("msg"));
                        }
                    }else {
                        ((JazzHome)context).toastFailure(""+ response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Deletes the row at itemPosition, which the pending guard keeps pointing at the tapped row.
     * notifyItemRemoved animates it out, and the range change rebinds the later rows so their
     * listeners capture their new positions. Example: with 5 rows, a successful yes on index 2
     * turns old rows 3 and 4 into 2 and 3, and both are rebound.
     */
    private void removeView(){
        data.remove(itemPosition);
        notifyItemRemoved(itemPosition);
        notifyItemRangeChanged(itemPosition,data.size());
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String message, AppJson.JSONCallName apiName) {
        requestPending = false;
    }

    /**
     * Unlike the other builders, it sends no username or RequesterID. The login key goes under
     * "sessionKey" and the employee id under "employeeNumber".
     */
    public void setUpUpdatePRPO(String dataId,String comments,String status) {
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("dataID",dataId);
        requestParams.put("employeeNumber",userModel.getEmployeeid());
        requestParams.put("sessionKey",userModel.getLoginkey());
        // The second parameter becomes "status" and the third "comments", and callers pass the
        // status constant second.
        requestParams.put("status",comments);
        requestParams.put("comments",status);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEPRPO, requestParams, true,true);
    }
    private void Approve_RejectFlex(String RequestId, String comments, String Status, String dates){
        // one "Flex Day" entry per dash-separated value
        JSONArray array = new JSONArray();
        // Example: dates "a-b-c" gives [{"Flex Day":"a"},{"Flex Day":"b"},{"Flex Day":"c"}]. A
        // string with no dash gives one entry holding the whole string.
        String[] splited = dates.split("-");
        for(int i=0; i< splited.length; i++) {
            try {
                JSONObject object= new JSONObject();
                object.put("Flex Day",splited[i] );
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("datesarray",""+array.toString());
        RequestParams requestParams = new RequestParams();
        UserModel userModel;
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
        requestParams.put("requestid",RequestId);
        requestParams.put("days",array);
        requestParams.put("comments",comments);
        requestParams.put("empnum",userModel.getEmployeeid());
        requestParams.put("status",Status);
        // Keys here are lower-case (requestid, empnum, key), unlike the parameters in the AppJson
        // builders.
        requestParams.put("key",userModel.getLoginkey());
        // A new client and inline delegate are created per flex submit. Its callbacks clear the
        // same requestPending flag and call the same removeView as the AppJson path.
        appJsonPeoplehub = new AppJsonPeoplehub(new AppJsonPeoplehub.AppJSONDelegate() {
            @Override
            public void appJSONReceivedResponse(String response, AppJsonPeoplehub.JSONCallName apiName) {
                requestPending = false;
                switch (apiName){
                    case UPDATEFLEX:
                        Log.e("UflexResponse",""+response);
                        try {
                            // Expects a JSON array. "[]" (second character ']') toasts "No record
                            // found", and otherwise Status 1 on the first element removes the row.
                            // A body not starting with "[" shows nothing.
                            if (response.trim().charAt(0) == '[') {
                                if (!(response.trim().charAt(1) == ']')) {
                                    JSONObject jasonObject = new JSONArray(response).getJSONObject(0);
                                    // On failure, Msg is shown with any "Error: " prefix removed.
                                    // Example: "Error: Limit reached" is shown as "Limit reached".
                                    if (jasonObject.getInt("Status") == 1) {
                                        removeView();
                                        ((JazzHome) context).toastSuccess("Your request has been submitted");
                                    }else {
                                        ((JazzHome) context).toastFailure(jasonObject.getString("Msg").replace("Error: ", ""));
                                    }

                                }else {
                                    ((JazzHome) context).toast("No record found");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void appJSONReceivedFailure(byte[] responseBody, String message, AppJsonPeoplehub.JSONCallName apiName) {
                // Only clears the flag, as the adapter's own failure handler does.
                requestPending = false;
            }
        }, context);
        // UPDATEFLEX is the only call name the inline delegate handles, so it is the call made
        // here.
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.UPDATEFLEX, requestParams, true,false);
    }
}

/*
 * Lists complaint or request form items in a RecyclerView, each with its name and an image, and
 * turns a tap into a server call that creates a draft ticket before opening the form screen. The
 * session value under "jazzittype" picks the path. "complaint" sends the employee's ID, key, name
 * and email; any other value sends the ID, the key and the item's ID. On status "200" the reply's
 * IDs are saved in the session and ComplaintInnerForm is started with the item's type and name.
 * The context must be a Complaint activity, because messages are shown through it.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.ComplainSubChildModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.Complaint;
import com.galbenia.peopleapp.ui.activities.ComplaintInnerForm;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesktopAdapter extends RecyclerView.Adapter<DesktopAdapter.ViewHolder> implements AppJson.AppJSONDelegate {
    String type = "", amount = "", installments = "", purpose = "";
    private Context context;
    private SessionManager sessionManager;
    /**
     * Created in the constructor with this adapter as its delegate, then replaced on every tap by
     * an instance whose anonymous delegate handles that tap's reply.
     */
    private AppJson appJson;

    /**
     * Holds a row's label and image views, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private GPTextViewNoHtml text;
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);

            text = (GPTextViewNoHtml) itemView.findViewById(R.id.text);
            img = (ImageView) itemView.findViewById(R.id.img);

        }
    }

    private List<ComplainSubChildModel> data;

    public DesktopAdapter(List<ComplainSubChildModel> data, Context context) {
        this.data = data;
        this.context = context;
        appJson = new AppJson(this, this.context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.desktop_itemview, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ComplainSubChildModel model = data.get(position);
        holder.text.setText(model.getFormItemName());
        // An empty image address shows the local noimage drawable; otherwise Picasso loads the
        // address and shows no_image until the image arrives.
        if (!model.getItemImage().equals("")) {
            Picasso.get().load(model.getItemImage()).placeholder(R.drawable.no_image).into(holder.img);
        } else {
            holder.img.setImageResource(R.drawable.noimage);
        }
        // A new listener is set on every bind so the tap uses this position's model; the session
        // type is read when tapped, not when bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "complaint" takes this path; any other stored value falls
                // through to the request path below.
                if (sessionManager.getStringValue("jazzittype").equals("complaint")) {
                    Log.e("jazzittype", "" + sessionManager.getStringValue("jazzittype"));
                    RequestParams params = new RequestParams();
                    // Each getUserObject call parses the stored user JSON again, so these lines
                    // parse it three times. The name comes from the "uname" session value rather
                    // than from the user object.
                    params.put("EmployeeID", getUserObject().getEmployeeid());
                    params.put("key", getUserObject().getLoginkey());
                    params.put("EmployeeName", sessionManager.getStringValue("uname"));
                    params.put("EmployeeEmail", getUserObject().getOfficialemail());
                    appJson = new AppJson(new AppJson.AppJSONDelegate() {
                        @Override
                        public void appJSONReceivedResponse(String response, AppJson.JSONCallName jsonCall) {
                            Log.e("CREATEDRAFTREQUEST", "" + response);
                            try {
                                JSONObject deptData = new JSONObject(response);
                                String status = deptData.optString("Status");
                                String msg = deptData.optString("Msg");
                                // Data is read only on status "200"; any other status shows the
                                // message toast.
                                if (status.equals("200")) {
                                    JSONObject Data = deptData.getJSONObject("Data");
                                    String id = Data.optString("id");
                                    String class_ = Data.optString("class");
                                    String ticketid = Data.optString("ticketid");

                                    // This path stores the reply's record id as TICKET and its
                                    // ticketid as complainAttachmentID; the request path below
                                    // stores them the other way round.
                                    sessionManager.setStringValue("TICKET", id);
                                    sessionManager.setStringValue("TICKET_CLASS", class_);
                                    sessionManager.setStringValue("complainAttachmentID", ticketid);

                                    // The three-argument gotoForm also passes the item ID, which
                                    // the request path leaves out.
                                    gotoForm(model.getFormType(), model.getFormItemName(), model.getFormItemID());
                                } else {
                                    ((Complaint) context).toast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed call does nothing here, so the user stays on this list with no
                        // message.
                        @Override
                        public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName jsonCall) {

                        }
                    }, context);
                    appJson.appJSONCallWithCallName(AppJson.JSONCallName.CREATEDRAFTREQUEST, params, true, true);

                } else {
                    Log.e("jazzittype", "" + sessionManager.getStringValue("jazzittype"));
                    // Checked before any request is built: an empty item ID shows a toast and
                    // sends nothing.
                    String itemID = model.getFormItemID();
                    MyLog.e("itemID for ticket", itemID);
                    if (itemID.equals("")) {
                        ((Complaint) context).toast("invalid form item id");
                        return;
                    }
                    RequestParams params = new RequestParams();
                    params.put("EmployeeID", getUserObject().getEmployeeid());
                    params.put("key", getUserObject().getLoginkey());
                    params.put("ItemID", itemID);
                    appJson = new AppJson(new AppJson.AppJSONDelegate() {
                        @Override
                        public void appJSONReceivedResponse(String response, AppJson.JSONCallName jsonCall) {
                            Log.e("CREATEREQUESTDRAFT", "" + response);
                            try {
                                JSONObject deptData = new JSONObject(response);
                                String status = deptData.optString("Status");
                                String msg = deptData.optString("Msg");
                                // Any other status shows the message toast.
                                if (status.equals("200")) {
                                    JSONObject Data = deptData.getJSONObject("Data");
                                    String ticketid = Data.optString("ticketid");
                                    String id = Data.optString("id");
                                    // Here TICKET gets the reply's ticketid, and the record id
                                    // goes to reqAttachmentID.
                                    sessionManager.setStringValue("TICKET", ticketid);
                                    sessionManager.setStringValue("reqAttachmentID", id);
                                    gotoForm(model.getFormType(), model.getFormItemName());

                                } else {
                                    ((Complaint) context).toast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName jsonCall) {

                        }
                    }, context);
                    appJson.appJSONCallWithCallName(AppJson.JSONCallName.CREATEREQUESTDRAFTTICKET, params, true, false);
                    Log.e("paramsparams", "" + params);
                }
                if (((Complaint) context).getIntent().getExtras() != null) {
                    ((Complaint) context).getIntent().getExtras().getString("type");
                }
            }
        });
    }

    /**
     * Sends the same complaint draft request as the tap handler, but takes the name from the user
     * object and goes through whichever AppJson instance the field holds at the time.
     */
    private void generateComplaintTicket() {
        RequestParams params = new RequestParams();
        params.put("EmployeeID", getUserObject().getEmployeeid());
        params.put("key", getUserObject().getLoginkey());
        params.put("EmployeeName", getUserObject().getName());
        params.put("EmployeeEmail", getUserObject().getOfficialemail());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.CREATEDRAFTREQUEST, params, true, true);
        Log.e("paramsparams", "" + params);

    }

    /**
     * Same request as the non-complaint tap path, sent through the current appJson field; an empty
     * ID stops before any request is made.
     */
    private void generateRequestTicket(String itemID) {
        MyLog.e("itemID for ticket", itemID);
        if (itemID.equals("")) {
            ((Complaint) context).toast("invalid form item id");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("EmployeeID", getUserObject().getEmployeeid());
        params.put("key", getUserObject().getLoginkey());
        params.put("ItemID", itemID);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.CREATEREQUESTDRAFTTICKET, params, true, false);
        Log.e("paramsparams", "" + params);

    }


    /**
     * Rebuilds the logged-in user from the JSON string stored under "userobject"; the TypeToken
     * gives Gson UserModel as its target type.
     */
    private UserModel getUserObject() {
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        return gson.fromJson(sessionManager.getStringValue("userobject"), type);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Opens the form screen with the item's type and name; the request path uses this overload.
     */
    private void gotoForm(String type, String typeName) {
        Intent intent = new Intent(context, ComplaintInnerForm.class);
        intent.putExtra("typeID", type);
        intent.putExtra("typeText", typeName);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus FormItemID; the complaint path uses this one.
     */
    private void gotoForm(String type, String typeName, String formItemId) {
        Intent intent = new Intent(context, ComplaintInnerForm.class);
        intent.putExtra("typeID", type);
        intent.putExtra("typeText", typeName);
        intent.putExtra("FormItemID", formItemId);
        context.startActivity(intent);
    }

    /**
     * Delegate for the AppJson built in the constructor. Both call names fall through without any
     * action, because tap replies go to the per-tap delegates instead.
     */
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName jsonCall) {
        switch (jsonCall) {

            case CREATEDRAFTREQUEST:

                break;

            case CREATEREQUESTDRAFTTICKET:
                break;

        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName jsonCall) {

    }
}

/*
 * Lists handsets as RecyclerView rows with a title and price, and sends a purchase request for a
 * chosen handset. Tapping the buy button sends the request at once, while tapping the row first
 * asks for confirmation. Both paths go through setupServiceMethod, which builds the request from
 * the stored session and hands it to AppJson with this adapter as the delegate. The reply arrives
 * in appJSONReceivedResponse, which shows the outcome through the hosting Buy_Handset screen, so
 * the context passed in must be that activity.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.BuyAHandsetModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.Buy_Handset;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class BuyAHandsetAdapter extends RecyclerView.Adapter<BuyAHandsetAdapter.MyViewHolder> implements AppJson.AppJSONDelegate {
    Context context;
    List<BuyAHandsetModel> data;
    int pos;
    private AppJson appJson;
    private SessionManager sessionManager;

    public BuyAHandsetAdapter(Context applicationContext, List<BuyAHandsetModel> data1) {
        context = applicationContext;
        data = data1;
        // Registers this adapter as the AppJson delegate, so both reply callbacks arrive here.
        appJson = new AppJson(this, context);
        sessionManager = new SessionManager(context);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.single_row_buy_a_handset, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.mobileName.setText(data.get(position).getTitle());
        holder.mobilememory.setText(data.get(position).getPrice());
        holder.BuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Buys directly with no dialog, unlike the row tap below.
                setupServiceMethod(data.get(position).getTitle());
            }
        });
        holder.buy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building this dialog needs an activity context; only OK sends the request, and
                // Cancel just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Attention");
                builder.setMessage("Do you want to buy this device?");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setupServiceMethod(data.get(position).getTitle());
                    }
                });
                builder.setNegativeButton(R.string.cancelapp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });


    }

    /**
     * Reads the logged-in user's JSON from the session under "userobject" and parses it into a
     * UserModel to get its login key. It then posts that key, the stored user name and the handset
     * title as the BUYAHANDSET call. If the session holds no user object, userModel is null and
     * the key lookup fails.
     */
    private void setupServiceMethod(String phoneName) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userObjectType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), userObjectType);
        params.put("Key", userModel.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("phonetitle", phoneName);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.BUYAHANDSET, params,
                true, true);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void appJSONReceivedResponse(String responseString, AppJson.JSONCallName callName) {
        switch (callName) {
            case BUYAHANDSET:

                // Logs every raw reply before it is parsed.
                Log.e("buymobileresponse", "" + responseString);
                try {
                    // A reply starting with '{' is treated as success and its "msg" is toasted.
                    // Exactly "{}" shows nothing. Any other reply is shown as the failure message
                    // as it is. A blank reply throws on charAt(0) and ends up in the catch.
                    if (responseString.trim().charAt(0) == '{') {
                        JSONObject responseObject = null;
                        if (responseString.trim().charAt(1) != '}') {
                            // getString throws if "msg" is absent; the catch below absorbs that,
                            // so no message is shown.
                            responseObject = new JSONObject(responseString);
                            ((Buy_Handset) context).toast(responseObject.getString("msg"));


                        }
                    } else {
                        // A reply that is not a JSON object is shown as the failure message.
                        ((Buy_Handset) context).toastFailure(responseString.trim());

                    }

                } catch (Exception e) {
                    // JSON errors and failed casts of the context end here and are only printed,
                    // so the user sees no message.
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * A failed purchase call produces no visible response.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBytes, String error, AppJson.JSONCallName callName) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private GPTextViewNoHtml mobileName, mobilememory;
        FrameLayout BuyBtn;
        LinearLayout buy_layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mobileName = (GPTextViewNoHtml) itemView.findViewById(R.id.mobile_name);
            mobilememory = (GPTextViewNoHtml) itemView.findViewById(R.id.mobile_memory);
            BuyBtn = (FrameLayout) itemView.findViewById(R.id.BuyBtn);
            buy_layout = (LinearLayout) itemView.findViewById(R.id.buy_layout);
        }
    }

    /**
     * Each row's view type equals its position, so a holder is only reused for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

/*
 * Shows a list of lost-item reports fetched from a web service, a detail popup for a tapped entry,
 * and an add popup for submitting a new report. The popups, their fields and the overlay belong to
 * the hosting LostnFoundItem activity's layout, so every lookup and slideUp/slideDown call casts
 * the context to that activity. The three requests (list, item types, add) all go through one
 * AppJsonPeoplehub instance, and their replies arrive in appJSONReceivedResponse, which branches
 * on the call name. Each request reads the signed-in user from SessionManager's "userobject" JSON
 * for empnum and key. A successful add closes the popup and fetches the list again.
 */
package com.galbenia.peopleapp.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.LostItemAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.models.LostItemModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.LostnFoundItem;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the AppJsonPeoplehub delegate, so server replies for all three call names come
 * back here; the View.OnClickListener method itself is empty and the buttons use their own
 * anonymous listeners.
 */
public class LostItemFragment extends Fragment implements View.OnClickListener, AppJsonPeoplehub.AppJSONDelegate {
    View view;

    private RecyclerView LIrecyclerView;
    /**
     * Cleared and refilled in place on each LOSTITEMS reply and never reassigned after
     * onCreateView; the adapter is handed this instance and is refreshed with notifyDataSetChanged
     * after each refill.
     */
    public List<LostItemModel> lostItemModelsList ;
    LostItemAdapter adapter;
    /**
     * The category spinner only ever gets this one placeholder entry.
     */
    private String[] Str_LIFselect_category={"Select category"};
    private Spinner LIFselect_category;
    AppJsonPeoplehub appJsonPeoplehub;
    private GPTextViewNoHtml LostItemAdd_btn;
    LinearLayout LnFAddItemPopup,LnFDetailItemPopup;
    private GPTextViewNoHtml LnfDetailOK_btn,LnFAddCancel;
    boolean isUp = false;
    SessionManager sessionManager;
    private GPTextViewNoHtml desc, total_items;
    private View overlay;
    GPTextViewNoHtml item,name,date;
    private Spinner item_spinner;
    GPEditText add_lostdesc;
    GPTextViewNoHtml add_lostempname, lost_itemadd;
    /**
     * Set from the item spinner's selection listener built in setUpItems and sent as itemTypeID;
     * it stays 0 until a selection event sets it.
     */
    private int item_id=0;
    ImageView close,close_detail;
    boolean isSubmit = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view=inflater.inflate(R.layout.lost_item_fragment,container,false);

        //  popup
        LnFAddItemPopup = ((LostnFoundItem) getContext()).findViewById(R.id.LnFAddItemPopup);
        LnFDetailItemPopup=((LostnFoundItem) getContext()).findViewById(R.id.LnFItemDetailsPopup);

        LostItemAdd_btn=view.findViewById(R.id.LostItemAdd_btn);
        total_items=view.findViewById(R.id.total_items);
        LnfDetailOK_btn=((LostnFoundItem) getContext()).findViewById(R.id.LnFItemDetailsOKBtn);
        overlay=((LostnFoundItem) getContext()).findViewById(R.id.overlay);
        // cancel btn
        LnFAddCancel=((LostnFoundItem) getContext()).findViewById(R.id.LnFAddCancel);
        close_detail=((LostnFoundItem) getContext()).findViewById(R.id.close_detail);
        item=((LostnFoundItem) getContext()).findViewById(R.id.item);
        name=((LostnFoundItem) getContext()).findViewById(R.id.name);
        date=((LostnFoundItem) getContext()).findViewById(R.id.date);
        desc=((LostnFoundItem) getContext()).findViewById(R.id.desc);
        item_spinner = ((LostnFoundItem) getContext()).findViewById(R.id.item_spinner);
        add_lostempname=((LostnFoundItem) getContext()).findViewById(R.id.add_lostempname);
        add_lostdesc=((LostnFoundItem) getContext()).findViewById(R.id.add_lostdesc);
        lost_itemadd=((LostnFoundItem) getContext()).findViewById(R.id.lost_itemadd);
        sessionManager=new SessionManager(getContext());
        // Passing this makes the fragment the receiver of every response this client delivers.
        appJsonPeoplehub = new AppJsonPeoplehub(this,getContext());
        // spinner select-category
        LIFselect_category = (Spinner)view.findViewById(R.id.LIF_select_category);
        SpinnerAdaper Adapter = new SpinnerAdaper(getContext(),R.layout.spinner_layout,Str_LIFselect_category,R.drawable.sub_category);
        LIFselect_category.setAdapter(Adapter);

        //recyclerview

        LIrecyclerView = (RecyclerView) view.findViewById(R.id.LostItemRecyclerView);
        LIrecyclerView.setHasFixedSize(true);
        LIrecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lostItemModelsList = new ArrayList<>();
        // The raw ArrayList cast is valid because the list was created as an ArrayList on the line
        // above.
        adapter = new LostItemAdapter((ArrayList) lostItemModelsList,getContext());
        LIrecyclerView.setAdapter(adapter);

        // detail ok btn
        LnfDetailOK_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((LostnFoundItem) getContext()).slideDown(LnFDetailItemPopup,overlay);
            }
        });

        close_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ((LostnFoundItem) getContext()).slideDown(LnFDetailItemPopup,overlay);
            }
        });

        //add new lostItem
        LostItemAdd_btn.setOnClickListener(new View.OnClickListener() {
            // Opening the add popup resets the spinner and the description, then requests the item
            // types again, so the spinner's adapter is rebuilt each time the popup opens.
            @Override
            public void onClick(View v) {
                ((LostnFoundItem) getContext()).slideUp(LnFAddItemPopup,overlay);
                isUp = true;

                item_spinner.setSelection(0);
                add_lostdesc.setText("");
                ItemForSelection();
            }
        });

        // Cancel LostItem
        LnFAddCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LostnFoundItem) getContext()).slideDown(LnFAddItemPopup,overlay);


            }
        });

        lost_itemadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is filled from the session user below, so it is normally
                // non-empty when the user submits.
                if(add_lostempname.length() == 0){
                    ((LostnFoundItem) getActivity()).toast("Please enter name of reported person");
                    return;
                }
                // When FormValidation's checkEmpty returns false for the description, the submit
                // stops with a toast and no request is sent.
                if(!FormValidation.getInstance().checkEmpty(add_lostdesc,"")){
                    ((LostnFoundItem) getActivity()).toast("Please enter some description");
                    return;

                }
                isSubmit= true;
                AddLostItemService();
            }
        });



        // fetch employee name from session manager
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures UserModel as a Type for Gson. This requires
        // the session to hold a "userobject" string; if it is absent, Gson returns null and
        // getName throws.
        Type type = new TypeToken<UserModel>(){}.getType();
        UserModel emp = gson.fromJson(sessionManager.getStringValue("userobject"),type);
        add_lostempname.setText(emp.getName());

        // The first list fetch happens while the view is being created; its reply fills the
        // RecyclerView later, through the delegate callback.
        LostItemsService();
        return view;
    }

    @Override
    public void onClick(View v) {



    }
    private void LostItemsService(){

        RequestParams rp = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>(){}.getType();
        UserModel emp = gson.fromJson(sessionManager.getStringValue("userobject"),type);
        rp.put("empnum",emp.getEmployeeid());
        rp.put("key",emp.getLoginkey());
        // isLost is sent as true, so this request and the add request both use the lost flag.
        rp.put("isLost",Boolean.valueOf(true));
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.LOSTITEMS,rp,true,true);


    }
    private void ItemForSelection(){
        RequestParams rp = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>(){}.getType();
        UserModel emp = gson.fromJson(sessionManager.getStringValue("userobject"),type);
        rp.put("empnum",emp.getEmployeeid());
        rp.put("key",emp.getLoginkey());

        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.ITEMSFORSELECTION,rp,true,true);
    }
    /**
     * setClient is called only before this request, not before the list or item-type requests.
     */
    private void AddLostItemService(){
        RequestParams rp = new RequestParams();
        appJsonPeoplehub.setClient();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>(){}.getType();
        UserModel emp = gson.fromJson(sessionManager.getStringValue("userobject"),type);

        rp.put("empnum",emp.getEmployeeid());
        rp.put("key",emp.getLoginkey());
        rp.put("itemTypeID",item_id);
        rp.put("description",add_lostdesc.getText().toString());
        rp.put("isLost",Boolean.valueOf(true));


        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.ADDLOSTITEM,rp,true,true);
        // login key is left out of the log
        Log.e("addlostitemParam","itemTypeID="+item_id);
    }
    /**
     * Builds two views of the same array: item_name holds the display label for each spinner
     * position, and itemid maps that position to the server id. For example,
     * [{item_id:7,item_name:"Bag"},{item_id:3,item_name:"Keys"}] gives names ["Bag","Keys"], and
     * choosing position 1 sets item_id to 3.
     */
    public void setUpItems(JSONArray items) throws JSONException {
        final String[] item_name = new String[items.length()];
        final HashMap<Integer,Integer> itemid = new HashMap<>();
        for (int i = 0; i < items.length(); i++) {
            final JSONObject j = items.getJSONObject(i);
            itemid.put(i,j.getInt("item_id"));
            item_name[i] = j.getString("item_name");

        }
        SpinnerAdaper adapter = new SpinnerAdaper(getContext(),R.layout.spinner_layout,item_name,R.drawable.item_gray);
        item_spinner.setAdapter(adapter);

        item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The map has a key for every position in the adapter, so get never returns null
                // here and unboxing to int is safe.
                item_id = itemid.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void appJSONReceivedResponse(String result, AppJsonPeoplehub.JSONCallName callName) {
        switch (callName) {
            case LOSTITEMS:
                Log.e("lostitemresponse",""+result);

                try {

                    // The first non-blank character tells a list reply from other text. An empty
                    // or blank result makes charAt throw StringIndexOutOfBoundsException, which
                    // the catch below swallows, leaving the list unchanged.
                    if( result.trim().charAt( 0 ) == '[' ){
                        // A compact "[]" clears the list and shows "0 Items". "[ ]" passes on,
                        // parses as an empty array and shows "0 Items" too.
                        if(result.trim().charAt( 1 ) == ']'  ){
                            this.lostItemModelsList.clear();
                            total_items.setText("0 Items");
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            this.lostItemModelsList.clear();
                            JSONArray tmp_array = new JSONArray(result);
                            for (int i = 0; i < tmp_array.length(); i++) {
                                final JSONObject j1 = tmp_array.getJSONObject(i);

                                // The keys contain spaces and symbols exactly as the server sends
                                // them. A missing key makes getString throw JSONException and ends
                                // the loop early, skipping the count update and the notify call.
                                LostItemModel lostItemModel = new LostItemModel(j1.getString("ID"),j1.getString("Item ID"),j1.getString("Item")
                                ,j1.getString("Description"), j1.getString("Employee Name"),j1.getString("Emp #"),j1.getString("Reported On"));

                                this.lostItemModelsList.add(lostItemModel);

                            }


                            // The count shown is the server array's length; on a successful parse
                            // it equals the list size.
                            total_items.setText(tmp_array.length()+" Items");


                            adapter.notifyDataSetChanged();
                            // The listener is set again on every refresh. Each row's tag is
                            // expected to hold its list position as something whose string form
                            // parses as an int, and that position selects the entry shown in the
                            // detail popup.
                            adapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    ((LostnFoundItem) getContext()).slideUp(LnFDetailItemPopup,overlay);
                                    item.setText(lostItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getLI_Item());
                                    name.setText(lostItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getLI_ReportedBy());
                                    // split("T") keeps only the part before the first T, so an
                                    // ISO-style date-time shows just its date; a value with no T
                                    // is shown whole.
                                    String [] ab = lostItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getReportedDate().split("T");
                                    date.setText(""+ab[0]);
                                    desc.setText(lostItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getDesc());

                                }
                            });




                        }
                    }
                    else{
                        ((LostnFoundItem) getActivity()).toast(result);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ITEMSFORSELECTION:
                Log.e("itemsresponse",""+result);
                try {
                    if( result.trim().charAt( 0 ) == '[' ){
                        if(result.trim().charAt( 1 ) == ']'  ){
                            ((LostnFoundItem) getContext()).toast("No record found");
                            // This break leaves the switch, so an empty type list shows a toast
                            // and keeps the spinner's previous adapter.
                            break;
                        }
                        final JSONArray array = new JSONArray(result);
                        setUpItems(array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case ADDLOSTITEM:
                Log.e("addlostitemResponse",""+result);
                try{
                    // The add reply is expected as a JSON object: "{}" is ignored, and any other
                    // object is read for status and msg.
                    if( result.trim().charAt( 0 ) == '{' ){
                        if(result.trim().charAt( 1 ) == '}'  ){

                        }
                        else {
                            final JSONObject resp = new JSONObject(result);
                            // Only status 200 closes the popup and re-fetches the list; for any
                            // status the server's msg is shown as a toast.
                            if (resp.getInt("status") == 200){
                                ((LostnFoundItem) getContext()).slideDown(LnFAddItemPopup,overlay);
                                isSubmit = true;
                                // The re-fetch is a separate request, so the refreshed list
                                // appears only when its own LOSTITEMS reply arrives at this
                                // method.
                                LostItemsService();
                                isSubmit= false;
                                ((LostnFoundItem) getContext()).toast(resp.getString("msg"));
                            }
                            else{
                                ((LostnFoundItem) getContext()).toast(resp.getString("msg"));
                            }

                        }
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
    public void appJSONReceivedFailure(byte[] responseBody, String result, AppJsonPeoplehub.JSONCallName callName) {

    }
}

/*
 * Shows the found-item list for the signed-in user and lets them open an item's details or report
 * a new found item. Many views belong to the host LostnFoundItem activity, which supplies the
 * detail popup, the add form, the overlay and the slideUp, slideDown and toast helpers. Each
 * request decodes the user stored under "userobject" for its empnum and key. Every response
 * returns through appJSONReceivedResponse and is routed by call name: FOUNDITEMS refills the list,
 * ITEMSFORSELECTION fills the item spinner, and ADDFOUNDITEM closes the form and fetches the list
 * again.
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
import com.galbenia.peopleapp.adapter.FoundItemAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.models.FoundItemModel;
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

public class FoundItemFragment extends Fragment implements AppJsonPeoplehub.AppJSONDelegate {
    View view;
    LinearLayout LnFDetailItemPopup;
    ImageView close_detail;
    private GPTextViewNoHtml FoundItemAdd_btn, total_items , LnfDetailOK_btn,desc;
    private GPTextViewNoHtml founditem_Cancel;
    GPEditText add_founddesc;
    GPTextViewNoHtml item, name, date ,add_foundempname;
    private View overlay;
    private RecyclerView FIrecyclerView;
    FoundItemAdapter adapter;
    private List<FoundItemModel> foundItemModelsList;
    LinearLayout codebox_founditem;
    GPTextViewNoHtml found_itemadd;
    private Spinner FIFselect_category,item_found_spinner;
    /**
     * This category spinner has only this one placeholder entry, and nothing in this fragment adds
     * to it.
     */
    private String[] Str_FIFselect_category = {"Select category"};
    AppJsonPeoplehub appJsonPeoplehub;
    SessionManager sessionManager;
    /**
     * Holds the server item id for the current spinner position. It starts at 0 and changes only
     * when the listener set in setUpItems fires, so a submit before any selection sends 0.
     */
    private int item_id = 0;
    boolean isSubmit = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.found_item_fragment, container, false);
        // These views are looked up on the host activity, not in this fragment's layout, so the
        // host must be a LostnFoundItem that contains them. Otherwise the cast throws.
        codebox_founditem = ((LostnFoundItem) getContext()).findViewById(R.id.codebox_founditem);
        FoundItemAdd_btn = view.findViewById(R.id.FoundItemAdd_btn);
        total_items = view.findViewById(R.id.total_items);
        overlay = ((LostnFoundItem) getContext()).findViewById(R.id.overlay);
        LnfDetailOK_btn = ((LostnFoundItem)getContext()).findViewById(R.id.LnFItemDetailsOKBtn);
        LnFDetailItemPopup = ((LostnFoundItem)getContext()).findViewById(R.id.LnFItemDetailsPopup);
        founditem_Cancel = ((LostnFoundItem)getContext()).findViewById(R.id.founditem_Cancel);
        close_detail = ((LostnFoundItem)getContext()).findViewById(R.id.close_detail);
        item = ((LostnFoundItem)getContext()).findViewById(R.id.item);
        name = ((LostnFoundItem)getContext()).findViewById(R.id.name);
        date = ((LostnFoundItem)getContext()).findViewById(R.id.date);
        desc =  ((LostnFoundItem)getContext()).findViewById(R.id.desc);
        item_found_spinner = ((LostnFoundItem)getContext()).findViewById(R.id.item_found_spinner);
        add_foundempname = ((LostnFoundItem)getContext()).findViewById(R.id.add_foundempname);
        add_founddesc = ((LostnFoundItem)getContext()).findViewById(R.id.add_founddesc);
        found_itemadd = ((LostnFoundItem)getContext()).findViewById(R.id.found_itemadd);

        sessionManager = new SessionManager(getContext());
        appJsonPeoplehub = new AppJsonPeoplehub(this, getContext());


        FIFselect_category = view.findViewById(R.id.FIF_select_category);
        SpinnerAdaper adaper = new SpinnerAdaper(getContext(), R.layout.spinner_layout, Str_FIFselect_category,
                R.drawable.sub_category);
        FIFselect_category.setAdapter(adaper);

        FIrecyclerView = view.findViewById(R.id.FoundItemRecyclerView);
        FIrecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        FIrecyclerView.setLayoutManager(layoutManager);

        foundItemModelsList = new ArrayList<>();

        // The cast holds because the list was just created as an ArrayList. Later loads clear and
        // refill this same instance, so it must not be replaced.
        adapter = new FoundItemAdapter((ArrayList<FoundItemModel>) foundItemModelsList, getContext());

        FIrecyclerView.setAdapter(adapter);

        // The OK button and the close icon both just slide the detail popup and overlay down.
        LnfDetailOK_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LostnFoundItem)getContext()).slideDown(LnFDetailItemPopup,overlay);
            }
        });


        close_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LostnFoundItem)getContext()).slideDown(LnFDetailItemPopup,overlay);
            }
        });


        // Each time the form opens, the item spinner and description are reset and the item
        // choices are requested again. setUpItems later replaces the spinner adapter when that
        // response arrives.
        FoundItemAdd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((LostnFoundItem)getContext()).slideUp(codebox_founditem,overlay);
                item_found_spinner.setSelection(0);
                add_founddesc.setText("");

                ItemForSelection();

            }
        });


        founditem_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LostnFoundItem)getContext()).slideDown(codebox_founditem,overlay);
            }
        });


        found_itemadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is filled from the session user at the end of onCreateView, so
                // this check only fails when that user's name is empty.
                if (add_foundempname.length()==0) {
                    ((LostnFoundItem)getActivity()).toast("Please enter name of reported person");

                } else if (!FormValidation.getInstance().checkEmpty(add_founddesc,"")) {
                    
                    ((LostnFoundItem)getActivity()).toast("Please enter some description");

                    
                } else {
                    // Submitting sends item_id as it stands, so the item choices should have
                    // loaded and a position should have been selected first.
                    isSubmit =true;
                    AddFoundItemService();
                }
            }
        });




        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        // Requires a user object saved in the session under "userobject". Each service method
        // decodes it again in the same way.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"),userType);
        add_foundempname.setText(userModel.getName());


        // Starts the first list load, whose response is handled by the FOUNDITEMS case.
        FoundItemsService();

        return view;
    }


    private void FoundItemsService() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"),userType);
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        // isLost is sent as false, in both this list request and the add request.
        params.put("isLost", false);

        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.FOUNDITEMS, params,  true, true);


    }

    private void ItemForSelection() {

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"),userType);
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.ITEMSFORSELECTION, params,  true, true);

    }

    /**
     * Builds two parallel structures from the server array: the spinner labels and a map from
     * spinner position to item_id. For example,
     * [{"item_id":7,"item_name":"Keys"},{"item_id":3,"item_name":"Bag"}] gives labels
     * ["Keys","Bag"] and map {0:7, 1:3}, so choosing "Bag" sets item_id to 3. Every position comes
     * from the same array, so the lookup in the listener always finds a key. A missing "item_id"
     * or "item_name" throws JSONException to the caller.
     */
    public void setUpItems(JSONArray jsonArray) throws JSONException {

        String[] strings = new String[jsonArray.length()];
        HashMap<Integer,Integer> itemid = new HashMap<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            itemid.put(i,jsonObject.getInt("item_id"));
            strings[i] = jsonObject.getString("item_name");

        }


        SpinnerAdaper adaper = new SpinnerAdaper(getContext(), R.layout.spinner_layout, strings,
                R.drawable.item_gray);
        item_found_spinner.setAdapter(adaper);

        // Each call installs a new listener bound to this call's map, which replaces any map from
        // an earlier load.
        item_found_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item_id = itemid.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }




    private void AddFoundItemService() {

        RequestParams params = new RequestParams();
        appJsonPeoplehub.setClient();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"),userType);
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        // This is the id chosen through the spinner listener, not the spinner's position.
        params.put("itemTypeID",item_id);
        params.put("description",add_founddesc.getText().toString());
        params.put("isLost",false);
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.ADDFOUNDITEM, params,  true, true);

    }


    @Override
    public void appJSONReceivedResponse(String response, AppJsonPeoplehub.JSONCallName callName) {

        switch (callName) {

            case FOUNDITEMS:
                Log.e("founditemresponse",""+response);
                try {
                    // An empty response makes charAt throw. The catch below swallows that, leaving
                    // the list unchanged. A response that does not start with '[' is shown to the
                    // user as a toast.
                    if (response.trim().charAt(0) == '['){
                        // An exact "[]" goes to the else branch, which clears the list and shows
                        // "0 Items". An empty array with inner whitespace still gets through, clears
                        // the list and shows "0 Items".
                        if (response.trim().charAt(1) != ']'){

                            // Clearing first means a reload after an add does not duplicate rows.
                            foundItemModelsList.clear();
                            JSONArray founditemArray = new JSONArray(response);
                            for (int i = 0; i < founditemArray.length(); i++) {

                                JSONObject object = founditemArray.getJSONObject(i);

                                // Every object must have all seven keys. A missing key throws
                                // JSONException and jumps to the catch before the count and
                                // adapter are updated, so the list may hold only part of the rows.
                                FoundItemModel foundItemModel = new FoundItemModel(object.getString("ID")
                                        , object.getString("Item ID")
                                        , object.getString("Item")
                                        , object.getString("Description")
                                        , object.getString("Employee Name")
                                        , object.getString("Emp #")
                                        , object.getString("Reported On")
                                );

                                foundItemModelsList.add(foundItemModel);


                            }


                            // The count comes from the array length. For example, three objects
                            // show "3 Items".
                            total_items.setText(founditemArray.length()+" Items");
                            adapter.notifyDataSetChanged();
                            // The listener is set again after each non-empty load. Each row's tag
                            // is parsed as an index into foundItemModelsList, so the adapter must
                            // tag every row with its position.
                            adapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((LostnFoundItem)getContext()).slideUp(LnFDetailItemPopup,overlay);
                                    item.setText(foundItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getFI_Item());
                                    name.setText(foundItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getEmployeeName());
                                    // keep only the date part of the timestamp
                                    String[] parts =foundItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getFI_ReportedBy().split("T");
                                    // parts[0] is the text before the first 'T'. If there is no
                                    // 'T', the whole value is shown.
                                    date.setText(""+parts[0]);
                                    desc.setText(foundItemModelsList.get(Integer.parseInt(String.valueOf(v.getTag()))).getDesc());
                                }
                            });

                        }else{
                            foundItemModelsList.clear();
                            total_items.setText("0 Items");
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        ((LostnFoundItem) getActivity()).toast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

                case ADDFOUNDITEM:
                    Log.e("addfounditemResponse",""+response);
                    try {

                        // Only a non-empty JSON object is parsed. A "{}" or non-object response
                        // gives the user no feedback.
                        if (response.trim().charAt(0) == '{'){
                            if (response.trim().charAt(1) != '}'){
                                JSONObject object = new JSONObject(response);
                                // On status 200 the form closes and the list is requested again,
                                // and the early return ensures the message is toasted only once.
                                // Any other status just toasts the server message and leaves the
                                // form open.
                                if (object.getInt("status") == 200){
                                    ((LostnFoundItem)getContext()).slideDown(codebox_founditem,overlay);
                                    isSubmit = true;
                                    // The refreshed list, which now includes the new item, comes
                                    // back through the FOUNDITEMS case.
                                    FoundItemsService();
                                    isSubmit = false;
                                    ((LostnFoundItem) getContext()).toast(object.getString("msg"));
                                    return;
                                }
                                ((LostnFoundItem)getContext()).toast(object.getString("msg"));


                            }
                        }


                    }
                        catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


            case ITEMSFORSELECTION:
                Log.e("itemsresponse",""+response);
                try {

                    // A non-empty array fills the spinner, and "[]" shows "No record found". Any
                    // other response is ignored, and the spinner keeps its previous choices.
                    if (response.trim().charAt(0) == '['){
                        if (response.trim().charAt(1) != ']'){

                            JSONArray itemarray = new JSONArray(response);
                            setUpItems(itemarray);
                        }else {
                            ((LostnFoundItem)getContext()).toast("No record found");
                        }
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }



    /**
     * Failures for every call name are ignored here, so the list, the spinner and any open form
     * stay as they were, with no message to the user.
     */
    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String s, AppJsonPeoplehub.JSONCallName callName) {

    }
}

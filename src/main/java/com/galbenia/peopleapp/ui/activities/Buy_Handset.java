/*
 * Reads the signed-in user from the session's "userobject" JSON and sends its login key as "Key"
 * in a GETHANDSETS request. The reply is parsed into the one list that both this screen and the
 * adapter hold. The adapter is then told to redraw. The list is filled in place, so adapter and
 * screen always see the same entries.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.BuyAHandsetAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.BuyAHandsetModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The handset offer screen: lists the handsets on offer (GETHANDSETS) for BuyAHandsetAdapter,
 * whose messages show here.
 */
public class Buy_Handset extends Header implements AppJson.AppJSONDelegate {

    /**
     * The adapter is built on this exact list instance and replies are appended to it in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    private final List<BuyAHandsetModel> handsets = new ArrayList<>();
    private BuyAHandsetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_handset);
        LeftMenuClick();
        showLeftMenuTitleBar("Buy a Handset");

        RecyclerView recyclerView = findViewById(R.id.handset_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter has to exist before the request is sent, because the response handler calls
        // notifyDataSetChanged on it.
        adapter = new BuyAHandsetAdapter(this, handsets);
        recyclerView.setAdapter(adapter);

        // Requires a signed-in user stored as JSON under "userobject"; only its login key goes
        // into the request.
        UserModel user = new Gson().fromJson(new SessionManager(this).getStringValue("userobject"), UserModel.class);
        RequestParams params = new RequestParams();
        params.put("Key", user.getLoginkey());
        new AppJson(this, this).appJSONCallWithCallName(AppJson.JSONCallName.GETHANDSETS, params, true, true);
    }

    /** A JSON array of handsets fills the list; any other answer is shown as a failure. */
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        // After trimming, a leading "[" marks success: "[{...}]" is parsed, while plain error text
        // or an object such as {"status":...} is shown whole as a failure.
        if (!response.trim().startsWith("[")) {
            toastFailure(response);
            return;
        }
        // Entries are appended after whatever the list already holds; nothing clears it first.
        handsets.addAll(new Gson().<List<BuyAHandsetModel>>fromJson(response, new TypeToken<List<BuyAHandsetModel>>() {
        }.getType()));
        adapter.notifyDataSetChanged();
    }
}

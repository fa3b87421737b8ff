package com.galbenia.peopleapp.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Base of the ticket forms: the session and backend client (answers go to the form, its
 * delegate), the ticket location and approvers calls, and the fixed dropdowns of the software and
 * access forms (each list starts with its "Select ..." placeholder).
 */
public abstract class JazzITBase extends Header implements AppJson.AppJSONDelegate {

    public SessionManager sessionManager;
    public AppJson appJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);
    }

    /** The signed-in user, for the ticket forms. */
    @Override
    protected UserModel getUserObject() {
        return super.getUserObject();
    }

    /** Asks for the ticket locations (TICKETLOCATIONDROPDOWN). */
    public void getLocationDropDownApi() {
        RequestParams params = new RequestParams();
        params.put("EmployeeID", getUserObject().getEmployeeid());
        params.put("Key", getUserObject().getLoginkey());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.TICKETLOCATIONDROPDOWN, params, true, false);
    }

    /** Asks for the approvers (GETAPPROVALS): HOD and DIV lists for "", the line manager for "LM". */
    public void callGetApprovals(String type) {
        RequestParams params = new RequestParams();
        params.put("EmployeeID", getUserObject().getEmployeeid());
        params.put("Key", getUserObject().getLoginkey());
        params.put("Type", type);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETAPPROVALS, params, true, false);
    }

    public void setInstallationTypeDP(Spinner spinner) {
        setDropDown(spinner, new String[]{"Select Installation Type", "Freeware", "Licensed", "Shareware"});
    }

    public void setInstallationDurationDP(Spinner spinner) {
        setDropDown(spinner, new String[]{"Select Installation Duration", "Permanent", "Temporary"});
    }

    public void setPlatformDP(Spinner spinner) {
        setDropDown(spinner, new String[]{"Select Platform", "Windows", "macOS", "Linux"});
    }

    public void setDurationTypeDP(Spinner spinner) {
        setDropDown(spinner, new String[]{"Select Duration Type", "1 Month", "3 Months", "6 Months", "Permanent"});
    }

    private void setDropDown(Spinner spinner, String[] items) {
        spinner.setAdapter(new SpinnerAdaper(this, R.layout.spinner_layout, items));
    }

    /** Saves the picture to the gallery and answers its content uri, or null if it was not saved. */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }
}

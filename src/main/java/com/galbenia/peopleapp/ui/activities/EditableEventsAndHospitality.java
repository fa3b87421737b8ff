/*
 * Lets a user reopen a saved events-and-hospitality claim, change it and post it again. On
 * creation it fetches the record by the DataID extra. That reply fills the form and clicks the
 * Internal or External button, which requests that category's sub-categories; the saved
 * sub-category and currency are then reselected after short delays. Amounts are converted to PKR
 * with the rates delivered through the CurrencyListener callbacks, both when a currency is picked
 * and as the amount is typed, and per-head limits raise a notice dialog. Attachments from the file
 * picker, the image picker or the camera are uploaded one request at a time through ImageService,
 * each success reply starting the next, and their server names are sent with the final
 * POSTTEAMEVENT call.
 */
package com.galbenia.peopleapp.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.GovermentAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.adapter.SpinnerListAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.listeners.InternalExternalDropdownListener;
import com.galbenia.peopleapp.models.CCalculator;
import com.galbenia.peopleapp.models.GovermentModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.dialogs.AlertDialogue;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.CurrencyConverter;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.PermissionUtils;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.EditTextDatePickerExpenseClaim;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own AppJson delegate, so every server reply arrives in
 * appJSONReceivedResponse keyed by call name. As the CurrencyListener it receives the currency
 * lists, and onCreate registers it as its own InternalExternalDropdownListener so the record reply
 * can reselect a sub-category after a delay.
 */
public class EditableEventsAndHospitality extends Header implements AppJson.AppJSONDelegate, CurrencyConverter.CurrencyListener, InternalExternalDropdownListener {
    /**
     * These permission flags are read once in onCreate and are not refreshed after a later grant;
     * the attachment dialog and takePhotoFromCamera decide from these stored values whether to
     * prompt.
     */
    boolean hasPermissionCam;
    boolean hasPermissionWRITE;
    boolean hasPermissionREAD;
    /**
     * Receives the saved sub-category after the record loads; onCreate points it at this activity.
     */
    InternalExternalDropdownListener internalExternalDropdownListener;
    private GPTextViewNoHtml internal_btn, external_btn;
    private Spinner select_sub_category;
    /**
     * Placeholder shown until a sub-category list arrives; the submit handler refuses to post
     * while this text is the selected item.
     */
    private String[] lst_sub_cat = {"Select Sub category"};
    private SessionManager sessionManager;
    private AppJson appJson;
    private GPEditText Details, noofpeople, amountpkr, pupose;
    /**
     * The saved sub-category and currency from the loaded record. The sub-category reply and the
     * currency callbacks use them to reselect the stored values. While currencyValue is still null
     * it matches no key, so the first currency stays selected.
     */
    private String subCatagoryValue, currencyValue;
    private GPTextViewNoHtml attachment;
    private String encodedPic;
    ProgressLoader pd;
    private GPTextViewNoHtml summit_btn;
    /**
     * Rows shown in the attachment list: attachments already on the record plus new uploads.
     * Submit requires at least one.
     */
    public List<GovermentModel> eventsImageList;
    public GovermentAdapter eventsAdapter;
    LoadMoreRecyclerView events_recycler_view;
    String categorytype = "";
    /**
     * Local path of the file currently uploading; the UPLOADATTACHMENT reply pairs it with the
     * returned server name to build the list row.
     */
    String path = "";
    String imageName = "";
    int REQUEST_CODE_DOC = 1;
    String filePath = "";
    /**
     * Server-side file names, sent comma-joined as claimImageName. It holds the record's existing
     * attachments first, then the name from each successful upload.
     */
    private ArrayList<String> imagesListToSend;
    /**
     * The converted PKR amount, formatted with US symbols so it always uses '.' and parses back
     * with Double.valueOf; posted as claimAmount.
     */
    private String sendAmount = "";

    private GPEditText date_edittext, approval_no;
    private Spinner convert;
    private GPTextViewNoHtml result_amount;
    String val = "";
    /**
     * count tallies successful uploads in the current batch and size holds the batch length; when
     * they become equal, both reset to zero and a success toast is shown.
     */
    int count = 0;
    int size = 0;
    AlertDialogue alertDialogue;
    EditTextDatePickerExpenseClaim expense_date;
    private GPTextViewNoHtml reason;


    /**
     * Currency state shared by the currency spinner listener and the amount watcher, both of which
     * read it to convert the typed amount.
     */
    CalculationModel ccModel;

    public void setInternalExternalDropdownListener(InternalExternalDropdownListener internalExternalDropdownListener) {
        this.internalExternalDropdownListener = internalExternalDropdownListener;
    }


    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_event_and_hospitality);
        // ccModel must exist before the currency callbacks or the amount watcher run, because both
        // dereference it.
        ccModel = new CalculationModel();
        // Routes the onIntenalSelection and onExternalSelection calls made by the record reply
        // back to this activity.
        setInternalExternalDropdownListener(this);
        showTitleBar("Events & Hospitality");
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        result_amount = (GPTextViewNoHtml) findViewById(R.id.result_amount);
        // The logged-in user is stored as JSON under userobject. Its login key signs the currency
        // request here, and each server request in this class re-reads it the same way.
        final UserModel userModel = gson.fromJson(new SessionManager(this).getStringValue("userobject"), type);
        // The converter reports back through onHaveData, onCallApiForData or onFailed on this
        // activity; the first two fill the currency spinner.
        final CurrencyConverter cc = new CurrencyConverter();
        cc.setmContext(EditableEventsAndHospitality.this);
        cc.setmCurrencyListener(this);
        final String date = getDate();
        eventsImageList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);
        hasPermissionCam = PermissionUtils.hasPermission(EditableEventsAndHospitality.this, Manifest.permission.CAMERA);
        hasPermissionWRITE = PermissionUtils.hasPermission(EditableEventsAndHospitality.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasPermissionREAD = PermissionUtils.hasPermission(EditableEventsAndHospitality.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        internal_btn = (GPTextViewNoHtml) findViewById(R.id.internal_btn);
        external_btn = (GPTextViewNoHtml) findViewById(R.id.external_btn);
        select_sub_category = (Spinner) findViewById(R.id.select_sub_category);
        // Details and pupose are looked up with the same id, so they refer to one view; its text
        // is posted both as subCategoryOther and as claimDetail.
        Details = (GPEditText) findViewById(R.id.pupose);
        noofpeople = (GPEditText) findViewById(R.id.noofpeople);
        amountpkr = (GPEditText) findViewById(R.id.amountpkr);
        attachment = (GPTextViewNoHtml) findViewById(R.id.attachment);
        summit_btn = (GPTextViewNoHtml) findViewById(R.id.summit_btn);
        pupose = (GPEditText) findViewById(R.id.pupose);
        events_recycler_view = (LoadMoreRecyclerView) findViewById(R.id.events_recycler_view);
        convert = (Spinner) findViewById(R.id.convert);
        reason = (GPTextViewNoHtml) findViewById(R.id.reason);
        date_edittext = (GPEditText) findViewById(R.id.expence_date);
        approval_no = (GPEditText) findViewById(R.id.approval_no);

        // Starts with the single placeholder entry until a category button loads the real list.
        SpinnerAdaper spinnerAdapter = new SpinnerAdaper(EditableEventsAndHospitality.this, R.layout.spinner_layout, lst_sub_cat, R.drawable.sub_category);
        select_sub_category.setAdapter(spinnerAdapter);

        // The date is set before the first currency request because that request sends the date
        // field's text.
        date_edittext.setText(date);

        expense_date = new EditTextDatePickerExpenseClaim(EditableEventsAndHospitality.this, R.id.expence_date);
        // Requests rates for the current date. The date picker listener below repeats this
        // whenever the date changes, so conversions follow the rates returned for the claim date.
        cc.buildService().call(userModel.getLoginkey().toString(), date_edittext.getText().toString());

        expense_date = new EditTextDatePickerExpenseClaim(EditableEventsAndHospitality.this, R.id.expence_date);
        expense_date.setChangedListener(new EditTextDatePickerExpenseClaim.onDateChangedListener() {
            @Override
            public void ondateChanged() {
                cc.buildService().call(userModel.getLoginkey().toString(), date_edittext.getText().toString());

            }
        });
        // Toggles the button styling, then always requests the Internal sub-categories and records
        // Internal as selectedCategory, even when the toggle turned the button off. The approval
        // number is hidden and cleared, so an empty one is posted for Internal.
        internal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_btn();

                setUpCategoryDropdown("Internal");
                approval_no.setVisibility(View.GONE);
                approval_no.setText("");
            }
        });
        // Shows the approval number field refilled with the value from the loaded record, or an
        // empty string if the record had none.
        external_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                external_btn();
                setUpCategoryDropdown("External");
                approval_no.setVisibility(View.VISIBLE);
                approval_no.setText(approvalNo);
            }
        });
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
        // The checks run in this order and stop at the first failure with its own toast:
        // placeholder sub-category, details, number of people, amount, then at least one
        // attachment. The claim is posted only when every check passes, using whatever category
        // the last button click set.
        summit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_sub_category.getSelectedItem().equals("Select Sub category")) {
                    toast("Please select sub category");
                } else if (!FormValidation.getInstance().checkEmpty(pupose, "")) {
                    toast("Please enter details");
                } else if (!FormValidation.getInstance().checkEmpty(noofpeople, "")) {
                    toast("Please enter number of peoples");
                } else if (!FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                    toast("Please enter amount");
                } else if (eventsImageList.size() == 0) {
                    toast("Attachment is required");

                } else {
                    setUpEventsAndHospitality(selectedCategory, (select_sub_category.getSelectedItem().toString()), Details.getText().toString(), noofpeople.getText().toString(), amountpkr.getText().toString());
                }
            }
        });

        // The adapter wraps eventsImageList itself, so code that adds to the list then calls
        // notifyDataSetChanged to show the new rows.
        eventsAdapter = new GovermentAdapter(this, eventsImageList);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        events_recycler_view.setLayoutManager(mLayoutManager2);
        events_recycler_view.setItemAnimator(new DefaultItemAnimator());
        events_recycler_view.setAdapter(eventsAdapter);
        pd = new ProgressLoader(EditableEventsAndHospitality.this);
        // The record request goes out after the adapter, loader and listeners are ready, because
        // its reply writes into all of them.
        setUpEventHospitalityService();
        // The amount watcher is attached one second after creation. A setText on amountpkr before
        // then does not run the conversion; later ones do.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        amountMethod();
                    }
                }, 1000);
    }

    /**
     * Fetches the saved claim by the DataID extra, which the starting intent must carry; the reply
     * is handled under GETEVENTHOSPITALITY.
     */
    private void setUpEventHospitalityService() {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("DataID", getIntent().getExtras().getString("DataID"));

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETEVENTHOSPITALITY, requestParams, true, true);
    }

    /**
     * Category last sent by setUpCategoryDropdown and posted as category on submit; it is null
     * until a button has been clicked.
     */
    private String selectedCategory;

    /**
     * Records the category and requests its sub-categories; the reply rebuilds the sub-category
     * spinner through setUpInternal.
     */
    public void setUpCategoryDropdown(String Name) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("Key", userModel.getLoginkey());
        params.put("category", Name);
        selectedCategory = Name;
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETTEAMEVENTSSUBCATEGORIES, params, true, true);
    }

    /**
     * Replaces the sub-category adapter with the server's strings in their order, so a
     * three-element array gives a three-entry spinner. It also installs a listener that copies
     * each selection into categorytype. The new adapter starts at position 0, so callers reselect
     * the saved value afterwards.
     */
    public void setUpInternal(JSONArray internalArray) throws JSONException {


        String[] result = new String[internalArray.length()];
        Map<String, String> myMap = new HashMap<String, String>();
        for (int i = 0, count = internalArray.length(); i < count; i++) {
            result[i] = internalArray.getString(i);

        }

        SpinnerAdaper spinnerAdaper = new SpinnerAdaper(EditableEventsAndHospitality.this, R.layout.spinner_layout, result, R.drawable.sub_category);

        select_sub_category.setAdapter(spinnerAdaper);
        select_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // categorytype only records the choice; submit reads the spinner's selection
                // directly.
                categorytype = select_sub_category.getSelectedItem().toString();
                MyLog.d("***cat_type", categorytype);
                if (select_sub_category.getSelectedItem().toString().equals("Other")) {
                    Details.setVisibility(View.VISIBLE);
                } else {
                    Details.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public void onHaveData(List<CCalculator> cdModel) {
        setCCFlow(cdModel);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                convert.setSelection(getIndexModel(convert, currencyValue));

            }
        }, 500);
    }

    @Override
    public void onCallApiForData(List<CCalculator> cdModel) {
        setCCFlow(cdModel);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                convert.setSelection(getIndexModel(convert, currencyValue));

            }
        }, 500);
    }

    /**
     * Installs the currency adapter and a listener that, on each selection, stores the item's key,
     * value and PKR rate in ccModel and then converts the typed amount again.
     */
    private void setCCFlow(List<CCalculator> cdModel) {
        SpinnerListAdaper spinnerListAdaper = new SpinnerListAdaper(EditableEventsAndHospitality.this, R.layout.spinner_layout, cdModel, R.drawable.amount);

        convert.setAdapter(spinnerListAdaper);
        convert.setAdapter(spinnerListAdaper);

        convert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CCalculator model = (CCalculator) parent.getAdapter().getItem(position);
                ccModel.setSelectedRate(model.getValue());
                ccModel.setSelectedFormat(model.getKey());
                ccModel.setPkrAmountDollar(model.getPkrRate());
                Log.e("#cckey", "" + model.getKey());
                Log.e("#ccvalue", "" + model.getValue());
                // dollarRate is taken only from the first selection after the activity starts.
                // firstTime is a field, so listeners installed by later currency lists also see it
                // set; validateInternationAmt multiplies by this rate.
                if (!firstTime) {
                    ccModel.setDollarRate(model.getValue());
                    firstTime = true;
                }
                ccModel.getDollarRate();
                Double selectRate = ccModel.getSelectedRate();
                String amount = amountpkr.getText().toString();

                // An empty amount does nothing. Text that is not a number returns quietly, leaving
                // sendAmount and the result display unchanged.
                if (!amount.equals("")) {

                    Double b;
                    try {
                        b = Double.valueOf(amount);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // Converts the typed amount. For example, getPkrRate() 280, selected rate 1
                    // and amount 10 give (280 / 1) * 10 = 2800.
                    Double result = (model.getPkrRate() / selectRate) * b;
                    // The pattern "##.##" keeps at most two decimals and adds no grouping, so
                    // 2800.456 becomes "2800.46" and 2800.0 becomes "2800". The US symbols keep
                    // '.' so sendAmount parses below; the display line uses the default locale.
                    sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(result));
                    result_amount.setText("PKR " + new DecimalFormat("##.##").format(result));
                    // The international-travel sub-category uses the head-count limit from
                    // validateInternationAmt. Every other sub-category allows 2000 per person: 3
                    // people allow 6000, so 6500 opens the notice.
                    if (select_sub_category.getSelectedItem().equals("Meal/Event during international travel")) {
                        if (!validateInternationAmt(ccModel.getDollarRate(), Double.valueOf(sendAmount))) {
                            hideKeybord();
                            alertDialogue = new AlertDialogue(EditableEventsAndHospitality.this);
                            alertDialogue.getWindow().setBackgroundDrawable(new
                                    ColorDrawable(Color.TRANSPARENT));
                            alertDialogue.setCanceledOnTouchOutside(false);
                            alertDialogue.setTitle("Please note that claims exceeding PKR 2000 per head will be routed to your CXO for approval");

                            alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                @Override
                                public void onFilterItemClick(View v) {

                                    alertDialogue.cancel();
                                }
                            });
                            alertDialogue.show();
                        }
                    } else {
                        String no_of_people = noofpeople.getText().toString();
                        Double amountt = Double.parseDouble(sendAmount);
                        if (no_of_people.equals("")) {
                            no_of_people = "0";
                        }
                        // An empty people count is treated as 0, and 0 skips the per-head check
                        // entirely.
                        if (!no_of_people.equals("0")) {

                            int thousand = Integer.parseInt(no_of_people) * 2000;
                            if (amountt <= thousand) {
                                Log.e("#valid", "" + thousand);
                            } else {
                                hideKeybord();
                                alertDialogue = new AlertDialogue(EditableEventsAndHospitality.this);
                                alertDialogue.getWindow().setBackgroundDrawable(new
                                        ColorDrawable(Color.TRANSPARENT));
                                alertDialogue.setCanceledOnTouchOutside(false);
                                alertDialogue.setTitle("Please note that claims exceeding PKR 2000 per head will be routed to your CXO for approval");

                                alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                    @Override
                                    public void onFilterItemClick(View v) {

                                        alertDialogue.cancel();
                                    }
                                });
                                alertDialogue.show();
                            }
                        }
                    }


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onIntenalSelection(final String value) {
        // Delayed so the sub-category list requested by the preceding button click can arrive
        // first. If it has not arrived within 500 ms, getIndex finds no match and position 0 is
        // selected; the saved sub-category is chosen again once the list arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                select_sub_category.setSelection(getIndex(select_sub_category, value));

            }
        }, 500);
    }

    /**
     * Same delayed reselection as onIntenalSelection, used when the record's category is External.
     */
    @Override
    public void onExternalSelection(final String value) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                select_sub_category.setSelection(getIndex(select_sub_category, value));

            }
        }, 500);

    }

    /**
     * Currency state for this activity. selectedFormat is the chosen item's key, posted as
     * currency; selectedRate is its value; pkrAmountDollar is its PKR rate; dollarRate is the
     * value captured at the first selection. pkrAmount is only written, as "0" when the amount is
     * cleared.
     */
    class CalculationModel {

        String pkrAmount;
        String selectedFormat;
        Double selectedRate;
        Double dollarRate;
        Double pkrAmountDollar;

        public String getPkrAmount() {
            return pkrAmount;
        }

        public void setPkrAmount(String pkrAmount) {
            this.pkrAmount = pkrAmount;
        }

        public String getSelectedFormat() {
            return selectedFormat;
        }

        public void setSelectedFormat(String selectedFormat) {
            this.selectedFormat = selectedFormat;
        }

        public Double getSelectedRate() {
            return selectedRate;
        }

        public void setSelectedRate(Double selectedRate) {
            this.selectedRate = selectedRate;
        }

        public Double getDollarRate() {
            return dollarRate;
        }

        public void setDollarRate(Double selectedRate) {
            this.dollarRate = selectedRate;
        }

        public Double getPkrAmountDollar() {
            return pkrAmountDollar;
        }

        public void setPkrAmountDollar(Double pkrAmount) {
            this.pkrAmountDollar = pkrAmount;
        }
    }

    /**
     * Converts the amount again on every edit, using the rates last stored in ccModel. This
     * mirrors the currency listener, so the notice can appear whether the user changes the amount
     * or the currency.
     */
    private void amountMethod() {
        amountpkr.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String sFormat = ccModel.getSelectedFormat();
                // no currency selected yet
                if (sFormat == null || sFormat.equals("")) {
                    return;
                }
                ccModel.getDollarRate();
                Double rate2 = ccModel.getSelectedRate();
                String amount = s.toString();
                if (!amount.equals("")) {
                    Double b;
                    try {
                        b = Double.valueOf(amount);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Same formula as the currency listener, with pkrAmountDollar in place of the
                    // item's PKR rate: 280 / 1 * 12.5 = 3500.
                    Double result = (ccModel.getPkrAmountDollar() / rate2) * b;
                    sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(result));
                    result_amount.setText("PKR " + new DecimalFormat("##.##").format(result));
                    if (select_sub_category.getSelectedItem().equals("Meal/Event during international travel")) {
                        if (!validateInternationAmt(ccModel.getDollarRate(), Double.valueOf(sendAmount))) {
                            hideKeybord();
                            alertDialogue = new AlertDialogue(EditableEventsAndHospitality.this);
                            alertDialogue.getWindow().setBackgroundDrawable(new
                                    ColorDrawable(Color.TRANSPARENT));
                            alertDialogue.setCanceledOnTouchOutside(false);
                            alertDialogue.setTitle("Please note that claims exceeding PKR 2000 per head will be routed to your CXO for approval");

                            alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                @Override
                                public void onFilterItemClick(View v) {

                                    alertDialogue.cancel();
                                }
                            });
                            alertDialogue.show();
                        }
                    } else {
                        String no_of_people = noofpeople.getText().toString();
                        Double amountt = Double.parseDouble(sendAmount);
                        if (no_of_people.equals("")) {
                            no_of_people = "0";
                        }
                        if (!no_of_people.equals("0")) {

                            int thousand = Integer.parseInt(no_of_people) * 2000;
                            if (amountt <= thousand) {
                                Log.e("#valid", "" + thousand);
                            } else {
                                hideKeybord();
                                alertDialogue = new AlertDialogue(EditableEventsAndHospitality.this);
                                alertDialogue.getWindow().setBackgroundDrawable(new
                                        ColorDrawable(Color.TRANSPARENT));
                                alertDialogue.setCanceledOnTouchOutside(false);
                                alertDialogue.setTitle("Please note that claims exceeding PKR 2000 per head will be routed to your CXO for approval");

                                alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                    @Override
                                    public void onFilterItemClick(View v) {

                                        alertDialogue.cancel();
                                    }
                                });
                                alertDialogue.show();
                            }
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows "0", because onTextChanged returns early on empty text
                // and would otherwise leave the previous result on screen.
                if (s.length() == 0) {
                    ccModel.setPkrAmount("0");
                    result_amount.setText("0");
                }
            }

        });
    }

    /**
     * Posts the claim. claimAmount is the converted sendAmount, UserAmount is the amount as typed,
     * currency is the selected key, and claimImageName joins the server names with commas, such as
     * "a.jpg,b.pdf". The reply is handled under POSTTEAMEVENT.
     */
    public void setUpEventsAndHospitality(String category, String subCategory, String subCategoryOther, String numOfPeople, String UserAmount) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("DataID", getIntent().getExtras().getString("DataID"));
        params.put("ip", "0.0.0.0");
        params.put("category", category);
        params.put("numOfPeople", numOfPeople);
        params.put("claimAmount", sendAmount);
        params.put("UserAmount", UserAmount);
        params.put("currency", ccModel.getSelectedFormat());
        params.put("claimImageName", TextUtils.join(",", imagesListToSend));
        params.put("Key", userModel.getLoginkey());
        params.put("subCategory", subCategory);
        params.put("subCategoryOther", subCategoryOther);
        params.put("claimDetail", "" + pupose.getText().toString());
        params.put("ClaimDate", date_edittext.getText().toString());
        params.put("SerialVerificationCode", "");
        params.put("ClaimDate", date_edittext.getText().toString());
        // Empty for Internal, because the Internal click clears the field.
        params.put("ApprovalNumber", approval_no.getText().toString());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTTEAMEVENT, params, true, true);
    }

    /**
     * Uploads one local file and stores its path for the reply. An empty path only shows a toast.
     * If the file cannot be opened, the loader is hidden, a toast is shown and no request is sent.
     */
    public void ImageService(String code) {
        if (code.matches("")) {
            toast("Selected file not found");
        } else {

            path = code;
            File f = new File(code);
            RequestParams params = new RequestParams();
            Gson gson = new Gson();
            Type type = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
            params.put("username", sessionManager.getStringValue("uname"));
            params.put("type", "TEE");
            try {
                params.put("generalexpensereciept", f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pd.hideHud();
                toast("An attached file could not be opened");
                return;
            }
            params.put("Key", userModel.getLoginkey());
            params.put("EmployeeID", userModel.getEmployeeid());
            appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);
        }
    }


    /**
     * Tag "0" means unselected. Selecting paints this button red and the other white, and sets the
     * tags to "1" and "0". Tapping a selected button paints both white and resets only its own
     * tag.
     */
    public void internal_btn() {
        if (internal_btn.getTag().equals("0")) {
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
            internal_btn.setTextColor(Color.parseColor("#ffffff"));
            internal_btn.setTag("1");
            external_btn.setTag("0");
        } else {
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setTag("0");
        }
    }

    /**
     * Mirror of internal_btn with the two buttons swapped.
     */
    public void external_btn() {
        if (external_btn.getTag().equals("0")) {
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
            external_btn.setTextColor(Color.parseColor("#ffffff"));
            external_btn.setTag("1");
            internal_btn.setTag("0");
        } else {
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setTag("0");
        }
    }

    /**
     * Case-insensitive search of the spinner's items. It returns 0 when nothing matches, including
     * a null target, so the first item is selected instead of an error.
     */
    private int getIndex(Spinner spinner, String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            String temp = spinner.getItemAtPosition(i).toString();
            if (temp.equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over CCalculator keys: target "usd" matches key "USD", and 0 is returned when no
     * key matches.
     */
    private int getIndexModel(Spinner spinner, String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            CCalculator temp = (CCalculator) spinner.getItemAtPosition(i);
            if (temp.getKey().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Set by the first currency selection so that dollarRate is captured only once per activity.
     */
    boolean firstTime = false;
    boolean secondtime = false;
    /**
     * Approval number from the loaded record, restored into the field by the External click.
     */
    private String approvalNo = "";

    /**
     * Dispatches each reply by call name. Each branch checks the first trimmed character to tell
     * JSON from a plain-text error, which is shown as is, and treats an empty {} or [] as no
     * record. Any exception is only printed, and whatever was filled before it stays.
     */
    @Override
    public void appJSONReceivedResponse(final String response, AppJson.JSONCallName identifier) {
        switch (identifier) {
            case GETEVENTHOSPITALITY:
                Log.e("eventresponse", "" + response);
                try {
                    if (response.trim().charAt(0) == '{') {
                        if (response.trim().charAt(1) != '}') {


                            JSONObject jsonObject = new JSONObject(response);


                            // Both values are stored before the button click, so the sub-category
                            // reply and the currency callbacks can reselect them.
                            subCatagoryValue = jsonObject.getString("SubCategory");
                            currencyValue = jsonObject.getString("Currency");
                            // optString gives "" when the record has no ApprovalNumber; kept before the
                            // External click below, which shows it.
                            approvalNo = jsonObject.optString("ApprovalNumber");
                            // The button is painted red before performClick. The click then
                            // toggles by tag and requests the sub-categories; for External it also
                            // restores the approval number.
                            if (jsonObject.getString("Category").equals("Internal")) {
                                internal_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
                                internal_btn.setTextColor(Color.parseColor("#ffffff"));
                                internal_btn.performClick();

                                // Reselects the saved sub-category 500 ms later, giving the
                                // sub-category list time to arrive.
                                internalExternalDropdownListener.onIntenalSelection(subCatagoryValue);
                            }
                            if (jsonObject.getString("Category").equals("External")) {
                                external_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
                                external_btn.setTextColor(Color.parseColor("#ffffff"));
                                external_btn.performClick();
                                internalExternalDropdownListener.onExternalSelection(subCatagoryValue);
                            }
                            // If the sub-category list has not arrived yet, this matches nothing
                            // and picks position 0. The sub-category reply and the delayed
                            // listener then set the saved value.
                            select_sub_category.setSelection(getIndex(select_sub_category, jsonObject.getString("SubCategory")));

                            Details.setText(jsonObject.getString("ClaimDetail"));

                            noofpeople.setText(jsonObject.getString("NumOfPeople"));
                            // If the amount watcher is already attached, this setText also
                            // recomputes result_amount; the stored ClaimAmount written just after
                            // replaces that result.
                            amountpkr.setText(String.valueOf(setDecimalFormatedAmt(jsonObject.getString("UserAmount"))));
                            convert.setSelection(getIndexModel(convert, jsonObject.getString("Currency")));
                            result_amount.setText("PKR " + setDecimalFormatedAmt(jsonObject.getString("ClaimAmount")));
                            reason.setText(jsonObject.getString("ApproverComments"));
                            date_edittext.setText(jsonObject.getString("ClaimDate"));


                            // Existing attachments go into both lists, so they are sent again in
                            // claimImageName unless removed.
                            JSONArray jsonArray = jsonObject.getJSONArray("ClaimAttachments");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonAttachmentsModel_obj = jsonArray.getJSONObject(j);
                                GovermentModel model = new GovermentModel(jsonAttachmentsModel_obj.getString("Name"),
                                        jsonAttachmentsModel_obj.getString("Url"), jsonAttachmentsModel_obj.getString("ImageCode"));
                                model.setCode(jsonAttachmentsModel_obj.getString("ImageCode"));
                                eventsImageList.add(model);
                                imagesListToSend.add(jsonAttachmentsModel_obj.getString("Name"));

                            }
                            eventsAdapter.notifyDataSetChanged();
                            eventsAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On an adapter click, whatever ApiConstants.imageList holds
                                    // is removed from both lists if present.
                                    if (eventsImageList.contains(ApiConstants.imageList))
                                        eventsImageList.remove(ApiConstants.imageList);
                                    if (imagesListToSend.contains(ApiConstants.imageList))
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            Log.e("#lsmModelList", "" + eventsImageList.size());


                        } else {
                            toastFailure("No record found");
                        }
                    } else
                        toastFailure(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // After rebuilding the spinner, reselects the saved sub-category. subCatagoryValue is
            // null when a button is clicked before the record loads, which selects position 0.
            case GETTEAMEVENTSSUBCATEGORIES:
                Log.e("categorytype:", "" + response);
                try {
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray internalArray = new JSONArray(response);
                            setUpInternal(internalArray);
                            select_sub_category.setSelection(getIndex(select_sub_category, subCatagoryValue));

                        } else {
                            toastFailure("No record found");
                        }
                    } else
                        toastFailure(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Status 200 shows the server's msg and closes the screen; any other status shows msg
            // and keeps the form open.
            case POSTTEAMEVENT:
                Log.e("postform", "" + response);
                try {
                    if (response.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();

                        } else {

                            toastFailure(jsonObject.getString("msg"));
                        }
                    } else
                        toastFailure(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            // The loader is hidden first, so a reply that is not a valid upload result does not
            // leave it showing.
            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + response);
                pd.hideHud();
                try {
                    if (response.trim().charAt(0) == '{') {
                        if (response.trim().charAt(1) != '}') {
                            JSONObject imageObject = new JSONObject(response);
                            // The server's name for the file is paired with the local path for the
                            // list row and added to the names sent in claimImageName.
                            imageName = String.valueOf(imageObject.get("name"));
                            GovermentModel govModel = new GovermentModel(imageName, path);
                            eventsImageList.add(govModel);
                            eventsAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);
                            eventsAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (imagesListToSend.contains(ApiConstants.imageList))
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            // Each success sends the next queued file, so a batch goes out one
                            // request at a time. Paths left in a queue stay there until a later
                            // success takes the next one.
                            if (strings.size() > 0) {
                                pd.showHud();
                                ImageService(strings.get(0));
                                strings.remove(0);
                            }
                            if (stringspdf.size() > 0) {
                                pd.showHud();
                                ImageService(stringspdf.get(0));
                                stringspdf.remove(0);
                            }
                            // With three images picked, size is 3, count reaches 3 on the third
                            // success, and the toast shows once.
                            count++;
                            if (size == count) {
                                size = 0;
                                count = 0;
                                toast("Attachment(s) uploaded sucessfully");
                            }

                        } else {
                            toastFailure("No record found");
                        }
                    } else
                        toastFailure(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Network failures only show the error string; the upload queues and counters are left as they
     * were.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorString, AppJson.JSONCallName identifier) {
        toastFailure(errorString);
    }

    /**
     * Offers PDF files, gallery images or the camera, and each picker allows up to 9 selections.
     * Below Android 13 the pickers first need WRITE_EXTERNAL_STORAGE as read at creation. Without
     * it, the permission is requested under the picker's own request code, and
     * onRequestPermissionsResult opens the picker once it is granted.
     */
    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");

        String[] pictureDialogItems = {
                "Choose File",
                "Choose Image",
                "Capture Image"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case 0:
                                dialog.dismiss();
                                if (!hasPermissionWRITE && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    PermissionUtils.requestPermissions(
                                            EditableEventsAndHospitality.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
                                } else {
                                    Intent intent2 = new Intent(EditableEventsAndHospitality.this, NormalFilePickActivity.class);
                                    intent2.putExtra("MaxNumber", 9);
                                    intent2.putExtra("isNeedFolderList", true);
                                    intent2.putExtra("Suffix",
                                            new String[]{"pdf"});
                                    startActivityForResult(intent2, 1024);

                                }
                                break;
                            case 1:

                                dialog.dismiss();
                                if (!hasPermissionWRITE && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    PermissionUtils.requestPermissions(
                                            EditableEventsAndHospitality.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                                } else {
                                    Intent intent = new Intent(EditableEventsAndHospitality.this, ImagePickActivity.class);
                                    intent.putExtra("IsNeedCamera", false);
                                    intent.putExtra("MaxNumber", 9);
                                    startActivityForResult(intent, 256);
                                }
                                break;
                            case 2:
                                dialog.dismiss();
                                takePhotoFromCamera();

                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Local paths waiting to upload: strings holds images and stringspdf holds PDFs. The first
     * path of a batch is sent at once and removed; each later one leaves the list after a
     * successful upload reply.
     */
    List<String> strings = new ArrayList<>();
    List<String> stringspdf = new ArrayList<>();

    /**
     * Queues each picked file whose getFileSize result is at most 2 (the toast speaks of 2 MB),
     * sets size and uploads the first. If every file was too large, nothing is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> docPaths = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder sb = new StringBuilder();
                    for (NormalFile s : docPaths) {
                        String code = s.getPath();
                        sb.append(code + "\n");
                        Log.e("#file path", code);
                        long sizeof = getFileSize(code);
                        if (sizeof > 2) {
                            toast("File cannot exceed to 2mb");
                        } else {
                            stringspdf.add(code);
                        }
                    }
                    if (stringspdf.size() == 0) {
                        return;
                    }
                    // size is the queue length at this point: with an empty queue, picking 4 files
                    // with 1 too large gives 3.
                    size = stringspdf.size();
                    ImageService(stringspdf.get(0));
                    stringspdf.remove(0);

                }
                break;

            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder sb = new StringBuilder();
                    for (ImageFile file : list) {
                        String code = file.getPath();
                        sb.append(code + "\n");
                        Log.e("#image path", code);
                        long sizeof = getFileSize(code);
                        if (sizeof > 2) {
                            toast("File cannot exceed to 2mb");
                        } else {
                            strings.add(code);
                        }
                    }
                    if (strings.size() == 0) {
                        return;
                    }
                    size = strings.size();
                    ImageService(strings.get(0));
                    strings.remove(0);

                }
                break;
        }
    }


    /**
     * Prompts for camera and storage only when neither was held at creation; if either was, the
     * picker starts at once. The photo is scaled so its longer side is 960, saved to the media
     * store, resolved to a file path and uploaded as a batch of one.
     */
    private void takePhotoFromCamera() {
        if (!(hasPermissionCam || hasPermissionWRITE)) {
            PermissionUtils.requestPermissions(EditableEventsAndHospitality.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
        } else {
            new PickerBuilder(EditableEventsAndHospitality.this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {
                            Bitmap bitmap = null;
                            try {
                                // A failed read leaves bitmap null, and the callback stops with a
                                // message.
                                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                toastFailure("Unable to read the captured image");
                                return;
                            }
                            Log.e("***AAA2: ", String.valueOf(imageUri));
                            int width = bitmap.getWidth(), height = bitmap.getHeight();
                            final int BITMAP_SCALE = 960;
                            Bitmap scaledBitmap;
                            // A 4000x3000 image gives 960x720, and 3000x4000 gives 720x960. A
                            // square image takes the else branch and becomes 960x960. Integer
                            // division truncates, so 1000x333 gives 960x319. Smaller images are
                            // enlarged to the same 960 side.
                            if (width > height) {
                                // landscape
                                int newWidth = BITMAP_SCALE;
                                int newHeight = (height * BITMAP_SCALE) / width;
                                scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                            } else {
                                int newHeight = BITMAP_SCALE;
                                int newWidth = (width * BITMAP_SCALE) / height;

                                scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                            }

                            Uri tempUri = getImageUri(EditableEventsAndHospitality.this, scaledBitmap);
                            if (tempUri == null) {
                                toast("Unable to save the picture");
                                return;
                            }
                            path = getRealPathFromURI(EditableEventsAndHospitality.this, tempUri);

                            // A camera shot is a batch of one, so its single success reply
                            // triggers the completion toast.
                            size = 1;
                            ImageService(path);


                        }
                    }).withTimeStamp(false)
                    .setCropScreenColor(Color.parseColor("#000000"))
                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                        @Override
                        public void onPermissionRefused() {
                        }
                    })
                    .start();
        }
    }

    /**
     * Saves the bitmap through MediaStore.Images.Media.insertImage, titled IMG_ plus the current
     * time. It returns the resulting content URI, or null when the insert fails.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * Returns the real file path of a given content URI.
     *
     * @param activity
     * @param contentUri
     * @return The real file path.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        // managedQuery ties the cursor to the activity's lifecycle; the DATA column of the first
        // row holds the file path.
        Cursor cursor = activity.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Code 123 is handled first. A grant on its first result requests camera and storage under
     * code 1, which later reaches the default branch; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                Toast.makeText(EditableEventsAndHospitality.this, "permission Denied", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        switch (requestCode) {
            // Request codes 1024, 256 and 257 are shared with the picker results. After a
            // permission prompt, the file and image pickers open when WRITE_EXTERNAL_STORAGE is
            // granted (not asked for from Android 13), and the camera when both CAMERA and
            // WRITE_EXTERNAL_STORAGE are granted; otherwise nothing happens.
            case 1024:
                // Checks the permission's current state rather than the flag captured in onCreate.
                boolean isReadExternalAccepted = PermissionUtils
                        .hasPermission(EditableEventsAndHospitality.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isReadExternalAccepted) {
                    Intent intent2 = new Intent(EditableEventsAndHospitality.this, NormalFilePickActivity.class);
                    intent2.putExtra("MaxNumber", 9);
                    intent2.putExtra("isNeedFolderList", true);
                    intent2.putExtra("Suffix",
                            new String[]{"pdf"});
                    startActivityForResult(intent2, 1024);
                }
                break;
            case 256:
                boolean isExternalAccepted = PermissionUtils
                        .hasPermission(EditableEventsAndHospitality.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isExternalAccepted) {
                    Intent intent = new Intent(EditableEventsAndHospitality.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxNumber", 9);
                    startActivityForResult(intent, 256);
                }
                break;
            case 257:
                if (PermissionUtils.hasPermission(EditableEventsAndHospitality.this, Manifest.permission.CAMERA) && PermissionUtils
                        .hasPermission(EditableEventsAndHospitality.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    takePhoto();
                }
                break;
            // Any other code, including 1 from the code-123 chain, is passed to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Same capture, scale, save and upload flow as takePhotoFromCamera, run directly once
     * onRequestPermissionsResult has confirmed both permissions.
     */
    private void takePhoto() {
        new PickerBuilder(EditableEventsAndHospitality.this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            toastFailure("Unable to read the captured image");
                            return;
                        }
                        Log.e("***AAA2: ", String.valueOf(imageUri));
                        int width = bitmap.getWidth(), height = bitmap.getHeight();
                        final int BITMAP_SCALE = 960;
                        Bitmap scaledBitmap;
                        if (width > height) {
                            // landscape
                            int newWidth = BITMAP_SCALE;
                            int newHeight = (height * BITMAP_SCALE) / width;
                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                        } else {
                            int newHeight = BITMAP_SCALE;
                            int newWidth = (width * BITMAP_SCALE) / height;

                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                        }

                        Uri tempUri = getImageUri(EditableEventsAndHospitality.this, scaledBitmap);
                        if (tempUri == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        path = getRealPathFromURI(EditableEventsAndHospitality.this, tempUri);

                        size = 1;
                        ImageService(path);


                    }
                }).withTimeStamp(false)
                .setCropScreenColor(Color.parseColor("#000000"))
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {
                    }
                })
                .start();
    }

    /**
     * Converter failures are ignored, and the currency spinner keeps whatever list it last had.
     */
    @Override
    public void onFailed() {

    }

    /**
     * Returns true when the floored amount is at most floor(people * 35 * dollarRate). For
     * example, 2 people at rate 280 give 19600, so 19600.7 passes and 19601 fails. An empty or
     * zero count shows a toast and returns false, so the caller also shows the notice.
     */
    private boolean validateInternationAmt(Double dollarRate, Double amount) {
        String no_of_people = noofpeople.getText().toString();
        if (no_of_people.equals("")) {
            no_of_people = "0";
        }
        if (!no_of_people.equals("0")) {
            int a = 35;

            Double thousand = Math.floor(Double.valueOf((Integer.parseInt(no_of_people) * a) * dollarRate));
            if (Double.valueOf(Math.floor(amount)).compareTo(thousand) < 0) {
                return true;
            } else if (Double.valueOf(Math.floor(amount)).compareTo(thousand) == 0) {

                return true;
            }
        } else {
            toast("please enter no of peoples");
        }
        return false;
    }

}

package com.galbenia.peopleapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbenia.peopleapp.models.CCalculator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * The expense claims' currency rates for a claim date, from the backend's CURRENCYRATES call
 * (each currency's code and PKR rate). Each currency becomes a CCalculator against the US dollar:
 * its value is the currency's units per dollar and its PKR rate the rupees per dollar, so
 * pkrRate / value is the currency's rate in rupees. Rates already fetched for a date are handed
 * over without a call (onHaveData); else they are fetched (onCallApiForData), or onFailed is
 * called. Either way the listener is told after the caller's current step, on the main thread.
 */
public class CurrencyConverter {

    public interface CurrencyListener {
        void onHaveData(List<CCalculator> cCalculatorList);

        void onCallApiForData(List<CCalculator> cCalculatorList);

        void onFailed();
    }

    private static final Map<String, List<CCalculator>> RATES_BY_DATE = new HashMap<>();

    private Context mContext;
    private CurrencyListener mCurrencyListener;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmCurrencyListener(CurrencyListener mCurrencyListener) {
        this.mCurrencyListener = mCurrencyListener;
    }

    public Service buildService() {
        return new Service();
    }

    /** One lookup of the rates for a date, made with the signed-in user's login key. */
    public class Service {

        public void call(String key, final String date) {
            final List<CCalculator> known = RATES_BY_DATE.get(date);
            if (known != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrencyListener.onHaveData(known);
                    }
                });
                return;
            }
            RequestParams params = new RequestParams();
            params.put("key", key);
            params.put("date", date);
            new AsyncHttpClient().get(mContext, ApiConstants.getBaseUrl(mContext) + "api/CURRENCYRATES", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            List<CCalculator> rates = parse(new String(responseBody, StandardCharsets.UTF_8));
                            if (rates == null) {
                                mCurrencyListener.onFailed();
                                return;
                            }
                            RATES_BY_DATE.put(date, rates);
                            mCurrencyListener.onCallApiForData(rates);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            mCurrencyListener.onFailed();
                        }
                    });
        }
    }

    /** The rates of an answer [{"Code", "RateToPKR"}, ...]; null when it is no such list. */
    private static List<CCalculator> parse(String response) {
        try {
            JSONArray array = new JSONArray(response.trim());
            double pkrPerDollar = 1;
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getString("Code").equals("USD")) {
                    pkrPerDollar = array.getJSONObject(i).getDouble("RateToPKR");
                }
            }
            List<CCalculator> rates = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject currency = array.getJSONObject(i);
                rates.add(new CCalculator(currency.getString("Code"), pkrPerDollar / currency.getDouble("RateToPKR"), pkrPerDollar));
            }
            return rates;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * HTTP client for the ad server. getAdConfig fetches the config and caches it. adReportEvent posts
 * one event for the slot, advertiser and type given to the constructor. Each call runs on its own
 * new thread, which resolves the server base from manifest meta-data through the running
 * Application and sends the request. It then posts exactly one success or error result to the
 * listener on the main looper. A missing server entry, a non-2xx status, an I/O error or
 * unparseable JSON all end in onAdNetError.
 */
package com.pridelor.adlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridelor.adlibrary.data.AdConfigData;
import com.pridelor.adlibrary.util.MetaDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import qcom.common.util.LogUtil;

/**
 * Talks to the ad server named by the manifest meta-data QNET_AD_SERVER:
 * GET &lt;server&gt;config answers the AdConfigData JSON, POST &lt;server&gt;report takes one event
 * as a form (event, adSlotId, advertiser, adType). The requests run on a background thread; the
 * listener is called on the main looper.
 */
public class AdNet {

    public static final String META_SERVER = "QNET_AD_SERVER";

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIME_OUT = 10000;

    private String adSlotId;
    private String advertiser;
    private String adType;
    private OnAdNetListener mListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever worker thread
     * posted them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdNet() {
    }

    public AdNet(String adSlotId, String advertiser, String adType) {
        this.adSlotId = adSlotId;
        this.advertiser = advertiser;
        this.adType = adType;
    }

    public void setListener(OnAdNetListener listener) {
        mListener = listener;
    }

    /**
     * Fetches the ad config and keeps it in QnCacheData.
     */
    public void getAdConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdConfigData data = null;
                try {
                    String json = request("config", null);
                    // Gson returns null for an empty body, so an empty answer counts as a failure,
                    // just like a parse exception, and the cache keeps whatever it held before.
                    data = new Gson().fromJson(json, AdConfigData.class);
                } catch (Exception e) {
                    LogUtil.e("getAdConfig: " + e);
                }
                if (data != null) {
                    QnCacheData.getInstance().saveAdConfigData(data);
                    LogUtil.d("getAdConfig: " + data);
                }
                notifyResult(data != null);
            }
        }).start();
    }

    /**
     * Sends one event with this slot, advertiser and type.
     */
    public void adReportEvent(final String event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Every field is URL-encoded, and a null slot, advertiser or type is sent as
                    // an empty value, so the no-argument constructor yields
                    // adSlotId=&advertiser=&adType=.
                    String body = "event=" + encode(event) + "&adSlotId=" + encode(adSlotId)
                            + "&advertiser=" + encode(advertiser) + "&adType=" + encode(adType);
                    request("report", body);
                    // Success here means only a 2xx status; the response text is not looked at.
                    ok = true;
                } catch (Exception e) {
                    LogUtil.e("adReportEvent " + event + ": " + e);
                }
                notifyResult(ok);
            }
        }).start();
    }

    private void notifyResult(final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mListener is read when the posted runnable runs, not when the request starts, so
                // a listener set or cleared meanwhile decides who hears the result; with none set,
                // the result is dropped.
                if (mListener == null) {
                    return;
                }
                if (success) {
                    mListener.onAdNetSuccess();
                } else {
                    mListener.onAdNetError();
                }
            }
        });
    }

    /**
     * GET when body is null, otherwise POST of the form body. Returns the response text of a 2xx
     * answer.
     */
    private String request(String path, String body) throws IOException {
        String server = MetaDataUtil.getStringMetaData(getContext(), META_SERVER);
        if (TextUtils.isEmpty(server)) {
            throw new IOException("no meta-data " + META_SERVER);
        }
        // The path is resolved relative to the server URL, so the base needs a trailing slash: a
        // base ending in /ad/ gives /ad/config, while one ending in /ad gives /config.
        HttpURLConnection conn = (HttpURLConnection) new URL(new URL(server), path).openConnection();
        try {
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body must be written before getResponseCode, because asking for the code
                // sends the request.
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // A non-2xx status throws before the body is read, so an error body is never returned
            // to the caller.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including the ones that throw, so each request's connection is
            // released.
            conn.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * The callers hand no Context, so the running Application is used.
     */
    private static Context getContext() throws IOException {
        try {
            // A hidden framework method reached by reflection; any reflective failure becomes an
            // IOException, so the worker's catch turns it into an error result.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IOException("no application context", e);
        }
    }

    public interface OnAdNetListener {
        void onAdNetSuccess();

        void onAdNetError();
    }
}

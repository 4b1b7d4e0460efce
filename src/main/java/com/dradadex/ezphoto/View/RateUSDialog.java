/*
 * Rating prompt: onClick passes the owning activity to AppUtil.startCommentActivity only for the
 * rate button and dismisses for both.
 */
package com.dradadex.ezphoto.View;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dradadex.ezphoto.R;
import com.fenvilin.edifier.utils.AppUtil;

/**
 * Asks for a store rating. Rate now opens the store page; Later just closes.
 */
public class RateUSDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public RateUSDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_rate_us);
        findViewById(R.id.btnRateNow).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRateNow)
            AppUtil.startCommentActivity(activity);
        // Runs for both buttons, so the dialog closes whether or not the rating screen was
        // started.
        dismiss();
    }
}

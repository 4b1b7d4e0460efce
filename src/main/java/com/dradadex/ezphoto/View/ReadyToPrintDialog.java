/*
 * Notice shown before printing: onClick starts PrintActivity from the owning activity only for OK,
 * then dismisses for either button.
 */
package com.dradadex.ezphoto.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dradadex.ezphoto.PrintActivity;
import com.dradadex.ezphoto.R;

/**
 * Explains what printing does. OK opens PrintActivity, as MainActivity does without the dialog.
 */
public class ReadyToPrintDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public ReadyToPrintDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_ready_to_print);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            Intent intent = new Intent(activity, PrintActivity.class);
            // BaseActivity.initView shows this title; with no IsNew extra, PrintActivity defaults
            // it to true, shows the photo picker and opens PrintResultActivity on Next.
            intent.putExtra("title", activity.getResources().getString(R.string.print_household));
            activity.startActivity(intent);
        }
        dismiss();
    }
}

package com.dradadex.ezphoto.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradadex.ezphoto.R;

import java.io.File;

/**
 * Asks what to do with the PNG just saved at imgPath. The caller reads the choice in its dismiss
 * listener: keep (m_bResult true, result 0), share (m_bResult true, result 1) or discard
 * (m_bResult false; SaveActivity then deletes the file). Only the three buttons close it.
 */
public class ConfirmSaveAsDlg extends Dialog implements View.OnClickListener {
    public boolean m_bResult = false;
    public int result = 0;
    public String imgPath;
    TextView tvPath;

    public ConfirmSaveAsDlg(Context context, String path) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        imgPath = path;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirm_save_as);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvPath = findViewById(R.id.confirmSavePath);
        tvPath.setText(imgPath);
        findViewById(R.id.confirmKeepButton).setOnClickListener(this);
        findViewById(R.id.confirmShareButton).setOnClickListener(this);
        findViewById(R.id.confirmDiscardButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        m_bResult = id != R.id.confirmDiscardButton;
        result = id == R.id.confirmShareButton ? 1 : 0;
        dismiss();
    }

    /** Moves the saved file into directory (which ends with "/") and keeps imgPath pointing at it. */
    public void changeDirectory(String directory) {
        File from = new File(imgPath);
        File to = new File(directory + from.getName());
        new File(directory).mkdirs();
        if (from.renameTo(to)) {
            imgPath = to.getAbsolutePath();
            if (tvPath != null) tvPath.setText(imgPath);
        }
    }
}

/*
 * Confirmation dialog for a freshly captured photo file. onCreate decodes a reduced copy of the
 * file behind uriSelectedPhoto, turns it upright and shows it; onClick either passes the same Uri
 * to ToolsActivity through the owning MainActivity or deletes the file, and dismisses in both
 * cases.
 */
package com.dradadex.ezphoto.View;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dradadex.ezphoto.MainActivity;
import com.dradadex.ezphoto.R;
import com.dradadex.ezphoto.tools.BitmapFile;
import com.dradadex.ezphoto.tools.ManagerFile;
import com.dradadex.ezphoto.tools.ToolsActivity;

import java.io.File;

/**
 * Shows the photo just taken. OK opens it in ToolsActivity; Cancel deletes the capture file.
 * uriSelectedPhoto (a file Uri) must be set before show().
 */
public class ImageConfirmDialog extends Dialog implements View.OnClickListener {
    private MainActivity activity;
    public Uri uriSelectedPhoto;

    public ImageConfirmDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_image_confirm);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        // A preview-sized copy, turned upright as the camera's EXIF says.
        String path = uriSelectedPhoto.getPath();
        // Subsampled by powers of two to at most 1024x1024 pixels: a 4000x3000 capture gets sample
        // 4 and decodes at 1000x750.
        Bitmap bitmap = BitmapFile.decodeBitmap(path, 1024 * 1024);
        // 0 when the file has no readable EXIF orientation, so such photos are shown as decoded.
        int degree = BitmapFile.getRotationDegree(path);
        if (bitmap != null && degree != 0)
            bitmap = ManagerFile.rotateBitmap(bitmap, degree);
        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                Intent intent = new Intent(activity, ToolsActivity.class);
                intent.setData(uriSelectedPhoto);
                activity.startActivity(intent);
                break;
            case R.id.btnCancel:
                // The delete result is not checked.
                new File(uriSelectedPhoto.getPath()).delete();
                break;
        }
        dismiss();
    }
}

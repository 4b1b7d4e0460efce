/*
 * Loads a previously stored cut-out image in the background, fades it into the eraser view, and
 * lets the user put a preset, white, empty or gallery background behind it and pick a border with
 * a seek bar. A gallery pick goes through BackgroundActivity, which hands back a bitmap through
 * PLsApplication that is scaled into mBackBitmap. Pressing done runs SavePng, which draws the
 * background, the cut-out and the border into one PNG on external storage. A confirmation dialog
 * then keeps and shares or finishes, or deletes the written file. The back and done buttons stay
 * inert until the load task's fade-in animation ends.
 */
package com.dradadex.ezphoto.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dradadex.ezphoto.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SaveActivity extends Activity {

    /**
     * Order matters: saveImage and onActivityResult treat index 2 as the gallery entry, and every
     * other index as a resource background drawn from getImg().
     */
    ArrayList<BackgroundData> listData = new ArrayList<BackgroundData>();
    Button buttonBack;
    ImageView buttonDone;
    HListView hListViewBk;
    BgAdapter bgAdapter;

    Bitmap currentBitmap;

    /**
     * Index of the chosen background. -1 means nothing is drawn behind the cut-out when saving,
     * and 2 means the scaled gallery image in mBackBitmap is used.
     */
    int currentPosition = -1;
    EraserImageView eraserView;
    /**
     * Request code for BackgroundActivity; its result carries the cropped gallery background
     * through PLsApplication.paramBitmap.
     */
    private static final int TAKE_PICTURE = 1;
    ImageView ivBack, ivBorder;

    private Uri imageUri;
    private AdView mAdView;

    /**
     * Non-null only while a save confirmation dialog exists; the 121 result branch calls it
     * directly, so that result must arrive while the dialog is up.
     */
    ConfirmSaveAsDlg mSaveDlg;
    String m_strResultImage;

    SeekBar sbOffset;
    /**
     * Last seek bar progress: 0 means no border, and 1 to 3 select the border drawable in
     * saveImage.
     */
    int currentBorder = 0;

    // inner class
    public class BackgroundData {
        /**
         * name is the list label, listImg the thumbnail resource, and img the full resource drawn
         * behind the cut-out.
         */
        private String name;
        private int listImg, img;

        public BackgroundData(String name, int listImg, int img) {
            this.name = name;
            this.listImg = listImg;
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getListImg() {
            return listImg;
        }

        public void setListImg(int listImg) {
            this.listImg = listImg;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }
    }

    /**
     * Wires the buttons, eraser view, background list and border seek bar, then starts the bitmap
     * load that finally enables the buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        // Buttons
        buttonBack = findViewById(R.id.saveTitleAndBackButton);
        buttonDone = findViewById(R.id.saveDoneButton);
        // setOnClickListener makes a view clickable, so the setClickable(false) calls must come
        // after the listeners are set, or the buttons would work before the image is loaded.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
            }
        });

        buttonBack.setClickable(false);

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SavePng().execute();
            }
        });

        buttonDone.setClickable(false);

        // All touch handling is handed to the eraser view, which reports whether it consumed the
        // event.
        eraserView = findViewById(R.id.saveImageView);
        eraserView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return eraserView.handleTouch(event);
            }
        });

        ivBack = findViewById(R.id.ivBack);
        ivBorder = findViewById(R.id.ivBorder);

        hListViewBk = findViewById(R.id.listViewBk);
        // Thirteen entries: none, white, gallery, then ten presets, so the gallery entry sits at
        // index 2.
        listData.add(new BackgroundData(getResources().getString(R.string.none), R.drawable.img_none, R.drawable.bg_none));
        listData.add(new BackgroundData(getResources().getString(R.string.white), R.drawable.img_white, R.drawable.bg_white));
        listData.add(new BackgroundData(getResources().getString(R.string.gallery), R.drawable.ic_gallery, R.drawable.ic_gallery));
        listData.add(new BackgroundData(getResources().getString(R.string.bg1), R.drawable.img_bg1, R.drawable.bg_bg01));
        listData.add(new BackgroundData(getResources().getString(R.string.bg2), R.drawable.img_bg2, R.drawable.bg_bg02));
        listData.add(new BackgroundData(getResources().getString(R.string.bg3), R.drawable.img_bg3, R.drawable.bg_bg03));
        listData.add(new BackgroundData(getResources().getString(R.string.bg4), R.drawable.img_bg4, R.drawable.bg_bg04));
        listData.add(new BackgroundData(getResources().getString(R.string.bg5), R.drawable.img_bg5, R.drawable.bg_bg05));
        listData.add(new BackgroundData(getResources().getString(R.string.bg6), R.drawable.img_bg6, R.drawable.bg_bg06));
        listData.add(new BackgroundData(getResources().getString(R.string.bg7), R.drawable.img_bg7, R.drawable.bg_bg07));
        listData.add(new BackgroundData(getResources().getString(R.string.bg8), R.drawable.img_bg8, R.drawable.bg_bg08));
        listData.add(new BackgroundData(getResources().getString(R.string.bg9), R.drawable.img_bg9, R.drawable.bg_bg09));
        listData.add(new BackgroundData(getResources().getString(R.string.bg10), R.drawable.img_bg10, R.drawable.bg_bg10));


        bgAdapter = new BgAdapter(this, listData);
        hListViewBk.setAdapter(bgAdapter);
        // Highlights "none" in the list, but currentPosition stays -1 until setBackground or a
        // gallery result changes it.
        bgAdapter.setSelectPos(0);

        sbOffset = findViewById(R.id.backOffsetSeekBar);
        sbOffset.setProgress(0);

        sbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored so saveImage can pick the same border that the eraser view previews.
                currentBorder = progress;
                eraserView.setBorder(progress);
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The task's onPostExecute runs on the main thread after onCreate returns, so the two
        // flags below are set before the bitmap reaches the view.
        new LoadBitmapTask().execute();

        eraserView.zoomFlag = false;
        eraserView.maskFlag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends the media scan broadcast for the saved file ten times. The scanner-finished broadcast
     * is wrapped so that a SecurityException does not stop the loop.
     */
    private void refreshGallery(File file) {
        Uri uriData = Uri.fromFile(file);

        for (int k = 0; k < 10; k++) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriData);
            sendBroadcast(mediaScanIntent);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, uriData);
            try {
                sendBroadcast(intent);
            } catch (SecurityException e) {
                // Only the system may send this on current Android versions.
            }
        }
    }

    /**
     * Handles three results: 2 (gallery pick) launches BackgroundActivity, TAKE_PICTURE installs
     * the returned background, and 121 passes a chosen directory to the open save dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    PLsApplication application = PLsApplication.getInstance();
                    ivBack.setImageBitmap(application.paramBitmap);

                    // Allocates a fresh bitmap the size of ivBack, which case 2 has already
                    // resized to the image rect, and stretches paramBitmap into it. saveImage
                    // later stretches it again to the cut-out's size. createBitmap throws if
                    // ivBack has zero width or height.
                    mBackBitmap = Bitmap.createBitmap(ivBack.getWidth(), ivBack.getHeight(), application.paramBitmap.getConfig());
                    Canvas canvas = new Canvas(mBackBitmap);
                    Rect rectFrom = new Rect(0, 0, application.paramBitmap.getWidth(), application.paramBitmap.getHeight());
                    Rect rectTo = new Rect(0, 0, ivBack.getWidth(), ivBack.getHeight());
                    canvas.drawBitmap(application.paramBitmap, rectFrom, rectTo, null);
                    ivBack.setImageBitmap(mBackBitmap);

                    // Marks the gallery entry so saveImage draws mBackBitmap instead of decoding a
                    // resource.
                    currentPosition = 2;
                }
            }
            break;

            // A null URI or a cancelled chooser leaves the current background unchanged.
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Moves and sizes ivBack to the eraser view's image rect, so the
                        // background covers exactly the displayed cut-out. The same rect is sent
                        // so BackgroundActivity can crop to it.
                        FrameLayout.LayoutParams lpNew = (FrameLayout.LayoutParams) ivBack.getLayoutParams();
                        lpNew.topMargin = eraserView.imageRect.top;
                        lpNew.leftMargin = eraserView.imageRect.left;
                        lpNew.width = eraserView.imageRect.right - eraserView.imageRect.left;
                        lpNew.height = eraserView.imageRect.bottom - eraserView.imageRect.top;
                        ivBack.setLayoutParams(lpNew);

                        Intent intent = new Intent(SaveActivity.this, BackgroundActivity.class);
                        intent.putExtra("uri", uri.toString());
                        intent.putExtra("left", eraserView.imageRect.left);
                        intent.putExtra("top", eraserView.imageRect.top);
                        intent.putExtra("right", eraserView.imageRect.right);
                        intent.putExtra("bottom", eraserView.imageRect.bottom);

                        startActivityForResult(intent, TAKE_PICTURE);
                    }
                }
            }
            break;

            case 121: {
                if (resultCode == 1) {
                    // The path gets a trailing slash before changeDirectory. A resultCode other
                    // than 1 is ignored.
                    String directory = data.getStringExtra("selected_dir") + "/";
                    mSaveDlg.changeDirectory(directory);
                }
            }
            break;
        }
    }

    Bitmap mBackBitmap = null;

    /**
     * Shows resource background position; saveImage decodes the same resource again later, so only
     * currentPosition carries the choice into the file.
     */
    public void setBackground(int position) {
        currentPosition = position;

        // On API 21 and below, the resource is decoded and scaled into a bitmap the size of ivBack
        // instead of using setImageResource.
        if (Build.VERSION.SDK_INT <= 21) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), listData.get(currentPosition).getImg());
            // The bitmap is created once and reused, so its size stays that of ivBack at the first
            // call. A later gallery result replaces it with a new one.
            if (mBackBitmap == null)
                mBackBitmap = Bitmap.createBitmap(ivBack.getWidth(), ivBack.getHeight(), bm.getConfig());
            Canvas canvas = new Canvas(mBackBitmap);

            Rect rectFrom = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            Rect rectTo = new Rect(0, 0, ivBack.getWidth(), ivBack.getHeight());
            canvas.drawBitmap(bm, rectFrom, rectTo, null);

            ivBack.setImageBitmap(mBackBitmap);

        } else {
            ivBack.setImageResource(listData.get(currentPosition).getImg());
        }
    }

    /**
     * The chooser result comes back as request code 2 in onActivityResult.
     */
    public void gotoGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, null), 2);
    }

    /**
     * Initializes the ads SDK with the app id from resources and loads a banner into ad_view.
     */
    private void setAdmobAds() {
        MobileAds.initialize(this, getResources().getString(R.string.banner_ad_app_id));
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
        new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Shows a progress dialog, reads the cut-out on a worker thread, then shows it or closes the
     * activity if it could not be decoded.
     */
    final class LoadBitmapTask extends AsyncTask {

        CustomProgressDlg progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDlg(SaveActivity.this);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Stored before the null check so saveImage always reads whatever was loaded.
            Bitmap result = (Bitmap) o;
            currentBitmap = result;

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // With no bitmap the screen has nothing to edit, so it finishes without enabling the
            // buttons.
            if (result == null || eraserView == null) {
                finish();
                super.onPostExecute(result);
                return;
            }

            eraserView.setBitmap(currentBitmap);
            eraserView.invalidate();

            // Fades the view in over 500 ms. Only onAnimationEnd re-enables the back and done
            // buttons, so they stay inert while the fade runs.
            ObjectAnimator obj = ObjectAnimator.ofFloat(eraserView, View.ALPHA, 0f, 1f);
            obj.setDuration(500);
            obj.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (buttonBack != null)
                        buttonBack.setClickable(true);

                    if (buttonDone != null)
                        buttonDone.setClickable(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            obj.start();
            super.onPostExecute(result);
        }

        /**
         * Reads the raw bytes written under "feather.bitmapbytes" and decodes them with
         * ManagerFile, then pads the elapsed time.
         */
        private Bitmap loadBitmap() {
            long startTime = System.currentTimeMillis();

            byte[] buffer = ManagerFile.readBytesFromFile(SaveActivity.this, "feather.bitmapbytes");
            Bitmap result = ManagerFile.decodeBitmap(buffer);

            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;

            // keep the progress dialog visible for at least half a second
            if (duration < 500) {
                // For example, a 120 ms load sleeps 380 ms. An interrupt just cuts the wait short
                // and the decoded result is still returned.
                try {
                    Thread.sleep(500 - duration);
                } catch (InterruptedException e) {
                }
            }

            return result;
        }
    }

    /**
     * Composes and writes the final PNG on a worker thread, then asks the user to keep, share or
     * discard it.
     */
    final class SavePng extends AsyncTask {
        CustomProgressDlg progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new CustomProgressDlg(SaveActivity.this);
            progressDialog.show();
            super.onPreExecute();
        }


        /**
         * Returns the absolute path of the written PNG, or null if any step throws. Every
         * exception is caught here, so failures show no dialog at all.
         */
        final private String saveImage() {
            String resultPath = null;
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard, (String) (getResources().getText(R.string.save_directory)));
                dir.mkdirs();

                // The name is the current time in milliseconds, so two saves in the same
                // millisecond would target the same file.
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(dir, fileName);

                // The output has exactly the cut-out's size and config; everything below is scaled
                // into or placed on that frame.
                Bitmap saveBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
                Canvas canvas = new Canvas(saveBitmap);

                // With -1 nothing is drawn behind, leaving that area as the blank bitmap. Index 2
                // uses mBackBitmap, which must already exist from a gallery result.
                if (currentPosition != -1) {
                    if (currentPosition != 2) {
                        Bitmap bg = BitmapFactory.decodeResource(getResources(), listData.get(currentPosition).getImg());

                        Rect rectFrom = new Rect(0, 0, bg.getWidth(), bg.getHeight());
                        Rect rectTo = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                        canvas.drawBitmap(bg, rectFrom, rectTo, null);
                    } else {
                        // mBackBitmap was sized to ivBack, so here it is stretched to the
                        // cut-out's pixel size.
                        Rect rectFrom = new Rect(0, 0, mBackBitmap.getWidth(), mBackBitmap.getHeight());
                        Rect rectTo = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                        canvas.drawBitmap(mBackBitmap, rectFrom, rectTo, null);
                    }
                }

                // The cut-out is drawn unscaled at the origin over the background, so transparent
                // areas show the background.
                canvas.drawBitmap(currentBitmap, 0, 0, null);

                // # Border
                if (currentBorder != 0) {
                    // Progress 1 gives the white border, 2 gray and 3 black. Any other non-zero
                    // value keeps the white default because the switch has no matching case.
                    int idBorder = R.drawable.border_white_10;
                    switch (currentBorder) {
                        case 1:
                            idBorder = R.drawable.border_white_10;
                            break;
                        case 2:
                            idBorder = R.drawable.border_gray;
                            break;
                        case 3:
                            idBorder = R.drawable.border_black;
                    }

                    Drawable border = getResources().getDrawable(idBorder);
                    // The border drawable is stretched over the whole output, on top of the
                    // cut-out.
                    border.setBounds(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                    border.draw(canvas);
                }

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect. The stream is
                    // closed in finally even if writing fails.
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                ContentResolver content = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, file.getName());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
                values.put("audio", "image/png");
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                Uri uriData = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                // Set only after the file has been fully written, so a failed write returns null.
                resultPath = file.getAbsolutePath();

            } catch (Exception e) {
            }

            // Counts successful saves in default preferences, e.g. 0 becomes 1 on the first save.
            if (resultPath != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SaveActivity.this);
                int result = pref.getInt("KEY_OF_RATING_EVENT_COUNT", 0) + 1;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("KEY_OF_RATING_EVENT_COUNT", result);
                editor.apply();
            }

            return resultPath;
        }

        @Override
        final protected Object doInBackground(Object[] params) {
            return saveImage();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Null means saveImage failed, and the code below then only dismisses the progress
            // dialog.
            m_strResultImage = (String) o;

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (m_strResultImage != null) {
                mSaveDlg = new ConfirmSaveAsDlg(SaveActivity.this, m_strResultImage);
                mSaveDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ConfirmSaveAsDlg _dlg = (ConfirmSaveAsDlg) dialog;
                        // m_bResult decides between keeping and deleting. imgPath comes from the
                        // dialog, so any path it changed after the 121 result is the one used
                        // here.
                        if (_dlg.m_bResult) {
                            refreshGallery(new File(_dlg.imgPath));
                            // Result 0 broadcasts a custom finish action and closes this screen.
                            // Any other result shares the PNG and leaves the activity open.
                            if (_dlg.result == 0) {
                                Intent mIntent = new Intent();
                                mIntent.setAction("com.ymyz.idphoto.allfinish");
                                sendBroadcast(mIntent);

                                finish();
                            } else {
                                //share
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("image/png");
                                // The content URI is built with the authority package name +
                                // ".fileprovider", which must match the FileProvider declared for
                                // the app.
                                Uri uriImage = FileProvider.getUriForFile(SaveActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(_dlg.imgPath));
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
                                SaveActivity.this.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                            }
                        } else {
                            // Discarding removes the file that was already written to disk.
                            new File(_dlg.imgPath).delete();
                        }
                        // Cleared so that a stale dialog is not reused by a later 121 result.
                        mSaveDlg = null;
                    }
                });
                mSaveDlg.show();
            }
            super.onPostExecute(m_strResultImage);
        }
    }
}

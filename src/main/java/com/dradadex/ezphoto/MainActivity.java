/*
 * Main menu screen whose buttons open the camera, two image pickers, printing, rating, help and
 * sharing, after checking permissions and free storage where needed. When a permission is missing,
 * onClick requests it with a request code, and onRequestPermissionsResult resumes the same action
 * for that code. Camera and picker results come back through onActivityResult, which shows a
 * confirm dialog for a new photo or hands a picked image to ToolsActivity or BeautifyActivity.
 * imageUri is the state shared between starting the camera and handling its result. Back presses
 * pass through a rating prompt and a two-press exit guard.
 */
package com.dradadex.ezphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradadex.ezphoto.View.ImageConfirmDialog;
import com.dradadex.ezphoto.View.RateUSDialog;
import com.dradadex.ezphoto.View.ReadyToPrintDialog;
import com.dradadex.ezphoto.beautify.BeautifyActivity;
import com.dradadex.ezphoto.beautify.VenusHelper;
import com.dradadex.ezphoto.tools.CropActivity;
import com.dradadex.ezphoto.tools.CustomProgressDlg;
import com.dradadex.ezphoto.tools.ManagerFile;
import com.dradadex.ezphoto.tools.ToolsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenvilin.edifier.utils.AdUtil;
import com.fenvilin.edifier.utils.AppUtil;
import com.fenvilin.edifier.utils.PreferenceUtil;
import com.fenvilin.edifier.utils.PrivacyManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener{
    /**
     * Request code for the camera intent; 2 and 3 are the picker codes started by the two storage
     * tasks below.
     */
    private static final int TAKE_PICTURE = 1;
    private AdView mAdView;
    private Uri imageUri;
    private static final int MSG_TIMER_EXPIRED = 1;
    /**
     * Window in milliseconds within which a second back press closes the app.
     */
    private static final int BACKEY_TIMEOUT = 2000;
    /**
     * Set by the first back press; cleared by the timer message or by the next press.
     */
    private boolean mIsBackKeyPressed = false;
    /**
     * Time of the first back press, which the second press is measured against.
     */
    private long mCurrentTimeInMillis = 0;

    /**
     * Created along with the activity on the main thread, so its messages run there and change
     * mIsBackKeyPressed on the same thread as onBackPressed.
     */
    private Handler mExitTimerHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER_EXPIRED:
                    // Timer ran out, so the next back press starts over as a first press.
                    mIsBackKeyPressed = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A screen recreated while the camera was in front still knows where the photo goes.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        PrivacyManager.addZjzPrivacyUserProtocl(this);

        VenusHelper.getInstance();

        initView();
    }

    private void initView() {
        setAdmobAds();
        setViewEvents();
    }

    private void setAdmobAds() {
        MobileAds.initialize(this, getResources().getString(R.string.banner_ad_app_id));
        mAdView = (AdView)findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);
        // The listener is created but never attached to the ad view.
        new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false, so an empty grantResults array (a cancelled request) counts as not
        // granted; one denied entry also leaves it false.
        boolean allgranted = false;
        for(int i=0;i<grantResults.length;i++)
        {
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                allgranted = true;
            else
            {
                allgranted = false;
                break;
            }
        }
        // Codes match those sent from onClick: 3 camera, 4 tools, 5 print, 6 beautify. A denied
        // request does nothing further.
        if(requestCode == 3) {
            if (allgranted) {

                // Same steps as the camera button in onClick, run now that both permissions are
                // granted.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File fileDir = new File(Environment.getExternalStorageDirectory(), (String) getResources().getText(R.string.save_directory));
                fileDir.mkdirs();

                String fileName = String.format("%d.jpg", System.currentTimeMillis());
                File outFile = new File(fileDir, fileName);

                if(outFile.exists())
                    outFile.delete();
                Uri uriImage = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider", outFile);


                imageUri = Uri.fromFile(outFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                }
                // 사진을 찍기 위하여 설정합니다.
                else
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PICTURE);


            }
        }
        else if(requestCode == 4) {
            if (allgranted) {
                new ToolsStoragePickTask(this).execute();
            }
        }
        else if(requestCode == 6) {
            if (allgranted) {
                new TaskShowImageBeautify(this).execute();
            }
        }
        else if(requestCode == 5 && allgranted) {

            // Same language choice as the print button: Korean shows ReadyToPrintDialog, any other
            // language opens PrintActivity directly.
            Locale locale = getResources().getConfiguration().locale;

            if(locale.getLanguage().equals("ko")) {
                new ReadyToPrintDialog(this).show();
            }
            else
            {
                Intent i = new Intent(this, PrintActivity.class);
                i.putExtra("title", getResources().getString(R.string.print_household));
                startActivity(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        Intent intent;
        Uri uri;

        switch (requestCode) {
            // The camera wrote to the file chosen before it started, so the photo comes from
            // imageUri rather than from data.
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    ImageConfirmDialog confirmDialog = new ImageConfirmDialog(MainActivity.this);
                    // The dialog reads the photo from this field, so it has to be set before show.
                    confirmDialog.uriSelectedPhoto = imageUri;
                    // 찍은 사진을 갤러리에 추가합니다.
                    refreshGallery(imageUri);
                    confirmDialog.show();
                }
                break;

            // Result of the picker started by ToolsStoragePickTask; a cancelled pick or a missing
            // URI opens nothing.
            case 2:
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                    if(uri != null)
                    {
                        intent = new Intent(this, ToolsActivity.class);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
                break;

            // Result of the picker started by TaskShowImageBeautify. Code 3 is also the camera
            // permission code, but that one arrives in onRequestPermissionsResult, so the two
            // never meet.
            case 3:
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                    if(uri != null)
                    {
                        {
                            intent = new Intent(this, BeautifyActivity.class);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdUtil.showQnetHongbao(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo path across recreation while the camera app is in front;
        // onCreate reads it back under the same key.
        outState.putParcelable("imageUri", imageUri);
    }
    // 사진을 찍기 후 갤러리에 추가
    private void refreshGallery(Uri contentUri) {
        for (int i = 0; i < 10; i++) {
            // Asks the media scanner to index the new file so it shows up in the gallery.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            sendBroadcast(mediaScanIntent);
            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, contentUri);
            try {
                sendBroadcast(mediaScanIntent);
            } catch (SecurityException e) {
                // Only the system may send this on current Android versions.
            }
        }
    }

    private void setViewEvents()
    {
        // All seven buttons share this activity as listener; onClick dispatches on the view id.
        ImageView imageview = (ImageView)findViewById(R.id.btn_Camera);
        imageview.setOnClickListener(this);

        imageview = (ImageView)findViewById(R.id.btn_beautify);
        imageview.setOnClickListener(this);

        imageview = (ImageView)findViewById(R.id.btn_tools);
        imageview.setOnClickListener(this);

        findViewById(R.id.btn_print).setOnClickListener(this);

        findViewById(R.id.btn_rate).setOnClickListener(this);

        imageview = (ImageView)findViewById(R.id.btn_Help);
        imageview.setOnClickListener(this);

        imageview = (ImageView)findViewById(R.id.btn_Share);
        imageview.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // A shown rating prompt takes this press, and the screen stays open.
        if(whetherComment()) return;
        // Only the last screen of the task gets the double-press guard; otherwise back just closes
        // this screen.
        if ( isTaskRoot()) {
            procFinalFinish();
        } else {
            finish();
        }
    }
    private void procFinalFinish() {
        // Example: a press at t=0 sets the flag and starts the 2000 ms timer; a press at t=1500
        // passes the check (1500 <= 2000) and finishes. After 2000 ms the timer clears the flag,
        // so a later press counts as a new first press.
        if (mIsBackKeyPressed == false) {
            mIsBackKeyPressed = true;
            mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            Toast.makeText(this, getResources().getString(R.string.pressed_back_key_more), Toast.LENGTH_SHORT).show();
            startTimer();
        } else {
            mIsBackKeyPressed = false;
            long currentTimer = Calendar.getInstance().getTimeInMillis();
            // If the timer message arrives late, a press after the window only clears the flag,
            // and the next press starts over.
            if (currentTimer <= mCurrentTimeInMillis + BACKEY_TIMEOUT) {
                finish();
            }
        }
    }

    private void startTimer() {
        // Delayed message that clears mIsBackKeyPressed after BACKEY_TIMEOUT.
        mExitTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_Share:
                Intent sendIntent = new Intent();
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares only a fixed text from resources, not an image.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                break;
            case R.id.btn_Help:
                // Opens the help page from the help_url string in whatever app handles
                // ACTION_VIEW.
                String url = getResources().getString(R.string.help_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.btn_print:
            {
                // Without storage permission, asks for it with code 5 and stops here;
                // onRequestPermissionsResult repeats the language choice below once it is granted.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    break;
                }

                Locale locale = getResources().getConfiguration().locale;

                if(locale.getLanguage().equals("ko")) {
                    new ReadyToPrintDialog(this).show();
                }
                else
                {
                    Intent intent = new Intent(this, PrintActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.print_household));
                    startActivity(intent);
                }

            }
                break;
            case R.id.btn_Camera: //CAMERA Action

                // Both camera and storage permission are required, because the photo is written to
                // a file on external storage.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Folder named by the save_directory string at the root of external storage;
                    // mkdirs leaves an existing folder as it is.
                    File fileDir = new File(Environment.getExternalStorageDirectory(), (String) getResources().getText(R.string.save_directory));
                    fileDir.mkdirs();

                    // The file name is the current time in milliseconds, e.g. 123456 gives
                    // 123456.jpg; an existing file with that name is removed first.
                    String fileName = String.format("%d.jpg", System.currentTimeMillis());
                    File outFile = new File(fileDir, fileName);

                    if(outFile.exists())
                        outFile.delete();
                    Uri uriImage = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".fileprovider", outFile);


                    imageUri = Uri.fromFile(outFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                    }
                    // 사진을 찍기 위하여 설정합니다.
                    else
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, TAKE_PICTURE);

                }
                else
                {
                    // Both are requested together under code 3; onRequestPermissionsResult goes on
                    // only if every entry is granted.
                    String[] permissions = new String[] {
                        android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(this, permissions, 3);
                }

                break;

            case R.id.btn_rate:
                new RateUSDialog(this).show();
                break;
            case R.id.btn_tools:
            {
                // With storage permission, the free-space check runs first; otherwise permission
                // is requested with code 4.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    new ToolsStoragePickTask(this).execute();
                else
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
                break;
            case R.id.btn_beautify:
            {
                // With storage permission, the free-space check runs first; otherwise permission
                // is requested with code 6.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    new TaskShowImageBeautify(this).execute();
                else
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
            }
                break;
        }
    }

    /**
     * Shows how much room is wanted and offers a button to the storage settings screen. The figure
     * is getScreenArea × 4 × 16, divided by 1024 twice: an area of 2,073,600 gives 132,710,400,
     * then 129,600, then 126.
     */
    static void showLowStorageDialog(final MainActivity activity) {
        Resources res = activity.getResources();
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppAlertDialog));
            builder.setTitle(res.getText(R.string.internal_storage_is_low_title));
            String message = res.getText(R.string.internal_storage_is_low_message_1).toString();
            message += " " + (CropActivity.getScreenArea(activity) * 4 * 16L / 1024L / 1024L);
            message += " " + res.getText(R.string.internal_storage_is_low_message_2);
            builder.setMessage(message);
            builder.setPositiveButton(res.getText(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If no activity handles the settings action, the exception is swallowed
                    // before dismiss, so the dialog stays open.
                    try {
                        Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            builder.show();
    }

    /**
     * Runs the free-space check off the main thread behind a progress dialog. It then opens an
     * image picker with request code 2, or shows the low-storage dialog.
     */
    final class ToolsStoragePickTask extends AsyncTask {
        CustomProgressDlg progressDialog;
        final MainActivity activity;

        ToolsStoragePickTask(MainActivity activity) {
            this.activity = activity;
        }
        /**
         * Need is max pixel count × 4 / 1024, times 16. Example: 4,000,000 pixels gives 16,000,000
         * / 1024 = 15,625, times 16 = 250,000, which the ManagerFile figure must reach. Any
         * exception counts as enough space.
         */
        private Boolean checkAvailableStorage() {
            try {
                long storageSize = ManagerFile.getAvailableKiloBytesInAppDir(activity);
                long maxImageTempFileSize = (ToolsActivity.getMaxPixelCount(activity)*4L)/1024L;
                long desiredSaveFileSize = maxImageTempFileSize*16;

                if(storageSize < desiredSaveFileSize)
                {
                    return false;
                }

                return true;
            } catch (Exception e) { }

            return true;
        }

        @Override
        protected final Object doInBackground(Object[] arg0) {
            return checkAvailableStorage();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Always a Boolean, since doInBackground returns the result of checkAvailableStorage.
            Boolean b = (Boolean)result;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A false result means the app directory reported less room than the need computed in
            // checkAvailableStorage.
            if (b == true) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(Intent.createChooser(intent, null), 2);
            } else {
                showLowStorageDialog(activity);
            }


            super.onPostExecute(result);
        }

        @Override
        protected final void onPreExecute() {
            // Shown on the main thread before doInBackground starts, and dismissed in
            // onPostExecute.
            progressDialog = new CustomProgressDlg(activity);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Same free-space check and flow as ToolsStoragePickTask, but the picker uses request code 3,
     * whose result goes to BeautifyActivity.
     */
    final class TaskShowImageBeautify extends AsyncTask {
        CustomProgressDlg progressDialog;
        final MainActivity activity;

        TaskShowImageBeautify(MainActivity activity) {
            this.activity = activity;
        }
        /**
         * Uses the same formula as ToolsStoragePickTask, so both screens ask for the same free
         * space.
         */
        private Boolean checkAvailableStorage() {
            try {
                long storageSize = ManagerFile.getAvailableKiloBytesInAppDir(activity);
                long maxImageTempFileSize = (ToolsActivity.getMaxPixelCount(activity)*4L)/1024L;
                long desiredSaveFileSize = maxImageTempFileSize*16;

                if(storageSize < desiredSaveFileSize)
                {
                    return false;
                }

                return true;
            } catch (Exception e) { }

            return true;
        }

        @Override
        protected final Object doInBackground(Object[] arg0) {
            return checkAvailableStorage();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean b = (Boolean)result;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The chooser has no title, since null is passed.
            if (b == true) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(Intent.createChooser(intent,null), 3);
            }
            else {
                showLowStorageDialog(activity);
            }

            super.onPostExecute(result);
        }

        @Override
        protected final void onPreExecute() {
            progressDialog = new CustomProgressDlg(activity);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Decides whether a back press opens the rating screen, and returns true when it does. Limits:
     * 6 prompts in total, 3 per day of the year, and at least one minute (60,000 ms) between
     * prompts. All counters are kept in preferences, so they survive restarts.
     */
    public boolean whetherComment()
    {
        int nTotal = PreferenceUtil.readRecord(this, "commentTotalKey", 0);

        if(nTotal >= 6)
            return false;

        int nCount = PreferenceUtil.readRecord(this, "commentCountKey", 0);
        int nLastDay = PreferenceUtil.readRecord(this, "lastCommentDay", 0);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // On a new day the daily count is reset and the day is saved before the gap check. A press
        // within a minute of the last prompt then shows nothing, and later presses that day take
        // the branch below.
        if(currentDay != nLastDay) {

            PreferenceUtil.saveRecord(this, "commentCountKey", 0);
            nCount = 0;
            PreferenceUtil.saveRecord(this, "lastCommentDay", currentDay);

            long lCommentTime = PreferenceUtil.readRecord(this, "lastCommentTimeKey", 0L);

            long currentTime = System.currentTimeMillis();
            // A stored time of 0 means no prompt has been shown yet, so that press qualifies.
            if(lCommentTime == 0 || currentTime - lCommentTime > 1 * 60 * 1000) {
                lCommentTime = currentTime;

                //showing commenting dialog
                nCount++;
                // Time, daily count and total are all stored before the rating screen opens.
                PreferenceUtil.saveRecord(this, "lastCommentTimeKey", lCommentTime);
                PreferenceUtil.saveRecord(this, "commentCountKey", nCount);
                PreferenceUtil.saveRecord(this, "commentTotalKey", nTotal + 1);

                AppUtil.startCommentActivity(this);
                return true;
            }
        }
        else if(currentDay == nLastDay)
        {
            // Example: prompts at minutes 0 and 5 leave nCount at 2; one more prompt over a minute
            // later makes 3, and after that the day shows none.
            if(nCount < 3)
            {
                long lCommentTime = PreferenceUtil.readRecord(this, "lastCommentTimeKey", 0L);

                long currentTime = System.currentTimeMillis();

                if(lCommentTime == 0 || currentTime - lCommentTime > 1 * 60 * 1000) {
                    lCommentTime = currentTime;

                    //showing commenting dialog
                    nCount++;
                    PreferenceUtil.saveRecord(this, "lastCommentTimeKey", lCommentTime);
                    PreferenceUtil.saveRecord(this, "commentCountKey", nCount);
                    PreferenceUtil.saveRecord(this, "commentTotalKey", nTotal + 1);

                    AppUtil.startCommentActivity(this);
                    return true;
                }
            }
        }
        // Total cap reached, too soon after the last prompt, or daily limit met: the back press
        // goes on to normal handling.
        return false;
    }


}

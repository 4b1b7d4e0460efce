/*
 * Shows a sheet on which the picked photo is tiled in a grid over a paper-sized white bitmap, and
 * lets the user save or share it. The launching Intent supplies the paper and photo pixel sizes,
 * the paper name, the option index and the image Uri. initView starts TaskLoadImage, which copies
 * and decodes the image and composes the sheet off the UI thread. Change reopens PrintActivity,
 * and its result rebuilds the sheet with new sizes. OK runs SavePng, which writes a PNG and then
 * offers a dialog to either finish or share.
 */
package com.dradadex.ezphoto;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradadex.ezphoto.tools.BitmapFile;
import com.dradadex.ezphoto.tools.ConfirmSaveAsDlg;
import com.dradadex.ezphoto.tools.CustomFileOutputStream;
import com.dradadex.ezphoto.tools.CustomProgressDlg;
import com.dradadex.ezphoto.tools.ManagerFile;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PrintResultActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The composed sheet shown in ivResult, which is also the bitmap SavePng writes.
	 */
	Bitmap currentBitmap;
	/**
	 * The decoded source photo, drawn into each grid cell.
	 */
	Bitmap mBitmap;
	private InterstitialAd mInterstitialAd;
	int nPaperWidth;
	int nPaperHeight;
	int nPhotoWidth;
	int nPhotoHeight;
	ConfirmSaveAsDlg mSaveDlg;
	String strPapersize;
	ImageView ivResult;
	TextView tvPapersize;
	Uri uriFile;
	int currentOption = 0;
	private AdView mAdView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_result);
		nPaperWidth= getIntent().getIntExtra("PaperWidth", 0);
		nPaperHeight= getIntent().getIntExtra("PaperHeight", 0);
		nPhotoWidth = getIntent().getIntExtra("PhotoSizeWidth", 0);
		nPhotoHeight = getIntent().getIntExtra("PhotoSizeHeight", 0);
		strPapersize = getIntent().getStringExtra("Paper");
		currentOption = getIntent().getIntExtra("OptionIndex",0);
		// Source image. It is copied to a local file before it is decoded.
		uriFile = getIntent().getData();
		initView();
		// The interstitial is requested once, here. SavePng shows it later only if it has loaded
		// by then.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

	}
	@Override
	public void initView()
	{
		super.initView();
		tvPapersize = (TextView)findViewById(R.id.tvPapersize);  
		ivResult = (ImageView)findViewById(R.id.ivResult);
		tvPapersize.setText(getResources().getString(R.string.paper_size)+" : " + strPapersize);
		findViewById(R.id.btnChange).setOnClickListener( this );
		findViewById(R.id.btnOk).setOnClickListener(this);
		new TaskLoadImage().execute();
		setAdmobAds();
	}
	final class TaskLoadImage extends AsyncTask
	{

		CustomProgressDlg progressDlg;
		String statusText = "-";

		private Bitmap loadImage()
		{
			Bitmap result = null;
			// Copies the Uri content into a file named picked.imagecopy. A null path ends the task
			// with a null result, so onPostExecute drops the old sheet and shows nothing.
			String strImagePath = ManagerFile.copyUriToFile( PrintResultActivity.this, uriFile, "picked.imagecopy");
			if( strImagePath == null ) return null;
			
			// The previous source is recycled before it is replaced, because each rebuild after a
			// size change decodes the image again.
			if( mBitmap != null )
				mBitmap.recycle();
			
			mBitmap = BitmapFile.loadBitmap( strImagePath );

			result = drawIdentification();	
			return result;
		}

		@Override
		protected final Object doInBackground(Object[] arg0)
		{
			return loadImage();
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			// The view is cleared before the old bitmap is recycled, so the view never draws a
			// recycled bitmap.
			if( currentBitmap != null )
			{
				ivResult.setImageBitmap(null);
				currentBitmap.recycle();
			}
			
			currentBitmap = (Bitmap)result;
			
			if( currentBitmap != null )
			{
				ivResult.setImageBitmap( currentBitmap );
			}
			
			if( progressDlg != null && progressDlg.isShowing() )
				progressDlg.dismiss();
			
			super.onPostExecute(currentBitmap);
		}

		@Override
		protected final void onPreExecute()
		{
			progressDlg = new CustomProgressDlg( PrintResultActivity.this );
			progressDlg.show();
			super.onPreExecute();
		}

	}
	
	final class SavePng extends AsyncTask {

		CustomProgressDlg progressDlg;

		private String   savePng()
		{
			String imagePath;
			try {
				// Creates the save folder under external storage. The file is named after the
				// current time in milliseconds, so each save gets a new name.
				File temp_dir = new File( Environment.getExternalStorageDirectory(), (String)getResources().getText(R.string.save_directory) );
				temp_dir.mkdirs();
				imagePath   = Environment.getExternalStorageDirectory() + "/" + (String)getResources().getText(R.string.save_directory) + "/" + System.currentTimeMillis() + ".png";
				
				File path = new File(imagePath );
				CustomFileOutputStream fos;
				fos = new CustomFileOutputStream(path);
				try {
					// PNG is lossless, so the quality argument has no effect. The stream is closed
					// in finally even if compress fails.
					currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				getContentResolver();
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.TITLE, path.getName());
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, path.getName());
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, path.lastModified());
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.ImageColumns.DATA, path.getAbsolutePath());

				Uri url = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				
			} catch (Exception e) {
				imagePath = null;
			}
			
			// rating event 
			if( imagePath != null )
			{
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( PrintResultActivity.this );
				// Counts successful saves in the default preferences. apply writes the new count
				// asynchronously.
				int eventCount = pref.getInt("KEY_OF_RATING_EVENT_COUNT", 0);
				eventCount++;
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("KEY_OF_RATING_EVENT_COUNT", eventCount);
				editor.apply();
			}
			// rating event end
			return imagePath;
		}
		
		@Override
		protected final Object doInBackground(Object[] params)
		{
			return savePng();
		}
	
		@Override
		protected final void onPostExecute(Object result)
		{
			String imagePath = (String) result;
			if (progressDlg != null && progressDlg.isShowing())
				progressDlg.dismiss();

			if (imagePath != null) {
				mSaveDlg = new ConfirmSaveAsDlg(PrintResultActivity.this, imagePath);
				mSaveDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface argDlg) {
						ConfirmSaveAsDlg dlg = (ConfirmSaveAsDlg) argDlg;
						// m_bResult marks a confirmed dialog. A result of 0 ends the flow, and any
						// other value shares the file.
						if (dlg.m_bResult) {
							refreshGallery(dlg.imgPath);
							if (dlg.result == 0) {
								// Closing all the Activities
								Intent intent = new Intent();
								// Other screens must listen for this fixed action in order to
								// close along with this one.
								intent.setAction("com.ymyz.idphoto.allfinish");
								sendBroadcast(intent);
								PrintResultActivity.this.finish();
							} else {
								// Start share.
								Intent sendIntent = new Intent();
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.setType("image/png");
								// Sharing needs a content Uri. It comes from the FileProvider
								// whose authority is the package name plus ".fileprovider", and
								// that authority must be declared for the call to succeed.
								Uri uriImage = FileProvider.getUriForFile(PrintResultActivity.this,
										PrintResultActivity.this.getApplicationContext().getPackageName() + ".fileprovider",
										new File(dlg.imgPath));
								sendIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
								startActivity(Intent.createChooser(sendIntent,
										PrintResultActivity.this.getResources().getString(R.string.share)));
							}
						}
						// Cleared on every dismissal, so onActivityResult can reach the dialog
						// only while the dialog is open.
						mSaveDlg = null;
					}
				});
				mSaveDlg.show();
			}
	
			
			super.onPostExecute(imagePath);
		}

		@Override
		protected final void onPreExecute()
		{
			progressDlg = new CustomProgressDlg(PrintResultActivity.this);
			progressDlg.show();
			// The ad is shown only if it has already loaded. Otherwise saving goes ahead without
			// an ad.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.i("Ads", "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i("Ads", "onAdFailedToLoad");
					}

					@Override
					public void onAdOpened() {
						Log.i("Ads", "onAdOpened");
					}

					@Override
					public void onAdLeftApplication() {
					}

					@Override
					public void onAdClosed() {
					}
				});
				mInterstitialAd.show();
			}

			super.onPreExecute();
		}

	}
	/**
	 * Paints a white paper-sized bitmap and draws mBitmap, scaled to the photo size, into as many
	 * whole cells as fit, with the grid centred. mBitmap must already be decoded.
	 */
	private Bitmap drawIdentification() {

		Bitmap bitmapCompleted = Bitmap.createBitmap(nPaperWidth, nPaperHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapCompleted);

		canvas.drawARGB(255, 255, 255, 255);
		Paint paint = new Paint();
		// wc and hc count photos per row and column, each photo taking its size plus a 60 px gap.
		// Adding one gap back when computing x and y drops the gap after the last photo. For
		// example, paper 1200x1800 and photo 300x400 give wc 3 and hc 3, x = (1200-1080+60)/2 = 90
		// and y = (1800-1380+60)/2 = 240.
		int wc = nPaperWidth / (nPhotoWidth + 60);
		int hc = nPaperHeight / (nPhotoHeight + 60);
		int interspace_w = 60;
		int interspace_h = 60;
		int x = (nPaperWidth - ((nPhotoWidth + 60) * wc) + 60) / 2;
		int y = (nPaperHeight - ((nPhotoHeight + 60) * hc) + 60) / 2;
		for (int i = 0; i < wc; i++) {
			// The whole source is scaled into each cell, so its aspect ratio is not kept.
			Rect src = new Rect(0, 0, mBitmap.getWidth(),
					mBitmap.getHeight());
			int image_x = nPhotoWidth * i + x + (interspace_w * i);
			for (int j = 0; j < hc; j++) {
				int image_y = nPhotoHeight * j + y + (interspace_h * j);
				Rect dest = new Rect(image_x, image_y, nPhotoWidth + image_x,
						nPhotoHeight + image_y);
				canvas.drawBitmap(mBitmap, src, dest, paint);
			}
		}
		return bitmapCompleted;
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() )
		{
		case R.id.btnOk:
			new SavePng().execute();
			break;
		case R.id.btnChange:
			// Sends the current settings under PhotoWidth and PhotoHeight. The reply carries
			// PhotoSizeWidth and PhotoSizeHeight, which onActivityResult reads under request code
			// 2.
			Intent newIntent = new Intent(this, PrintActivity.class);
			newIntent.putExtra("title", getResources().getString(R.string.print_household));
			newIntent.putExtra("IsNew", false);
			newIntent.putExtra("Paper", strPapersize);
			newIntent.putExtra("PhotoWidth", nPhotoWidth);
			newIntent.putExtra("PhotoHeight", nPhotoHeight);
			newIntent.putExtra("OptionIndex", currentOption);
			startActivityForResult(newIntent,2);
			break;
		}
	}

    private void refreshGallery(String file) {
	    	File f = new File( file );
			Uri contentUri = Uri.fromFile(f);
	     	// Sends the scan request and the scan-finished broadcast ten times for the saved file.
	     	for( int i=0; i<10; i++)
	     	{
		        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		                                           contentUri);
		        sendBroadcast(mediaScanIntent);
		        mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
		                                           contentUri);
		        try {
		        	sendBroadcast(mediaScanIntent);
		        } catch (SecurityException e) {
		        	// Only the system may send this on current Android versions.
		        }
	     	}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 is the PrintActivity opened by Change. The returned sizes replace the old
		// ones, and the sheet is rebuilt from the same Uri.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			nPaperWidth= data.getIntExtra("PaperWidth", 0);
			nPaperHeight= data.getIntExtra("PaperHeight", 0);
			nPhotoWidth = data.getIntExtra("PhotoSizeWidth", 0);
			nPhotoHeight = data.getIntExtra("PhotoSizeHeight", 0);
			strPapersize = data.getStringExtra("Paper");
			currentOption = data.getIntExtra("OptionIndex",0);
			new TaskLoadImage().execute();
			tvPapersize.setText(getResources().getString(R.string.paper_size)+" : " + strPapersize);

		}
		else if( requestCode == 121 && resultCode == 1 )
		{
			// Request 121 returns a chosen folder, which is handed to the open save dialog with a
			// trailing slash added.
			String directory = data.getStringExtra("selected_dir") + "/";
			mSaveDlg.changeDirectory( directory );
		}

	}
	private void setAdmobAds() {
		// Initialises the ads SDK with the app id from resources, then loads the banner in ad_view
		// with a registered test device.
		MobileAds.initialize(this, getResources().getString(R.string.banner_ad_app_id));
		mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
		mAdView.loadAd(adRequest);
		new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mAdView.setVisibility(View.VISIBLE);
			}
		};
	}

}

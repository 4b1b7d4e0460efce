/*
 * Loads an image chosen through a content URI, lets the user rotate, mirror or flip it, blur it
 * and adjust its color with seek bars, then saves the result and opens StraightenActivity. On
 * first window focus TaskLoadImage copies the URI to a file, decodes it under a pixel cap, applies
 * the rotation read from the file, resets every slider to neutral and fades the preview in.
 * Geometric edits replace mCurrentBitmap and recycle the old one, while blur is recomputed from it
 * on demand and color changes only rebuild a ColorMatrixColorFilter laid over the preview.
 * SaveGoTask bakes blur and color into a new bitmap, writes its encoded bytes to a file and starts
 * the next screen. The back button and key close the screen with a slide, and a broadcast can also
 * close it.
 */
package com.dradadex.ezphoto.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.dradadex.ezphoto.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Back, done and preview stay disabled from creation until the loaded image has finished fading
 * in.
 */
public class ToolsActivity extends Activity {

	ImageView ivPreview;

	Button btnBack;
	ImageView ivDone;
	
	Button btnRotateRight;
	Button btnMirror;
	Button btnFlip;
	RadioButton radioBtnColor;
	
	Button btnChange;
	
	/**
	 * The working image with only rotate, mirror and flip baked in; blur and color are never
	 * written into it. Each geometric edit and each load replaces it and recycles the previous
	 * bitmap.
	 */
	Bitmap mCurrentBitmap;

	int nBrightness = 0; // -255 ~ 255
	float fContrast = 1.0f; // 0 ~ 10 : 1
	float fSaturation = 1.0f; // 0 ~ 2 : 1
	/**
	 * 255 is neutral for sepia, tint and warmth; setCurrentColorFilter treats values below and
	 * above it differently.
	 */
	float fSepia = 255.0f; // 0 ~ 255 * 2 : 255
	float fTint = 255.0f; // 0 ~ 255 * 2 : 255
	float fTemp = 255.0f; // 0 ~ 255 * 2 : 255
	float fHue = 0f; // -180 ~ 180
	/**
	 * 0 means no blur; getBlurBitmap returns mCurrentBitmap itself for 0 or anything above 25.
	 */
	int nCurrentBlurRadius = 0;
	/**
	 * Rebuilt by setCurrentColorFilter and stays null until a color slider fires or a save runs.
	 */
	ColorMatrixColorFilter currentColorFilter;

	SeekBar sbBlur;
	SeekBar sbSepia;
	SeekBar sbHue;
	SeekBar sbWarmth;
	SeekBar sbTint;
	SeekBar sbBrightness;
	SeekBar sbContrast;
	SeekBar sbSaturation;
	
	// images loading
	String strImagePath;
	Uri imageUri;
	/**
	 * Set on the first window focus so the initial load runs once; onResume also uses it to
	 * re-enable the controls.
	 */
	boolean imageLoadRequested = false;

	/**
	 * Display area plus 5%, truncated to int. Example: 1080x1920 gives 2,073,600 * 1.05 =
	 * 2,177,280 pixels as the decode cap.
	 */
	public static int getMaxPixelCount(Activity activity) {
		Point size = PLsDevice.getDisplaySize(activity);
		return (int) (size.y * size.x * 1.05);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// UIs
	final void setControlsEnabled(boolean bEnabled) {
		if (btnBack != null) btnBack.setEnabled(bEnabled);
		if (ivDone != null) ivDone.setEnabled(bEnabled);
		if (ivPreview != null) ivPreview.setEnabled(bEnabled);
	}
	
	/**
	 * The transition override has to follow finish() to replace the default exit animation.
	 */
	final void finishWithAnimation() { 
		finish();
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		// The launching intent's URI is the first image; a picker result can replace it later.
		imageUri = getIntent().getData();
		
		btnBack = (Button)this.findViewById(R.id.toolTitleAndBackButton);
		ivDone = (ImageView)this.findViewById(R.id.toolDoneButton);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { finishWithAnimation(); }
		});
		
		ivDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { new SaveGoTask().execute(); }
		});
		ivPreview = (ImageView)this.findViewById(R.id.imagePreview);
			
		btnRotateRight = (Button)this.findViewById(R.id.toolRotateRightButton);
		btnMirror = (Button)this.findViewById(R.id.toolMirrorButton);
		btnFlip = (Button)this.findViewById(R.id.toolFlipButton);
		radioBtnColor = (RadioButton)this.findViewById(R.id.toolColorButton);
		btnChange  = (Button)this.findViewById(R.id.toolChangeButton);

		btnRotateRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uncheckedRadioButtons();
		        if(mCurrentBitmap != null) {
		        	// The preview lets go of the bitmap before getRotateBitmap recycles it, so the
		        	// view never draws a recycled bitmap. The mirror and flip handlers follow the
		        	// same order.
		        	ivPreview.setImageBitmap(null);
		        	mCurrentBitmap = getRotateBitmap(mCurrentBitmap, 90);
		        	// The current blur radius is reapplied to the new geometry; the color filter
		        	// on the ImageView is left in place.
		        	ivPreview.setImageBitmap(getBlurBitmap());
		        }
			}
		});
			
		btnMirror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uncheckedRadioButtons();
		        if(mCurrentBitmap != null) {
		        	ivPreview.setImageBitmap(null);
		        	mCurrentBitmap = getMirrorBitmap(mCurrentBitmap);
		        	ivPreview.setImageBitmap(getBlurBitmap());
		        }
			}
		});
			
		btnFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uncheckedRadioButtons();
		        if(mCurrentBitmap != null) {
		        	ivPreview.setImageBitmap(null);
		        	mCurrentBitmap = getFlipBitmap(mCurrentBitmap);
		        	ivPreview.setImageBitmap(getBlurBitmap());
		        }
			}
		});
			
		// Checking the radio shows the color panel and unchecking hides it.
		radioBtnColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { showColor(isChecked); }
		});


	    // value ranges of the seek bars
	    // sbBlur : 0 ~ 25
	    // sbHue : -180 ~ 180
	    // sbWarmth : 0 ~ 255*2 : 255
	    // sbTint : 0 ~ 255*2 : 255
	    // sbBrightness : -255 ~ 255
	    // sbContrast :  0 ~ 10 : 1
	    // sbSaturation : 0 ~ 2 : 1
			
		sbBlur = (SeekBar)this.findViewById(R.id.blurOffsetSeekBar);
		// 25 is the largest radius ScriptIntrinsicBlur accepts, matching the upper bound checked
		// in getBlurBitmap.
		sbBlur.setMax(25);
		sbBlur.setProgress(0);
		sbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is ignored until an image exists; a load resets this slider to 0
                // anyway.
                if (mCurrentBitmap != null) {
                	ivPreview.setImageBitmap(null);
                	nCurrentBlurRadius = progress;
                	ivPreview.setImageBitmap(getBlurBitmap());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.blurResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbBlur.setProgress(0); }
		});

		sbSepia = (SeekBar)this.findViewById(R.id.sepiaOffsetSeekBar);
		sbSepia.setMax(255 * 2); // 0 ~ 255 * 2
		// Starting at the midpoint makes the first filter neutral for sepia.
		sbSepia.setProgress(255);
		sbSepia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Color listeners do not check for an image, because they only set a filter on the
            	// ImageView and never touch pixels.
            	fSepia = progress;
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.sepiaResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbSepia.setProgress(255); }
		});

		sbHue = (SeekBar)this.findViewById(R.id.hueOffsetSeekBar);
		sbHue.setMax(180 * 2); // -180 ~ 180
		sbHue.setProgress(180);
		sbHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Progress 0..360 maps to -180..180 degrees; for example progress 270 gives a hue
            	// of 90.
            	fHue = progress - 180;
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.hueResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbHue.setProgress(180); }
		});

		sbWarmth = (SeekBar)this.findViewById(R.id.warmthOffsetSeekBar);
		sbWarmth.setMax(255 * 2); // 0 ~ 255 * 2
		sbWarmth.setProgress(255);
		sbWarmth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	fTemp = progress;
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.warmthResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbWarmth.setProgress(255); }
		});

		sbTint = (SeekBar)this.findViewById(R.id.tintOffsetSeekBar);
		sbTint.setMax(255 * 2); // 0 ~ 255 * 2
		sbTint.setProgress(255);
		sbTint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	fTint = progress;
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.tintResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbTint.setProgress(255); }
		});

		sbBrightness = (SeekBar)this.findViewById(R.id.brightnessOffsetSeekBar);
		// With a max of 511 and a neutral of 256, progress 1..511 maps to -255..255, and progress
		// 0 gives -256.
		sbBrightness.setMax(255*2+1);
		sbBrightness.setProgress(256); // -255 ~ 255
		sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	nBrightness = progress - 256;
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.brightnessResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbBrightness.setProgress(256); }
		});

		sbContrast = (SeekBar)this.findViewById(R.id.contrastOffsetSeekBar);
		// The 400 steps are split at 200: the lower half maps linearly to 0..1 and the upper half
		// to 1..10. Example: progress 300 gives 300/200 = 1.5, minus 1 = 0.5, times 9 = 4.5, plus
		// 1 = 5.5.
		sbContrast.setMax(400);
		sbContrast.setProgress(200);
		sbContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// 0 ~ 400
            	if (progress <= 200) fContrast = ((float)progress)/200.0f;
            	else fContrast = 1.0f + (9.0f * (((float)progress)/200.0f - 1.0f));  // ( 1 ~ 10)
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.contrastResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbContrast.setProgress(200); }
		});

		sbSaturation = (SeekBar)this.findViewById(R.id.saturationOffsetSeekBar);
		sbSaturation.setMax(200);
		sbSaturation.setProgress(100);
		sbSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Progress 0..200 maps to 0..2; 100 leaves colors unchanged and 0 makes the image
            	// grayscale.
            	fSaturation = ((float)progress)/100.0f;
				setCurrentColorFilter();
				ivPreview.setColorFilter(currentColorFilter);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		findViewById(R.id.saturationResetButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sbSaturation.setProgress(100); }
		});
		
		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uncheckedRadioButtons();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 2 is the only one onActivityResult accepts; the chooser has no
				// title.
				startActivityForResult(Intent.createChooser(intent, null), 2);
			}
		});
			
		// Re-enabled only when the load animation ends or when onResume runs after a load was
		// requested.
		setControlsEnabled(false);
		
    	IntentFilter intentFilterOnCreate = new IntentFilter();
    	intentFilterOnCreate.addAction("com.ymyz.idphoto.allfinish");
        // Registered here and unregistered in onDestroy; receiving that action closes this screen.
        this.registerReceiver(myReceiver, intentFilterOnCreate);
	}

	/**
	 * setChecked(false) fires the listener only if the state changes, so the panel is also hidden
	 * directly.
	 */
	private void uncheckedRadioButtons() {
		radioBtnColor.setChecked(false);
		showColor(false);
	}

	private void showColor(boolean state) {
		if(state) {
			findViewById(R.id.liColor).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.liColor).setVisibility(View.GONE);
		}
	}
	
    @Override
    protected void onDestroy(){
    	this.unregisterReceiver(this.myReceiver);
    	super.onDestroy();
    }

	/**
	 * Finishes the screen for the one action registered in onCreate and ignores anything else.
	 */
	public BroadcastReceiver myReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if("com.ymyz.idphoto.allfinish".equals(action)) finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back behaves like the title back button; other keys get the default handling.
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
            	finishWithAnimation();
                return true;
        }

        return super.onKeyDown(keycode, e);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// After returning from the picker or the next screen the load has already been requested,
		// so the controls come back on.
		if (imageLoadRequested) setControlsEnabled(true);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The load starts on first focus rather than in onCreate, and the flag stops later focus
		// changes, such as closing dialogs, from reloading.
		if (hasFocus && !imageLoadRequested) {
			imageLoadRequested = true;
			new TaskLoadImage().execute();
		}
	}

	/**
	 * Builds a rotation matrix about the center and makes a filtered copy, then recycles the
	 * input, so the caller must not use image afterward and must detach it from any view first. At
	 * 90 degrees the sides swap, for example 800x600 becomes 600x800. A null input returns null.
	 */
	public Bitmap getRotateBitmap(Bitmap image, int degrees) {
		if(image != null) {
			Matrix mDegreeRotate = new Matrix();
	        mDegreeRotate.postRotate(degrees, mCurrentBitmap.getWidth() / 2.0f, mCurrentBitmap.getHeight() / 2.0f);
	        Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mDegreeRotate, true);
	        image.recycle();
	        return rotatedBitmap;
		}
		return null;
	}

	/**
	 * Scales x by -1 about the center for a left-right mirror at the same size, then recycles the
	 * input.
	 */
	public Bitmap getMirrorBitmap(Bitmap image) {
        if(image != null) {
        	Matrix mMirror = new Matrix();
            mMirror.postScale(-1, 1, mCurrentBitmap.getWidth() / 2.0f, mCurrentBitmap.getHeight() / 2.0f);
            Bitmap mirrorBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mMirror, true);
            image.recycle();
            return mirrorBitmap;
		}
		return null;
	}
	
	/**
	 * Scales y by -1 about the center for an upside-down flip, then recycles the input.
	 */
	public Bitmap getFlipBitmap(Bitmap image) {
        if(image != null) {
        	Matrix mFliped = new Matrix();
            mFliped.postScale(1, -1,  mCurrentBitmap.getWidth() / 2.0f, mCurrentBitmap.getHeight() / 2.0f );
            Bitmap flipBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mFliped, true);
            image.recycle();
            return flipBitmap;
		}
		return null;
	}
	
	/**
	 * Chains six color stages into one matrix. Each postConcat applies its stage after the ones
	 * before it, so the order is brightness and contrast, saturation, sepia, warmth, tint, then
	 * hue.
	 */
	public void setCurrentColorFilter() {
		// 1. brightness, contrast...
		ColorMatrix cmB = new ColorMatrix();
        // Contrast scales each RGB channel and brightness adds an offset. The scaling does not
        // pivot around mid gray, so raising contrast also brightens. Example: a channel of 100
        // with contrast 2 and brightness 10 becomes 210.
        cmB.set(new float[] {
                fContrast, 0, 0, 0, nBrightness,
                0, fContrast, 0, 0, nBrightness,
                0, 0, fContrast, 0, nBrightness,
                0, 0, 0, 1, 0
        });
		
		// 2. saturation
		ColorMatrix cmSaturation = new ColorMatrix();
		cmSaturation.setSaturation(fSaturation);
		ColorMatrix colorMatrix = new ColorMatrix();
		// Starts the chain from a copy of the brightness and contrast stage.
		colorMatrix.set(cmB);
		colorMatrix.postConcat(cmSaturation);
		
		// 3. sepia
		ColorMatrix cmSepia = new ColorMatrix();
		// Clamped to 0..510 before choosing a branch.
		float sepia = Math.min(Math.max(fSepia, 0), 255 * 2);	
		if (sepia == 255) cmSepia.reset();
		else if( sepia < 255) {
			// Below neutral, every channel is scaled by sepia/255 and only red gets an offset of
			// 255 - sepia. Example: sepia 127 gives a scale of about 0.498 and a red offset of
			// 128.
			float sepiaFade = (255 - sepia) / 255.0f;
            float sepiaOffset = 255 - sepia;
            cmSepia.set(new float[] {
                    (1 - sepiaFade), 0, 0, 0, sepiaOffset,
                    0, (1 - sepiaFade), 0, 0, 0,
                    0, 0, (1 - sepiaFade), 0, 0,
                    0, 0, 0, 1, 0
            });
		}else{
			// Above neutral, the identity is blended toward a fixed sepia matrix by sepiaAmount
			// 0..1. At 510 the red row becomes 0.213R + 0.715G + 0.072B.
			float sepiaAmount = (sepia - 255) / 255.0f;
                cmSepia.set(new float[] {
                         (1.0f - (sepiaAmount * 0.787f)),  (sepiaAmount * 0.715f),          (sepiaAmount * 0.072f),          0, 0,
                         (sepiaAmount * 0.202f),          (1.0f - (sepiaAmount * 0.321f)),  (sepiaAmount * 0.068f),          0, 0,
                         (sepiaAmount * 0.175f),          (sepiaAmount * 0.586f),          (1.0f - (sepiaAmount * 0.941f)), 0, 0,
                         0,                     0,                     0,                    1, 0
                 });
		}
		colorMatrix.postConcat(cmSepia);

		// 4. temperature
		ColorMatrix cmTemper = new ColorMatrix();
		float tempValue = Math.min(Math.max(fTemp, 0), 255 * 2);
		// Gives -0.2..0.2. Example: 510 gives 0.2, so red is multiplied by 1.2 and blue by 0.8; 0
		// reverses this.
		float tempAmount = ((tempValue - 255.0f) / 255.0f) / 5.0f;
		cmTemper.set(new float[] {
                (1.f + tempAmount), 0, 0, 0, 0,
                0, 1.f, 0, 0, 0,
                0, 0, (1.f - tempAmount), 0, 0,
                0, 0, 0, 1, 0
        });		
		colorMatrix.postConcat(cmTemper);
		
		// 5. tint
		ColorMatrix cmTint = new ColorMatrix();
		float tintValue = Math.min(Math.max(fTint, 0), 255 * 2);
		// Red gets (1+a), green (1-a) and blue (1+2a). At 510 those are 1.2, 0.8 and 1.4; at 0
		// they are 0.8, 1.2 and 0.6.
		float tintAmount = ((tintValue - 255.0f) / 255.0f) / 5.0f;
		cmTint.set(new float[] {
                 (1.f+tintAmount), 0, 0, 0, 0,
                 0, (1.f-tintAmount), 0, 0, 0,
                 0, 0, (1.f+2*tintAmount), 0, 0,
                 0, 0, 0, 1, 0
        });
		colorMatrix.postConcat(cmTint);
		
		// 6. hue
		// The hue is clamped to ±180 degrees and converted to radians. At 0 the stage is skipped
		// rather than concatenating an identity matrix.
		double mHuePropVal = cleanValue(fHue, 180.f)/180.f*(float)Math.PI;
		if (mHuePropVal != 0) {
            float cosVal = (float) Math.cos(mHuePropVal);
            float sinVal = (float) Math.sin(mHuePropVal);
            // The luminance weights sum to 1, and each row's sine terms sum to 0, so every output
            // row sums to 1 and gray pixels stay gray at any angle.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[] {
                    lumR + cosVal*(1-lumR) + sinVal*(-lumR), lumG + cosVal*(-lumG) + sinVal*(-lumG), lumB + cosVal*(-lumB) + sinVal*(1-lumB), 0, 0,
                    lumR + cosVal*(-lumR) + sinVal*(0.143f), lumG + cosVal*(1-lumG) + sinVal*(0.140f), lumB + cosVal*(-lumB) + sinVal*(-0.283f), 0, 0,
                    lumR + cosVal*(-lumR) + sinVal*(-(1-lumR)), lumG + cosVal*(-lumG) + sinVal*(lumG), lumB + cosVal*(1-lumB) + sinVal*(lumB), 0, 0,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f };
            colorMatrix.postConcat(new ColorMatrix(mat));
		}
		
		
		// The same filter is set on the preview by the slider listeners and drawn through a Paint
		// by SaveGoTask.
		currentColorFilter = new ColorMatrixColorFilter(colorMatrix);
	}
	
	/**
     * Clamps a value to the range [-max, max].
     * @param value To clean
     * @param max The largest (positive or negative) value to return
     * @return The clamped value
     */
    protected static float cleanValue(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }
	
	/**
	 * With no blur this returns mCurrentBitmap itself, not a copy, so callers must not recycle the
	 * result. Otherwise it blurs into a new ARGB_8888 bitmap of the same size, using a fresh
	 * RenderScript context for each call.
	 */
	public  Bitmap getBlurBitmap() {
		if(nCurrentBlurRadius <= 0.f || nCurrentBlurRadius > 25.f) return mCurrentBitmap;
		
		Bitmap bmFinal = Bitmap.createBitmap(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	 
		final RenderScript rs = RenderScript.create(this);
		final Allocation input = Allocation.createFromBitmap(rs, mCurrentBitmap);
		final Allocation output = Allocation.createFromBitmap(rs, bmFinal);
		final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setInput(input);
		// Set the blur radius
		script.setRadius(nCurrentBlurRadius);
		script.forEach(output);
		// Copies the blurred pixels from the output allocation back into bmFinal.
		output.copyTo(bmFinal);

		// Releases the context created for this call; nothing from it is kept.
		rs.destroy();
 
		return bmFinal;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// URL or FILE	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled picker or one with no data leaves the current image untouched.
		// imageLoadRequested is already true at this point, so it is not set again.
		if (requestCode == 2 && resultCode == RESULT_OK && intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				imageUri = uri;
				new TaskLoadImage().execute();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Bitmap Load Task
	final class TaskLoadImage extends AsyncTask<Void, Integer, Bitmap> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, whether or not the load succeeds.
		 */
		CustomProgressDlg progressDialog;
		/**
		 * Holds the last step the load reached; the failure path appends it to the diagnostic
		 * text.
		 */
		String statusCode = "-";
		
		/**
		 * Runs off the UI thread and sets the shared strImagePath field, which onPostExecute reads
		 * later.
		 */
		private Bitmap loadBitmap() {
			long ts = System.currentTimeMillis();		
			
			// Copies the URI's content into a local file so the rotation reader and the decoder
			// can work on a path.
			strImagePath = ManagerFile.copyUriToFile(ToolsActivity.this, imageUri, "picked.imagecopy");
			if (strImagePath == null) {
				statusCode = "t3";
				return null;
			}
			
			int degree = BitmapFile.getRotationDegree(strImagePath);
			
			// Decodes under the pixel cap from getMaxPixelCount.
			Bitmap loaded = BitmapFile.decodeBitmap(strImagePath, getMaxPixelCount(ToolsActivity.this));
			if (loaded == null) {
				statusCode = "t4";
				return null;
			}
			
			Bitmap rotated;
			if (degree != 0) {
				rotated = ManagerFile.rotateBitmap(loaded, degree);
				// Recycles the unrotated bitmap only when rotateBitmap returned a different
				// object.
				if (loaded != rotated) loaded.recycle();
			} else {
				rotated = loaded;
			}
				
			if (rotated == null) {
				statusCode = "t5";
				return null;
			}
			
			// minimum time
			long duration = System.currentTimeMillis() - ts;
			// Keeps the dialog up for at least 500 ms; for example a 120 ms load sleeps another
			// 380 ms. An interrupt just ends the wait early.
			if (duration < 500L) {
				try { Thread.sleep(500L - duration); } catch (InterruptedException e) {}
			}					
			statusCode = "t6";
			return rotated;
		}
		
		@Override
		protected final Bitmap doInBackground(Void... params) { return loadBitmap(); }

		@Override
		protected final void onPostExecute(Bitmap bitmap) {
			if (mCurrentBitmap != null) {
				// The preview lets go of the old image first, so no redraw reaches it recycled.
				if (ivPreview != null) ivPreview.setImageBitmap(null);
				// The old image is recycled even when the new load failed, which leaves
				// mCurrentBitmap null and turns the edit buttons into no-ops.
				mCurrentBitmap.recycle();
				mCurrentBitmap = null;
			}
			mCurrentBitmap = bitmap;
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			if (bitmap != null && ivPreview != null) {
				// Each reset that changes a slider's value fires its listener. Because
				// mCurrentBitmap was assigned above, the blur reset already works on the new
				// image.
				sbSepia.setProgress(255);
				sbBlur.setProgress(0);
				sbHue.setProgress(180);
				sbWarmth.setProgress(255);
				sbTint.setProgress(255);
				sbBrightness.setProgress(256);
				sbContrast.setProgress(200);
				sbSaturation.setProgress(100);
				
				// The raw bitmap is shown with an identity matrix and no color filter, which
				// matches the neutral sliders.
				ivPreview.setImageBitmap(bitmap);
				ivPreview.setImageMatrix(null);
				ivPreview.setColorFilter(null);
				
				// A 500 ms fade-in; controls are enabled only in onAnimationEnd, and a cancelled
				// animation leaves them disabled.
				ObjectAnimator animator = ObjectAnimator.ofFloat(ivPreview, View.ALPHA, 0.0f, 1.0f);
				animator.setDuration(500L);
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) { setControlsEnabled(true); }
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
				animator.start();
			} else {
				// The failure path builds a comma-separated diagnostic string from the status
				// code, a shortened URI, the resolver MIME type and the image bounds.
				String information = "";
				if (ivPreview == null) information += "imageView:null,";
				information += statusCode + ",";
				
				try {
					String tempUrl = imageUri.toString();
					int length = tempUrl.length();
					// URIs longer than 15 characters keep their first 9 and last 7 characters
					// around "**"; for length 30 that is substring(0, 9) and substring(23, 30).
					// Shorter URIs add only the comma.
					if (length > 15) information += tempUrl.substring(0, 9) + "**" + tempUrl.substring(length - 7, length);
					information += ",";
				} catch (Exception e) { information += "e,"; }
				
				try {
					// A null scheme throws here; the exception is caught and recorded as "e,".
					if (imageUri.getScheme().equals("content")) {
						String mime = getContentResolver().getType(imageUri);
						information += mime + ",";
					} else {
						information += "?,";
					}
				} catch (Exception e) { information += "e,"; }
				
				// Reopens the original URI and reads only its bounds, to tell whether the source
				// decodes as an image at all.
				try {
					BitmapFactory.Options o = new BitmapFactory.Options();
				    o.inJustDecodeBounds = true;
					InputStream in = ToolsActivity.this.getContentResolver().openInputStream(imageUri);
					BitmapFactory.decodeStream(in, null, o);
					in.close();
					int width = o.outWidth;
					int height = o.outHeight;
					String mime = o.outMimeType;
					information += width + "x" + height + "-" + mime;
					
					// Both branches show the same non-cancelable dialog and differ only in the
					// text recorded. OK finishes without a transition and Cancel finishes with the
					// slide.
					if (mime != null && mime.startsWith("image")) {
						information += ":ok,";
						if (strImagePath == null) information += "path:null,";
						else {
					   		BitmapFactory.Options o2 = BitmapFile.decodeBounds(strImagePath);
					   		int copyWidth = o2.outWidth;
							int copyHeight = o2.outHeight;
							String mime2 = o2.outMimeType;
							information += copyWidth + "x" + copyHeight + "-" + mime2 + ",";
						}
						AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(ToolsActivity.this, R.style.AppAlertDialog))
						.setTitle(R.string.dialog_load_error_title)
						.setMessage(getText(R.string.dialog_load_error_message))
						.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { finish(); }
						})
						.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { finish(); overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right); }
						})
						.setCancelable(false)
						.create();
						alert.setCanceledOnTouchOutside(false);
						alert.show();
					} else {
						information += ":no,";
						try {
							if (strImagePath != null) {
								BitmapFactory.Options o2 = BitmapFile.decodeBounds(strImagePath);
						   		int copyWidth = o2.outWidth;
								int copyHeight = o2.outHeight;
								String mime2 = o2.outMimeType;
								information += copyWidth + "x" + copyHeight + "-" + mime2 + ",";
							} else information += "path:null,";
						} catch (Exception e) { information += "e,"; }
						AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(ToolsActivity.this, R.style.AppAlertDialog))
						.setTitle(R.string.dialog_load_error_title)
						.setMessage(getText(R.string.dialog_load_error_message))
						.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { finish(); }
						})
						.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { finish(); overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right); }
						})
						.setCancelable(false)
						.create();
						alert.setCanceledOnTouchOutside(false);
						alert.show();
					}
				} catch(FileNotFoundException e) {
					information += "fnfe,";
					showLoadError();
				} catch(Exception e) {
					information += "e,";
					showLoadError();
				}
			}
			super.onPostExecute(bitmap);
		}

		@Override
		protected final void onPreExecute() {
			// The dialog is created on the UI thread before the background work starts.
			progressDialog = new CustomProgressDlg(ToolsActivity.this);
			progressDialog.show();
			super.onPreExecute();
		}

		/** The load-error dialog for an image that cannot even be reopened; both buttons close the screen. */
		private void showLoadError() {
			AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(ToolsActivity.this, R.style.AppAlertDialog))
			.setTitle(R.string.dialog_load_error_title)
			.setMessage(getText(R.string.dialog_load_error_message))
			.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { finish(); }
			})
			.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { finish(); overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right); }
			})
			.setCancelable(false)
			.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Save & Exit
	final class SaveGoTask extends AsyncTask<Void, Void, Boolean> {
		CustomProgressDlg progressDialog;

		@Override
		protected final Boolean doInBackground(Void... params) {
			// Without an image the task returns false, so only the dialog is dismissed.
			if (mCurrentBitmap == null) return false;
			
	        // bit may be mCurrentBitmap itself when blur is 0; it is only drawn from.
	        Bitmap bit = getBlurBitmap();	        
	        Bitmap bmFinal = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(bmFinal);
	        // Rebuilding the filter here means the saved colors do not depend on whether a slider
	        // was ever moved, since currentColorFilter is null until then.
	        setCurrentColorFilter();
	        Paint paint = new Paint();
	        paint.setColorFilter(currentColorFilter);
	        // Drawing through the paint bakes the color matrix into bmFinal's pixels.
	        c.drawBitmap(bit, 0, 0, paint);

			// The encoded bytes are written under a fixed name, and the write result decides
			// whether the next screen opens.
			return ManagerFile.writeBytesToFile(ToolsActivity.this, "tools.bitmapbytes", ManagerFile.encodeBitmap(bmFinal));
		}

		@Override
		protected final void onPostExecute(Boolean bSaveSuccess) {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			
			if (bSaveSuccess) {
				// This screen is not finished, so coming back from StraightenActivity returns
				// here, and onResume re-enables the controls.
				Intent intent = new Intent(ToolsActivity.this, StraightenActivity.class);
				startActivity(intent);
			}
			super.onPostExecute(bSaveSuccess);
		}

		@Override
		protected final void onPreExecute() {
			progressDialog = new CustomProgressDlg(ToolsActivity.this);
			progressDialog.show();
			super.onPreExecute();
		}
	}
	
	/** AdMob 관련 **/
	private  AdView mAdView;

	/**
	 * Initializes the ads SDK with the app id from resources and loads a banner request into the
	 * ad view.
	 */
	private void setAdmobAds(){
		MobileAds.initialize(this, getResources().getString(R.string.banner_ad_app_id));
		mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest =  new AdRequest.Builder()
		        .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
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

package com.dradadex.ezphoto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

/**
 * Base of the print screens. initView() shows the "title" extra and closes the screen when the
 * com.ymyz.idphoto.allfinish broadcast arrives (sent after a sheet is saved).
 */
public class BaseActivity extends Activity {
	private boolean bReceiverRegistered = false;

	private BroadcastReceiver allFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.ymyz.idphoto.allfinish".equals(intent.getAction()))
				finish();
		}
	};

	/** Call after setContentView; the layout may hold a tvTitle view for the title. */
	public void initView()
	{
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			if (tvTitle != null)
				tvTitle.setText(title);
		}
		if (!bReceiverRegistered) {
			registerReceiver(allFinishReceiver, new IntentFilter("com.ymyz.idphoto.allfinish"));
			bReceiverRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Registered in initView; unregistering an unregistered receiver throws.
		if (bReceiverRegistered)
			unregisterReceiver(allFinishReceiver);
		super.onDestroy();
	}
}

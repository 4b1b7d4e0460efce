package com.dradadex.ezphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradadex.ezphoto.tools.BitmapFile;
import com.dradadex.ezphoto.tools.ManagerFile;
import com.dradadex.ezphoto.tools.VisaPassDlg;

import java.util.Arrays;

/**
 * Chooses the photo, the paper and the photo size of a print sheet. Next opens
 * PrintResultActivity; when opened from its Change button (IsNew false) Next returns the new
 * sizes to it instead. currentOption is 5 once a preset size is chosen.
 */
public class PrintActivity extends BaseActivity implements View.OnClickListener {
	// Paper sizes in pixels at 300 dpi, e.g. 4x6in = 1200x1800.
	static final String[] PAPER_NAMES = {"3.5x5in", "4x6in", "5x7in", "A5", "A4"};
	static final int[][] PAPER_SIZES = {{1050, 1500}, {1200, 1800}, {1500, 2100}, {1748, 2480}, {2480, 3508}};
	public int currentOption = 0;
	public int currentPhotoWidth;
	public int currentPhotoHeight;
	public TextView tvPhotoSize;
	TextView tvCount;
	ImageView ivPhoto;
	Uri uriPhoto;
	boolean bNew;
	int nPaperIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print);
		bNew = getIntent().getBooleanExtra("IsNew", true);
		currentOption = getIntent().getIntExtra("OptionIndex", 0);
		currentPhotoWidth = getIntent().getIntExtra("PhotoWidth", 0);
		currentPhotoHeight = getIntent().getIntExtra("PhotoHeight", 0);
		int nPaper = Arrays.asList(PAPER_NAMES).indexOf(getIntent().getStringExtra("Paper"));
		if (nPaper >= 0) nPaperIndex = nPaper;
		initView();
	}

	@Override
	public void initView()
	{
		super.initView();
		tvPhotoSize = (TextView) findViewById(R.id.tvPhotoSize);
		tvCount = (TextView) findViewById(R.id.tvCount);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		// The photo stays with PrintResultActivity when only the sizes are changed.
		findViewById(R.id.llPhoto).setVisibility(bNew ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnPhoto).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);

		String[] labels = new String[PAPER_NAMES.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = PAPER_NAMES[i] + "  " + PAPER_SIZES[i][0] + "x" + PAPER_SIZES[i][1] + "px";
		Spinner spPaper = (Spinner) findViewById(R.id.spPaper);
		spPaper.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, labels));
		spPaper.setSelection(nPaperIndex);
		spPaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				nPaperIndex = position;
				calculateCount();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The same presets VisaPassDlg offers; tapping a row sets the size (PrintExpandListAdapter).
		VisaPassDlg.SizeLists lists = new VisaPassDlg.SizeLists(this);
		((ExpandableListView) findViewById(R.id.expandableList)).setAdapter(
				new PrintExpandListAdapter(this, lists.listDataHeader, lists.listDataChild));
		if (currentPhotoWidth > 0)
			tvPhotoSize.setText(String.valueOf(currentPhotoWidth) + "x" + String.valueOf(currentPhotoHeight) + "px");
	}

	/**
	 * Shows how many photos fit on the paper, with the grid of PrintResultActivity.drawIdentification:
	 * paper / (photo + 60) columns times rows. Example: 1200x1800 paper and 413x531 photos give 2 x 3 = 6.
	 */
	public void calculateCount() {
		if (currentPhotoWidth <= 0 || currentPhotoHeight <= 0) return;
		int wc = PAPER_SIZES[nPaperIndex][0] / (currentPhotoWidth + 60);
		int hc = PAPER_SIZES[nPaperIndex][1] / (currentPhotoHeight + 60);
		tvCount.setText(getResources().getString(R.string.print_count, wc * hc));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btnPhoto:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, null), 1);
			break;
		case R.id.btnNext:
			if (bNew && uriPhoto == null) {
				Toast.makeText(this, R.string.print_no_photo, Toast.LENGTH_SHORT).show();
				break;
			}
			if (currentPhotoWidth <= 0 || currentPhotoHeight <= 0) {
				Toast.makeText(this, R.string.print_no_size, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent data = new Intent();
			data.putExtra("PaperWidth", PAPER_SIZES[nPaperIndex][0]);
			data.putExtra("PaperHeight", PAPER_SIZES[nPaperIndex][1]);
			data.putExtra("PhotoSizeWidth", currentPhotoWidth);
			data.putExtra("PhotoSizeHeight", currentPhotoHeight);
			data.putExtra("Paper", PAPER_NAMES[nPaperIndex]);
			data.putExtra("OptionIndex", currentOption);
			if (bNew) {
				data.setClass(this, PrintResultActivity.class);
				data.setData(uriPhoto);
				data.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(data);
			} else {
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			uriPhoto = data.getData();
			new TaskLoadPreview().execute(uriPhoto);
		}
	}

	/** Copies the picked photo and shows a preview-sized copy; an unreadable photo is dropped. */
	final class TaskLoadPreview extends AsyncTask<Uri, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Uri... uris) {
			String strImagePath = ManagerFile.copyUriToFile(PrintActivity.this, uris[0], "print.imagecopy");
			return strImagePath == null ? null : BitmapFile.decodeBitmap(strImagePath, 1024 * 1024);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) uriPhoto = null;
			ivPhoto.setImageBitmap(result);
		}
	}
}

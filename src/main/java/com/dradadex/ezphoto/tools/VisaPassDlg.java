/*
 * A dialog that shows preset photo sizes in an expandable list, grouped under three headers. The
 * first group is a fixed list of common ID and visa photo sizes. The second is a per-country list
 * read from a JSON asset, each entry with a flag image. The third is a list of social-network
 * image sizes. onCreate sets up the window and layout, then InitView builds a SizeLists and binds
 * its header list and child map to an ExpandableListAdapter; the adapter finds each header's
 * children by using the header text as the map key.
 */
package com.dradadex.ezphoto.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.dradadex.ezphoto.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisaPassDlg extends Dialog {
	Context m_context = null;
	public int m_nNewWidth;
	public int m_nNewHeight;
	public boolean m_bResult = false;
	
	int m_nOldWidth, m_nOldHeight;
	
	ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    HashMap<String, List<VisaPassData>> listDataChild;
    List<String> listDataHeader;
	
	public VisaPassDlg(Context context, int nWidth, int nHeight) {
		// Uses the Holo dialog theme; the context is kept because SizeLists needs it for string
		// resources and asset files.
		super(context, android.R.style.Theme_Holo_Dialog);
		m_context = context;
		
		// The caller's width and height are stored here; nothing else in this class reads them.
		m_nOldWidth = nWidth;
		m_nOldHeight = nHeight;
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	        
        // The no-title feature has to be requested before setContentView, because Android throws
        // once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own background and shape show; the
		// fullscreen flag hides the status bar while the dialog is up.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dlg_visa_pass);
		// InitView must run after setContentView, because showSizeLists looks up the list view
		// with findViewById, which needs the content view in place.
		InitView();
	}

	private void InitView()
	{
        // The preset lists are shared with PrintActivity, which offers the same sizes.
        SizeLists lists = new SizeLists(m_context);
        // These are the same collection objects SizeLists built, not copies, so changing them also
        // changes that instance's lists.
        listDataHeader = lists.listDataHeader;
        listDataChild = lists.listDataChild;
        showSizeLists();
	}

	/**
	 * Builds the preset photo sizes: header titles in order, and each header's children keyed by
	 * that title.
	 */
	public static class SizeLists {
	    public List<String> listDataHeader;
	    public HashMap<String, List<VisaPassData>> listDataChild;

	    /**
	     * Each header is added and its children are put right away under listDataHeader.get(i), so
	     * header index and group stay paired (0 common, 1 country, 2 social). Because the map is
	     * keyed by header text, two headers with equal localized text would leave only the later
	     * group in the map.
	     */
	    public SizeLists(Context m_context) {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<VisaPassData>>();
		
		List<VisaPassData> tmpData = new ArrayList<VisaPassData>();
        this.listDataHeader.add(m_context.getResources().getString(R.string.most_common_sizes));
        String tmpName1 = m_context.getResources().getString(R.string.visapass01_name);
        String tmpDetail1 = m_context.getResources().getString(R.string.visapass01_passport);
        String tmpDetail2 = m_context.getResources().getString(R.string.visapass01_visa);
        // In this group the first argument is 1, the image argument is 0, and the last two numbers
        // are the target width and height in pixels, e.g. 390 x 567.
        tmpData.add(new VisaPassData(1, tmpName1, tmpDetail1, null, null, 0, 390, 567));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass02_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass02_passport);
        tmpDetail2 = m_context.getResources().getString(R.string.visapass02_visa);
        tmpData.add(new VisaPassData(1, tmpName1, tmpDetail1, null, null, 0, 413, 626));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, tmpName1, tmpDetail1, null, null, 0, 295, 413));
        
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        // From here on, names and details are literal strings instead of resources. The detail
        // text repeats the pixel size, so a size change must update both the text and the two
        // numbers.
        tmpData.add(new VisaPassData(1, "入学照（一寸）", "295x413像素  25x35mm", null, null, 0, 295, 413));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "简历照片(一寸)", "295x413像素  25x35mm", null, null, 0, 295, 413));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "驾照报名照（小一寸）", "260x378像素  22x32mm", null, null, 0, 260, 378));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "公务员（小二寸）", "413x531像素  35x45mm", null, null, 0, 413, 531));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "中国护照签证（大一寸）", "390x567像素  33x48mm", null, null, 0, 390, 567));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "第二代居民身份证", "307x378像素  26x32mm", null, null, 0, 307, 378));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "通行证照（二寸）", "413x579像素  35x49mm", null, null, 0, 413, 579));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "职业考试照（小二寸）", "413x531像素  35x45mm", null, null, 0, 413, 531));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "驾驶证/驾照（小一寸）", "260x378像素 22x32mm", null, null, 0, 260, 378));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "教师资格证（一寸）", "295x413像素  25x35mm", null, null, 0, 295, 413));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "注册会计（一寸）", "295x413像素  25x35mm", null, null, 0, 295, 413));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "英语四六级", "240x320像素  20x27mm", null, null, 0, 240, 320));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "全国计算机等级考试", "144x192像素  12x16mm", null, null, 0, 144, 192));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "普通话水平测试（大一寸）", "390x567像素  33x48mm", null, null, 0, 390, 567));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "社保证（300dpi）", "358x441像素  30x40mm", null, null, 0, 358, 441));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "港澳通行证(大一寸)", "390x567像素  33x48mm", null, null, 0, 390, 567));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "日本签证", "531x531像素  45x45mm", null, null, 0, 531, 531));

        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "美国签证", "602x602像素  51x51mm", null, null, 0, 602, 602));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "英国签证", "413x531像素  35x45mm", null, null, 0, 413, 531));
        
        tmpName1 = m_context.getResources().getString(R.string.visapass03_name);
        tmpDetail1 = m_context.getResources().getString(R.string.visapass03_passport);
        tmpData.add(new VisaPassData(1, "韩国签证（小二寸）", "413x531像素  35x45mm", null, null, 0, 413, 531));
        
        // Stores the common-sizes group under header 0; list order is the order entries were added
        // above.
        this.listDataChild.put(this.listDataHeader.get(0), tmpData); // Header, Child data

        // country
        this.listDataHeader.add(m_context.getResources().getString(R.string.choose_your_country));
        List<VisaPassData> tmpCountryData = new ArrayList<VisaPassData>();
        
        try {
            // The whole asset is read into one buffer whose size comes from available().
            InputStream instream = m_context.getAssets().open("country_pass_size.json");
            byte[] buffer = new byte[instream.available()];
            instream.read(buffer);
            instream.close();
            
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
            String strJson = new String(buffer);            
            
	        try {
	            // The JSON must be an object with a "sizes" array. Each element needs country,
	            // name, detail, width and height, and getString or getInt throws JSONException if
	            // a key is missing. That exception ends the loop at that element: entries already
	            // added stay, and later ones are skipped.
	            JSONObject jsonObj = new JSONObject(strJson);
	            
	            JSONArray arrSize = jsonObj.getJSONArray("sizes");	            
	            for(int i = 0; i < arrSize.length(); i++) {
	            	JSONObject objSize = arrSize.getJSONObject(i);	            	

	            	// The flag asset name comes from the country field, e.g. country "fr" gives
	            	// "flag_fr.png". A missing flag file throws IOException, which skips to the
	            	// outer catch, so the rest of the array is not read either.
	            	String strFlagName = "flag_" + objSize.getString("country") + ".png";
	            	InputStream istr = m_context.getAssets().open(strFlagName);
	            	Drawable dImg = Drawable.createFromStream(istr, null);
	            	istr.close();
	            	
	            	String strTmpName = objSize.getString("name");
	                String strTmpDetail = objSize.getString("detail");

	                int nWidth = objSize.getInt("width");
                	int nHeight = objSize.getInt("height");
	                // Country entries use 2 as the first argument, put the detail in the fifth
	                // position, and carry the decoded flag Drawable instead of a resource id.
	                tmpCountryData.add(new VisaPassData(2, strTmpName, null, null, strTmpDetail, dImg, nWidth, nHeight));
	            }
	        } catch (JSONException e) {
	        	Log.d("VISAPassDlg", "JSON Parsing error");
	        }	        
        } catch (IOException ex) {
        	Log.d("VISAPassDlg", "Cannot read json file");
        }
        
        // Runs after both catch blocks, so the country header always gets a list, which is empty
        // if the file could not be read or parsed.
        this.listDataChild.put(this.listDataHeader.get(1), tmpCountryData);
        
        // facebook, twitter...
        this.listDataHeader.add(m_context.getResources().getString(R.string.choose_social_network));
        List<VisaPassData> tmpSNData = new ArrayList<VisaPassData>();

        String strTmpName = m_context.getResources().getString(R.string.instagram);
        // Social entries pass a drawable resource id instead of a Drawable. As in the common
        // group, the detail literal restates the width and height, so the two must be kept in step
        // by hand.
        tmpSNData.add(new VisaPassData(2, strTmpName, null, null, "612 x 612(px)", R.drawable.icon_instagram, 612, 612));

        strTmpName = m_context.getResources().getString(R.string.facebook_cover);
        tmpSNData.add(new VisaPassData(2, strTmpName, null, null, "851 x 315(px)", R.drawable.icon_facebook, 851, 315));
        
        strTmpName = m_context.getResources().getString(R.string.pinterest_post);
        tmpSNData.add(new VisaPassData(2, strTmpName, null, null, "736 x 736(px)", R.drawable.icon_pinterest, 736, 736));

        strTmpName = m_context.getResources().getString(R.string.google_header);
        tmpSNData.add(new VisaPassData(2, strTmpName, null, null, "2120 x 1192(px)", R.drawable.icon_google, 2120, 1192));

        strTmpName = m_context.getResources().getString(R.string.linkedin_cover);
        tmpSNData.add(new VisaPassData(2, strTmpName, null, null, "646 x 220(px)", R.drawable.icon_linkedin, 646, 220));
        
        strTmpName = m_context.getResources().getString(R.string.twitter_cover);        
        tmpSNData.add(new VisaPassData(2, strTmpName, null, null, "520 x 260(px)", R.drawable.icon_twitter, 520, 260));        
        this.listDataChild.put(this.listDataHeader.get(2), tmpSNData); // Header, Child data        
	    }
	}

	private void showSizeLists()
	{
        
        
        // findViewById on a Dialog searches the view set by setContentView, so this returns null
        // if the layout lacks this id, and setAdapter would then fail.
        expListView = (ExpandableListView) findViewById(R.id.expandableList);
        // The adapter gets this dialog as its context, along with the header order and the child
        // map it uses to look up each group's rows.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
	}
	
	/**
	 * Turns density-independent pixels into screen pixels. Adding 0.5 before the int cast rounds
	 * positive results to the nearest pixel, since the cast truncates: at density 1.5, 15 dips
	 * give 22.5 + 0.5 = 23.0, so 23; at density 2.0, 10 dips give 20.5, so 20.
	 */
	public int GetPixelFromDips(float dips) {
	    // Get the screen's density scale
	    final float scale = getContext().getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (dips * scale + 0.5f);
	}
}

/*
 * Feeds an expandable list of photo-size presets. Header strings are the groups, and each header's
 * children are the VisaPassData entries found in a map under that header string. Child rows show
 * an optional icon, a name, and passport, visa and misc lines, and they hide the lines whose
 * values are absent. Tapping a row pushes its pixel size into the owning PrintActivity and records
 * that row as the single selection. The list then redraws so that only that row is highlighted.
 */
package com.dradadex.ezphoto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradadex.ezphoto.tools.VisaPassData;

import java.util.HashMap;
import java.util.List;

public class PrintExpandListAdapter extends BaseExpandableListAdapter {
	/**
	 * Owning activity. Each row tap writes its public fields and calls its calculateCount().
	 */
	private PrintActivity _context;
	private List<String> _listDataHeader; // header titles
	// child data keyed by header title
	private HashMap<String, List<VisaPassData>> _listDataChild;
	/**
	 * The selected row, held as a group and child position. -1 means nothing is selected, because
	 * no real position can match it. One pair covers all groups, so picking a row in another group
	 * clears the old highlight.
	 */
	private int nSelectedGroupIndex = -1;
	private int nSelectedChildIndex = -1;
	public PrintExpandListAdapter(PrintActivity context, List<String> listDataHeader,
			HashMap<String, List<VisaPassData>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Every header in the list needs an entry in the map, or the inner get runs on null.
		// getChildrenCount relies on the same lookup.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final VisaPassData childItem = (VisaPassData) getChild(groupPosition, childPosition);
		 
		// Recycled rows are reused as they are, so every view below is reset on each bind and not
		// only when it is inflated.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandable_list_child,	null);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		// Type 1 rows have no icon. Otherwise a Drawable takes priority over the image resource
		// id.
		if(childItem.getType() == 1)
		{
			ivIcon.setVisibility(View.GONE);
		}else
		{
			if(childItem.getDrawable() != null)
			{
				ivIcon.setImageDrawable(childItem.getDrawable());
			}else
			{
				ivIcon.setImageResource(childItem.getImage());
			}
			ivIcon.setVisibility(View.VISIBLE);
		}
 
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(childItem.getTitle());
 
		TextView tvPassport = (TextView) convertView.findViewById(R.id.tvPassport);
		// A passport, visa or misc value of null hides its line. The line must be reset either
		// way, or a recycled row would keep another entry's text.
		if(childItem.getPassport() != null)
		{
			tvPassport.setVisibility(View.VISIBLE);
			tvPassport.setText(_context.getResources().getString(R.string.passportc) + childItem.getPassport());
		}else
		{
			tvPassport.setVisibility(View.GONE);
		}
		
		TextView tvVisa = (TextView) convertView.findViewById(R.id.tvVisa);
		if(childItem.getVisa() != null)
		{
			tvVisa.setVisibility(View.VISIBLE);
			tvVisa.setText( _context.getResources().getString(R.string.visac) + childItem.getVisa());
		}else
		{
			tvVisa.setVisibility(View.GONE);
		}
	 
		TextView tvMisc = (TextView) convertView.findViewById(R.id.tvMisc);
		if(childItem.getMisc() != null)
		{
			tvMisc.setVisibility(View.VISIBLE);
			tvMisc.setText(childItem.getMisc());
		}else
		{
			tvMisc.setVisibility(View.GONE);
		}
		
		LinearLayout llBar = (LinearLayout) convertView.findViewById(R.id.llBarLayout);
		// Grey marks the selected row. White is set in the other case so that a recycled row that
		// was selected loses the highlight.
		if(nSelectedGroupIndex == groupPosition && nSelectedChildIndex == childPosition)
		{
			llBar.setBackgroundColor(0xFFA0A0A0);
		}else
		{
			llBar.setBackgroundColor(Color.WHITE);
		}
		convertView.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Option 5 and the chosen size are stored on the activity before calculateCount
				// runs, so that it sees the new values.
				_context.currentOption = 5;
				_context.currentPhotoWidth= childItem.getWidth();
				_context.currentPhotoHeight = childItem.getHeight();
				_context.calculateCount();
				nSelectedGroupIndex = groupPosition;
				nSelectedChildIndex = childPosition;
				// The label reads width x height in pixels, so 413 and 531 give "413x531px".
				// notifyDataSetChanged then rebinds every visible row, which moves the highlight.
				_context.tvPhotoSize.setText(String.valueOf(_context.currentPhotoWidth) + "x" + String.valueOf(_context.currentPhotoHeight) + "px");
				notifyDataSetChanged();
			}
			
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandable_list_parent,null);
		}
 
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		ImageView ivIndicator = (ImageView)convertView.findViewById(R.id.ivIndicator);
		// Expanded groups show the down arrow, and collapsed ones show the up arrow.
		if(isExpanded)
		{
			ivIndicator.setImageResource( R.drawable.btn_indicator_down);
			
		}else
		{
			ivIndicator.setImageResource( R.drawable.btn_indicator_up);
		}
		lblListHeader.setText(headerTitle);
 
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
 
}

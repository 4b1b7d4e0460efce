/*
 * Feeds an expandable list inside a VisaPassDlg, using header strings as groups and VisaPassData
 * entries as children, found in the map by the group's header title. Each child row shows an
 * optional icon, a title, and passport, visa and misc lines that are hidden when null. Tapping a
 * child writes its width and height into the dialog, sets its result flag and dismisses it, so the
 * dialog's owner reads the chosen size afterwards. Group rows show an indicator image that
 * reflects whether the group is expanded.
 */
package com.dradadex.ezphoto.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradadex.ezphoto.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Every header in the list needs a map entry; getChild and getChildrenCount use the lookup
     * result directly.
     */
    private VisaPassDlg _dialog;
    private List<String> _listDataHeader; // header titles
    // child items keyed by header title
    private HashMap<String, List<VisaPassData>> _listDataChild;

    public ExpandableListAdapter(VisaPassDlg dialog, List<String> listDataHeader,
                                 HashMap<String, List<VisaPassData>> listChildData) {
        this._dialog = dialog;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A recycled row may still show the previous item's state, so every field's visibility
        // below is set in both directions.
        final VisaPassData childItem = (VisaPassData) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._dialog.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_child, null);
        }
        // Set Image
        ImageView ivIcon = (ImageView) convertView
                .findViewById(R.id.ivIcon);

        // Type 1 rows have no icon; for other types a drawable takes precedence over the image
        // resource id.
        if (childItem.getType() == 1) {
            ivIcon.setVisibility(View.GONE);
        } else {
            if (childItem.getDrawable() != null) {
                ivIcon.setImageDrawable(childItem.getDrawable());
            } else {
                ivIcon.setImageResource(childItem.getImage());
            }
            ivIcon.setVisibility(View.VISIBLE);
        }

        // Set Name
        TextView tvName = (TextView) convertView
                .findViewById(R.id.tvName);
        tvName.setText(childItem.getTitle());

        // Display passport info
        TextView tvPassport = (TextView) convertView
                .findViewById(R.id.tvPassport);
        if(childItem.getPassport() != null) {
            tvPassport.setVisibility(View.VISIBLE);
            // The label text from the string resource is joined directly to the passport value.
            tvPassport.setText(_dialog.m_context.getResources().getString(R.string.passportc) + childItem.getPassport());
        } else {
            tvPassport.setVisibility(View.GONE);
        }

        // Display visa info
        TextView tvVisa = (TextView) convertView
            .findViewById(R.id.tvVisa);
        if(childItem.getVisa() != null) {
            tvVisa.setVisibility(View.VISIBLE);
            tvVisa.setText(_dialog.m_context.getResources().getString(R.string.visac) + childItem.getVisa());
        } else {
            tvVisa.setVisibility(View.GONE);
        }

        // Display misc info
        TextView tvMisc = (TextView) convertView
                .findViewById(R.id.tvMisc);
        if(childItem.getMisc() != null) {
            tvMisc.setVisibility(View.VISIBLE);
            tvMisc.setText(childItem.getMisc());
        } else {
            tvMisc.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and captures this row's item, so a recycled
        // view reports the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dialog.m_nNewWidth = childItem.getWidth();
                _dialog.m_nNewHeight = childItem.getHeight();
                _dialog.m_bResult = true;
                _dialog.dismiss();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same header-then-map lookup as getChild.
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
            LayoutInflater infalInflater = (LayoutInflater) this._dialog.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_parent, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        ImageView ivIndicator = (ImageView)convertView.findViewById(R.id.ivIndicator);
        // The indicator is set on every bind because group views are recycled.
        if(isExpanded){
            ivIndicator.setImageResource(R.drawable.btn_indicator_down);
        } else {
            ivIndicator.setImageResource(R.drawable.btn_indicator_up);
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

        // Every child is selectable, which lets rows receive taps.
        return true;
    }

}

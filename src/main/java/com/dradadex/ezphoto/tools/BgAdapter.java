/*
 * getView fills recycled item_bg rows with each entry's list image and name, paints the row at
 * m_nSelectPos grey, and sends taps back to SaveActivity. The selection lives only in
 * m_nSelectPos; setSelectPos redraws every row so the old highlight clears.
 */
package com.dradadex.ezphoto.tools;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradadex.ezphoto.R;

import java.util.ArrayList;

/**
 * SaveActivity's row of backgrounds. The selected entry is highlighted; a tap selects it and
 * applies it, except entry 2 (gallery), which opens the picker.
 */
public class BgAdapter extends BaseAdapter {
    SaveActivity m_activity;
    ArrayList<SaveActivity.BackgroundData> m_list;
    /**
     * -1 matches no row, so nothing is highlighted before the first tap.
     */
    int m_nSelectPos = -1;

    public BgAdapter(SaveActivity activity, ArrayList<SaveActivity.BackgroundData> list) {
        m_activity = activity;
        m_list = list;
    }

    public void setSelectPos(int position) {
        m_nSelectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(m_activity).inflate(R.layout.item_bg, parent, false);
        SaveActivity.BackgroundData data = m_list.get(position);
        ((ImageView) convertView.findViewById(R.id.bgItemImage)).setImageResource(data.getListImg());
        ((TextView) convertView.findViewById(R.id.bgItemName)).setText(data.getName());
        // Both cases set the colour, so a recycled row can't keep the grey of the position it
        // showed before.
        convertView.setBackgroundColor(position == m_nSelectPos ? 0xFFA0A0A0 : Color.TRANSPARENT);
        // The listener is set again on every bind so it captures this row's position, not the one
        // the recycled view had.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPos(position);
                // The gallery entry is still highlighted before the picker opens.
                if (position == 2) m_activity.gotoGallery();
                else m_activity.setBackground(position);
            }
        });
        return convertView;
    }
}

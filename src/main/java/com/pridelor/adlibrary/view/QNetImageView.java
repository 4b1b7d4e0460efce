/*
 * Shows a banner image loaded from a URL with Glide, opens a stored link in BrowserActivity when
 * tapped, and reports view events to an optional listener. The layout and image id are looked up
 * by name when the view is built. Attaching to a window reports onLoadSuccess, each gain of window
 * focus reports onShowSuccess, a tap reports onClickContent, and detaching reports onDestroy.
 */
package com.pridelor.adlibrary.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import qcom.common.util.IdentifierUtil;
import qcom.common.web.BrowserActivity;

public class QNetImageView extends FrameLayout {

    private ImageView mImageView;
    private String mAdLink;
    private OnViewLifeListener mLifeListener;

    public QNetImageView(Context context) {
        super(context);
        init(context);
    }

    public QNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QNetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int layoutId = IdentifierUtil.getLayoutIdentifier(context, "qnet_ad_layout_banner");
        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole banner.
        View inflate = LayoutInflater.from(context).inflate(layoutId, this, true);
        int imageViewId = IdentifierUtil.getIDIdentifier(context, "qnet_ad_iv_baner");
        mImageView = (ImageView) inflate.findViewById(imageViewId);
        inflate.setOnClickListener(v -> {
            if (mLifeListener != null){
                mLifeListener.onClickContent();
            }
            // A null or empty link only notifies the listener and opens nothing.
            if (!TextUtils.isEmpty(mAdLink)){
                Intent intent = new Intent(context, BrowserActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri data = Uri.parse(mAdLink);
                intent.setData(data);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLifeListener != null){
            mLifeListener.onLoadSuccess();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // This fires on every focus gain, so onShowSuccess can be reported more than once for one
        // banner.
        if (hasWindowFocus){
            if (mLifeListener != null){
                mLifeListener.onShowSuccess();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLifeListener != null){
            mLifeListener.onDestroy();
        }
    }

    public void setAdLink(String mAdLink) {
        this.mAdLink = mAdLink;
    }

    public void setImageUrl(String url){
        // A null or empty URL keeps whatever image is already shown.
        if (!TextUtils.isEmpty(url)){
            Glide.with(mImageView).load(url).into(mImageView);
        }
    }

    /**
     * Each callback is null-checked, so events that happen before a listener is set are lost.
     */
    public void setLifeListener(OnViewLifeListener mLifeListener) {
        this.mLifeListener = mLifeListener;
    }

    public interface OnViewLifeListener{
        void onLoadSuccess();
        void onShowSuccess();
        void onClickContent();
        void onDestroy();
    }

}

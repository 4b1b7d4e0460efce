/*
 * Draws a first-launch consent dialog straight into a splash activity's content view, plus two
 * permission notices and some static helpers that add privacy, agreement, about and feedback links
 * to other screens. One instance per process lives in a static field. getInstance binds it to the
 * first Splash passed in, and showPrivacyDialog builds a dim layer and a portrait or landscape
 * card on that activity's root RelativeLayout. Taps go to processAgreePrivacy, which saves
 * consent, starts the SDKs and closes the card once Goa reports success, or to
 * processUngreePrivacy, which warns on the first tap and ends the process on the second. The
 * permission notices replace the consent card on the same root and set flags that the caller reads
 * back through the hasShow methods.
 */
package com.fenvilin.edifier.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvilin.sorrow.Goa;
import com.fenvilin.sorrow.MbSdkInitListener;
import com.fenvilin.sorrow.Splash;
import com.fenvilin.sorrow.activity.Start;

/**
 * Holds references to the Splash activity and its views for as long as INSTANCE is set; release
 * drops the static reference so that a later Splash gets a fresh instance.
 */
public class PrivacyManager {
    private static final String TAG = "app_PrivacyManager";
    /**
     * Each instance starts from these texts; initStr picks the ones of the current locale.
     */
    private String reminder_titile = "温馨提示";
    private String tip_content = "提示";
    private String tip_content_rw_sdcard = "我们需要存储权限用于缓存文本/图片/视频等信息；否则你将无法正常使用";
    private String tip_content_read_phone = "我们需要获取设备信息，为您进行设备识别；否则你将无法正常使用";
    /**
     * Chinese consent text. getClickableSpan styles it by fixed character offsets, so its exact
     * characters, including the leading full-width spaces, decide where the bold, link and
     * underline ranges fall.
     */
    private String reminder_content = "　　　　　　　　亲，感谢您信任并下载使用我们的APP。我们将通过 《隐私政策》 和 《服务条款》 帮助您了解我们收集、使用和存储信息的情况。\n" +
            "　　　　　　　　您在使用我们APP时，我们需要您授权以下权限以保证功能正常使用：存储——存储权限用于缓存文本/图片/视频等信息。设备信息——确定设备ID等信息。如不同意相关授权，以上服务可能无法正常使用。位置信息——了解用户分布提供更优质服务。\n" +
            "　　　　　　　　如果您同意，请点击 “同意” 开始接受我们提供的服务。";
    /**
     * str_warning, thinking and agree_continue are static and initStr never replaces them, so
     * these three texts are the same in every locale.
     */
    private static String str_warning = "若不同意，APP将不能为您提供服务";
    private String str_cancel = "取消";
    private String str_confirm = "确定";
    private String agree = "同意";
    private String unagree = "暂不同意";
    private static String thinking = "放弃使用";
    private static String agree_continue = "同意并继续";
    /**
     * Root content view of the Splash activity. Every overlay below is added to it and removed
     * from it.
     */
    private RelativeLayout mRootLayout = null;
    private RelativeLayout mPrivacyNoti = null;
    private TextView mWarning = null;
    /**
     * Full-screen black view at 70% alpha that sits behind the dialogs. Only the one most recently
     * created by initRootView is referenced here, and that is the one the close methods remove.
     */
    private ImageView mDimLayer = null;
    /**
     * Buttons of the current consent card. processUngreePrivacy reads and relabels them, so a card
     * must have been built before any tap reaches that method.
     */
    private Button btUnAgree = null;
    private Button btAgree = null;
    private RelativeLayout mSDCardRDNotif = null;
    private RelativeLayout mReadPhoneStateNotif = null;
    /**
     * Application context of the Splash, used for child views and dp conversion. The dialog
     * containers themselves are built with mActivity instead.
     */
    private Context mContext = null;
    private Splash mActivity = null;
    /**
     * Preference key for the stored consent flag, shared by the read and write helpers below.
     */
    private static final String agree_statue = "agree_privacy_statue";
    /**
     * Each flag turns true once its notice has been added to the root. Nothing in this class sets
     * it back to false; the flags go away only with the instance after release.
     */
    private boolean HAS_NOTIFI_READ_PHONE_STATE_PERMISSION = false;
    private boolean HAS_NOTIFI_RD_SDCARD_PERMISSION = false;
    // 英文版本
    private static String en_reminder_titile = "Reminder";
    private static String en_tip_content = "Tips";
    private static String en_tip_content_rw_sdcard = "The APP needs storage permissions for caching text/picture /video and other information;Otherwise you will not be able to use the app normally ";
    private static String en_tip_content_read_phone = "The APP needs to obtain device informationto identify the device for you;Otherwise you will not be able to use the app normally ";
    /**
     * getClickableSpan links this text by counting back from its end, so wording can change at the
     * start without moving the link, but not at the end.
     */
    private static String en_reminder_content = "　　　　　　　　Thank you for downloading and using VideoEditor. Please read and understood our" +
            "Privacy Policy by tapping enable Now, you have read and agree to Privacy Policy.";
    private static String en_agree = "Turn on now";
    private static String en_unagree = "later";
    private static String en_confirm = "Confirm";
    private static String en_cancel = "Cancel";

    /**
     * Created lazily by getInstance without locking and cleared only by release.
     */
    private static PrivacyManager INSTANCE = null;

    /**
     * Private, so that getInstance controls creation. initStr runs once here, so the texts are
     * fixed for the instance's lifetime and a later locale change is not picked up.
     */
    private PrivacyManager(Splash activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        initStr();
    }

    /**
     * Switches every instance text except the three static ones to the English set when Util.isZh
     * reports a non-zh locale. It then appends the app name to both permission tips in either
     * locale. It is called only from the constructor; a second call would append the name again.
     */
    private void initStr() {
        if (!Util.isZh(mContext)) {
            reminder_titile = en_reminder_titile;
            reminder_content = en_reminder_content;
            tip_content = en_tip_content;
            tip_content_rw_sdcard = en_tip_content_rw_sdcard;
            tip_content_read_phone = en_tip_content_read_phone;

            agree = en_agree;
            unagree = en_unagree;
            str_confirm = en_confirm;
            str_cancel = en_cancel;
        }

        // Concatenated with no separator, so the tip text runs straight into the label returned by
        // AppUtil.getAppName.
        tip_content_rw_sdcard = tip_content_rw_sdcard + AppUtil.getAppName(mContext, mContext.getPackageName());
        tip_content_read_phone = tip_content_read_phone + AppUtil.getAppName(mContext, mContext.getPackageName());
    }

    /**
     * Returns the existing instance whatever activity is passed. A second Splash is used only
     * after release has cleared the first one.
     */
    public static PrivacyManager getInstance(Splash activity) {
        if (null == INSTANCE) {
            INSTANCE = new PrivacyManager(activity);
        }
        return INSTANCE;
    }

    /**
     * Clears the static reference only. Views already added to the root stay on screen unless they
     * were closed first.
     */
    public static void release() {
        INSTANCE = null;
    }

    private void initView() {
        initRootView();
    }

    /**
     * Each call runs initRootView, which adds another dim layer, before choosing the layout from
     * AdUtil.isAppScreenPortrait. Calling it once per instance keeps mDimLayer pointing at the
     * only dim layer present.
     */
    public void showPrivacyDialog() {
        initView();
        if(AdUtil.isAppScreenPortrait(mContext)) {
            // 竖屏
            initPrivacyNotifViewPortrait();
        }else{
            // 横屏
            initPrivacyNotifViewLandscape();
        }
    }

    /**
     * Removes the dim layer and the consent card from the root. Permission notices stay in place
     * and are removed through their own close methods.
     */
    public void closePrivacyDialog() {
        Log.d(TAG, "closePrivacyDialog");
        if (null != mRootLayout) {
            if (null != mDimLayer) {
                mRootLayout.removeView(mDimLayer);
            }
            if (null != mPrivacyNoti) {
                mRootLayout.removeView(mPrivacyNoti);
            }
        }
    }

    /**
     * Casts the content view group to RelativeLayout, so the activity's content root must be one,
     * or a ClassCastException is thrown. The dim layer is added first so that cards added later
     * draw above it.
     */
    private void initRootView() {
        mRootLayout = (RelativeLayout) AppUtil.getContentViewGroup(mActivity);
        mDimLayer = new ImageView(mContext);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDimLayer.setBackgroundColor(Color.BLACK);
        mDimLayer.setAlpha(0.7F);
        mRootLayout.addView(mDimLayer, rlp);
    }

    /**
     * Used on the notices' cancel path. Any exception from removeView is printed and swallowed so
     * that the rest of the cancel handling still runs.
     */
    private void removeDimLayer(){
        if (null != mRootLayout && null!=mDimLayer) {
            try {
                mRootLayout.removeView(mDimLayer);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared card background for the consent card and both notices: white fill, 10dp corner radius
     * and a 1dp grey outline, each size passed through Util.dip2px.
     */
    private GradientDrawable createGD() {
        GradientDrawable bgd = new GradientDrawable();
        bgd.setCornerRadius(Util.dip2px(mContext, 10.0F));
        bgd.setStroke(Util.dip2px(mContext, 1), Color.parseColor("#9D9D9D"));
        bgd.setColor(Color.WHITE);

        return bgd;
    }

    /**
     * Builds the portrait card. It is 320dp wide and centered, with the title 29dp from the top, a
     * 273x286dp content block at 65dp, a hidden warning below the content and a button row below
     * the warning. Each call creates new buttons and a new warning and overwrites the fields, so
     * the fields always refer to the last card built.
     */
    private void initPrivacyNotifViewPortrait() {
        Log.d(TAG, "initPrivacyNotifViewPortrait");
        mPrivacyNoti = new RelativeLayout(mActivity);
        GradientDrawable bgd = createGD();
        mPrivacyNoti.setBackground(bgd);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(reminder_titile);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.BLACK);
        TextView tvContent = new TextView(mContext);
        // Adds 24 px of extra spacing and scales the line height by 0.65, which gives a tighter
        // base height plus a fixed gap between lines.
        tvContent.setLineSpacing(24, 0.65f);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(Color.parseColor("#404040"));
        tvContent.setText(getClickableSpan());
        // LinkMovementMethod is what lets the ClickableSpans from getClickableSpan receive taps;
        // without it the linked text only shows its color.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        btUnAgree = new Button(mContext);
        btUnAgree.setText(unagree);
        btUnAgree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btUnAgree.setTextColor(Color.parseColor("#0086FF"));
        GradientDrawable bgdUnAgree = new GradientDrawable();
        bgdUnAgree.setCornerRadius(Util.dip2px(mContext, 5.0F));
        bgdUnAgree.setStroke(Util.dip2px(mContext, 1.0F), Color.parseColor("#0086FF"));
        bgdUnAgree.setColor(Color.WHITE);
        btUnAgree.setBackground(bgdUnAgree);
        btUnAgree.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams rlpUnAgree = new RelativeLayout.LayoutParams(Util.dip2px(mContext, 135.0F),
                Util.dip2px(mContext, 40.0F));
        btUnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processUngreePrivacy();
            }
        });
        btAgree = new Button(mContext);
        btAgree.setText(agree);
        btAgree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btAgree.setTextColor(Color.WHITE);
        GradientDrawable bgdAgree = new GradientDrawable();
        bgdAgree.setCornerRadius(Util.dip2px(mContext, 5.0F));
        bgdAgree.setStroke(Util.dip2px(mContext, 1.0F), Color.parseColor("#0086FF"));
        bgdAgree.setColor(Color.parseColor("#0086FF"));

        btAgree.setBackground(bgdAgree);
        RelativeLayout.LayoutParams rlpAgree = new RelativeLayout.LayoutParams(Util.dip2px(mContext, 135.0F),
                Util.dip2px(mContext, 40.0F));
        btAgree.setPadding(0, 0, 0, 0);
        // Button row layout: unagree sits at x=0 and agree at x=145dp. With 135dp buttons that
        // leaves a 10dp gap and a 280dp row inside the 320dp card.
        rlpAgree.setMargins(Util.dip2px(mContext, 145.0F), 0, 0, 0);
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAgreePrivacy();
            }
        });

        int notifiWidth = Util.dip2px(mContext, 320.0F);
        RelativeLayout.LayoutParams rlpNotifi = new RelativeLayout.LayoutParams(notifiWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpNotifi.addRule(RelativeLayout.CENTER_IN_PARENT);

        int titleTopMargin = Util.dip2px(mContext, 29.0F);
        RelativeLayout.LayoutParams rlpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpTitle.setMargins(0, titleTopMargin, 0, 0);
        mPrivacyNoti.addView(tvTitle, rlpTitle);

        int contentWidth = Util.dip2px(mContext, 273.0F);
        int contentHeigh = Util.dip2px(mContext, 286.0F);
        int contentTopMargin = Util.dip2px(mContext, 65.0F);
        RelativeLayout.LayoutParams rlpContent = new RelativeLayout.LayoutParams(contentWidth,
                contentHeigh);
        rlpContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpContent.setMargins(0, contentTopMargin, 0, 0);
        mPrivacyNoti.addView(tvContent, rlpContent);
        // The id is assigned here, before rlpWarn refers to it in its BELOW rule further down.
        tvContent.setId(View.generateViewId());

        mWarning = new TextView(mContext);
        // INVISIBLE rather than GONE, so the warning keeps its space and the buttons do not move
        // when processUngreePrivacy reveals it.
        mWarning.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams rlpWarn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWarning.setText(str_warning);
        mWarning.setTextColor(Color.parseColor("#FF0202"));
        mWarning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.33f);
        mWarning.setId(View.generateViewId());
        rlpWarn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpWarn.addRule(RelativeLayout.BELOW, tvContent.getId());
        rlpWarn.setMargins(0, Util.dip2px(mContext, 0.0F), 0, 0);
        mPrivacyNoti.addView(mWarning, rlpWarn);

        RelativeLayout bgLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlpButtons = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpButtons.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The button row is anchored to the warning, not to the content, so the warning's reserved
        // height always sits between the text and the buttons.
        rlpButtons.addRule(RelativeLayout.BELOW, mWarning.getId());
        rlpButtons.setMargins(0, Util.dip2px(mContext, 17.0F), 0, Util.dip2px(mContext, 26.0F));
        bgLayout.addView(btAgree, rlpAgree);
        bgLayout.addView(btUnAgree, rlpUnAgree);
        mPrivacyNoti.addView(bgLayout, rlpButtons);

        // Added last, so the card draws above the dim layer that initRootView put on the root.
        mRootLayout.addView(mPrivacyNoti, rlpNotifi);

    }

    /**
     * Defaults to false, so a first launch with no stored record reports no consent.
     */
    public static boolean getAgreePrivacyStatue(Context context) {
        return PreferenceUtil.readRecord(context, agree_statue, false);
    }

    private static void saveAgreePrivacyStatue(Context context, boolean isAgree) {
        PreferenceUtil.saveRecord(context, agree_statue, isAgree);
    }

    /**
     * Consent is written before any SDK work, so a later failure still leaves it stored as agreed.
     * The app setup, SdkBootstrap init and start, and AppUtil.umengInit then run in that order.
     * The card stays up until Goa calls initSuccess; initFailed only logs and leaves the card and
     * the dim layer on screen.
     */
    public void processAgreePrivacy() {
        saveAgreePrivacyStatue(mActivity, true);
        AppUtil.processOriApplication(mActivity.getApplication());
        // init and start are separate calls on the same SdkBootstrap instance, and init comes
        // first; each call goes through withContext with the application context.
        SdkBootstrap.getInstance().withContext(mContext).init();
        SdkBootstrap.getInstance().withContext(mContext).start();
        AppUtil.umengInit(mContext);
        Goa.getInstance(mActivity).init(new MbSdkInitListener() {
            @Override
            public void initSuccess() {
                Log.d(TAG, "Goa initSuccess and cloase privacyDialog");
                closePrivacyDialog();
                // The splash ad request receives the Splash handler and is made only after the
                // overlay has been removed.
                AdUtil.showSplashAdWithCfg(mContext, mActivity.getHandler());
            }

            @Override
            public void initFailed(int code, String msg) {
                Log.d(TAG, "failed");

            }
        });
    }

    /**
     * A two-tap decline keyed on the unagree button's current label. While the label still equals
     * unagree, a tap reveals the warning and relabels both buttons; any other label exits. Example
     * in English: the button first reads "later", so the first tap shows the warning and sets the
     * label to thinking, and the next tap finds thinking and ends the process.
     */
    private void processUngreePrivacy() {
        String str = String.valueOf(btUnAgree.getText());
        if (str.equals(unagree)) {
            mWarning.setVisibility(View.VISIBLE);
            btUnAgree.setText(thinking);
            btAgree.setText(agree_continue);
        } else {
            // Exit path: sends CLOSE_ADS to the Splash handler, finishes both Splash and Start,
            // then kills the process through AppUtil.
            mActivity.getHandler().sendEmptyMessage(Splash.CLOSE_ADS);
            mActivity.finish();
            Start.finishSelf();
            AppUtil.killSelfProcess(mContext);
        }
    }

    /**
     * Same structure as the portrait card with wider metrics: a 452dp card, a 7dp title margin, a
     * 417x185dp content block at 40dp, and 175dp buttons with smaller button-row margins.
     */
    private void initPrivacyNotifViewLandscape() {
        Log.d(TAG, "initPrivacyNotifViewLandscape");
        mPrivacyNoti = new RelativeLayout(mActivity);
        GradientDrawable bgd = createGD();
        mPrivacyNoti.setBackground(bgd);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(reminder_titile);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.BLACK);
        TextView tvContent = new TextView(mContext);
        tvContent.setLineSpacing(24, 0.65f);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(Color.parseColor("#404040"));
        tvContent.setText(getClickableSpan());
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        btUnAgree = new Button(mContext);
        btUnAgree.setText(unagree);
        btUnAgree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btUnAgree.setTextColor(Color.parseColor("#0086FF"));
        GradientDrawable bgdUnAgree = new GradientDrawable();
        bgdUnAgree.setCornerRadius(Util.dip2px(mContext, 5.0F));
        bgdUnAgree.setStroke(Util.dip2px(mContext, 1.0F), Color.parseColor("#0086FF"));
        bgdUnAgree.setColor(Color.WHITE);
        btUnAgree.setBackground(bgdUnAgree);
        btUnAgree.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams rlpUnAgree = new RelativeLayout.LayoutParams(Util.dip2px(mContext, 175.0F),
                Util.dip2px(mContext, 40.0F));
        btUnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processUngreePrivacy();
            }
        });
        btAgree = new Button(mContext);
        btAgree.setText(agree);
        btAgree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btAgree.setTextColor(Color.WHITE);
        GradientDrawable bgdAgree = new GradientDrawable();
        bgdAgree.setCornerRadius(Util.dip2px(mContext, 5.0F));
        bgdAgree.setStroke(Util.dip2px(mContext, 1.0F), Color.parseColor("#0086FF"));
        bgdAgree.setColor(Color.parseColor("#0086FF"));

        btAgree.setBackground(bgdAgree);
        RelativeLayout.LayoutParams rlpAgree = new RelativeLayout.LayoutParams(Util.dip2px(mContext, 175.0F),
                Util.dip2px(mContext, 40.0F));
        btAgree.setPadding(0, 0, 0, 0);
        // With agree at x=190dp and unagree at 0, each 175dp wide, the gap is 15dp and the row is
        // 365dp wide inside the 452dp card.
        rlpAgree.setMargins(Util.dip2px(mContext, 190.0F), 0, 0, 0);
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAgreePrivacy();
            }
        });

        int notifiWidth = Util.dip2px(mContext, 452.0F);
        RelativeLayout.LayoutParams rlpNotifi = new RelativeLayout.LayoutParams(notifiWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpNotifi.addRule(RelativeLayout.CENTER_IN_PARENT);

        int titleTopMargin = Util.dip2px(mContext, 7.0F);
        RelativeLayout.LayoutParams rlpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpTitle.setMargins(0, titleTopMargin, 0, 0);
        mPrivacyNoti.addView(tvTitle, rlpTitle);

        int contentWidth = Util.dip2px(mContext, 417.0F);
        int contentHeigh = Util.dip2px(mContext, 185.0F);
        int contentTopMargin = Util.dip2px(mContext, 40.0F);
        RelativeLayout.LayoutParams rlpContent = new RelativeLayout.LayoutParams(contentWidth,
                contentHeigh);
        rlpContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpContent.setMargins(0, contentTopMargin, 0, 0);
        // Here the id is set before addView; either order works as long as it comes before
        // rlpWarn's BELOW rule reads it.
        tvContent.setId(View.generateViewId());
        mPrivacyNoti.addView(tvContent, rlpContent);

        mWarning = new TextView(mContext);
        mWarning.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams rlpWarn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWarning.setText(str_warning);
        mWarning.setTextColor(Color.parseColor("#FF0202"));
        mWarning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.33f);
        rlpWarn.addRule(RelativeLayout.BELOW, tvContent.getId());
        rlpWarn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin of 3 is in raw pixels, unlike the dip2px-based margins around it.
        rlpWarn.setMargins(0, 3, 0, 0);
        mPrivacyNoti.addView(mWarning, rlpWarn);

        RelativeLayout bgLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlpButtons = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpButtons.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The warning's id is assigned just before rlpButtons refers to it. Moving this line below
        // the addRule would hand the rule an unset id.
        mWarning.setId(View.generateViewId());
        rlpButtons.addRule(RelativeLayout.BELOW, mWarning.getId());
        rlpButtons.setMargins(0, Util.dip2px(mContext, 13.0F), 0, Util.dip2px(mContext, 16.0F));
        bgLayout.addView(btAgree, rlpAgree);
        bgLayout.addView(btUnAgree, rlpUnAgree);
        mPrivacyNoti.addView(bgLayout, rlpButtons);

        mRootLayout.addView(mPrivacyNoti, rlpNotifi);

    }

    /**
     * Notice shown before the phone-state permission request. It is a 310dp card with a title, the
     * tip with the app name appended, and two text buttons below the tip: cancel at 177dp and
     * confirm at 246dp from the left. It creates the root and dim layer if needed, swaps out the
     * consent card and marks the notice as shown.
     */
    public void showReadPhoneStateNofiDialog() {
        mReadPhoneStateNotif = new RelativeLayout(mActivity);
        GradientDrawable bgd = createGD();
        mReadPhoneStateNotif.setBackground(bgd);
        int notifiWidth = Util.dip2px(mContext, 310.0F);
        RelativeLayout.LayoutParams rlpNotifi = new RelativeLayout.LayoutParams(notifiWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpNotifi.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(tip_content);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams rlpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpTitle.setMargins(Util.dip2px(mContext, 25.0F), Util.dip2px(mContext, 31.0F), 0, 0);

        String tipStr = Util.toDBC(tip_content_read_phone);
        TextView tvContent = new TextView(mContext);
        tvContent.setLineSpacing(22, 0.65f);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(Color.parseColor("#404040"));
        tvContent.setText(tipStr);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        int contentWidth = Util.dip2px(mContext, 263.0F);
        RelativeLayout.LayoutParams rlpContent = new RelativeLayout.LayoutParams(contentWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mReadPhoneStateNotif.addView(tvContent, rlpContent);
        tvContent.setId(View.generateViewId());
        // Margins are set after addView on the same LayoutParams object the view already holds, so
        // they take effect at the next layout pass.
        rlpContent.setMargins(0, Util.dip2px(mContext, 76.0F), 0, Util.dip2px(mContext, 53.0F));
        // The title has only margins and no rules, so it sits 25dp in and 31dp down, above the tip
        // that starts 76dp down.
        mReadPhoneStateNotif.addView(tvTitle, rlpTitle);

        TextView main = new TextView(mContext);
        main.setText(str_cancel);
        main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        main.setTextColor(Color.parseColor("#2396FF"));
        RelativeLayout.LayoutParams rlpMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // AppUtil.isFocusPermission decides what cancel does. When true, the app exits as in the
        // consent decline. When false, control goes back to Splash.processPermission, this notice
        // and the dim layer are removed, and message 1 is sent to the Splash handler.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.isFocusPermission(mContext)) {
                    mActivity.getHandler().sendEmptyMessage(Splash.CLOSE_ADS);
                    mActivity.finish();
                    AppUtil.killSelfProcess(mContext);
                }else{
                    mActivity.processPermission();
                    closeReadPhoneStateNofiDialog();
                    removeDimLayer();
                    mActivity.getHandler().sendEmptyMessage(1);
                }
            }
        });

        rlpMain.addRule(RelativeLayout.BELOW, tvContent.getId());
        rlpMain.setMargins(Util.dip2px(mContext, 177.0F), 0, 0, Util.dip2px(mContext, 24.0F));
        mReadPhoneStateNotif.addView(main, rlpMain);

        TextView sub = new TextView(mContext);
        sub.setText(str_confirm);
        sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sub.setTextColor(Color.parseColor("#2396FF"));
        RelativeLayout.LayoutParams rlpSub = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpSub.setMargins(Util.dip2px(mContext, 246.0F), 0, 0, Util.dip2px(mContext, 24.0F));
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm removes only this notice and leaves the dim layer in place, then asks
                // Goa to request the permission from the Splash activity.
                closeReadPhoneStateNofiDialog();
                Goa.getInstance(mActivity).requestReadPhoneStatePermission(mActivity);
            }
        });

        rlpSub.addRule(RelativeLayout.BELOW, tvContent.getId());
        mReadPhoneStateNotif.addView(sub, rlpSub);

        // The notice can be shown without showPrivacyDialog having run; in that case the root and
        // a dim layer are created here.
        if (null == mRootLayout) {
            initRootView();
        }

        // The consent card is removed, but its dim layer stays under this notice.
        if (null != mPrivacyNoti) {
            mRootLayout.removeView(mPrivacyNoti);
        }
        mRootLayout.addView(mReadPhoneStateNotif, rlpNotifi);
        HAS_NOTIFI_READ_PHONE_STATE_PERMISSION = true;
    }

    public boolean hasShowReadPhoneStateNofi() {
        return HAS_NOTIFI_READ_PHONE_STATE_PERMISSION;
    }

    public boolean hasShowRWSDCardNofi() {
        return HAS_NOTIFI_RD_SDCARD_PERMISSION;
    }

    /**
     * Removes only the phone-state notice. The consent card and the dim layer are untouched.
     */
    public void closeReadPhoneStateNofiDialog() {
        if (null != mRootLayout) {
            mRootLayout.removeView(mReadPhoneStateNotif);
        }
    }

    /**
     * Storage notice, built the same way as the read-phone-state notice and with the same cancel
     * branches. It sets its own shown flag, read by hasShowRWSDCardNofi.
     */
    public void showSDCardRDNofiDialog() {
        mSDCardRDNotif = new RelativeLayout(mActivity);
        GradientDrawable bgd = createGD();
        mSDCardRDNotif.setBackground(bgd);
        int notifiWidth = Util.dip2px(mContext, 310.0F);
        RelativeLayout.LayoutParams rlpNotifi = new RelativeLayout.LayoutParams(notifiWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpNotifi.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(tip_content);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams rlpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpTitle.setMargins(Util.dip2px(mContext, 25.0F), Util.dip2px(mContext, 31.0F), 0, 0);

        String tipStr = Util.toDBC(tip_content_rw_sdcard);
        TextView tvContent = new TextView(mContext);
        tvContent.setLineSpacing(22, 0.65f);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(Color.parseColor("#404040"));
        tvContent.setText(tipStr);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        int contentWidth = Util.dip2px(mContext, 263.0F);
        RelativeLayout.LayoutParams rlpContent = new RelativeLayout.LayoutParams(contentWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSDCardRDNotif.addView(tvContent, rlpContent);
        tvContent.setId(View.generateViewId());
        rlpContent.setMargins(0, Util.dip2px(mContext, 76.0F), 0, Util.dip2px(mContext, 53.0F));
        mSDCardRDNotif.addView(tvTitle, rlpTitle);

        TextView main = new TextView(mContext);
        main.setText(str_cancel);
        main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        main.setTextColor(Color.parseColor("#2396FF"));
        RelativeLayout.LayoutParams rlpMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision as the phone-state cancel. The close step goes through
                // closeSDCardRDNofiDialog, which also removes the consent card.
                if(AppUtil.isFocusPermission(mContext)) {
                    mActivity.getHandler().sendEmptyMessage(Splash.CLOSE_ADS);
                    mActivity.finish();
                    AppUtil.killSelfProcess(mContext);
                }else{
                    mActivity.processPermission();
                    closeSDCardRDNofiDialog();
                    removeDimLayer();
                    mActivity.getHandler().sendEmptyMessage(1);
                }
            }
        });

        rlpMain.addRule(RelativeLayout.BELOW, tvContent.getId());
        rlpMain.setMargins(Util.dip2px(mContext, 177.0F), 0, 0, Util.dip2px(mContext, 24.0F));
        mSDCardRDNotif.addView(main, rlpMain);

        TextView sub = new TextView(mContext);
        sub.setText(str_confirm);
        sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sub.setTextColor(Color.parseColor("#2396FF"));
        RelativeLayout.LayoutParams rlpSub = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpSub.setMargins(Util.dip2px(mContext, 246.0F), 0, 0, Util.dip2px(mContext, 24.0F));
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSDCardRDNofiDialog();
                // Confirm here requests the storage permission instead of the phone-state one.
                Goa.getInstance(mActivity).requestStoragePermission(mActivity);
            }
        });

        rlpSub.addRule(RelativeLayout.BELOW, tvContent.getId());
        mSDCardRDNotif.addView(sub, rlpSub);

        // As in the phone-state notice, a root and dim layer are created if no consent card was
        // shown first.
        if (null == mRootLayout) {
            initRootView();
        }

        if (null != mPrivacyNoti) {
            mRootLayout.removeView(mPrivacyNoti);
        }
        mRootLayout.addView(mSDCardRDNotif, rlpNotifi);
        HAS_NOTIFI_RD_SDCARD_PERMISSION = true;
    }

    /**
     * Also removes the consent card if one was built, which closeReadPhoneStateNofiDialog does not
     * do; the dim layer stays in both cases.
     */
    public void closeSDCardRDNofiDialog() {
        if (null != mRootLayout) {
            if (null != mPrivacyNoti) {
                mRootLayout.removeView(mPrivacyNoti);
            }
            if (null != mSDCardRDNotif) {
                mRootLayout.removeView(mSDCardRDNotif);
            }
        }
    }

    /**
     * Styles the consent text by fixed character offsets into the string returned by Util.toDBC.
     * Any edit to reminder_content or en_reminder_content, or any change in the length toDBC
     * produces, shifts the styled ranges. The locale test matches initStr's, which keeps the
     * chosen text and its offset set in step.
     */
    private SpannableString getClickableSpan() {

        String retStr = Util.toDBC(reminder_content);
        SpannableString span = new SpannableString(retStr);
        if (!Util.isZh(mContext)) {
            // 英文设置
            ClickableSpan policySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    toPrivacyDetails();
                }
            };
            // English: the link covers [length-15, length-1), which is the 14 characters just
            // before the final one. For a 200-character string that is 185 up to 199, exclusive.
            span.setSpan(policySpan, retStr.length() - 15, retStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#0086FF")), retStr.length() - 15, retStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 中文设置
            // 粗体
            span.setSpan(new StyleSpan(Typeface.BOLD), 111, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 135, 139, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan policySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    toPrivacyDetails();
                }
            };
            // [33,40) opens the privacy page and [42,49) opens the user agreement. Each range gets
            // a click span and a blue color span, and the second also gets the underline above.
            span.setSpan(policySpan, 33, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#0086FF")), 33, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //下划线
            span.setSpan( new UnderlineSpan(),42,49,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //用户协议
                    toUserProtocol();
                }
            };
            span.setSpan(clickableSpan, 42,49,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#0086FF")), 42, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    /**
     * Both link targets are started from mActivity through AppUtil.
     */
    private void toPrivacyDetails() {
        AppUtil.startToPrivacy(mActivity);
    }

    private void toUserProtocol() {
        AppUtil.startToUserProtocol(mActivity);
    }

    /**
     * Adds three bottom-aligned white 14sp text links to another activity's root, but only when
     * that root is a RelativeLayout; otherwise nothing is added. They are privacy, user agreement
     * to its right, and about. Left margins go through dip2px, while the top margin of 10 is in
     * raw pixels.
     */
    public static void addZhiJianJiTaPrivacyUserProtocl(final Activity act) {
        ViewGroup root = AppUtil.getContentViewGroup(act);
        // Logs the root class, so the case of a root that is not a RelativeLayout, where all links
        // are skipped, shows up in the log.
        Log.d(TAG, "root view type:" + root.getClass().getName());
        if (root instanceof RelativeLayout) {
            RelativeLayout rlRoot = (RelativeLayout) root;

            TextView tvLeft = new TextView(act);
            RelativeLayout.LayoutParams rlpLeft = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLeft.setTextColor(Color.WHITE);
            tvLeft.setTextSize(14);
            rlpLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlpLeft.setMargins(Util.dip2px(act, 100.0F), 10, 0, 0);
            rlRoot.addView(tvLeft, rlpLeft);

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToPrivacy(act);
                }
            });

            final TextView tvRight = new TextView(act);
            RelativeLayout.LayoutParams rlpRight = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvRight.setTextColor(Color.WHITE);
            tvRight.setTextSize(14);
            // tvLeft's id is assigned before rlpRight's RIGHT_OF rule reads it.
            tvLeft.setId(View.generateViewId());
            rlpRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlpRight.addRule(RelativeLayout.RIGHT_OF, tvLeft.getId());
            rlpRight.setMargins(Util.dip2px(act, 10.0F), 10, 0, 0);
            rlRoot.addView(tvRight, rlpRight);

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToUserProtocol(act);
                }
            });

            final TextView tvAboutUs = new TextView(act);
            RelativeLayout.LayoutParams rlpAbt = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAboutUs.setTextColor(Color.WHITE);
            tvAboutUs.setTextSize(14);
            tvAboutUs.setText("关于我们");
            tvAboutUs.setId(View.generateViewId());
            rlpAbt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlpAbt.addRule(RelativeLayout.RIGHT_OF, tvRight.getId());
            rlpAbt.setMargins(Util.dip2px(act, 230.0F), 10, 0, 0);
            rlRoot.addView(tvAboutUs, rlpAbt);

            tvAboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToAboutUs(act);
                }
            });
        }
    }

    /**
     * Adds a similar link row with 13sp text, placed by absolute left margins of 55dp, 110dp and
     * 165dp instead of RIGHT_OF chains. Privacy and agreement open with the application context,
     * while about opens with the activity.
     */
    public static void addGangQinJieZouJianPanDashiPrivacyUserProtocl(final Activity act) {
        ViewGroup root = AppUtil.getContentViewGroup(act);
        Log.d(TAG, "root view type:" + root.getClass().getName());
        if (root instanceof RelativeLayout) {
            RelativeLayout rlRoot = (RelativeLayout) root;

            TextView tvLeft = new TextView(act);
            RelativeLayout.LayoutParams rlpLeft = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLeft.setTextColor(Color.WHITE);
            tvLeft.setTextSize(13);
            tvLeft.setText("");
            rlpLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlpLeft.setMargins(Util.dip2px(act, 55.0F), 23, 0, 0);
            rlRoot.addView(tvLeft, rlpLeft);

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToPrivacy(act.getApplicationContext());
                }
            });

            TextView tvRight = new TextView(act);
            RelativeLayout.LayoutParams rlpRight = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvRight.setTextColor(Color.WHITE);
            tvRight.setTextSize(13);
            tvRight.setText("");
            tvLeft.setId(View.generateViewId());
            rlpRight.setMargins(Util.dip2px(act, 110.0F), 23, 0, 0);
            rlRoot.addView(tvRight, rlpRight);

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToUserProtocol(act.getApplicationContext());
                }
            });

            TextView tvAboutUS = new TextView(act);
            RelativeLayout.LayoutParams rlpAbtUS = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAboutUS.setTextColor(Color.WHITE);
            tvAboutUS.setTextSize(13);
            tvAboutUS.setText("关于我们");
            tvAboutUS.setId(View.generateViewId());
            rlpAbtUS.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlpAbtUS.setMargins(Util.dip2px(act, 165.0F), 23, 0, 0);
            rlRoot.addView(tvAboutUS, rlpAbtUS);

            tvAboutUS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToAboutUs(act);
                }
            });
        }
    }

    /**
     * Adds one black about link at the root's top-right corner, 23 px down and 18 px in from the
     * right edge, opened with the application context. Nothing is added unless the root is a
     * RelativeLayout.
     */
    public static void addZjzPrivacyUserProtocl(final Activity act) {
        ViewGroup root = AppUtil.getContentViewGroup(act);
        Log.d(TAG, "root view type:" + root.getClass().getName());
        if (root instanceof RelativeLayout) {
            RelativeLayout rlRoot = (RelativeLayout) root;

            final TextView tvAboutUs = new TextView(act);
            RelativeLayout.LayoutParams rlpAbt = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvAboutUs.setTextColor(Color.BLACK);
            tvAboutUs.setTextSize(14);
            tvAboutUs.setText("关于我们");
            rlpAbt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlpAbt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlpAbt.setMargins(0, 23, 18, 0);
            rlRoot.addView(tvAboutUs, rlpAbt);

            tvAboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToAboutUs(act.getApplicationContext());
                }
            });
        }
    }

    /**
     * Adds a white 12sp feedback link at the top-left corner, 10 px in and 1 px down, which opens
     * the feedback page with the application context. This helper does not log the root class.
     */
    public static void addMyptuzpktFeedback(final Activity act) {
        ViewGroup root = AppUtil.getContentViewGroup(act);
        if (root instanceof RelativeLayout) {
            RelativeLayout rlRoot = (RelativeLayout) root;

            TextView feedBackTv = new TextView(act);
            RelativeLayout.LayoutParams rlpFeedBack = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            feedBackTv.setTextColor(Color.WHITE);
            feedBackTv.setTextSize(12);
            feedBackTv.setText("意见反馈");
            rlpFeedBack.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlpFeedBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlpFeedBack.setMargins(10, 1, 0, 0);
            rlRoot.addView(feedBackTv, rlpFeedBack);

            feedBackTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToFeedback(act.getApplicationContext());
                }
            });
        }
    }

    /**
     * White about link at the top-right corner, 1 px down and 16 px from the right edge; otherwise
     * it works like addZjzPrivacyUserProtocl.
     */
    public static void addMyptuzpktAboutUs(final Activity act) {
        ViewGroup root = AppUtil.getContentViewGroup(act);
        Log.d(TAG, "root view type:" + root.getClass().getName());
        if (root instanceof RelativeLayout) {
            RelativeLayout rlRoot = (RelativeLayout) root;

            final TextView tvAboutUs = new TextView(act);
            RelativeLayout.LayoutParams rlpAbt = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvAboutUs.setTextColor(Color.WHITE);
            tvAboutUs.setTextSize(14);
            tvAboutUs.setText("关于我们");
            rlpAbt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlpAbt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlpAbt.setMargins(0, 1, 16, 0);
            rlRoot.addView(tvAboutUs, rlpAbt);

            tvAboutUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.startToAboutUs(act.getApplicationContext());
                }
            });
        }
    }
}

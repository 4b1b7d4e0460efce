/*
 * Base for the library's activities. onCreate resolves the layout from the resource name a
 * subclass supplies, sets it as the content view and then calls initData. The other members are
 * conveniences: startActivity overloads that build explicit or action intents, null-safe getters
 * that read launch extras and fall back to a default, and lookups that turn resource names into
 * ids at runtime against this package.
 */
package com.pridelor.adlibrary.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用程序Activity的基类
 */
public abstract class BaseActivity extends Activity {

    // 布局文件名称,使用时只需要在子类中覆盖该方法即可
    protected abstract String getLayoutName();

    /**
     * The layout must be set before initData so that subclass setup can find its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取布局资源
        int layoutId = getLayoutId();
        // Resources.getIdentifier returns 0 when no layout has the given name. getLayoutName must
        // therefore return a name that exists among the packaged layout resources.
        setContentView(layoutId);
        // 初始化数据
        initData();

    }

    /**
     * 根据传入的布局名称,获取布局资源
     */
    private int getLayoutId() {
        return getLayoutIdentifier(getLayoutName());
    }

    /**
     * 初始化数据,子类按需覆盖
     */
    protected void initData() {

    }

    /**
     * The action-bar home button closes the activity. The event is still passed to the superclass,
     * and its return value is used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * The bundle's entries are copied into the intent's extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Implicit intent: the system picks the target from the action and data URI. For example,
     * ACTION_VIEW with an http URI is handled by a browser.
     */
    public void startActivity(String action, Uri uri) {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, String key, Parcelable value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Every extra getter below returns its default when there is no intent. The default is null,
     * false or zero unless the caller passes one. For example, getIntExtra("n") on an intent
     * without "n" gives 0.
     */
    public final String getStringExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(name);
    }

    public final String getStringExtra(String name, String defaultValue) {
        String val = getStringExtra(name);
        return val == null ? defaultValue : val;
    }

    public final boolean getBooleanExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? false : intent.getBooleanExtra(name, false);
    }

    public final boolean getBooleanExtra(String name, boolean defaultValue) {
        Intent intent = getIntent();
        return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
    }

    public final int getIntExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getIntExtra(name, 0);
    }

    public final int getIntExtra(String name, int defaultValue) {
        Intent intent = getIntent();
        return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
    }

    public final short getShortExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getShortExtra(name, (short) 0);
    }

    /**
     * Reads a short extra but returns it widened to int.
     */
    public final int getShortExtra(String name, short defaultValue) {
        Intent intent = getIntent();
        return intent == null ? defaultValue : intent.getShortExtra(name, defaultValue);
    }

    public final long getLongExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? 0L : intent.getLongExtra(name, 0L);
    }

    public final long getLongExtra(String name, long defaultValue) {
        Intent intent = getIntent();
        return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
    }

    public final float getFloatExtra(String name) {
        Intent intent = getIntent();
        // Delegates to the two-argument form with 0.0F, which repeats the null check and reads the
        // extra.
        return intent == null ? 0.0F : getFloatExtra(name, 0.0F);
    }

    public final float getFloatExtra(String name, float defaultValue) {
        Intent intent = getIntent();
        return intent == null ? defaultValue : intent.getFloatExtra(name, defaultValue);
    }

    public final double getDoubleExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getDoubleExtra(name, 0);
    }

    public final double getDoubleExtra(String name, double defaultValue) {
        Intent intent = getIntent();
        return intent == null ? defaultValue : intent.getDoubleExtra(name, defaultValue);
    }

    /**
     * The cast is unchecked. If the stored Parcelable is another type, a ClassCastException
     * surfaces where the caller assigns the result.
     */
    public final <T extends Parcelable> T getParcelableExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? null : (T) intent.getParcelableExtra(name);
    }

    public final Parcelable[] getParcelableArrayExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? null : intent.getParcelableArrayExtra(name);
    }

    public final ArrayList<Parcelable> getParcelableArrayListExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? null : intent.getParcelableArrayListExtra(name);
    }

    public final ArrayList<String> getStringArrayListExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringArrayListExtra(name);
    }

    /**
     * Same unchecked cast as getParcelableExtra: a mismatched Serializable fails at the caller's
     * assignment.
     */
    public final <T extends Serializable> T getSerializableExtra(String name) {
        Intent intent = getIntent();
        return intent == null ? null : (T) intent.getSerializableExtra(name);
    }


    /**
     * Each identifier lookup searches this activity's package and returns 0 when the name is not
     * found in that resource type. For example, getDrawableIdentifier("x") gives 0 if no drawable
     * is named x.
     */
    public int getIDIdentifier(String name) {
        return this.getResources().getIdentifier(name, "id", this.getPackageName());
    }

    public int getLayoutIdentifier(String name) {
        return this.getResources().getIdentifier(name, "layout", this.getPackageName());
    }

    public int getStringIdentifier(String name) {
        return this.getResources().getIdentifier(name, "string", this.getPackageName());
    }

    public int getDrawableIdentifier(String name) {
        return this.getResources().getIdentifier(name, "drawable", this.getPackageName());
    }

    /**
     * 显示短时吐丝
     */
    public void showToast(String msg) {
        // Short-duration toast with this activity as context. It must be called from a thread with
        // a Looper, normally the UI thread.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


}

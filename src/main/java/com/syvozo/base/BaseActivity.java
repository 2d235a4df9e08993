/*
 * Base activity whose onCreate runs initLayout, initView and initData in that order, so initView
 * can find views from the layout. It routes clicks on listed ids to its own onClick. It maps each
 * startActivityForResult call that takes a callback to that callback through a random request
 * code. In onDestroy it calls removeCallbacks from HandlerAction.
 */
package com.syvozo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.syvozo.base.action.HandlerAction;

import java.util.Random;

/**
 *    desc   : Activity 技术基类
 */
public abstract class BaseActivity extends AppCompatActivity implements HandlerAction, View.OnClickListener {

    /** Activity 回调集合 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    /**
     * 初始化布局：布局 id 小于等于 0 时不设置内容
     */
    protected void initLayout() {
        // getLayoutId is read twice here, so it must return the same value both times; a value of
        // 0 or less skips setContentView.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    /**
     * 获取布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 和 setContentView 对应的方法
     */
    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Each id must belong to a view in the current content.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {}

    /**
     * 跳转 Activity
     */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * startActivityForResult 方法优化：结果回调给 callback
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // 请求码必须在 2 的 16 次方以内
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityCallback callback;
        // A callback is removed before it runs, so each one fires once; codes with no callback go
        // to the normal handling.
        if (mActivityCallbacks != null && (callback = mActivityCallbacks.get(requestCode)) != null) {
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    public interface OnActivityCallback {

        /**
         * 结果回调
         */
        void onActivityResult(int resultCode, Intent data);
    }
}

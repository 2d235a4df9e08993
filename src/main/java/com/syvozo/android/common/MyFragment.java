/*
 * Base fragment typed to its host activity. The view is inflated from getLayoutId, and initView
 * then initData run once, on the first onResume after each view creation. The host is held from
 * onAttach to onDetach. Dialog calls are passed on to it, and HTTP callbacks are passed on only
 * while it is attached.
 */
package com.syvozo.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.syvozo.android.action.ToastAction;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 *    desc   : Fragment 的基类：视图创建后第一次可见（onResume）时初始化控件和数据
 */
public abstract class MyFragment<A extends MyActivity> extends Fragment
        implements View.OnClickListener, ToastAction, OnHttpListener<Object> {

    /** 依附的 Activity */
    private A mActivity;
    /** 当前视图是否已经初始化 */
    private boolean mInitialized;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so the host must be a MyActivity of the type the subclass
        // declares.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, so a view that is rebuilt after being destroyed gets
        // initView and initData again on its next resume.
        mInitialized = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mInitialized) {
            mInitialized = true;
            initView();
            initData();
        }
        // Applied on every resume, not just the first, when a subclass enables it.
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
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
     * 是否在 Fragment 使用沉浸式
     */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 获取绑定的 Activity（Fragment 依附期间不为空）
     */
    @NonNull
    public A getAttachActivity() {
        // Set in onAttach and cleared in onDetach, so outside that span this returns null.
        return mActivity;
    }

    /**
     * Returns null before onCreateView or after the view is destroyed.
     */
    public <V extends View> V findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(int... ids) {
        // Each id must exist in the inflated view, so call this from initView or later; a missing
        // id throws NullPointerException.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {}

    /**
     * 跳转 Activity
     */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * 销毁当前 Fragment 所在的 Activity
     */
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Unlike the HTTP callbacks, these two need the fragment to be attached.
     */
    public void showDialog() {
        mActivity.showDialog();
    }

    public void hideDialog() {
        mActivity.hideDialog();
    }

    /**
     * Activity 的按键事件先交给当前 Fragment，返回 true 表示已经处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * {@link OnHttpListener}：和 Activity 一样显示加载框和提示（已经离开 Activity 时不再处理）
     */
    @Override
    public void onHttpStart(Call call) {
        if (mActivity != null) {
            mActivity.onHttpStart(call);
        }
    }

    @Override
    public void onHttpSuccess(Object result) {
        if (mActivity != null) {
            mActivity.onHttpSuccess(result);
        }
    }

    @Override
    public void onHttpFail(Throwable e) {
        if (mActivity != null) {
            mActivity.onHttpFail(e);
        }
    }

    @Override
    public void onHttpEnd(Call call) {
        if (mActivity != null) {
            mActivity.onHttpEnd(call);
        }
    }
}

/*
 * Dialog base plus a fluent builder. The builder creates the dialog at once in its constructor and
 * applies each setting straight to the dialog or its window. The dialog keeps a list of show
 * listeners and calls them, in the order added, from its single OnShowListener. The builder's type
 * B lets subclass builders keep their own type through chained setters. The builder finds views in
 * its content view, uses the dialog's lifecycle and finds its Activity by unwrapping context
 * wrappers.
 */
package com.syvozo.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.syvozo.android.R;
import com.syvozo.base.action.HandlerAction;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Dialog 技术基类（AppCompatDialog 本身就是 LifecycleOwner）
 */
public class BaseDialog extends AppCompatDialog {

    private List<OnShowListener> mShowListeners;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This constructor sets the platform show listener; a later setOnShowListener call would
        // replace it, and the added listeners would stop firing.
        setOnShowListener(dialog -> {
            if (mShowListeners != null) {
                for (OnShowListener listener : mShowListeners) {
                    listener.onShow(this);
                }
            }
        });
    }

    /**
     * Package-private, so outside callers go through Builder.addOnShowListener; no code here
     * removes listeners.
     */
    void addOnShowListener(OnShowListener listener) {
        if (mShowListeners == null) {
            mShowListeners = new ArrayList<>();
        }
        mShowListeners.add(listener);
    }

    /**
     * 显示监听器
     */
    public interface OnShowListener {

        /**
         * Dialog 显示了
         */
        void onShow(BaseDialog dialog);
    }

    /**
     * Dialog 构建器：创建时就生成 Dialog，设置项直接作用在 Dialog 和它的窗口上。
     * 构建器的生命周期就是 Dialog 的生命周期。
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements LifecycleOwner, View.OnClickListener, HandlerAction {

        private final Context mContext;
        private final BaseDialog mDialog;
        private View mContentView;

        public Builder(Context context) {
            mContext = context;
            mDialog = new BaseDialog(context, R.style.BaseDialogTheme);
            // Centred until setGravity changes it.
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }

        /**
         * 设置布局：布局根节点的宽高就是窗口的宽高
         */
        public B setContentView(int id) {
            // Inflating against a throwaway FrameLayout gives the root layout params from its XML
            // width and height without attaching it. Those values then set the window size, so a
            // root of match_parent by 300dp yields a full-width window 300 dp tall.
            mContentView = LayoutInflater.from(mDialog.getContext()).inflate(id, new FrameLayout(mDialog.getContext()), false);
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            // This must run before findViewById or setOnClickListener, because both read
            // mContentView.
            mDialog.setContentView(mContentView);
            mDialog.getWindow().setLayout(params.width, params.height);
            // Unchecked cast to B, so chained calls keep the subclass builder type.
            return (B) this;
        }

        /**
         * 设置重心位置
         */
        public B setGravity(int gravity) {
            mDialog.getWindow().setGravity(gravity);
            return (B) this;
        }

        /**
         * 设置动画样式
         */
        public B setAnimStyle(int id) {
            mDialog.getWindow().setWindowAnimations(id);
            return (B) this;
        }

        /**
         * 是否可以取消
         */
        public B setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return (B) this;
        }

        /**
         * 点击外部是否可以取消
         */
        public B setCanceledOnTouchOutside(boolean cancel) {
            mDialog.setCanceledOnTouchOutside(cancel);
            return (B) this;
        }

        /**
         * 添加显示监听
         */
        public B addOnShowListener(OnShowListener listener) {
            mDialog.addOnShowListener(listener);
            return (B) this;
        }

        /**
         * 设置点击事件
         */
        public void setOnClickListener(int... ids) {
            for (int id : ids) {
                // Routes clicks to this builder's onClick, which subclasses override; each id must
                // exist in the content view.
                findViewById(id).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {}

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            mDialog.dismiss();
        }

        public boolean isShowing() {
            return mDialog.isShowing();
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public Lifecycle getLifecycle() {
            // The builder's lifecycle is the dialog's, so observers tied to the builder follow the
            // dialog.
            return mDialog.getLifecycle();
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * 获取构建器所在的 Activity，没有时返回 null
         */
        public Activity getActivity() {
            Context context = mContext;
            // Walks through base contexts until it reaches an Activity; a context that is not a
            // wrapper ends the loop with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(int id) {
            return mContext.getString(id);
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return mContext.getSystemService(serviceClass);
        }

        public void startActivity(Class<? extends Activity> clazz) {
            startActivity(new Intent(mContext, clazz));
        }

        public void startActivity(Intent intent) {
            if (!(mContext instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs the new task
                // flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}

/*
 * Shows a centered dialog with two images. Tapping the join image closes the dialog and opens a
 * fixed article page in BrowserActivity, and tapping the close image only closes it. Every tap
 * first goes through onClick(View), which builds a join point for the call, fetches the
 * SingleClick annotation and hands both to the advice method. The advice compares the tap with the
 * last click time and view id kept on the SingleClickAspect instance. It drops a repeat tap on the
 * same view inside the annotation's interval; otherwise it records the new time and id and runs
 * the switch in the static onClick.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.aop.SingleClickAspect;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.base.BaseDialog;

import java.lang.annotation.Annotation;
import java.util.Calendar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class JoinGroupDialog {
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ImageView mJoin;
        private final ImageView mClose;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_join_group);
            setGravity(Gravity.CENTER);
            mJoin = (ImageView) findViewById(R.id.iv_join_group);
            mClose = (ImageView) findViewById(R.id.iv_join_group_close);
            // Registers both image ids for click handling, which is how taps reach the
            // onClick(View) override below.
            setOnClickListener(R.id.iv_join_group, R.id.iv_join_group_close);
        }

        /**
         * Static body of the click handler, reached only after the repeat-click check passes; any
         * id other than the two images falls to default and does nothing.
         */
        private static final void onClick(Builder builder, View view, JoinPoint joinPoint) {
            switch (view.getId()) {
                case R.id.iv_join_group:
                    builder.dismiss();
                    BrowserActivity.start(builder.getContext(), "http://api.app.example/index/article?id=16", "");
                    break;
                case R.id.iv_join_group_close:
                    // 取消就是关闭对话框
                    builder.dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * Takes the last View found in the join point's arguments; if there is none, the click is
         * dropped without calling the handler. Example: with singleClick.value() of 500 and a
         * previous accepted tap on the same id 300 ms ago, 300 < 500, so it logs and returns. A
         * tap on a different id, or one 600 ms later, passes and becomes the new reference.
         */
        private static final void onClick_aroundBody1$advice(Builder builder, View v, JoinPoint point1, SingleClickAspect aspect, ProceedingJoinPoint point2, SingleClick singleClick) {
            View view = null;
            Object[] args = point2.getArgs();
            for (Object obj : args) {
                if (obj instanceof View) {
                    view = (View) obj;
                }
            }
            if (view != null) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

                //判断2次点击的时间间隔
                if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastTime(aspect) < singleClick.value()
                        && view.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastId(aspect)) {
                    Log.i("SingleClick", "发生快速点击");
                    return;
                }

                // Time and id are stored on the aspect instance rather than in this class, so the
                // interval is measured against the last accepted click of any view handled through
                // that same instance.
                SingleClickAspect.ajc$inlineAccessFieldSet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
                SingleClickAspect.ajc$inlineAccessFieldSet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastId(aspect, view.getId());
                //执行点击
                onClick(builder, v, point2);
            }
        }

        /**
         * Builds the static descriptor of the onClick(View) execution once, at class
         * initialization; every click reuses it through Factory.makeJP.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("JoinGroupDialog.java", Builder.class);
            clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.syvozo.android.dialog.JoinGroupDialog$Builder", "android.view.View", "v", "", "void"), 32);
        }

        /**
         * Throws any Throwable unchanged, checked or not, because the cast to T is erased at
         * runtime; the RuntimeException return type only lets callers write throw rethrow(...).
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
            throw (T) th;
        }

        private static JoinPoint.StaticPart clickJoinPoint = null;
        private static Annotation cachedAnnotation;

        static {
            // Static initializers run in source order, so this block runs after the clickJoinPoint
            // field initializer; placed above that declaration, the = null would overwrite the
            // join point built here.
            ajc$preClinit();
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            try {
                // Created fresh for each click with this builder as both this and target and v as
                // the single argument, which is where the advice finds the View.
                JoinPoint point1 = Factory.makeJP(clickJoinPoint, this, this, v);
                SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
                ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) point1;
                // The annotation is looked up by reflection on the first click only and kept in
                // the static field for every later click.
                Annotation annotation = cachedAnnotation;
                if (annotation == null) {
                    annotation = Builder.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                    cachedAnnotation = annotation;
                }
                onClick_aroundBody1$advice(this, v, point1, singleClickAspect, joinPoint, (SingleClick) annotation);
            } catch (Throwable throwable) {
                // Exceptions from the handler or from the reflection lookup propagate as they are,
                // without being wrapped.
                throw rethrow(throwable);
            }
        }
    }
}

/*
 * Throttles repeated clicks. The around advice finds the View among the call's arguments and asks
 * pass whether that view's click may go on. One shared instance holds the last allowed click's
 * time and view id, so every advised method shares the same throttle state. A click on a different
 * view id always passes.
 */
package com.syvozo.android.aop;

import android.util.Log;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 *    desc   : 防重复点击切面，编译时织入带 {@link SingleClick} 的方法：
 *    同一个 View id 在 {@link SingleClick#value()} 毫秒内的再次点击被丢弃，参数里没有 View 时方法不执行。
 *
 *    JoinGroupDialog.Builder 的 onClick 已经是织入后的形式，它直接调用 aspectOf() 和下面的
 *    ajc$inlineAccess 字段访问方法，所以不再织入它，这些方法也写在这里（织入器看到已有的 aspectOf()
 *    就不再生成；通知里不直接访问私有字段，织入器也就不会再生成同名的访问方法）。
 */
@Aspect
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** 最近一次放行的点击时间 */
    private long mLastTime;
    /** 最近一次放行的点击 View id */
    private int mLastId;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    @Around(value = "execution(@com.syvozo.android.aop.SingleClick * *(..)) && @annotation(singleClick)"
            + " && !within(com.syvozo.android.dialog.JoinGroupDialog.Builder)",
            argNames = "joinPoint,singleClick")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        // If several arguments are Views, the last one is used.
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
            }
        }
        if (view != null && pass(view.getId(), singleClick.value())) {
            joinPoint.proceed();
        }
    }

    /**
     * 判断一次点击是否放行，放行时记下时间和 id
     */
    public boolean pass(int viewId, long interval) {
        // A rejected click leaves the stored time untouched, so the interval counts from the last
        // allowed click. With interval 1000: id 7 is allowed at 5000; id 7 at 5600 is dropped
        // because 600 < 1000; id 8 at 5600 passes and becomes the new reference; id 7 at 6000 then
        // passes. The starting time of 0 lets the first click through.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastTime < interval && viewId == mLastId) {
            Log.i("SingleClick", "发生快速点击");
            return false;
        }
        mLastTime = currentTimeMillis;
        mLastId = viewId;
        return true;
    }

    /**
     * Static getters and setters for the two fields of a given instance, for callers that read or
     * write the throttle state directly.
     */
    public static long ajc$inlineAccessFieldGet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static int ajc$inlineAccessFieldGet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastId(SingleClickAspect aspect) {
        return aspect.mLastId;
    }

    public static void ajc$inlineAccessFieldSet$com_syvozo_android_aop_SingleClickAspect$com_syvozo_android_aop_SingleClickAspect$mLastId(SingleClickAspect aspect, int value) {
        aspect.mLastId = value;
    }
}

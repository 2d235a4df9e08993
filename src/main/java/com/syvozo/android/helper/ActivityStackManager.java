/*
 * Keeps the live activities in creation order by adding each one when it is created and removing
 * it when it is destroyed. The list only fills once the application has registered this object for
 * lifecycle callbacks. getTopActivity reads the last entry, and finishAllActivities walks the
 * whole list.
 */
package com.syvozo.android.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activities that are alive, oldest first; the application registers it as its activity
 * lifecycle callbacks.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /** The newest activity that is alive, or null. */
    public Activity getTopActivity() {
        // This is the most recently created live activity, which need not be the one in front,
        // because resume is not tracked.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every activity but those of the given classes. */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> kept = Arrays.asList(keep);
        // The loop runs over a copy, so the list can change while it runs without breaking the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Classes must match exactly, so a subclass of a kept class is still finished.
            // Activities that are already finishing are skipped.
            if (!kept.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity created before registration was never added, so removing it changes nothing.
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}

package com.criteo.publisher.z;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.criteo.publisher.b0.Checks;

import java.lang.ref.WeakReference;
import java.util.List;

/** Finds which component is currently on top, limited to this application's package. */
public class b_2 {

  @NonNull
  private final Context context;

  /**
   * Held weakly so a tracked activity can still be garbage-collected. An empty reference means no
   * activity of this app is known to be resumed.
   */
  @NonNull
  private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

  public b_2(@NonNull Context context) {
    this.context = context;
  }

  @Nullable
  public ComponentName a() {
    // As a first attempt, we ask for the activity tracked through the lifecycle callbacks.
    Activity activity = resumedActivity.get();
    // This is only set after d has registered the callbacks, and only between an activity's resume
    // and its pause.
    if (activity != null) {
      return activity.getComponentName();
    }

    // Otherwise, the top resumed activity is read from the ActivityManager. As it may belong to
    // another process, a filter is applied on the package prefix.
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (!Checks.isNotNull(activityManager)) {
      return null;
    }

    List<ActivityManager.RunningTaskInfo> runningTaskInfos;
    try {
      // Only the most recent task is requested, and its top activity is the single candidate.
      runningTaskInfos = activityManager.getRunningTasks(1);
    } catch (SecurityException e) {
      Checks.logError(e);
      return null;
    }
    if (runningTaskInfos.isEmpty()) {
      return null;
    }

    ComponentName topActivity = runningTaskInfos.get(0).topActivity;
    // This is a prefix match, so a package whose name extends this app's package also passes.
    if (topActivity.getPackageName().startsWith(context.getPackageName())) {
      return topActivity;
    } else {
      return null;
    }
  }

  public void d(@NonNull Application application) {
    application.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
      @Override
      public void onActivityPaused(@NonNull Activity activity) {
        // Cleared only when the paused activity is the tracked one. A late pause of an older
        // activity then cannot erase a newer resumed one.
        if (activity.equals(b_2.this.resumedActivity.get())) {
          b_2.this.resumedActivity = new WeakReference<>(null);
        }
      }

      @Override
      public void onActivityResumed(@NonNull Activity activity) {
        // The last resumed activity replaces any earlier one.
        b_2.this.resumedActivity = new WeakReference<>(activity);
      }
    });
  }

}

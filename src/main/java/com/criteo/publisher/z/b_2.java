package com.criteo.publisher.z;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.criteo.publisher.b0.p_2;

import java.lang.ref.WeakReference;
import java.util.List;

/** Finds which component is currently on top, limited to this application's package. */
public class b_2 {

  @NonNull
  private final Context a;

  /**
   * Held weakly so a tracked activity can still be garbage-collected. An empty reference means no
   * activity of this app is known to be resumed.
   */
  @NonNull
  private WeakReference<Activity> b = new WeakReference<>(null);

  public b_2(@NonNull Context context) {
    this.a = context;
  }

  @Nullable
  public ComponentName a() {
    // As a first attempt, we ask for the activity tracked through the lifecycle callbacks.
    Activity activity = b.get();
    // This is only set after d has registered the callbacks, and only between an activity's resume
    // and its pause.
    if (activity != null) {
      return activity.getComponentName();
    }

    // Otherwise, the top resumed activity is read from the ActivityManager. As it may belong to
    // another process, a filter is applied on the package prefix.
    ActivityManager activityManager =
        (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
    if (!p_2.b(activityManager)) {
      return null;
    }

    List<ActivityManager.RunningTaskInfo> runningTaskInfos;
    try {
      // Only the most recent task is requested, and its top activity is the single candidate.
      runningTaskInfos = activityManager.getRunningTasks(1);
    } catch (SecurityException e) {
      p_2.a(e);
      return null;
    }
    if (runningTaskInfos.isEmpty()) {
      return null;
    }

    ComponentName topActivity = runningTaskInfos.get(0).topActivity;
    // This is a prefix match, so a package whose name extends this app's package also passes.
    if (topActivity.getPackageName().startsWith(a.getPackageName())) {
      return topActivity;
    } else {
      return null;
    }
  }

  public void d(@NonNull Application application) {
    application.registerActivityLifecycleCallbacks(new a_2() {
      @Override
      public void onActivityPaused(@NonNull Activity activity) {
        // Cleared only when the paused activity is the tracked one. A late pause of an older
        // activity then cannot erase a newer resumed one.
        if (activity.equals(b_2.this.b.get())) {
          b_2.this.b = new WeakReference<>(null);
        }
      }

      @Override
      public void onActivityResumed(@NonNull Activity activity) {
        // The last resumed activity replaces any earlier one.
        b_2.this.b = new WeakReference<>(activity);
      }
    });
  }

}

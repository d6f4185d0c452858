/*
 * Static helpers: a null test, and error logging under the tag "Checks" with the throwable's stack
 * trace.
 */
package com.criteo.publisher.b0;

import android.util.Log;

import androidx.annotation.Nullable;

/** Small checks and error reporting shared by the publisher classes. */
public class Checks {

  public static boolean isNotNull(@Nullable Object object) {
    return object != null;
  }

  public static void logError(Throwable throwable) {
    Log.e("Checks", "Caught an error", throwable);
  }

}

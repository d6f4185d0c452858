package com.criteo.publisher.b0;

import android.util.Log;

import androidx.annotation.Nullable;

/** Small checks and error reporting shared by the publisher classes. */
public class p_2 {

  public static boolean b(@Nullable Object object) {
    return object != null;
  }

  public static void a(Throwable throwable) {
    Log.e("p_2", "Caught an error", throwable);
  }

}

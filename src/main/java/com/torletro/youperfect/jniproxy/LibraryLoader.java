/*
 * Loads the native library named "perfect" and reports whether that worked; only load() turns a
 * failure into an UnsatisfiedLinkError.
 */
package com.torletro.youperfect.jniproxy;

import android.util.Log;

public final class LibraryLoader {
  private final boolean loaded = tryLoad("perfect", Log.ERROR);

  public static boolean isLoaded() {
    // Each call builds a new instance, so System.loadLibrary runs again on every call, and each
    // failure is logged at ERROR level under the JNILoader tag.
    return (new LibraryLoader()).loaded;
  }

  public static void load() {
    if (!isLoaded())
      throw new UnsatisfiedLinkError("Could not load the native engine libraries.");
  }

  private static boolean tryLoad(String name, int logPriority) {
    boolean success;
    try {
      System.loadLibrary(name);
      success = true;
    } catch (UnsatisfiedLinkError error) {
      Log.println(logPriority, "JNILoader", "Could not load lib" + name);
      success = false;
    }
    return success;
  }

  private LibraryLoader() {}
}

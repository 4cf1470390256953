/*
 * Holds the string name of the app's JPush message permission.
 */
package com.norbenix.medicinelibrary;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.norbenix.medicinelibrary.permission.JPUSH_MESSAGE";
  }
}

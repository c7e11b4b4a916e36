/*
 * Holds the app's custom push message permission name as a string constant.
 */
package com.belvetra.student;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belvetra.student.permission.JPUSH_MESSAGE";
  }
}

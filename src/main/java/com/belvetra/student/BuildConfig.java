package com.belvetra.student;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

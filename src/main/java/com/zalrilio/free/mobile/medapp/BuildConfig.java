package com.zalrilio.free.mobile.medapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

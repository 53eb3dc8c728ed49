package com.quasarex.soccerclip;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

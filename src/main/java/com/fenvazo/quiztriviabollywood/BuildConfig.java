package com.fenvazo.quiztriviabollywood;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

package com.quadalio.module_delegate_adapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadalio.module_delegate_adapter";
  public static final String BUILD_TYPE = "release";
}

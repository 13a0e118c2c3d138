package com.dorvaza.helper96156business;

/** Permissions used by the Android application. */
public final class Manifest {
  /** Permissions used by the Android application. */
  public static final class permission {
    /**
     * Permission string declared by this app for push messages; the value must match the manifest
     * entry exactly.
     */
    public static final String JPUSH_MESSAGE =
        "com.dorvaza.helper96156business.permission.JPUSH_MESSAGE";
  }
}

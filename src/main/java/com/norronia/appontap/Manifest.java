/*
 * Holds the full name of the app's C2D_MESSAGE permission as a constant.
 */
package com.norronia.appontap;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.norronia.appontap.permission.C2D_MESSAGE";
  }
}

/*
 * Exposes one permission name, C2D_MESSAGE, as a compile-time string constant nested under
 * permission.
 */
package com.calmeria.radiox;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.newradio.radioeverywher.permission.C2D_MESSAGE";
  }
}

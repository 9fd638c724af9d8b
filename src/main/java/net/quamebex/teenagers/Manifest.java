/*
 * Holds the app's custom permission name as a string constant that code can refer to.
 */
package net.quamebex.teenagers;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "net.quamebex.teenagers.permission.JPUSH_MESSAGE";
  }
}

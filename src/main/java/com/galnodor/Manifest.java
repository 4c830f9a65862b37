package com.galnodor;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is namespaced by the app package.
     */
    public static final String JPUSH_MESSAGE="com.galnodor.permission.JPUSH_MESSAGE";
  }
}

package com.melvebex.gaoxiao;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.melvebex.gaoxiao.permission.JPUSH_MESSAGE";
  }
}

/*
 * Declares the permission name string used for push messages as a constant.
 */
package com.zero.smart.android;

/**
 * 权限相关定义
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zerosmart.app.permission.JPUSH_MESSAGE";
    }
}

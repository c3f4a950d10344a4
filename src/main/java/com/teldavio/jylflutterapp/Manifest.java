/*
 * Holds a permission name string under Manifest.permission for use in code.
 */
package com.teldavio.jylflutterapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "atjubo.saas.huoshankou.com.saasjuboapp.permission.JPUSH_MESSAGE";
    }
}

/*
 * Holds the unionid taken from WeChat's token reply; it never changes once set.
 */
package com.teldavio.jylflutterapp;

// WeChat's access token answer.
public class WXAccessTokenEntity {
    private final String unionid;

    public WXAccessTokenEntity(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }
}

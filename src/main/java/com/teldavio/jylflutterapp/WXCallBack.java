/*
 * Callback contract that delivers WeChat login outcomes to MainActivity.
 */
package com.teldavio.jylflutterapp;

public interface WXCallBack {
    /**
     * 返回成功
     */
    void success(WXAccessTokenEntity response);

    /**
     * 失败
     */
    void failure(String errStr);

}

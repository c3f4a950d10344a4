package com.teldavio.jylflutterapp;

public class Constants {
    /**
     * Passed to both createWXAPI and registerApp in MainActivity.
     */
    public static final String APP_ID =  "YOUR_WX_APP_ID";
    public static final String APP_SECRET =  "YOUR_WX_APP_SECRET";
    // WeChat's login server, used by WXEntryActivity.
    public static String WX_API_URL = "https://api.weixin.qq.com/";
}

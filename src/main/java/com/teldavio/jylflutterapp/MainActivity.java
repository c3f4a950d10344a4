/*
 * Bridges a Flutter UI to native Android through one method channel that installs a downloaded
 * APK, rounds three numeric strings to two decimals, or starts WeChat login. Login is
 * asynchronous: the "bindWxAction" handler stores its Result in resultCall, and the reply is sent
 * later from success or failure, the WXCallBack methods this activity implements. For those
 * callbacks to reach this activity, onCreate must register it with WXEntryActivity and set up the
 * WeChat API before Flutter calls bindWxAction.
 */
package com.teldavio.jylflutterapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import atjubo.saas.huoshankou.com.saasjuboapp.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FlutterActivity implements WXCallBack {

    final String CHANNEL = "version";
    /**
     * Holds the Result of the latest bindWxAction call, so only one login request can be answered
     * at a time; a newer call replaces the older one.
     */
    private MethodChannel.Result resultCall;
    private IWXAPI api;
    private Context context;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Registers this activity as the WXCallBack listener, so login results can come back to
        // success or failure.
        WXEntryActivity.setListener(this);
        //注册appId
        api = WXAPIFactory.createWXAPI(getContext(), Constants.APP_ID, true);
        // Registration with the app id has to happen before sendReq is used in bindWxAction.
        api.registerApp(Constants.APP_ID);

    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (call.method.equals("install")) {
                    Log.e("------", call.<String>argument("path"));
                    String path = call.argument("path");
                    File file = new File(path);
                    installApk(file, context);
                    // Replies as soon as the install screen is requested, so Flutter learns
                    // nothing about whether the install went ahead.
                    result.success(null);
                } else if (call.method.equals("Calculate")) {
                    String s1 = call.argument("ResultOne");
                    String s2 = call.argument("ResultTwo");
                    String s3 = call.argument("ResultThree");
                    // Rounds half up to two places, so "2.345" becomes 2.35 and "7" becomes 7.00.
                    // A null or non-numeric argument throws NumberFormatException or
                    // NullPointerException before any reply is sent.
                    BigDecimal b1 = new BigDecimal(s1).setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal b2 = new BigDecimal(s2).setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal b3 = new BigDecimal(s3).setScale(2, BigDecimal.ROUND_HALF_UP);
                    Map<String, String> catchWeightMap = new HashMap<>();
                    catchWeightMap.put("TonsValue", b1.toString());
                    catchWeightMap.put("WeightBoxValue", b2.toString());
                    catchWeightMap.put("KgValue", b3.toString());
                    result.success(catchWeightMap);
                } else if (call.method.equals("bindWxAction")) {
                    // Stored before the branch because the answer arrives later through success or
                    // failure, not from this handler.
                    resultCall = result;
                    if (api != null && api.isWXAppInstalled()) {
                        //微信登录请求，唤起微信登录页
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_公众号";
                        api.sendReq(req);
                    } else {
                        Toast.makeText(MainActivity.this, "您还没有安装微信", Toast.LENGTH_SHORT).show();
                        // The error details carry an empty uid, so Flutter sees the same shape as
                        // a successful reply.
                        if (resultCall != null) {
                            Map<String, String> uidMap = new HashMap<>();
                            uidMap.put("uid", "");
                            resultCall.error("未安装微信", "未安装微信", uidMap);
                        }
                    }
                } else {
                    // Any other method name falls through to notImplemented.
                    result.notImplemented();
                }

            }
        });
    }

    /**
     * 安装
     */
    private void installApk(File file, Context context) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        //query是PacketManager的一个方法，可以查询出所有符合你所传的intent参数的所有Activity  参数0 返回的是ResolveInfo对象的集合
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // Without a matching activity, startActivity would throw, so the call is skipped and
        // no error is reported.
        if (resInfoList.size() > 0) {
            context.startActivity(intent);
        }
    }


    @Override
    public void success(WXAccessTokenEntity response) {
        // Sends the unionid, not the openid, back to Flutter as "uid".
        String uid = response.getUnionid();
        System.out.println("WeChatUID---" + uid);
        if (resultCall != null) {
            System.out.println("WeChatUID---S" + uid);
            Map<String, String> uidMap = new HashMap<>();
            uidMap.put("uid", uid);
            resultCall.success(uidMap);
        }
    }

    @Override
    public void failure(String errStr) {

        // errStr is dropped; Flutter gets a fixed error code and message with an empty uid.
        if (resultCall != null) {
            Map<String, String> uidMap = new HashMap<>();
            uidMap.put("uid", "");
            resultCall.error("获取失败", "获取失败", uidMap);
        }
    }
}

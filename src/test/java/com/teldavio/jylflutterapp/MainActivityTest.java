/*
 * Drives MainActivity's "version" channel handler through DartSide. Each test covers one method:
 * Calculate and unknown methods, install, and bindWxAction. The login test answers token requests
 * from a local HTTP server. It feeds WeChat responses straight into WXEntryActivity.
 */
package com.teldavio.jylflutterapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import atjubo.saas.huoshankou.com.saasjuboapp.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test starts with a freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void calculateRoundsHalfUpAndOtherMethodsAreNotImplemented() {
        // The expected values show rounding to two places, half up: 2.345 becomes 2.35 where
        // half-even would give 2.34, 1 becomes 1.00, and 0.004 becomes 0.00.
        assertEquals(List.of("success", Map.of("TonsValue", "2.35", "WeightBoxValue", "1.00", "KgValue", "0.00")), new DartSide()
                .call(activity, "Calculate", Map.of("ResultOne", "2.345", "ResultTwo", "1", "ResultThree", "0.004")).reply);
        assertEquals(List.of("notImplemented"), new DartSide().call(activity, "getVersion", Map.of()).reply);
    }

    @Test
    public void installStartsTheInstallerOnlyWhereOneResolves() {
        String path = "/tmp/app.apk";
        // When no activity resolves the intent, the call still replies success with null, and
        // nothing is started.
        assertEquals(Arrays.asList("success", null), new DartSide().call(activity, "install", Map.of("path", path)).reply);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent installer = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).setDataAndType(Uri.parse(
                "content://atjubo.saas.huoshankou.com.saasjuboapp.fileprovider/root" + path), "application/vnd.android.package-archive");
        // Registering a ResolveInfo for this exact intent makes it resolve, so the next install
        // call starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(installer, new ResolveInfo());
        new DartSide().call(activity, "install", Map.of("path", path));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // filterEquals compares action, data, type and categories but not flags, so the flags are
        // checked separately below.
        assertTrue(installer.filterEquals(started));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
    }

    @Test
    public void bindWxActionRepliesNotInstalledOrTheUnionidOrGetFailed() throws Exception {
        // Before any WeChat package exists, the handler replies with an error and empty uid
        // details, and it shows a toast.
        assertEquals(List.of("未安装微信", Map.of("uid", "")), new DartSide().call(activity, "bindWxAction", Map.of()).reply);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // WeChat's login server knows "code-1" as "union-1".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the exact token URL for code-1 gets a unionid; any other request gets an errcode
        // body.
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().toString().equals("/sns/oauth2/access_token?appid=" + Constants.APP_ID
                    + "&secret=" + Constants.APP_SECRET + "&code=code-1&grant_type=authorization_code")
                    ? "{\"unionid\":\"union-1\"}" : "{\"errcode\":40029}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Port 0 above lets the system choose a free port. This line points WXEntryActivity's
        // token request at that port.
        Constants.WX_API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Installs com.tencent.mm with the signature the SDK expects, so the installed check that
        // failed above now passes.
        String signature = ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        shadowOf(activity.getPackageManager()).addPackage("com.tencent.mm");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm").signatures = new Signature[] {new Signature(signature)};
        assertEquals(List.of("success", Map.of("uid", "union-1")), login(0, "code-1"));
        // The successful login also launched WeChat with the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", shadowOf(activity).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        // A nonzero errCode fails without any HTTP request, and an errcode reply for code-2 fails
        // the same way.
        assertEquals(List.of("获取失败", Map.of("uid", "")), login(-2, null));
        assertEquals(List.of("获取失败", Map.of("uid", "")), login(0, "code-2"));
    }

    /**
     * Starts bindWxAction, then hands WeChat's response to a new WXEntryActivity. It waits for the
     * reply that comes back through the static listener.
     */
    private List<Object> login(int errCode, String code) throws Exception {
        DartSide dart = new DartSide().call(activity, "bindWxAction", Map.of());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // Polls for up to 500 × 10 ms = 5 s. Each pass idles the main looper so that runOnUiThread
        // posts run. If no reply arrives in time, the method returns null.
        for (int i = 0; i < 500 && dart.reply == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dart.reply;
    }
}

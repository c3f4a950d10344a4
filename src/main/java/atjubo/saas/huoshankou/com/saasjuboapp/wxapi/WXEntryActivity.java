/*
 * Receives WeChat's answer to a login request and turns it into a result for the registered
 * callback. onCreate passes the launching intent to the WeChat SDK, which calls back onResp.
 * onResp closes the activity at once and reports a failed answer directly. A successful answer has
 * its code traded for a token over HTTP on a background thread, and the outcome is handed back on
 * the UI thread. setListener must have stored a callback before an answer arrives.
 */
package atjubo.saas.huoshankou.com.saasjuboapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.teldavio.jylflutterapp.Constants;
import com.teldavio.jylflutterapp.WXAccessTokenEntity;
import com.teldavio.jylflutterapp.WXCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

// WeChat starts this with its answer to the login request.
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so the instance that WeChat launches reaches the callback that was registered
     * elsewhere; each setListener call replaces the previous one.
     */
    private static WXCallBack listener;

    public static void setListener(WXCallBack callBack) {
        listener = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Constants.APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            listener.failure(resp.errStr);
            return;
        }
        // 用code换取access_token, off the main thread.
        new Thread(() -> {
            // The cast assumes that every successful answer is a SendAuth.Resp.
            try (Scanner in = new Scanner(new URL(Constants.WX_API_URL + "sns/oauth2/access_token?appid=" + Constants.APP_ID + "&secret="
                    + Constants.APP_SECRET + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code").openStream())) {
                // The "\A" delimiter makes the whole response body a single token.
                JSONObject json = new JSONObject(in.useDelimiter("\\A").next());
                runOnUiThread(() -> {
                    // A reply with errcode fails even if other fields are present; a missing
                    // unionid yields "" through optString.
                    if (json.has("errcode")) {
                        listener.failure(json.optString("errmsg"));
                    } else {
                        listener.success(new WXAccessTokenEntity(json.optString("unionid")));
                    }
                });
            } catch (Exception e) {
                // Network, JSON and cast errors all end here as a failure carrying the exception's
                // text.
                runOnUiThread(() -> listener.failure(e.toString()));
            }
        }).start();
    }
}

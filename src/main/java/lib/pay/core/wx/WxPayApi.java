package lib.pay.core.wx;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a pay request (a WxPayRequest bundle) to the WeChat app through its open SDK.
 */
public class WxPayApi {

    /**
     * Returns false when the request could not be sent (WeChat missing, bad arguments).
     */
    public boolean sendPayRequest(Context context, Bundle bundle) {
        PayReq req = new PayReq();
        req.fromBundle(bundle);
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, false);
        api.registerApp(req.appId);
        return api.sendReq(req);
    }
}

package lib.pay.core.wx;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * A WeChat pay request as the order server signs it; written to a Bundle in the open SDK's form.
 */
public class WxPayRequest {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public void toBundle(Bundle bundle) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.toBundle(bundle);
    }
}

/*
 * Pays by sending an order SMS once the order exists. It registers a broadcast receiver for the
 * send result, shows a progress dialog, starts a one-second poll, and sends the text to the number
 * from the order data. Either the receiver's result or the poll's timeout reaches finishWithCode
 * through the handler. That call removes the receiver, dialog and poll before it completes or
 * fails the payment. The resultReceived flag lets the poll stop once a send result has arrived.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.support.app.ProgressDialog;

import org.json.JSONObject;

import java.util.UUID;

public class SmsPayment extends OrderPayment {
  // Poll 10 times in 10 seconds for the sent result of sms send.
  public static final int MAX_POLL_COUNT = 10;

  // Messages:
  public static final int MSG_SENT_RESULT = 0x01;
  public static final int MSG_POLL = 0x03;

  // Secondary result codes.
  public static final int CODE_FINISHED = 4;
  public static final int CODE_TIMEOUT = 5;
  public static final int CODE_SEND_ERROR = 6;

  public BroadcastReceiver sentReceiver;
  public PendingIntent sentIntent;
  public ProgressDialog progressDialog;

  public int pollCount = 0;
  // A safeguard for duplicated callback of recharge result.
  public boolean resultReceived = false;

  public SmsPayment(FragmentActivity host, int payType) {
    super(host, payType);
  }

  @Override
  public void onOrderCreated(JSONObject orderExt) {
    registerSentReceiver();

    final SmsManager smsManager = SmsManager.getDefault();
    progressDialog = new ProgressDialog(activity, ResUtils.stringId("m4399_rec_on_recharging"));
    try {
      // Poll the sent result for the first time.
      handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
      // Send message with sent intent.
      smsManager.sendTextMessage(orderExt.optString("phone_num"), null,
          orderExt.optString("order_msg"), sentIntent, null);
    } catch (Exception e) {
      // If sending throws, the payment fails at once with the send-error code, and the teardown
      // also cancels the pending poll.
      finishWithCode(CODE_SEND_ERROR);
      Logger.error("An error occured when send sms, maybe system intercept it: " + e.getMessage());
    }
  }

  private void finishWithCode(int resultCode) {
    unregisterSentReceiver();
    progressDialog.dismiss();
    handler.removeMessages(MSG_POLL);

    // CODE_FINISHED completes the payment, a timeout gets the timeout text, and any other code
    // gets the send-error text.
    if (resultCode != CODE_FINISHED) {
      final String message = ResUtils.getString(ResUtils.stringId(resultCode == CODE_TIMEOUT
          ? "m4399_rec_result_send_sms_timeout" : "m4399_rec_sms_send_error"));
      final PayResult payResult = new PayResult(productId, resultCode, message, orderId, null);
      finishWithResult(payResult);
    } else {
      finishPayment();
    }
  }

  public void finishPayment() {
    complete();
  }

  public Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SENT_RESULT:
          finishWithCode(msg.arg1);
          break;
        case MSG_POLL:
          // Each poll schedules the next one a second later until MAX_POLL_COUNT is reached. After
          // ten such steps, the eleventh tick, about eleven seconds after sending, declares a
          // timeout.
          if (pollCount < MAX_POLL_COUNT) {
            // Once a send result has arrived, the poll is not scheduled again, so it cannot later
            // report a timeout.
            if (!resultReceived) {
              pollCount++;
              handler.sendEmptyMessageDelayed(MSG_POLL, 1000);
            }
          } else {
            resultReceived = true;
            finishWithCode(CODE_TIMEOUT);
          }
          break;
      }
      return false;
    }
  });

  public void registerSentReceiver() {
    // A random action name ties this receiver to this payment's own sent intent only.
    final String sentAction = "SENT_SMS_ACTION." + UUID.randomUUID().toString();
    final Intent sentIntent1 = new Intent(sentAction);
    sentIntent1.setPackage(activity.getPackageName());
    sentIntent = PendingIntent.getBroadcast(activity, 0, sentIntent1, 0);
    // Create the sent receiver.
    sentReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // RESULT_OK becomes CODE_FINISHED, and any other result code is passed through unchanged.
        int resultCode = (getResultCode() != Activity.RESULT_OK) ?
            getResultCode() : CODE_FINISHED;
        resultReceived = true;
        // The result goes through the handler, so teardown follows the same path as the poll.
        handler.obtainMessage(MSG_SENT_RESULT, resultCode, 0).sendToTarget();
      }
    };
    // Register the sent receiver.
    activity.registerReceiver(sentReceiver, new IntentFilter(sentAction));
  }

  public void unregisterSentReceiver() {
    if (sentReceiver != null) {
      activity.unregisterReceiver(sentReceiver);
    }
  }

  public static class SmsPaymentFactory implements BasePayment.Factory {
    @Override
    public BasePayment create(FragmentActivity host, int payType) {
      return new SmsPayment(host, payType);
    }
  }
}

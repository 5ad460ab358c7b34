/*
 * Shows the launch splash: on create it asks for three permissions, checks for an unfinished
 * payment order and logs app activation. Once the permission answer arrives, whatever was granted,
 * it shows the splash layout and ad, and handler timers or ad callbacks then call
 * checkPrivacyAndStart. That method launches GameActivity, first through a privacy dialog when the
 * config asks for one.
 */
package com.xy.kom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import lib.ads.listener.AdListener;

import game.core.AppConfig;

import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.Recharge;
import com.fennevan.app.PrivateDialog;
import com.fennevan.sdk.Sdk;
import com.umeng.sdk.R;
import com.umeng.sdk.impl.AdApp;
import com.umeng.sdk.impl.LogUtil;

// 进入应用时广告以及欢迎界面设置
public class StartActivity extends Activity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	public Intent mIntent;

	/**
	 * Message 0x0a is the only one handled; showSplash2 and its ad callbacks post it with delays,
	 * and the main looper runs it on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper(),
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 0x0a) {
						LogUtil.d();
						checkPrivacyAndStart();
						return true;
					}
					return false;
				}
			});

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.drawable.splash);

		ActivityCompat.requestPermissions(
				this,
				new String[] { Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION },
				REQUEST_PERMISSION_CODE);

		// A pending order id is kept in GameApplication.pendingProduct; with no order nothing is
		// stored.
		Recharge.get().checkOrder(new OnCheckOrderListener() {
			@Override
			public void onCheckOrderResult(final boolean hasOrder,
					final String orderId) {
				if (hasOrder) {
					GameApplication.pendingProduct = orderId;
				}
			}
		});

		Recharge.get().onEvent("onAppActive", null);

	}

	public static final int REQUEST_PERMISSION_CODE = 1024;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// grantResults are not inspected, so the splash goes on even when a permission is denied.
		if (requestCode == REQUEST_PERMISSION_CODE) {
			((AdApp) getApplication()).updateConfig();
			showSplash2();
		}
	}

	public final void checkPrivacyAndStart() {
		// only the first of the timers and splash callbacks goes on
		if (mIntent != null) {
			return;
		}
		mIntent = new Intent(this, GameActivity.class);
		if ((Boolean) AppConfig.getConfig().get("showPrivate")) {
			new PrivateDialog(this, (String) AppConfig.getConfig().get(
					"privateFile"), new PrivateDialog.AgreeListener() {
				@Override
				public void onAgree() {
					startGameActivity(mIntent);
				}
			}).show();
		} else {
			startGameActivity(mIntent);
		}
	}

	/**
	 * Finishing before starting keeps the splash out of the back stack; zero transitions suppress
	 * the switch animation.
	 */
	public final void startGameActivity(Intent intent) {
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public final void showSplash2() {
		// A 3.5 s fallback moves on if the ad never reports back. A load replaces it with 3 s; a
		// failure adds a 2 s message; showing clears all messages so time-over or skip decides.
		// Failing at 0.5 s fires at 2.5 s, and the 3.5 s message then meets the guard.
		mHandler.sendEmptyMessageDelayed(0x0a, 3500);

		setContentView(R.layout.activity_main_df);

		View mFrameLayout = findViewById(R.id.sp_layout);

		Sdk.get().loadSplash(this, "s", (FrameLayout) mFrameLayout,
				new AdListener() {
					@Override
					public void onSplashLoaded() {
						if (StartActivity.this.isFinishing()) {
							return;
						}
						Sdk.get().showSplash("s");
						mHandler.removeCallbacksAndMessages(null);
						mHandler.sendEmptyMessageDelayed(0x0a, 3000);
					}

					@Override
					public void onSplashLoadFailed(String placement) {
						mHandler.sendEmptyMessageDelayed(0x0a, 2000);
					}

					@Override
					public void onSplashTimeOver() {
						checkPrivacyAndStart();
					}

					@Override
					public void onSplashSkip() {
						checkPrivacyAndStart();
					}

					@Override
					public void onSplashShow() {
						mHandler.removeCallbacksAndMessages(null);
					}
				});
	}
}

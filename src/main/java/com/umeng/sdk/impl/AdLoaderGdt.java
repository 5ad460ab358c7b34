/*
 * Adapts one ad placement described by an AdConfig to the GDT ad SDK: it loads and shows
 * interstitial, banner, splash and rewarded-video ads, and forwards SDK callbacks to the matching
 * AdLoader hooks. Each load method clears mIsLoaded and replaces the SDK object for its ad type.
 * Only that SDK's ready callback sets the flag again, and isLoaded and the show methods check that
 * flag together with the object. Interstitials whose subType is "ns" take a separate path. Native
 * data and its image are fetched first, then SplashActivity is started, which calls snii to render
 * the ad and onRes/onDes for lifecycle. The static sSdkState is shared by all instances.
 */
package com.umeng.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennevan.app.SplashActivity;
import com.mob4399.adunion.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdLoaderGdt extends AdLoader {
	// 1: 未初始化, 2: 初始化中, 3: 初始化完成
	public static int sSdkState = 1;

	/**
	 * These views are looked up only in snii, so they stay null until a native interstitial has
	 * been rendered into an activity.
	 */
	public ViewGroup mRootView;
	public ImageView mAdImageView;
	public ImageView mCloseImageView;
	public ProgressBar mProgressBar;

	// interstitial
	public boolean mIsLoaded;
	public UnifiedInterstitialAD mUnifiedInterstitialAD;
	/**
	 * Native-interstitial state: mData holds the first ad returned by loadNativeInterstitial, and
	 * mResource holds its preloaded image. snii reads both, and onRes/onDes act on mData.
	 */
	public NativeUnifiedAD mNativeUnifiedAD;
	public NativeUnifiedADData mData;
	public Drawable mResource;
	public MediaView mMediaView;
	public NativeAdContainer mNativeAdContainer;

	// banner
	public UnifiedBannerView mBannerView;

	// splash
	public SplashAD mSplashAD;

	// video
	public long mExpireTimestampVideo;
	/**
	 * Replaced on every rewarded-video load. isLoaded also asks it whether it has already been
	 * shown.
	 */
	public RewardVideoAD mRewardVideoAD;

	public AdLoaderGdt(AdConfig adCodeInfo) {
		super(adCodeInfo);
	}

	@Override
	public int getSdkState() {
		return sSdkState;
	}

	@Override
	public void init() {
		// A call made while the state is 2 returns at once, so a second caller during
		// initialization does not start another one.
		if (sSdkState == 2) {
			return;
		}
		sSdkState = 2;

		String flavor = (String)AdSdkImpl.getOptionMap().get("flavor");
		// The "flavor" option picks the SDK channel, for example "vivo" gives 7 and "mz" gives 13.
		// Any flavor not listed keeps 5.
		int channel = 5;
		if (flavor.equals("oppo"))
			channel = 6;
		else if(flavor.equals("vivo"))
			channel = 7;
		else if(flavor.equals("hw"))
			channel = 8;
		else if(flavor.equals("yyb"))
			channel = 9;
		else if(flavor.equals("mi"))
			channel = 10;
		else if(flavor.equals("jinli"))
			channel = 11;
		else if(flavor.equals("mz"))
			channel = 13;

		LogUtil.d("gdt channel: " + channel);
		GlobalSetting.setChannel(channel);

		// Uses the held activity and the config's adKey. The state only becomes 3 after this call
		// returns.
		GDTADManager.getInstance().initWith(mActivity.get(), getAdConfig().adKey);
		sSdkState = 3;
	}

	@Override
	public boolean isLoaded() {
		// Readiness differs per type. "ns" interstitials have no SDK interstitial object, so only
		// the flag counts. Other interstitials also need the object and isNotExpired. Types not
		// listed return false.
		if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
			if (getAdConfig().subType.equals("ns")) {
				return mIsLoaded;
			} else {
				return mUnifiedInterstitialAD != null && isNotExpired() && mIsLoaded;
			}
		} else if (getAdConfig().type == AdType.AD_TYPE_REWARD_VIDEO) {
			// hasShown keeps an already played video from being reported as ready again.
			return mRewardVideoAD != null && isNotExpired() && !mRewardVideoAD.hasShown() && mIsLoaded;
		} else if (getAdConfig().type == AdType.AD_TYPE_SPLASH) {
			return mSplashAD != null && mIsLoaded;
		} else if (getAdConfig().type == AdType.AD_TYPE_BANNER) {
			return mBannerView != null && mIsLoaded;
		}

		return false;
	}

	/***************************************************************************************************/
	/// load
	@Override
	public void loadInterstitialInner() {
		// Clearing the flag first keeps isLoaded false from now until the new ad reports ready,
		// even if an older ad had loaded.
		mIsLoaded = false;

		if (getAdConfig().subType.equals("ns")) {
			loadNativeInterstitial();
		} else {
			// subType "v" selects loadFullScreenAD here and showFullScreenAD in showInterstitial.
			// Any other value uses loadAD and show.
			boolean isVideo = getAdConfig().subType.equals("v");
			// The previous SDK object is destroyed before its reference is overwritten.
			if (mUnifiedInterstitialAD != null)
				mUnifiedInterstitialAD.destroy();
			mUnifiedInterstitialAD = new UnifiedInterstitialAD(mActivity.get(), getAdConfig().pid, new UnifiedInterstitialADListener() {
				@Override
				public void onADReceive() {
				}

				@Override
				public void onVideoCached() {

				}

				@Override
				public void onADExposure() {
					// Exposure, not onADOpened, is what counts as the show event.
					onInterstitialShow(getAdConfig().name);
				}

				@Override
				public void onADClicked() {
					onInterstitialClicked(getAdConfig().name);
				}

				@Override
				public void onADLeftApplication() {
				}

				@Override
				public void onADOpened() {
				}

				@Override
				public void onADClosed() {
					onInterstitialClosed(getAdConfig().name);
				}

				@Override
				public void onNoAD(AdError error) {
					onInterstitialLoadFailed(getAdConfig().name, error.getErrorMsg());
				}

				@Override
				public void onRenderFail() {
					onInterstitialLoadFailed(getAdConfig().name, "render fail");
				}

				@Override
				public void onRenderSuccess() {
					// Readiness is signalled on render success rather than on onADReceive, so an
					// ad that arrives but fails to render never becomes loaded.
					mIsLoaded = true;
					onInterstitialLoaded(getAdConfig().name);
				}
			});

			if (isVideo) {
				mUnifiedInterstitialAD.loadFullScreenAD();
			} else {
				mUnifiedInterstitialAD.loadAD();
			}
		}
	}

	@Override
	public void loadBannerInner(int width, int height) {
		// width and height are not passed to the SDK view. showBanner places the view into
		// mBannerContainer.
		mIsLoaded = false;
		if (mBannerView != null)
			mBannerView.destroy();
		mBannerView = new UnifiedBannerView(mActivity.get(), getAdConfig().pid, new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
				onBannerLoadFailed(getAdConfig().name, adError.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				// Unlike the interstitial, a banner counts as ready as soon as it is received.
				mIsLoaded = true;
				onBannerLoaded(getAdConfig().name);
			}

			@Override
			public void onADExposure() {
				onBannerShow(getAdConfig().name);
			}

			@Override
			public void onADClosed() {
				onBannerClosed(getAdConfig().name);
			}

			@Override
			public void onADClicked() {
				onBannerClicked(getAdConfig().name);
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpenOverlay() {
			}

			@Override
			public void onADCloseOverlay() {
			}
		});
		mBannerView.loadAD();
	}

	@Override
	public void loadSplashInner() {
		mIsLoaded = false;
		// 拉取开屏广告
		mSplashAD = new SplashAD(mActivity.get(), getAdConfig().pid, new SplashADListener() {
			@Override
			public void onADExposure() {

			}

			@Override
			public void onADPresent() {
				// The splash path records analytics itself, in addition to calling onSplashShow.
				AnalyticsUtil.onAdShow(getAdConfig(), getAdInfo());
				onSplashShow();
			}

			@Override
			public void onADClicked() {
				onSplashClicked();
			}

			@Override
			public void onADTick(long l) {
			}

			@Override
			public void onADDismissed() {
				// Any dismissal of the splash is forwarded as onSplashSkip.
				onSplashSkip();
			}

			@Override
			public void onNoAD(AdError adError) {
				onSplashLoadFailed(adError.getErrorMsg());
			}

			@Override
			public void onADLoaded(long expireTime) {
				// fetchAdOnly below loads without displaying. The ad appears only when showSplash
				// passes mSplashView to showAd.
				mIsLoaded = true;
				onSplashLoaded();
			}
		}, 3000);

		// 拉取广告
		mSplashAD.fetchAdOnly();
	}

	@Override
	public void loadRewardedVideoInner() {
		mIsLoaded = false;
		mRewardVideoAD = new RewardVideoAD(mActivity.get(), getAdConfig().pid, new RewardVideoADListener() {
			@Override
			public void onADLoad() {
				// The flag is set here, but the loaded event is sent only in onVideoCached.
				// Between the two, isLoaded can already return true.
				mIsLoaded = true;
				mExpireTimestampVideo = mRewardVideoAD.getExpireTimestamp();
			}

			@Override
			public void onVideoCached() {
				onVideoAdLoaded(getAdConfig().name);
				// The expiry captured in onADLoad is handed to the base class once the video is
				// cached.
				setExpireTimestamp(mExpireTimestampVideo);
			}

			@Override
			public void onADShow() {
				onVideoAdShow(getAdConfig().name);
			}

			@Override
			public void onADExpose() {
			}

			@Override
			public void onReward(Map<String, Object> map) {
				onVideoAdReward(getAdConfig().name);
			}

			@Override
			public void onADClick() {
				onVideoAdClicked(getAdConfig().name);
			}

			@Override
			public void onVideoComplete() {
				onVideoAdComplete(getAdConfig().name);
			}

			@Override
			public void onADClose() {
				onVideoAdClosed(getAdConfig().name);
			}

			@Override
			public void onError(AdError adError) {
				onVideoAdFailed(getAdConfig().name, adError.getErrorMsg());
			}
		});

		mRewardVideoAD.loadAD();  //加载广告
	}

	/*
	 * 加载原生插屏数据，并预先加载其图片
	 */
	private void loadNativeInterstitial() {
		// Requests one ad through loadData(1) and keeps only the first item. An empty or null list
		// fails with "nullNativeAd".
		mNativeUnifiedAD = new NativeUnifiedAD(mActivity.get(), getAdConfig().pid, new NativeADUnifiedListener() {
			@Override
			public void onADLoaded(List<NativeUnifiedADData> data) {
				if (data != null && data.size() > 0) {
					mData = data.get(0);
					// The application context keeps the image request from being tied to the
					// activity. The ad counts as loaded only once its image is ready, so snii can
					// display it straight away.
					Glide.with(mActivity.get().getApplicationContext()).load(mData.getImgUrl()).into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
							mIsLoaded = true;
							mResource = drawable;
							onInterstitialLoaded(getAdConfig().name);
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							onInterstitialLoadFailed(getAdConfig().name, "image load fail");
						}
					});
				} else {
					onInterstitialLoadFailed(getAdConfig().name, "nullNativeAd");
				}

			}

			@Override
			public void onNoAD(AdError error) {
				onInterstitialLoadFailed(getAdConfig().name, error.getErrorMsg());
			}
		});
		mNativeUnifiedAD.loadData(1);
	}

	/***************************************************************************************************/
	/// show
	@Override
	public void showInterstitial() {
		// The base class hook runs before the checks below, even when no ad is loaded.
		super.showInterstitial();

		if (getAdConfig().subType.equals("ns")) {
			showNativeInterstitial();
		} else {
			// Without a loaded unified ad, nothing is shown and only an error is logged.
			if (mUnifiedInterstitialAD != null && mIsLoaded) {
				if (getAdConfig().subType.equals("v")) {
					mUnifiedInterstitialAD.showFullScreenAD(mActivity.get());
				} else {
					mUnifiedInterstitialAD.show();
				}
			} else {
				LogUtil.e("invalid ad show!");
			}
		}
	}

	@Override
	public void showBanner(int position) {
		// If the container is missing or nothing is loaded, nothing happens, not even the base
		// call. removeAllViews leaves this banner as the only child.
		if (mBannerContainer != null && mIsLoaded) {
			super.showBanner(position);
			mBannerContainer.setVisibility(View.VISIBLE);
			mBannerContainer.removeAllViews();
			mBannerContainer.addView(mBannerView);
		}
	}

	@Override
	public void showSplash() {
		super.showSplash();
		// The base hook runs whether or not a splash ad is loaded.
		if (mSplashAD != null && mIsLoaded) {
			// 展示开屏广告
			mSplashAD.showAd(mSplashView);
		}
	}

	@Override
	public void showRewardedVideo() {
		super.showRewardedVideo();
		if (mRewardVideoAD != null && mIsLoaded) {
			mRewardVideoAD.showAD();
		} else {
			LogUtil.e("invalid ad show!");
		}
	}

	/*
	 * 打开SplashActivity来展示原生插屏
	 */
	private void showNativeInterstitial() {
		// Returns silently when no native ad has loaded, and refuses to start from an activity
		// that is finishing.
		if (mData == null) {
			return;
		}

		if (mActivity.get().isFinishing()) {
			LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
			return;
		}

		// This loader is handed to SplashActivity through a static setter before the start, so the
		// new activity can call snii on it. The "type" extra "i" is passed along, and the zero
		// transitions suppress animation.
		SplashActivity.setObj(this);

		Intent intent = new Intent(mActivity.get(), SplashActivity.class);
		intent.putExtra("type", "i");
		mActivity.get().startActivity(intent);
		mActivity.get().overridePendingTransition(0, 0);

	}

	/*
	 * 在给定的Activity中绑定并渲染原生插屏数据
	 * @param activity 用于展示原生插屏的Activity
	 */
	public void snii(final Activity activity) {
		// 设置布局并获取组件引用
		activity.setContentView(R.layout.gdt_insert_layout);
		// snii requires mData and mResource from loadNativeInterstitial. It replaces the given
		// activity's content with gdt_insert_layout and shows the preloaded image at once.
		mNativeAdContainer = (NativeAdContainer) activity.findViewById(R.id.native_ad_container);
		mMediaView = (MediaView) activity.findViewById(R.id.gdt_media_view);
		mRootView = (ViewGroup) activity.findViewById(R.id.native_insert_ad_root);
		mAdImageView = (ImageView) activity.findViewById(R.id.df_insert_img);
		mProgressBar = (ProgressBar) activity.findViewById(R.id.df_insert_loading);
		mAdImageView.setImageDrawable(mResource);
		mCloseImageView = (ImageView) activity.findViewById(R.id.df_insert_close_icon_img);
		// The close button finishes the host activity and reports the interstitial as closed.
		mCloseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				onInterstitialClosed(getAdConfig().name);
			}
		});

		// 可点击的View列表，用于点按区域的设置

		List<View> clickableViews = new ArrayList<>();

		View root = mRootView;
		// In test configs only the image is clickable. Otherwise the whole root view is.
		if (getAdConfig().isTest)
			root = mAdImageView;

		clickableViews.add(root);

		// 将广告数据与广告容器进行绑定
		mData.bindAdToView(activity, mNativeAdContainer, null, clickableViews);


		mData.setNativeAdEventListener(new NativeADEventListener() {
			/**
			 * 广告曝光回调
			 */
			@Override
			public void onADExposed() {
				onInterstitialShow(getAdConfig().name);
			}

			/**
			 * 广告点击回调
			 */
			@Override
			public void onADClicked() {
				// Pattern type 2 ads leave the activity open after a click. Every other type
				// finishes it and reports a close.
				onInterstitialClicked(getAdConfig().name);

				// 类型为2的广告点击后不关闭
				if (mData.getAdPatternType() != 2) {
					activity.finish();
					onInterstitialClosed(getAdConfig().name);
				}
			}

			/**
			 * 广告状态变更回调
			 */
			@Override
			public void onADStatusChanged() {

			}

			/**
			 * 广告错误回调
			 */
			@Override
			public void onADError(AdError error) {
				// Errors raised during display are reported through the load-failure hook.
				onInterstitialLoadFailed(getAdConfig().name, error.getErrorMsg());
			}
		});

		if (mData.getAdPatternType() == 2) {
			// Only pattern type 2 shows the spinner and media view, unmuted, with default video
			// options. The static image stays visible until the video starts.
			mProgressBar.setVisibility(View.VISIBLE);
			mMediaView.setVisibility(View.VISIBLE);
			mData.setVideoMute(false);
			VideoOption option = new VideoOption.Builder().build();
			mData.bindMediaView(mMediaView, option, new NativeADMediaListener() {
				@Override
				public void onVideoInit() {
				}

				@Override
				public void onVideoLoading() {
				}

				@Override
				public void onVideoReady() {
				}

				@Override
				public void onVideoLoaded(int videoDuration) {
				}

				@Override
				public void onVideoStart() {
					// Once playback starts, the spinner and the placeholder image are removed.
					mProgressBar.setVisibility(View.GONE);
					mAdImageView.setVisibility(View.GONE);
				}

				@Override
				public void onVideoPause() {
				}

				@Override
				public void onVideoResume() {
				}

				@Override
				public void onVideoCompleted() {
				}

				@Override
				public void onVideoError(AdError error) {
				}

				@Override
				public void onVideoStop() {
				}

				@Override
				public void onVideoClicked() {

				}
			});
		}
	}

	/**
	 * Called by the hosting activity to resume the native ad. Does nothing if no native ad has
	 * loaded.
	 */
	public void onRes() {
		if (mData != null)
			mData.resume();
	}

	/**
	 * Releases the native ad data. Does nothing if none was loaded.
	 */
	public void onDes() {
		if (mData != null)
			mData.destroy();
	}
}

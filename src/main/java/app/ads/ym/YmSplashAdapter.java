/*
 * Loads a splash ad through YmConfig's load manager and later shows it in the request's container.
 * biddingLoad and load run the same checks before any SDK call, in this order: a non-empty code
 * ID, the position ID being in AdPositionRegistry's initialized set, then AdReporter's request
 * limit and show limit, each of which returns -1 when the request may go ahead. biddingLoad keeps
 * its outcome in fields and notifies AdBiddingHelper only on failure, while load hands every
 * outcome to loadCallback or the request listener. splashAd, adRequest, biddingPrice and the flags
 * are shared by both paths, and each new load overwrites them.
 */
package app.ads.ym;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.ads.admob.bean.AdmobTag;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;
import com.qubianym.YmAd;
import com.qubianym.YmLoadManager;
import com.qubianym.YmScene;
import com.qubianym.YmSplashAd;
import com.qubianym.views.YmConfig;

import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bidding.AdBiddingHelper;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;
import report.AdReporter;

/**
 * Splash ad adapter with two entry paths. biddingLoad records price, state and failure text for
 * the bidding helper to read back. load is the plain path that reports its outcome through
 * loadCallback or the request listener.
 */
public class YmSplashAdapter extends Position {

	/**
	 * Set only when an ad's material is cached, from the first ad in the SDK's list; biddingLoad
	 * clears it, and biddingShow returns without showing while it is null.
	 */
	public YmSplashAd splashAd;
	public AdRequest adRequest;

	public String posId;
	public PositionConfig bidConfig;
	/**
	 * Only biddingLoad's listener writes these: index 1 is load success or failure, 2 cache
	 * success, 3 click, 4 skip and 5 normal play end.
	 */
	public boolean[] stateFlags = {false, false, false, false, false, false};


	/**
	 * On the bidding path this becomes true on load or cache success and false on error, skip,
	 * click, finish or end; load only resets it to false.
	 */
	public boolean loading = false;
	public boolean cancelled = false;
	public boolean shown = false;


	/**
	 * Time of the current biddingLoad, passed to both limit checks and to every reportLog call;
	 * load uses its own local time instead.
	 */
	public Date loadTime;
	/**
	 * A new map is made just before each show-limit check and handed to checkShowLimit.
	 */
	public ConcurrentHashMap<String, Object> trackParams = null;
	/**
	 * Values used here: 0 initial or loading, -1 failed, 1 ad cached with a price, 2 show requested.
	 */
	public int biddingState = 0;
	/**
	 * Stays -1 until an ad is cached, then holds that ad's ECPM; it is passed to reportLog on
	 * failures too.
	 */
	public int biddingPrice = -1;
	public String biddingFailMsg = "";

	/**
	 * Resolves the config through AdReporter.resolveConfig and stores posId, sdkType, bidConfig
	 * and the request before checking anything. On a failed check it sets biddingFailMsg and a
	 * state of -1, calls onBiddingFailed when the bidding type is 1 and onLoadFailed otherwise,
	 * and returns before the SDK is asked. After the SDK call it returns with state 0, and the
	 * listener sets the result later.
	 */
	@Override
	public void biddingLoad(AdRequest adRequest, PositionConfig positionConfig){
		adRequest.getAdLogId();
		final String _adRequestId = adRequest.getRequestId();
		final String _interfaceLogId = adRequest.getInterfaceLogId();
		final Activity _activity = adRequest.getContext();
		final PositionConfig config = AdReporter.resolveConfig(adRequest, positionConfig, this);
		posId = config.getPositionId();
		sdkType = config.getSdkType();
		bidConfig = config;
		// Stored before the checks, so biddingShow later uses this request's container.
		YmSplashAdapter.this.adRequest=adRequest;

		// This check reports no log, unlike the three after it.
		if(config.getCodeId().isEmpty()){
			Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_YmSplash_该类型代码位ID没有申请，请联系管理员");

			biddingFailMsg = "该类型代码位ID没有申请，请联系管理员";
			biddingState = -1;
			if (config.getBiddingType() == 1) {
				AdBiddingHelper.onBiddingFailed(adRequest);
			} else {
				AdBiddingHelper.onLoadFailed(adRequest);
			}
			return;
		}

		loadTime = new Date();
		if(!AdPositionRegistry.getInitializedIds(_activity).contains(config.getPositionId())){
			Log.d(AdmobTag.QbManagerHolder_p,"___"+Process.myPid()+"___PositionInitState_load___未初始化");

			biddingFailMsg = "请求失败，未初始化";
			biddingState = -1;
			if (config.getBiddingType() == 1) {
				AdBiddingHelper.onBiddingFailed(adRequest);
			} else {
				AdBiddingHelper.onLoadFailed(adRequest);
			}

			AdReporter.reportLog(adRequest,posId, biddingPrice, loadTime, _activity, _interfaceLogId, config.getSdkType(), "7", "请求失败，未初始化", _adRequestId, adRequest.getReportExtra(), config.getCodeId());
			return;
		}

		{
			// Returns -1 when allowed, or else the seconds to wait; 30, for example, puts 30 into
			// the failure text and the log.
			int requestWaitSeconds = AdReporter.checkRequestLimit(_activity, config, loadTime);
			if (-1 != requestWaitSeconds) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_YmSplash_超过请求次数，请" + requestWaitSeconds + "秒后再试");

				biddingFailMsg = "超过请求次数，请" + requestWaitSeconds + "秒后再试";
				biddingState = -1;
				if (config.getBiddingType() == 1) {
					AdBiddingHelper.onBiddingFailed(adRequest);
				} else {
					AdBiddingHelper.onLoadFailed(adRequest);
				}

				AdReporter.reportLog(adRequest,posId, biddingPrice, loadTime, _activity, _interfaceLogId, config.getSdkType(), "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试", _adRequestId, adRequest.getReportExtra(), config.getCodeId());
				return;
			}

			trackParams = new ConcurrentHashMap<>();
			int showWaitSeconds = AdReporter.checkShowLimit(_activity, config, loadTime, trackParams);
			if (-1 != showWaitSeconds) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_YmSplash_超过展现次数，请" + showWaitSeconds + "秒后再试");

				biddingFailMsg = "超过展现次数，请" + showWaitSeconds + "秒后再试";
				biddingState = -1;
				if (config.getBiddingType() == 1) {
					AdBiddingHelper.onBiddingFailed(adRequest);
				} else {
					AdBiddingHelper.onLoadFailed(adRequest);
				}

				AdReporter.reportLog(adRequest,posId, biddingPrice, loadTime, _activity, _interfaceLogId, config.getSdkType(), "7", "超过展现次数，请" + showWaitSeconds + "秒后再试", _adRequestId, adRequest.getReportExtra(), config.getCodeId());
				return;
			}
		}

		// Cleared before the new request so flags, ad and bid from a previous ad do not carry over.
		cancelled=false;
		shown=false;
		Vector adsIDs=adRequest.getAdIds();
		loading=false;
		splashAd = null;
		biddingState = 0;
		biddingPrice = -1;

		Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___YmSplash_TbAppTest_loadId=" + config.getCodeId());
		// YmScene负责封装标识流量位置的【参数】信息
		YmScene ymScene = new YmScene.Builder()
				.setPosId(config.getCodeId()).build();
		// The listener's methods run after this call returns, so a caller sees state 0 until one
		// of them fires.
		YmConfig.getLoadManager().loadSplashAd(_activity, ymScene, new YmLoadManager.SplashAdListener() {
			/**
			 * 广告数据加载成功
			 */
			@Override
			public void onAdLoadSuccess() {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_onAdLoadSuccess");
				loading = true;
				// The price is not known yet, so biddingState stays 0 until the material is
				// cached.
				stateFlags[1] = true;
			}

			/**
			 * 广告数据加载失败回调
			 */
			@Override
			public void onAdLoadError(int errorCode, String errorMsg) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_onAdLoadError___" + errorCode + "__" + errorMsg);

				loading = false;
				stateFlags[1] = false;

				biddingFailMsg = errorMsg;
				biddingState = -1;
				if (config.getBiddingType() == 1) {
					AdBiddingHelper.onBiddingFailed(adRequest);
				} else {
					AdBiddingHelper.onLoadFailed(adRequest);
				}

				// Status "7" marks a failed request in reportLog, and "1" marks a cached ad below.
				AdReporter.reportLog(adRequest,posId, biddingPrice, loadTime, _activity, _interfaceLogId, config.getSdkType(), "7", errorMsg, _adRequestId, adRequest.getReportExtra(), config.getCodeId());
			}

			/**
			 * 广告数据加载成功，但广告物料素材缓存失败
			 *
			 * @param ymAd 此对象表示广告数据对象
			 */
			@Override
			public void onAdCacheFailed(YmAd ymAd) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_onAdCacheFailed");
				// A cache failure notifies the bidding helper but sends no reportLog.
				loading = false;
				stateFlags[1] = false;

				biddingFailMsg = "广告素材缓存失败";
				biddingState = -1;
				if (config.getBiddingType() == 1) {
					AdBiddingHelper.onBiddingFailed(adRequest);
				} else {
					AdBiddingHelper.onLoadFailed(adRequest);
				}
			}

			/**
			 * 广告数据加载成功，广告素材全部缓存成功
			 */
			@Override
			public void onAdCacheSuccess(List<YmAd> list) {
				loading = true;
				stateFlags[2] = true;

				// Uses only the first ad, so the list must hold at least one, and it must be a
				// YmSplashAd for the cast to pass.
				splashAd = (YmSplashAd) list.get(0);
				biddingPrice = splashAd.getECPM();
				// Success is signalled only through biddingState and biddingPrice; no
				// AdBiddingHelper method is called here.
				biddingState = 1;

				AdReporter.reportLog(adRequest,posId, biddingPrice, loadTime, _activity, _interfaceLogId, config.getSdkType(), "1", "", _adRequestId, adRequest.getReportExtra(), config.getCodeId());
			}

			/**
			 * 倒计时结束后，自动跳过广告回调接口
			 */
			@Override
			public void onAdSkip() {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_onAdSkip");
				loading = false;
				stateFlags[4] = true;
				// A skip marks the ad as cancelled and sets flag 4.
				cancelled = true;
			}

			/**
			 * 广告被点击后，回调接口
			 */
			@Override
			public void onAdClick() {
				loading = false;
				stateFlags[3] = true;
			}

			/**
			 * 广告自动跳过倒计时结束回调接口
			 */
			@Override
			public void onAdFinish() {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_onAdFinish");
				loading = false;
				// Finish marks the ad as shown but sets no flag, while onAdEnd below also sets
				// flag 5.
				shown = true;
			}

			/**
			 * 广告正常播放即将结束回调接口
			 */
			@Override
			public void onAdEnd() {
				loading = false;
				stateFlags[5] = true;
				shown = true;
			}

			@Override
			public void requestKey(String key, String value) {
			}
		});
	}

	@Override
	public void biddingShow(Activity activity) {
		// Set before the null checks, so the state stays 2 even when there is nothing to show.
		biddingState = 2;
		// The fields are read once into locals, so each null check and the call after it see the
		// same object.
		YmSplashAd splashAd = this.splashAd;
		if (splashAd == null) {
			return;
		}
		AdRequest adRequest = this.adRequest;
		if (adRequest == null) {
			return;
		}
		splashAd.showSplashAd(adRequest.getContainer());
	}

	@Override
	public String getBiddingFailMsg() {
		return biddingFailMsg;
	}

	@Override
	public int getBiddingPrice() {
		return biddingPrice;
	}

	@Override
	public void setBidEcpm(int secondEcpm, int winEcpm, SdkEnum winSdkEnum) {
	}

	@Override
	public int getBiddingState() {
		return biddingState;
	}

	@Override
	public SdkEnum getBiddingSdkEnum() {
		// bidConfig is null until biddingLoad runs, so this needs biddingLoad first.
		return SdkEnum.get(bidConfig.getSdkType());
	}

	/**
	 * Uses the request's own position config without resolveConfig, and leaves bidConfig and
	 * biddingState untouched. Each failed check adds 1 to loadErrs, calls loadCallback.onFail when
	 * a callback is given, and otherwise passes the failure text to the listener's onFail.
	 */
	@Override
	public void load(AdRequest adRequest, AdBiddingHelper.LoadCallback loadCallback, Vector<Integer> loadErrs) {
		adRequest.getAdLogId();
		final String _adRequestId = adRequest.getRequestId();
		final String _interfaceLogId = adRequest.getInterfaceLogId();
		final Activity _activity = adRequest.getContext();
		PositionConfig positionConfig = adRequest.getPositionConfig();
		posId = positionConfig.getPositionId();
		sdkType = positionConfig.getSdkType();

		if (positionConfig.getCodeId().isEmpty()) {
			Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_YmSplash_该类型代码位ID没有申请，请联系管理员");
			loadErrs.add(1);
			if (null != loadCallback) {
				loadCallback.onFail();
			} else {
				adRequest.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
			}
			return;
		}

		// This local shadows the loadTime field, which load leaves unchanged.
		Date loadTime = new Date();

		if (!AdPositionRegistry.getInitializedIds(_activity).contains(positionConfig.getPositionId())) {
			Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
			loadErrs.add(1);
			if (null != loadCallback) {
				loadCallback.onFail();
			} else {
				adRequest.getListener().onFail("请求失败，未初始化");
			}
			AdReporter.reportLog(adRequest, posId, biddingPrice, loadTime, _activity, _interfaceLogId, positionConfig.getSdkType(), "7", "请求失败，未初始化", _adRequestId, adRequest.getReportExtra(), positionConfig.getCodeId());
			return;
		}

		{
			int requestWaitSeconds = AdReporter.checkRequestLimit(_activity, positionConfig, loadTime);
			if (-1 != requestWaitSeconds) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_YmSplash_超过请求次数，请" + requestWaitSeconds + "秒后再试");
				loadErrs.add(1);
				if (null != loadCallback) {
					loadCallback.onFail();
				} else {
					adRequest.getListener().onFail("超过请求次数，请" + requestWaitSeconds + "秒后再试");
				}
				AdReporter.reportLog(adRequest, posId, biddingPrice, loadTime, _activity, _interfaceLogId, positionConfig.getSdkType(), "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试", _adRequestId, adRequest.getReportExtra(), positionConfig.getCodeId());
				return;
			}

			trackParams = new ConcurrentHashMap<>();
			int showWaitSeconds = AdReporter.checkShowLimit(_activity, positionConfig, loadTime, trackParams);
			if (-1 != showWaitSeconds) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_YmSplash_超过展现次数，请" + showWaitSeconds + "秒后再试");
				loadErrs.add(1);
				if (null != loadCallback) {
					loadCallback.onFail();
				} else {
					adRequest.getListener().onFail("超过展现次数，请" + showWaitSeconds + "秒后再试");
				}
				AdReporter.reportLog(adRequest, posId, biddingPrice, loadTime, _activity, _interfaceLogId, positionConfig.getSdkType(), "7", "超过展现次数，请" + showWaitSeconds + "秒后再试", _adRequestId, adRequest.getReportExtra(), positionConfig.getCodeId());
				return;
			}
		}

		cancelled = false;
		shown = false;
		Vector adsIDs = adRequest.getAdIds();
		// Unlike biddingLoad, splashAd and biddingPrice are not reset here, so an earlier ad stays
		// until a new one is cached.
		loading = false;

		YmScene ymScene = new YmScene.Builder().setPosId(positionConfig.getCodeId()).build();
		YmConfig.getLoadManager().loadSplashAd(_activity, ymScene, new YmLoadManager.SplashAdListener() {

			@Override
			public void onAdLoadSuccess() {
			}

			@Override
			public void onAdCacheSuccess(List<YmAd> list) {
				splashAd = (YmSplashAd) list.get(0);
				biddingPrice = splashAd.getECPM();
				// The request is stored only on success, so biddingShow shows into the container
				// of the request that produced this ad.
				YmSplashAdapter.this.adRequest = adRequest;
				if (null != loadCallback) {
					loadCallback.onSuccess();
				} else {
					adRequest.getListener().onLoad();
				}
			}

			@Override
			public void onAdLoadError(int errCode, String errMsg) {
				Log.d(AdmobTag.QbManagerHolder_p, "___" + Process.myPid() + "___loadSplash_onAdLoadError___" + errCode + "__" + errMsg);
				// The SDK's own error code goes into loadErrs, where the checks above add 1.
				loadErrs.add(errCode);
				if (null != loadCallback) {
					loadCallback.onFail();
				} else {
					adRequest.getListener().onFail(errMsg);
				}

				AdReporter.reportLog(adRequest, posId, biddingPrice, loadTime, _activity, _interfaceLogId, positionConfig.getSdkType(), "7", errMsg, _adRequestId, adRequest.getReportExtra(), positionConfig.getCodeId());
			}

			@Override
			public void onAdSkip() {
			}

			@Override
			public void onAdCacheFailed(YmAd ymAd) {
				// A cache failure adds nothing to loadErrs and sends no reportLog.
				if (null != loadCallback) {
					loadCallback.onFail();
				} else {
					adRequest.getListener().onFail("广告素材缓存失败");
				}
			}

			// Show events are ignored on this path.
			@Override
			public void onAdFinish() {
			}

			@Override
			public void onAdEnd() {
			}

			@Override
			public void onAdClick() {
			}

			@Override
			public void requestKey(String key, String value) {
			}
		});
	}
}

/*
 * Gathers device identifiers into static fields on Constants and reports each one found through
 * AwSDKNotifier. initIMEI reads the IMEI slots, and initOAId asks MdidSdkHelper for the OAID in a
 * callback. createRandomOAId fills OAID from ADID, or from a persisted random value, when neither
 * an IMEI nor a real OAID exists. OAID_IS_RANDOM_CREATE marks a fallback OAID and is cleared
 * whenever a real IMEI, OAID or ADID is used.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.UUID;

/**
 * 设备码相关，oaid,imei等
 */
public class DeviceCodePresent {

	/**
	 * Set to epoch milliseconds 2500 ms after the OAID request starts.
	 */
	public static long GET_OAID_TIME;//获取oaid的时间

	public static final long DELAYED_TIME = 2500L;//延迟时间 毫秒

	/**
	 * 获取imei
	 */
	public static void initIMEI() {
		// Runs only while either slot is empty, and the notifier fires if at least one IMEI is
		// known afterwards.
		if (Kits.Empty.check(Constants.IMEI) || Kits.Empty.check(Constants.IMEI2)) {
			String imei = DeviceUtil.getIMEI();
			if (!Kits.Empty.check(imei)) {
				Constants.IMEI = imei;
				Constants.OAID_IS_RANDOM_CREATE = false;
				Log.d(LogTool.TAG_PUBLIC, "获取到IMEI：" + imei);
			}
			String imei_2 = DeviceUtil.getIMEI_2();
			if (!Kits.Empty.check(imei_2)) {
				Constants.IMEI2 = imei_2;
				Constants.OAID_IS_RANDOM_CREATE = false;
				Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2：" + imei_2);
			}
			if (!Kits.Empty.check(Constants.IMEI) || !Kits.Empty.check(Constants.IMEI2)) {
				AwSDKNotifier.notifyIMEI();
			}
		}
	}

	/**
	 * 尝试获取OAId
	 */
	public static void initOAId(Activity activity) {
		GET_OAID_TIME = System.currentTimeMillis() + DELAYED_TIME;
		MdidSdkHelper.InitSdk(activity, true, (success, idSupplier) -> {
			if (idSupplier == null) {
				LogTool.e("idSupplier is null");
				return;
			}
			if (idSupplier.isSupported()) {
				String oaid = idSupplier.getOAID();
				// Empty values and ones starting with eight zeros are ignored, which leaves OAID
				// unchanged.
				if (Kits.Empty.check(oaid) || oaid.startsWith("00000000")) {
					return;
				}
				Constants.OAID = oaid;
				Constants.OAID_IS_RANDOM_CREATE = false;
				Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + oaid);
				AwSDKNotifier.notifyOAId();
			}
		});
	}

	/**
	 * oaid为空的处理
	 */
	public static void createRandomOAId() {
		//imei不为空，就不处理
		if (!Kits.Empty.check(Constants.IMEI)) {
			return;
		}
		//oaid不为空且不是随机生成的，就不处理
		if (!Kits.Empty.check(Constants.OAID) && !Constants.OAID_IS_RANDOM_CREATE) {
			return;
		}
		//adid不为空，oaid=adid
		if (!Kits.Empty.check(Constants.ADID)) {
			Constants.OAID = "adid-" + Constants.ADID;
			Constants.OAID_IS_RANDOM_CREATE = false;
			AwSDKNotifier.notifyOAId();
			return;
		}
		//设备码不为空
		if (!Kits.Empty.check(Constants.OAID)) {
			return;
		}
		//设备码为空
		Constants.OAID_IS_RANDOM_CREATE = true;
		// A stored random value is reused so the id stays the same across launches. Otherwise a
		// 36-character UUID keeps its length, with its first eight characters replaced by a fixed
		// prefix.
		String randomOaId = MMKVUtils.getRandomOaId();
		if (Kits.Empty.check(randomOaId)) {
			randomOaId = UUID.randomUUID().toString();
			if (randomOaId.length() > 8) {
				randomOaId = "awsdksdk" + randomOaId.substring(8);
			}
		}
		MMKVUtils.setRandomOaId(randomOaId);
		Constants.OAID = randomOaId;
		AwSDKNotifier.notifyOAId();
		LogTool.e("设备码为空：随机生成：" + randomOaId);
	}


}

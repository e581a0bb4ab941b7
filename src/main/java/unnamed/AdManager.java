/*
 * Sets up ad, offer-wall, analytics and feedback SDKs for a LockScreenPreferenceActivity, based on
 * the market string resource. The market "gfan" sets marketType to 0, which skips the ad banner,
 * the offer wall and points spending; every other market sets it to 1. Analytics and feedback
 * notifications are set up for all markets. Some markets get a trial: no banner appears until a
 * stored first-run time is a day old. The points methods read and write state on the activity
 * itself.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.com.lw.LockScreenPreferenceActivity;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoManager;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.nd.dianjin.DianJinPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdManager {

	public String market;
	/**
	 * 0 for the "gfan" market, 1 for all others; the SDK methods below check this before calling
	 * the ad and offer-wall SDKs.
	 */
	int marketType;

	LockScreenPreferenceActivity activity;
	AppSettings settings;

	public String adKey = "";
	/**
	 * The market "91" changes this to 5 in initSdks.
	 */
	public int adInterval = 20;
	/**
	 * 试用时长(分钟)
	 */
	public int probationMinutes;

	public AdManager(LockScreenPreferenceActivity activity) {
		this.activity = activity;
		this.settings = activity.settings;

		market = activity.getString(settings.getResourceId("string", "market"));
		marketType = 1;
		if (market.equals("gfan")) marketType = 0;

		this.initSdks();
	}

	/**
	 * probationAD: 0 means never set, 1 means the trial is over, and any other value is the
	 * first-run time as a yyMMddHHmm number, kept as a long.
	 */
	private void showProbationAd(Boolean probation) {
		if (probation) {
			// 判断提示试用时限
			long expDate = this.settings.preferences.getLong("probationAD", 0);
			Boolean willShow = false;
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm", Locale.SIMPLIFIED_CHINESE);
			String today = df.format(new Date());
			// First run: record the current time and show no banner yet.
			if (expDate == 0) {
				this.settings.preferences.edit()
						.putLong("probationAD", Long.parseLong(today)).commit();
			} else if (expDate == 1) {
				willShow = true;
			} else {
				try {
					// Both values are parsed with the same pattern, so the difference is in real
					// milliseconds.
					long diff = df.parse(today).getTime() - df.parse(String.valueOf(expDate)).getTime();
					long mins = diff / (1000 * 60);
					// After 1440 minutes, one day, the marker is set to 1. willShow stays false on
					// this call, so the banner first appears on the next launch.
					if (mins >= 1 * 60 * 24) {
						this.settings.preferences.edit().putLong("probationAD", 1).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (willShow) {
				showBanner();
			}
		} else {
			showBanner();
		}
	}

	private void showBanner() {
		// 加载广告条
		String ymKey1 = activity.getString(settings.getResourceId("string", "ym_key1")).substring(1);
		AdMogoLayout ad = new AdMogoLayout(activity, ymKey1, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		params.gravity = Gravity.BOTTOM;
		// addContentView lays the banner over the existing content, anchored to the bottom at full
		// width.
		activity.addContentView(ad, params);
	}

	public void initSdks() {
		if (marketType != 0) {
			Boolean probation = false;

			// These markets get the one-day trial before the banner shows; any other non-gfan
			// market shows the banner at once.
			if (market.equals("hiapk") || market.equals("91") || market.equals("92") || market.equals("360")
					|| market.equals("appchina") || market.equals("huawei")) {
				probation = true;
			}
			this.showProbationAd(probation);

			if (market.equals("91")) adInterval = 5;

			String ym_key2 = activity.getString(settings.getResourceId("string", "ym_key2")).substring(1);
			String ym_key3 = activity.getString(settings.getResourceId("string", "ym_key3"));
			// The key in ym_key3 must parse as an integer, or Integer.valueOf throws here during
			// construction.
			DianJinPlatform.initialize(activity, Integer.valueOf(ym_key3), ym_key2);
		}

		// Analytics and feedback setup is not gated by marketType, so it runs for every market.
		MobclickAgent.update(activity);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.onError(activity);

		// 打开默认的通知方式
	    UMFeedbackService.enableNewReplyNotification(activity, NotificationType.NotificationBar);
	}

	public void loadConfig() {
		// Throws NumberFormatException if the string resource is not a plain integer.
		probationMinutes = Integer.parseInt(activity.getString(settings.getResourceId("string", "probationMinutes")));
	}

	public void initPoints() {
		// Integer division shows a tenth of the stored points: 250 becomes 25 and 9 becomes 0.
		activity.integralPreference.setSummary("当前积分:" + activity.points / 10);
	}

	public void consumePoints(SharedPreferences preferences, String which, int points) {
		if (marketType != 0) {
			// The callback keeps the preferences, key and amount, so the result of the spend can
			// be applied to that key later.
			DianJinPlatform.consume(activity, "", points, 1000, new ConsumeCallback(this, preferences, which, points));
		}
	}

	public void checkGfanStart() {
		if (marketType == 0) return;
	}

	public void onPause() {
		MobclickAgent.onPause(activity);
	}

	public void onResume() {
		MobclickAgent.onResume(activity);
	}

	public void clearAds() {
		if (marketType != 0) {
			AdMogoManager.clear();
		}
	}

	public void showOfferWall() {
		if (marketType != 0) {
			DianJinPlatform.showOfferWall(activity, DianJinPlatform.Oriention.PORTRAIT);
		}
	}

	public void refreshBalance() {
		if (marketType != 0) {
			DianJinPlatform.getBalance(activity, new BalanceCallback(this));
		}
	}

    public void openFeedback() {
    	UMFeedbackService.openUmengFeedbackSDK(activity);
    }

	public void checkGfanEnd() {
		if (marketType == 0) return;
	}

	public void enableBonus() {
		// Only the market "92" ends the trial early through this call.
		if (market.equals("92")) {
			this.activity.probationOver = true;
		}
	}
}

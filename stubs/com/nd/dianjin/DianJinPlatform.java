// Stand-in for the points and offer-wall service, a billing service: the balance starts at 0
// (unpaid) and only a test's own call to setBalance raises it; the offer wall is a toast.
package com.nd.dianjin;

import android.content.Context;
import android.widget.Toast;

public class DianJinPlatform {

	public enum Oriention {
		PORTRAIT
	}

	/**
	 * Answers getBalance and consume.
	 */
	public interface Listener {
		void onSuccess(float balance);

		void onFailure(String reason);
	}

	private static float balance;

	public static void setBalance(float points) {
		balance = points;
	}

	public static void initialize(Context context, int appId, String appKey) {
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		Toast.makeText(context, "推荐应用(替身)", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Answers at once on the caller's thread from the static balance, with no server call.
	 */
	public static void getBalance(Context context, Listener listener) {
		listener.onSuccess(balance);
	}

	public static void consume(Context context, String name, int points, int id,
			Listener listener) {
		if (points > balance) {
			listener.onFailure("balance " + balance + " < " + points);
			return;
		}
		balance -= points;
		listener.onSuccess(balance);
	}
}

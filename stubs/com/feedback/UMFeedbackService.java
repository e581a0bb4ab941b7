// Stand-in for the feedback SDK: no replies arrive, and opening it shows a toast that names it.
package com.feedback;

import android.content.Context;
import android.widget.Toast;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	/**
	 * Umeng's SDK opens its feedback screen here rather than a toast.
	 */
	public static void openUmengFeedbackSDK(Context context) {
		Toast.makeText(context, "反馈(替身)", Toast.LENGTH_SHORT).show();
	}
}

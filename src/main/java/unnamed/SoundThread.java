/*
 * Polls the microphone on a loop while running is true. While listening, it reads one buffer every
 * 200 ms and computes the mean of the squared byte samples. A mean of 4000 or more sets the lock
 * view's fadeIn flag and starts the animation thread, just as a shake does. When listening is
 * false, it waits in 1-second steps until listening is set again or running is cleared.
 */
package unnamed;

import cn.com.lw.LockScreenActivity;

public class SoundThread extends Thread {

	LockScreenActivity activity;
	public volatile boolean running;
	public volatile boolean listening;

	int level;

	public SoundThread(LockScreenActivity activity) {
		this.activity = activity;
		this.running = true;
		this.listening = true;
	}

	@Override
	public void run() {
		byte[] bytes = new byte[activity.bufferSize];

		while (this.running) {
			while (this.listening) {

				int len = activity.audioRecord.read(bytes, 0, activity.bufferSize);

				int sum = 0;
				for (int i=0; i<len; i++) {
					sum += bytes[i] * bytes[i];
				}

				// A read that returns zero or a negative code gives level 0, and the loop above
				// then adds nothing.
				if (len <= 0) level = 0;
				else level = (int) ((float) sum / len);

				// Samples are signed bytes, so the mean square can reach at most 16384; every byte
				// at ±64 gives 4096, which is enough to trigger.
				if (level >= 4000) {
					if (!activity.lockView.fadeIn) {
						if (!activity.animationThread.animating) {
							activity.animationThread.animating = true;
						}
						activity.lockView.fadeIn = true;
					}
				}

				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Runs one shared once-a-second timer that counts ticks while video monitoring is on and reports a
 * timeout through the callback once the count passes the limit. getTimerInstance creates it
 * lazily, startVideoMonitor and closeVideoMonitor arm and disarm counting, and cancel stops it
 * all.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import java.util.Timer;
import java.util.TimerTask;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class TimerClass {

	private String TAG = "TimerClass ";

	Timer timer;
	
	public static TimerClass timerClass = null;

	private NewTVPlayerInterface callback;

	private boolean mVideoMonitor = false;
	private int mVideoMonitor_Num = 0;
	private int mVideoMonitor_Count = 10;

	private TimerClass() {
		timer = new Timer();
		// The first run comes after 1 ms, then one every 1000 ms.
		timer.schedule(timerTask, 1, 1 * 1000);
	}

	// Ticks once a second; reports a timeout after mVideoMonitor_Count ticks while monitoring.
	TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {

			if (mVideoMonitor) {
				if (mVideoMonitor_Num < mVideoMonitor_Count) {
					mVideoMonitor_Num++;
				} else {
					// With limit 10, the ten ticks after startVideoMonitor raise the counter from
					// 1 to 10, so the eleventh tick lands here. Without a callback, the counter
					// just restarts and monitoring stays on.
					mVideoMonitor_Num = 0;
					if (callback != null) {
						callback.onTimeout(0);
						closeAllMonitor();
					}
				}
			}

		}
	};
	
	// for timer instance.
	public static TimerClass getTimerInstance() {
		if (timerClass == null) {
			timerClass = new TimerClass();
		}
		return timerClass;
	}

	public void closeAllMonitor() {
		closeVideoMonitor();
	}

	public void cancel() {
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Clearing the shared reference makes the next getTimerInstance build a fresh timer.
		timerClass = null;
	}

	public void closeVideoMonitor() {
		mVideoMonitor = false;
		mVideoMonitor_Num = 0;
	}

	public void setCallback(NewTVPlayerInterface callback) {
		this.callback = callback;
	}

	public void setmVideoMonitor_Count(int videoMonitor_Count) {
		mVideoMonitor_Count = videoMonitor_Count;
	}

	public void startVideoMonitor() {
		mVideoMonitor = true;
		mVideoMonitor_Num = 0;
	}
	
}

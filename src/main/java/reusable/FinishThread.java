/*
 * Keeps a flag true for two seconds by sleeping on a fresh thread. The flag is volatile, so the UI
 * thread reads the worker's reset without locking.
 */
package reusable;

/**
 * Back-twice exit window: start() opens a wait of WAIT_TIME ms during which isWating() is true.
 * Once the wait has ended, start() opens a new one.
 */
public class FinishThread implements Runnable {

	private static final int WAIT_TIME = 2000;

	private Thread mThread;
	private volatile boolean mIsWating;

	public void start() {
		// A start during a running wait is ignored, so the window is never extended.
		if (!mIsWating) {
			mIsWating = true;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	public boolean isWating() {
		return mIsWating;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(WAIT_TIME);
		} catch (Exception e) {}

		mIsWating = false;
	}
}

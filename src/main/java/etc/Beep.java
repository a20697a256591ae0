/*
 * Plays beep sounds from raw resources, but only when the ringer is in normal mode. The short and
 * mid rings use a looping MediaPlayer. The long ring instead uses a background thread that
 * restarts the player every second while mIsRing is set. stopRinging clears that flag and stops
 * whichever player was created last, since each start call replaces mPlayer.
 */
package etc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalrovia.dotori.R;

public class Beep {

	private Context mContext;
	private MediaPlayer mPlayer;
	/**
	 * Volatile so the long-ring thread sees the false written by stopRinging.
	 */
	private volatile boolean mIsRing;

	public Beep(Context context) {
		mContext = context;
		mIsRing = false;
	}

	public void stopRinging() {
		mIsRing = false;

		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	private boolean canRing() {
		AudioManager aMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate modes return false, so no player is created at all.
		return aMgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public void startShortRing() {
		if (canRing()) {
			mPlayer = MediaPlayer.create(mContext, R.raw.beep_short);
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}
	
	public void startMidRing() {
		if (canRing()) {
			mPlayer = MediaPlayer.create(mContext, R.raw.beep_mid);
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}
	
	public void startLongRing() {
		if (canRing()) {
			mIsRing = true;
			mPlayer = MediaPlayer.create(mContext, R.raw.beep_long);

			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The flag is checked only once per second, so the long ring can run up to one
					// more pass after stopRinging.
					while (mIsRing) {
						mPlayer.start();
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
				}
			});
			t.start();
		}
	}

}

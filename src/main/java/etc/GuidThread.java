/*
 * Runs a five-step guidance countdown, one step per second. start stores the listener, checks
 * ringer mode and launches a worker thread if none is running. The worker posts a task each second
 * to the Handler of the constructing thread. Each task plays the clip at the current index when
 * ringing is allowed, reports the index through onCounting and advances it. At the last index the
 * task calls stop, and the worker loop then ends.
 */
package etc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.jalrovia.dotori.R;

import java.util.Locale;

/**
 * <pre>
 * What Class do  	: Measurement안내 쓰레드 관리
 * 
 * Methods			:
 * 			  1. 5개 Screen에 대한 안내
 * 
 * 
 * Etc. OUT			:
 * 
 * 
 * </pre>
 */
public class GuidThread implements Runnable {

	/**
	 * Number of steps; counts run from 0 to 4.
	 */
	public static final int SCREEN_COUNT = 5;
	
	private Context 		mContext;
	private GuidEvent 		mEvent;
	
	private volatile boolean mIsRunning;
	private boolean 		mCanRing;
	
	/**
	 * Reset at the start of each run and advanced only inside the posted tasks.
	 */
	private int				mCount;
	
	// Sound
	private MediaPlayer[] 	mPlayer;
	
	// Thread
	private volatile Thread mThread;
	private Handler 		mHandler;
	
	public interface GuidEvent {
		public void onCounting(int counting);
	}

	public GuidThread(Context context) {
		mContext = context;

		mIsRunning = false;
		// The Handler binds to the constructing thread's Looper, so posted steps and onCounting
		// run on that thread.
		mHandler = new Handler();

		// ring
		int ring1 = 0, ring2 = 0, ringStart = 0;

		// language
		Locale local = mContext.getResources().getConfiguration().locale;
		String language = local.getLanguage();

		// get resource
		if (language.equals(Locale.KOREAN.getLanguage())) {
			ring1 = R.raw.voice_1_ko;
			ring2 = R.raw.voice_2_ko;
			ringStart = R.raw.voice_start_ko;
		}
		else if(language.equals(Locale.JAPANESE.getLanguage())) {
			ring1 = R.raw.voice_1_jp;
			ring2 = R.raw.voice_2_jp;
			ringStart = R.raw.voice_start_jp;
		}
		else if(language.equals(Locale.CHINESE.getLanguage())) {
			ring1 = R.raw.voice_1_zh;
			ring2 = R.raw.voice_2_zh;
			ringStart = R.raw.voice_start_zh;
		}
		else {
			ring1 = R.raw.voice_1_en;
			ring2 = R.raw.voice_2_en;
			ringStart = R.raw.voice_start_en;
		}

		// Resource 할당
		mPlayer = new MediaPlayer[] { 
				null,
				MediaPlayer.create(mContext, ring2),
				MediaPlayer.create(mContext, ring1),
				MediaPlayer.create(mContext, ringStart),
				null
		};

	}

	public void start(GuidEvent event) {
		mEvent = event;

		// ringer mode 확인
		mCanRing = false;
		AudioManager aMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if(aMgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			mCanRing = true;
		}

		// thread 생성 및 시작
		if (!mIsRunning) {
			mIsRunning = true;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	public void stop() {
		mIsRunning = false;
	}
	
	public boolean isRunning() {
		return mIsRunning;
	}

	@Override
	public void run() {
		
		mCount = 0;
		
		// A thread that a stop() and a new start() have replaced ends here.
		while (mIsRunning && mThread == Thread.currentThread()) {
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// At count 4 this task calls stop but still plays and reports 4, so a full run
					// reports 0, 1, 2, 3 and 4.
					if(mCount >= SCREEN_COUNT - 1) {
						stop();
					}
					
					if (mCanRing) {
						if(mPlayer[mCount] != null) {
							mPlayer[mCount].start();
						}
					}
					
					// Post-increment reports the current step and then moves to the next one.
					mEvent.onCounting(mCount++);
				}
			});

			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
		}
	}



}

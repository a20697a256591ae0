package etc;

import android.content.Context;
import android.os.Handler;

/**
 * <pre>
 * What Class do  	: Measurement 측정 쓰레드
 * 
 * Methods			:
 * 			  1. 거리 센서로부터 거리 값을 받아옴
 * 
 * 
 * Etc. OUT			:
 * 
 * 
 * </pre>
 */
public class MeasureThread implements Runnable {
	
	private Context 				mContext;
	private Thread 					mThread;
	private Handler 				mHandler;
	private boolean 				mIsRunning;
	
	// Listener
	private OnMeasurementListener 	mListener;
	
	// Distance
	private DistanceSensor 			mDistSensor;
	private double 					mDist;
	
	// Listener
	public interface OnMeasurementListener {
		public void onMeasurementCompleted(double heightInCm);
	}

	public MeasureThread(Context context) {
		mContext = context;
		mIsRunning = false;
		mHandler = new Handler();
		
		mDistSensor = DistanceSensor.getInstance(mContext);
	}
	
	/**
	 * Takes one reading per call, then stops itself so the next call can start again.
	 */
	public void startMeasurement(OnMeasurementListener listener) {
		if (!mIsRunning) {
			mIsRunning = true;
			mListener = listener;
			
			mThread = new Thread(this);
			mThread.start();
		}
	}
	
	public void stopMeasurement() {
		mIsRunning = false;
		mThread = null;
	}
	
	public boolean isRunning() {
		return mIsRunning;
	}

	@Override
	public void run() {
		// Reports 0.0 when the sensor is not connected.
		mDist = 0.0;

		// 거리 센서
		if (mDistSensor.isConnected()) {
			mDist = mDistSensor.getDistance();
			mDist = DoubleFormat.getNumberFormatted(mDist);
		}
		
		// The listener runs on the handler's thread, which is the one that constructed this
		// object. It gets this reading though a new measurement may start before it runs.
		final double dist = mDist;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListener.onMeasurementCompleted(dist);
			}
		}, 10);
			
		stopMeasurement();
	}


}

package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.widget.Toast;

import com.jalrovia.dotori.R;

import etc.DistanceSensor;
import etc.MeasureWindow;

/**
 * Handles USB attach and detach broadcasts: on attach it finds a supported sensor and waits for
 * permission on a background thread, and on detach it disconnects and closes the measure window.
 */
public class UsbReceiver extends BroadcastReceiver {

	/**
	 * Static so the running thread and its flag outlive this receiver object between broadcasts.
	 */
	private static volatile Thread connectThread; // 장치가 분리되면 null로 초기화
	private Context context;
	private static volatile boolean isConnected;
	private UsbDevice mUsbDevice;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		this.context = context;
		String action = intent.getAction();
		
		if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){ // 장치가 연결되었다면
			
			print(context.getString(R.string.usb_connect));
			final DistanceSensor sensor = DistanceSensor.getInstance(context);
			
			/* 장치가 연결되었다면 해당 장치가 지원하는 센서가 맞는지 검사한다 */
			mUsbDevice = null;
			// Tries each vendor/product pair in table order and keeps the first device found.
			for(int i=0; i<DistanceSensor.VENDOR_PRODUCT_ID_SET.length; i++){
				int vendor_id = DistanceSensor.VENDOR_PRODUCT_ID_SET[i][0];
				int product_id = DistanceSensor.VENDOR_PRODUCT_ID_SET[i][1];
				mUsbDevice = sensor.searchDevice(vendor_id, product_id);
				if(mUsbDevice!=null)
					break;
			}
			
			/* 센서 장치가 맞고, 아직 Thread가 실행되고 있지 않다면 초기화한다 */
			if(mUsbDevice!=null && connectThread == null){
				// Created on the thread running onReceive, so the toast posted below shows on that
				// thread, not the worker.
				final Handler handler = new Handler();
				connectThread = new Thread(new Runnable() {
					@Override
					public void run() {
						
						isConnected = true;
						
						// Polls once per second until permission is granted, or a detach clears
						// isConnected or a new attach has replaced this thread.
						while(isConnected && connectThread == Thread.currentThread()){ // 권한요청이 허락될 때까지 여기에서 대기한다
							if(sensor.hasPermission(mUsbDevice)){ // 권한을 얻어왔다면
								sensor.connectSensor(mUsbDevice); // 장치에 연결
								handler.post(new Runnable() {
									@Override
									public void run() {
										print(context.getString(R.string.connect_gear_complete));
									}
								});
								break;
							}else{
								try{ Thread.sleep(1000); }catch(Exception e){}
							}
						}
					}
				});
				connectThread.start();
			}
			
		}else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)){ // 장치가 연결해제 되었다면
			print(context.getString(R.string.usb_deconnect));
			
			if(connectThread!=null){
				// Clearing the reference lets the next attach start a new thread, and the false
				// flag ends the old loop within one sleep.
				connectThread = null; // Thread 객체를 null로 돌려놓는다
				isConnected = false; // 대기하고있던 작업을  무시하고 종료한다

				DistanceSensor sensor = DistanceSensor.getInstance(context);
				if(sensor.isConnected()) // 장치가 연결된 상태라면 연결해제 시도
					sensor.disconnectSensor();
				
				MeasureWindow win = MeasureWindow.getInstance(context);
				if(win.isShowing()) // 윈도우가 나와있다면 종료
					win.dismiss();
			}
		}
	}
	
	private void print(String s){
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

}

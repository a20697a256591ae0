/*
 * Manages a USB distance sensor through a single shared instance. A caller finds the device by
 * vendor and product ID with searchDevice, and asks for access with requestPermission, whose
 * answer arrives as a broadcast with ACTION_USB_PERMISSION. Once access is granted, connectSensor
 * opens the device, claims an interface and picks its in and out endpoints. getDistance then
 * writes SEND_DATA and reads a two-byte reply. connectSensor must run first, because getDistance
 * and disconnectSensor use the connection and endpoints it stores.
 */
package etc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 * What Class do	: 거리 센서 connection 관리
 * 
 * Methods			: 
 * 			  1. 단말기에 연결되어있는 USB Device 중 센서 있는지 여부 확인
 * 			  2. USB 권한 부여 요청
 * 			  3. 센서 연결 및 통신
 * 
 * 
 * Etc. OUT			: double ( distance )
 * 
 * 
 * </pre>
 */

public class DistanceSensor {
	
	public static final boolean IS_TEST_CONDITION = false;

	/** USB Sensor **/
	private static final boolean DEBUG = false;
	/**
	 * Lazily created by getInstance; the Context of the first call is kept for all later callers.
	 */
	private static DistanceSensor instance;
	private Context context;
	/**
	 * Callback for handing a distance reading to a listener as text.
	 */
	public interface OnDistanceSearchedListener {
		public void onDistanceSearched(String distance);
	}
	
	// Vendor ID, Product ID
	public static final int[][] VENDOR_PRODUCT_ID_SET = {{1240,10}, {1240, 62149}};
	
	/**
	 * Intent action for the permission result broadcast; a receiver registered for this action
	 * gets the user's answer.
	 */
	public static final String ACTION_USB_PERMISSION = "com.hsh.sejong.checkheight.USB_PERMISSION";

	private UsbDevice usbDevice;
	private UsbInterface usbInterface;
	private UsbEndpoint inPoint;
	private UsbEndpoint outPoint;
	private UsbDeviceConnection connection;

	private UsbManager usbManager;

	/** USB에 정보를 보낼 때 보낼 데이터 */
	public static final String SEND_DATA = "2";
	
	/**
	 * Set in connectSensor and cleared in disconnectSensor; it says nothing about whether the
	 * device is still attached.
	 */
	private boolean isConnected;
	
	private DistanceSensor(Context context){
		this.context = context;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

	}

	public static DistanceSensor getInstance(Context context){
		if(instance == null){
			instance = new DistanceSensor(context);
		}
		return instance;
	}
	
	public boolean hasPermission(UsbDevice device){
		return usbManager.hasPermission(device);
	}
	
	public void requestPermission(UsbDevice device){
		PendingIntent pIntent;
		// Request code 0 and flags 0; the result is delivered only as a broadcast of
		// ACTION_USB_PERMISSION.
		pIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		usbManager.requestPermission(device, pIntent);
	}
	
	/** 권한이 있는 device에 센서를 연결한다 */
	public void connectSensor(UsbDevice device){
		// Set Device
		this.usbDevice = device;
		
		// Sensor is connected
		isConnected = true;
		
		// get Connection
		connection = usbManager.openDevice(usbDevice);
		
		// Claims the first interface that has at least two endpoints, forcing off any kernel
		// driver. If none qualifies, usbInterface is left as the last interface examined.
		for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
		
			usbInterface = usbDevice.getInterface(i);
			if (usbInterface.getEndpointCount() >= 2) {
				// connection을 사용자에게 분배한다.
				connection.claimInterface(usbInterface, true);
				break;
			}
		}
		
		// If several endpoints share a direction, the last one in the list is kept.
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
				outPoint = ep;
			} else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
				inPoint = ep;
			}
		}
	}

	public void disconnectSensor(){
		connection.close();
		isConnected = false;
	}
	
	public boolean isConnected(){
		return isConnected;
	}
	
	/**
	 * Returns the first attached device whose IDs both match, or null if the device list is empty
	 * or nothing matches; HashMap iteration order decides which match comes first.
	 */
	public UsbDevice searchDevice(int vendorId, int productId){
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		if(deviceList.isEmpty()){
			return null;
		}
		
		int deviceVID, devicePID;	
		
		Iterator<Map.Entry<String, UsbDevice>> iterator = deviceList.entrySet().iterator();
		
		while( iterator.hasNext() ){
			
			Map.Entry<String, UsbDevice> entry = iterator.next();
			UsbDevice device = entry.getValue();			    
			deviceVID = device.getVendorId();
			devicePID = device.getProductId();

			if(deviceVID == vendorId && devicePID == productId ){
				return device;
			}
		}
		return null;
	}
	
	/**
	 * 측정 거리를 받아오는 메소드
	 * 
	 * @return 측정거리 (센서 값 / 10)
	 */
	public double getDistance(){
		// Both transfers use a timeout of 0, which blocks until the device answers.
		byte[] buf = new byte[2];
		
		// send
		connection.bulkTransfer(outPoint, SEND_DATA.getBytes(), SEND_DATA.getBytes().length, 0);
		
		// receive distance
		connection.bulkTransfer(inPoint, buf, buf.length, 0);
		// BigInteger reads the bytes as signed big-endian, so 0x01 0x2C gives 300, which is
		// returned as 30.0. A set top bit yields a negative value.
		BigInteger num = new BigInteger(buf);
		String distance = num.toString(10);
		
		// return 
		return Double.parseDouble(distance) / 10;
	}

}

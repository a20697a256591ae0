package standin;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Stand-in for the USB distance sensor, a device that can't be had here. attach() plugs a UsbDevice
 * with the sensor's vendor/product ids and one interface (a bulk OUT and a bulk IN endpoint) into
 * Robolectric's UsbManager, with the permission granted as Android grants it after the
 * device_filter prompt, and sends USB_DEVICE_ATTACHED; detach() removes it and sends
 * USB_DEVICE_DETACHED. As the shadow of the connection the app opens, it answers each "2" written
 * to the OUT endpoint with the distance it is set to: two bytes on the IN endpoint, big-endian,
 * signed, of cm x 10.
 */
@Implements(UsbDeviceConnection.class)
public class UsbSensor extends ShadowUsbDeviceConnection {

    public static final int VENDOR_ID = 1240;
    public static final int PRODUCT_ID = 10;

    private static volatile double distanceCm;
    private static volatile boolean asked;

    public static void setDistance(double cm) {
        distanceCm = cm;
    }

    public static UsbDevice attach(Context context) {
        UsbEndpoint out = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "sensor", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {out, in});
        UsbConfiguration configuration = new UsbConfiguration(1, "sensor", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID,
                UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, null, null, "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });

        Shadows.shadowOf(usbManager(context)).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    public static void detach(Context context, UsbDevice device) {
        Shadows.shadowOf(usbManager(context)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    private static UsbManager usbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            asked = "2".equals(new String(buffer, 0, length));
            return length;
        }
        if (!asked || length < 2) {
            return -1;
        }
        asked = false;
        int tenths = (int) Math.round(distanceCm * 10);
        buffer[0] = (byte) (tenths >> 8);
        buffer[1] = (byte) tenths;
        return 2;
    }
}

/*
 * Stores the app's settings in a private SharedPreferences file through one shared instance and
 * one Editor that every setter reuses. Each setter commits at once, so each value is written
 * synchronously. Getters return null for an unset child or length name, 0 for an unset base height
 * and MODE_HEIGHT for an unset mode.
 */
package etc;

import android.content.Context;
import android.content.SharedPreferences;

public class Option {

	private static Option instance;
	
	private Context context;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	
	public static final String BASE_HEIGHT_NAME = "baseHeightName";
	public static final String BASE_HEIGHT_VALUE = "baseHeightValue";
	public static final String CHILD_NAME = "childName";
	public static final String LENGTH_NAME = "lengthName";
	public static final String LAST_MODE = "lastMode";
	
	public static final int MODE_HEIGHT = -1;
	public static final int MODE_DISTANCE = -2;
	
	public static Option getInstance(Context context) {
		if(instance == null)
			instance = new Option(context);
		
		return instance;
	}
	
	private Option(Context context) {
		this.context = context;
		this.pref = context.getSharedPreferences("option.xml", Context.MODE_PRIVATE);
		this.edit = pref.edit();
	}
	
	public void setSelectedChildName(String childName) {
		edit.putString(CHILD_NAME, childName);
		edit.commit();
	}
	
	public String getSelectedChildName() {
		return pref.getString(CHILD_NAME, null);
	}
	
	public void setSelectedLengthName(String lengthName) {
		edit.putString(LENGTH_NAME, lengthName);
		edit.commit();
	}
	
	public String getSelectedLenghName() {
		return pref.getString(LENGTH_NAME, null);
	}
	
	public void putBaseHeightValue(double height) {
		// Stored as text and parsed back by getBaseHeightValue, so for example 152.3 is saved as
		// "152.3" and read back as 152.3.
		edit.putString(BASE_HEIGHT_VALUE, "" + height);
		edit.commit();
	}
	
	public double getBaseHeightValue() {
		return Double.parseDouble(pref.getString(BASE_HEIGHT_VALUE, "0"));
	}
	
	public void putLastMode(int mode) {
		edit.putInt(LAST_MODE, mode);
		edit.commit();
	}
	
	public int getLastMode() {
		return pref.getInt(LAST_MODE, MODE_HEIGHT);
	}
}

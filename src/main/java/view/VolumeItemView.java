/*
 * Shows one Volume as a row with its name, its registration date followed by the weekday text in
 * parentheses, and the product of its three distances. A product of one million or more is divided
 * by 1,000,000 and shown with the larger unit symbol.
 */
package view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.Volume;

import etc.DoubleFormat;

public class VolumeItemView extends LinearLayout {
	private TextView txtTitle, txtTime, txtVolume;
	/**
	 * Kept so that callers can get the Volume back from the row.
	 */
	private Volume vol;
	
	public VolumeItemView(Context context, Volume vol) {
		super(context);
		this.vol = vol;
		
		View.inflate(context, R.layout.view_volume_item, this);
		
		initLayout(vol);
	}
		
	private void initLayout(Volume vol) {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtVolume = (TextView) findViewById(R.id.txtVolume);
		
		txtTitle.setText(vol.getName());
		
		int y = vol.getRegistYear();
		int m = vol.getRegistMonth();
		int d = vol.getRegistDate();
		String day = vol.getRegistDay();
		
		// Each number is followed by its localized year, month or day suffix from resources.
		String time = y + getContext().getString(R.string.year) +
				m + getContext().getString(R.string.month) +
				d + getContext().getString(R.string.day) + "(" + day + ")";
		txtTime.setText(time);
		
		double verti = vol.getVerticalDist();
		double hori = vol.getHorizontalDist();
		double height = vol.getHeightDist();
		
		double volume = verti * hori * height;
		// Example: 200 × 100 × 60 = 1,200,000 is shown as 1.2 with the larger symbol, while
		// 999,999 stays unscaled with the smaller one; both pass through DoubleFormat first.
		if(volume >= 1000000) {
			volume = DoubleFormat.getNumberFormatted(volume / 1000000);
			txtVolume.setText(volume + " \u33A5");
		} else {
			volume = DoubleFormat.getNumberFormatted(volume);
			txtVolume.setText(volume + " \u33A4");
		}
	}
	
	public Volume getVolume() {
		return vol;
	}
}

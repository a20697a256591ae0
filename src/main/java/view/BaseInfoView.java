/*
 * Builds one list row for a saved length record, showing today's date, the record's name and its
 * height distance. The constructor inflates the row layout first, because init and every lookup
 * below find their text views inside it.
 */
package view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.Length;

import reusable.TimeManager;

public class BaseInfoView extends LinearLayout {

    private TextView txt_date;
    private TextView txt_basename;
    private TextView txt_baseheight;
    private Length length;

    public BaseInfoView(Context context, Length length) {
        super(context);
        this.length = length;
        View.inflate(context, R.layout.view_baselistcustom, this);
        init();
        txt_basename = (TextView) findViewById(R.id.txt_basename_BaseInfoLayout);
        txt_basename.setText(length.getName());
        txt_baseheight = (TextView) findViewById(R.id.txt_baseheight_BaseInfoLayout);
        // Appends a space and "cm" after the stored distance.
        txt_baseheight.setText(length.getHeight_distance() + " cm");
    }

    /**
     * Shows the date at the moment it runs, not a date from the record, so calling it again moves
     * the row to the current day.
     */
    public void init() {
        txt_date = (TextView) findViewById(R.id.txt_date_BaseInfoLayout);
        txt_date.setText(TimeManager.currentTime("yyyy.MM.dd"));
    }

    public Length getLength() {
        return length;
    }

}

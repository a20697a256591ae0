/*
 * Shows the selected child's latest height, weight, BMI and date, with a button for the base
 * height and a button to measure. The base height is measured through MeasureWindow, saved in
 * Option and cached in baseHeight. Height measuring requires a nonzero base height and a connected
 * DistanceSensor. A finished measurement goes to the HeightMenuLayoutListener from the
 * constructor; this layout shows new values only when setSelectedChildInfo is called again.
 */
package layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovia.dotori.R;

import data.ChildDB;
import data.Figure;

import etc.BMI;
import etc.DistanceSensor;
import etc.MeasureWindow;
import etc.Option;

import reusable.Selector;
import reusable.TimeManager;

import view.ArrowButton;

public class HeightMenuLayout extends LinearLayout{
    private Context mContext;
    private ImageView height_heightimg, height_bmiimg, height_weightimg;
    private Figure latestFigure;
    private ChildDB childDB;
    private DistanceSensor mSensor;
    /**
     * The weight from the latest Figure, or 0 when the child has none; it feeds the BMI text and
     * the weight button.
     */
    private double mWeight;
    private HeightMenuLayoutListener menuL;

    private TextView height_date, height_guestheight, height_guestweight,height_guestbmi, txtBMI;
    private Button height_msbutton, btnWeight;
    /**
     * Cached copy of the base height stored in Option. While it is 0, the measure button only
     * shows a prompt.
     */
    private double baseHeight;
    private ArrowButton btnBaseHeight;

    private Option option;

    public HeightMenuLayout(Context context, HeightMenuLayoutListener listener) {
        super(context);
        mContext = context;
        menuL = listener;
        option = Option.getInstance(context);
        mSensor = DistanceSensor.getInstance(context);
        
        View.inflate(context, R.layout.layout_height_menu, this);
        // init has to run before setSelectedChildInfo, because the latter writes to the text views
        // that init finds.
        init();
         
        String childName = option.getSelectedChildName();
        setSelectedChildInfo(childName);
    }

    /**
     * Finds the views, sets zero placeholders and wires both buttons. The displayed figures stay
     * at these placeholders until setSelectedChildInfo fills them.
     */
    public void init() {
        //인터페이스 요소 매칭
        height_date = (TextView) findViewById(R.id.txt_heightdate_HeightMenuLayout);

        height_guestheight = (TextView)findViewById(R.id.txt_guestheight_HeightMenuLayout);
        height_guestheight.setText("0 cm");

        height_guestweight = (TextView)findViewById(R.id.txt_guestweight_HeightMenuLayout);
        height_guestweight.setText("0 kg");

        height_guestbmi = (TextView)findViewById(R.id.txt_guestbmi_HeightMenuLayout);
        height_guestbmi.setText("BMI 0");

        txtBMI = (TextView)findViewById(R.id.txtBMI);
        txtBMI.setText("");

        height_heightimg = (ImageView) findViewById(R.id.img_heightimg_HeightMenuLayout);
        height_weightimg = (ImageView) findViewById(R.id.img_weightimg_HeightMenuLayout);
        height_bmiimg= (ImageView) findViewById(R.id.img_bmiimg_HeightMenuLayout);

        btnBaseHeight = (ArrowButton) findViewById(R.id.btnBaseHeight);
        btnBaseHeight.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Base-height measuring needs the sensor; without it, only a toast appears.
                if(!mSensor.isConnected()){
                    //기어가 연결되지 않았습니다.
                    Toast.makeText(getContext(), getContext().getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                }else{
                    MeasureWindow win = MeasureWindow.getInstance(getContext());
                    win.showBaseHeightMeasureWindow(HeightMenuLayout.this, mContext.getString(R.string.standard_height), new MeasureWindow.OnMeasureCompletedListener() {
                        @Override
                        public void onMeasureCompleted(String title, final double dist) {
                            // Storing the value in both the field and Option lets the measure
                            // button accept it at once and keeps it for later sessions.
                            baseHeight = dist;
                            option.putBaseHeightValue(dist);
                            btnBaseHeight.setText(
                                    getContext().getString(R.string.standard_height) + ": " + baseHeight + " cm");
                        }
                    });
                }
            }
        });

        btnWeight = (Button) findViewById(R.id.btnWeight);

        // Restores the saved base height. A positive value is shown with its unit; otherwise the
        // button prompts for a measurement.
        baseHeight = option.getBaseHeightValue();
        if(baseHeight > 0){
            btnBaseHeight.setText(getContext().getString(R.string.standard_height) + ": " + baseHeight + " cm");
        } else{
            btnBaseHeight.setText(getContext().getString(R.string.measure_standard_height));
        }

        height_msbutton = (Button) findViewById(R.id.btn_mesure_HeightMenuLayout);
        height_msbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base height is checked before the connection, so with neither, the user is
                // first asked to measure the base height.
                if(baseHeight == 0)
                    Toast.makeText(getContext(), getContext().getString(R.string.measure_standard_height), Toast.LENGTH_SHORT).show();
                else if (!mSensor.isConnected()) { // 연결 안 됐을 때
                    Toast.makeText(getContext(), getContext().getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                } else {
                    // The child name is read at click time, so the most recent selection is the
                    // one measured.
                    Option option = Option.getInstance(getContext());
                    String name = option.getSelectedChildName();
                    MeasureWindow win = MeasureWindow.getInstance(getContext());
                    win.showHeightMeasureWindow(HeightMenuLayout.this, name, new MeasureWindow.OnHeightMeasureCompletedLisnter() {
                        @Override
                        public void onMeasureCompleted(double height, double weight) {
                            // Only passes height and weight on; this layout does not save or show
                            // them itself.
                            menuL.onHeightMeasurementCompleted(height, weight);
                        }
                    });
                }
            }
        });
        // 측정 버튼 배경 셀렉터
        Drawable d = new Selector(getContext()).getSelectorDrawable(
                R.drawable.border_green, R.drawable.border_black);
        // Gives the measure button a state selector built from the green and black border
        // drawables.
        height_msbutton.setBackgroundDrawable(d);

    }

    /**
     * Clears the cached weight and figure, then reloads the child's latest Figure from ChildDB. A
     * missing Figure shows today's date as yyyy.MM.dd with zero values and an empty BMI text.
     */
    public void setSelectedChildInfo(String name) {
        mWeight = 0;
        latestFigure = null;
        childDB = ChildDB.getInstance(getContext());
        latestFigure = childDB.selectLatestFigure(name);

        if(latestFigure == null){
            mWeight = 0;
            String time = TimeManager.currentTime("yyyy.MM.dd");
            height_date.setText(time);
            height_guestheight.setText("0 cm");
            height_guestweight.setText("0 kg");
            height_guestbmi.setText("BMI 0");
            txtBMI.setText("");
            btnWeight.setText(getContext().getString(R.string.weight) + ": 0 kg");
        } else {
            double height = latestFigure.getHeight();
            mWeight = latestFigure.getWeight();
            // The BMI number and its text label both come from the same latest height and weight.
            BMI bmi = new BMI(mContext);

            height_guestheight.setText(latestFigure.getHeight() + " cm");
            height_guestweight.setText(mWeight + " kg");
            height_guestbmi.setText("BMI " + bmi.getBmiValue(height, mWeight));
            // The date is built by joining year, month and day with dots.
            height_date.setText(latestFigure.getRegistYear() + "." + latestFigure.getRegistMonth() + "." + latestFigure.getRegistDay());
            txtBMI.setText(bmi.getBmiText(height, mWeight));

            btnWeight.setText(getContext().getString(R.string.weight) + ": " + mWeight + " kg");
        }

        // Re-reads the stored base height and updates the button only when it is positive;
        // otherwise the current label stays.
        double height = option.getBaseHeightValue();
        if(height > 0){
            btnBaseHeight.setText(getContext().getString(R.string.standard_height) + ": " + height + " cm");
        }
    }

    public interface HeightMenuLayoutListener{
        void onHeightMeasurementCompleted(double height, double weight);
    }
}

/*
 * Shows health advice for one child based on that child's latest recorded height and weight.
 * paintInfoMenu asks BMI for a category label, matches the label against five localized strings to
 * choose a color and three advice texts, and builds a message in which the label and the child's
 * name are colored. When the child has no record, an empty-data panel is shown instead. The name
 * given to paintInfoMenu replaces the one read from Option at construction.
 */
package layout;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.ChildDB;

import etc.BMI;
import etc.Option;

public class InfoMenuLayout extends LinearLayout {
	/**
	 * Category codes in order from lowest to highest; each matches the bmiColor resource with the
	 * same number.
	 */
	private static final int LOW_WEIGHT = 0;
	private static final int NORMAL_WEIGHT = 1;
	private static final int HIGH_WEIGHT = 2;
	private static final int BIMAN = 3;
	private static final int HIGH_BIMAN = 4;

	private int weight;
	private String weight_str;
    private boolean isPainted = false;

    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * here.
     */
    private Option option = Option.getInstance(getContext());
    private ChildDB childDB = ChildDB.getInstance(getContext());
    private BMI bmi;

    private String childName = option.getSelectedChildName();
    private LinearLayout layView;
	private TextView txtInfo;
    private TextView txtFoodInfo;
    private TextView txtRestInfo;
    private TextView txtExerInfo;
    private TextView txtInfoNull;
    private LinearLayout layViewNull;
    
    public InfoMenuLayout(Context context) {
        super(context);
        bmi = new BMI(context);
        inflate(context, R.layout.layout_info_menu, this);
        layView = (LinearLayout)findViewById(R.id.layView);
        txtInfo = (TextView)findViewById(R.id.txtInfo);
        txtFoodInfo = (TextView)findViewById(R.id.txt_food_info_infoMenu);
        txtRestInfo = (TextView)findViewById(R.id.txt_rest_info_infoMenu);
        txtExerInfo = (TextView)findViewById(R.id.txt_exer_info_infoMenu);
        
        txtInfoNull = (TextView)findViewById(R.id.txtInfoNull);
        layViewNull = (LinearLayout)findViewById(R.id.layViewNull);
        // The empty-data panel starts hidden until paintInfoMenu decides which panel to show.
        layViewNull.setVisibility(View.GONE);
    }
    
    public void paintInfoMenu(String childName) {
        isPainted = false;
        this.childName = childName;
        // A non-null latest figure selects the advice panel; otherwise the else branch shows the
        // empty-data panel.
        if(childDB.selectLatestFigure(childName) != null){
            layView.setVisibility(View.VISIBLE);
            layViewNull.setVisibility(View.GONE);
            int bmiColor = 0;
            weight_str = bmi.getBmiText(childDB.selectLatestFigure(childName).getHeight()
                    ,childDB.selectLatestFigure(childName).getWeight());
            // The category is found by exact text comparison with the localized strings. If none
            // matches, bmiColor stays 0 and weight keeps its earlier value, which is initially
            // LOW_WEIGHT.
            if (weight_str.equals(getContext().getString(R.string.low_weight))) {
                weight = LOW_WEIGHT;
                bmiColor = getResources().getColor(R.color.bmiColor0);
            } else if (weight_str.equals(getContext().getString(R.string.normal_weight))) {
                weight = NORMAL_WEIGHT;
                bmiColor = getResources().getColor(R.color.bmiColor1);
            } else if (weight_str.equals(getContext().getString(R.string.high_weight))) {
                weight = HIGH_WEIGHT;
                bmiColor = getResources().getColor(R.color.bmiColor2);
            } else if (weight_str.equals(getContext().getString(R.string.obesitiy))) {
                weight = BIMAN;
                bmiColor = getResources().getColor(R.color.bmiColor3);
            } else if (weight_str.equals(getContext().getString(R.string.high_obesity))) {
                weight = HIGH_BIMAN;
                bmiColor = getResources().getColor(R.color.bmiColor4);
            }
            else{
                txtInfoNull.setText(getContext().getString(R.string.no_exist_data_1).replace("##1",childName));
            }

            int nameColor = getResources().getColor(R.color.green);
            String message = getContext().getString(R.string.recommend_info);
            // Fills ##1 with the category and ##2 with the name, then locates both by indexOf to
            // color them. The name is searched from the end of the category, so the template must
            // place ##2 after ##1 for the index to be found.
            message = message.replace("##1", weight_str).replace("##2", childName);

            int bmiStartIndex = message.indexOf(weight_str);
            int bmiEndIndex = bmiStartIndex + weight_str.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            builder.setSpan(new ForegroundColorSpan(bmiColor), bmiStartIndex, bmiEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int nameStartIndex = message.indexOf(childName, bmiEndIndex);
            int nameEndIndex = nameStartIndex + childName.length();
            builder.setSpan(new ForegroundColorSpan(nameColor), nameStartIndex, nameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtInfo.setText(builder);


            // 건강 정보 표시
            switch (weight) {
                case LOW_WEIGHT:
                    txtFoodInfo.setText(getContext().getString(R.string.foodInfo_low_weight));
                    txtRestInfo.setText(getContext().getString(R.string.restInfo_low_weight));
                    txtExerInfo.setText(getContext().getString(R.string.exerInfo_low_weight));
                    break;
                case NORMAL_WEIGHT:
                    txtFoodInfo.setText(getContext().getString(R.string.foodInfo_normal_weight));
                    txtRestInfo.setText(getContext().getString(R.string.restInfo_normal_weight));
                    txtExerInfo.setText(getContext().getString(R.string.exerInfo_normal_weight));
                    break;
                case HIGH_WEIGHT:
                    txtFoodInfo.setText(getContext().getString(R.string.foodInfo_high_weight));
                    txtRestInfo.setText(getContext().getString(R.string.restInfo_high_weight));
                    txtExerInfo.setText(getContext().getString(R.string.exerInfo_high_weight));
                    break;
                case BIMAN:
                    txtFoodInfo.setText(getContext().getString(R.string.foodInfo_biman));
                    txtRestInfo.setText(getContext().getString(R.string.restInfo_biman));
                    txtExerInfo.setText(getContext().getString(R.string.exerInfo_biman));
                    break;
                case HIGH_BIMAN:
                    txtFoodInfo.setText(getContext().getString(R.string.foodInfo_high_biman));
                    txtRestInfo.setText(getContext().getString(R.string.restInfo_high_biman));
                    txtExerInfo.setText(getContext().getString(R.string.exerInfo_high_biman));
                    break;
            }

        }
        else {
            layView.setVisibility(View.GONE);
            layViewNull.setVisibility(View.VISIBLE);
            // Puts the child's name into the empty-data message through the ##1 placeholder.
            txtInfoNull.setText(getContext().getString(R.string.no_exist_data_2).replace("##1", childName));
        }
        invalidate();
    }
}

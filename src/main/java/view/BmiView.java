/*
 * Shows a BMI number and its arrow marker for one body record. setBMI passes the height and weight
 * to the arrow view for drawing. It then computes the same BMI value and type through BMI, prints
 * the value and tints it with the colour resource for that type.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.Figure;

import etc.BMI;

public class BmiView extends LinearLayout {

    private BmiArrowView bmiArrowView;
    private TextView txtBMI; // BMI값
    private Context mContext;


    public BmiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View.inflate(context, R.layout.view_bmi, this);

        txtBMI = (TextView) findViewById(R.id.txtBMI);
        bmiArrowView = (BmiArrowView) findViewById(R.id.bmiArrowView);
    }

    /**
     * 몸무게와 키를 입력 받아 BMI값과 그 값의 상태를 알수 있는 화살표를 표시한다.
     * @param figure 신체 정보를 가지고 있는 객체.
     */
    public void setBMI(Figure figure) {
        BMI bmi = new BMI(mContext);
        double height = figure.getHeight();
        double weight = figure.getWeight();

        // The arrow view stores these values and computes its X position from its current width.
        // Because it clears its painted flag, it repeats that computation on its next layout pass.
        bmiArrowView.paintBmiArrow(height, weight);
        double bmiValue = bmi.getBmiValue(height, weight);
        txtBMI.setText("" + bmiValue);

        int bmiType = bmi.getBmiType(height, weight);
        // Stays 0 if the type matches none of the five cases, and 0 as an ARGB colour is fully
        // transparent.
        int color = 0;
        switch (bmiType){
            case BMI.TYPE_0:
                color = this.getContext().getResources().getColor(R.color.bmiColor0);
                break;
            case BMI.TYPE_1:
                color = this.getContext().getResources().getColor(R.color.bmiColor1);
                break;
            case BMI.TYPE_2:
                color = this.getContext().getResources().getColor(R.color.bmiColor2);
                break;
            case BMI.TYPE_3:
                color = this.getContext().getResources().getColor(R.color.bmiColor3);
                break;
            case BMI.TYPE_4:
                color = this.getContext().getResources().getColor(R.color.bmiColor4);
                break;
        }
        txtBMI.setTextColor(color);
    }

}

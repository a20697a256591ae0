/*
 * Computes body mass index from height in centimetres and weight in kilograms, rounded to two
 * decimals through DoubleFormat, then sorts it into one of five bands. Every public method
 * recomputes from the raw inputs through getBmiValue, so callers pass height and weight each time.
 * getRateInBmiType and getBmiText both classify through getBmiType. The Context is used only to
 * load the label strings in getBmiText.
 */
package etc;

import android.content.Context;

import com.jalrovia.dotori.R;

public class BMI {

	/**
	 * Band upper limits in ascending order; getBmiType tests with <=, so a value exactly on a
	 * border belongs to the lower band, e.g. 23.0 is TYPE_1.
	 */
	private static final double BORDER_1 = 18.5;
	private static final double BORDER_2 = 23.0;
	private static final double BORDER_3 = 25.0;
	private static final double BORDER_4 = 30.0;
	private static final double BORDER_5 = 35.0;
	
	/**
	 * Band codes from getBmiType, numbered from thinnest (0) to heaviest (4).
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;

	private Context mContext;

	public BMI(Context context) {
		mContext = context;
	}

	public double getBmiValue(double heightInCm, double weightInKg) {
		double bmiValue = 0;
		
		// A zero height or weight returns 0 instead of dividing, which getBmiType then reports as
		// TYPE_0.
		if (heightInCm != 0.0 && weightInKg != 0.0) {
			double heightInM = heightInCm / 100.0;
			// Example: 175 cm and 70 kg give 70 / (1.75 * 1.75) = 22.857..., stored as 22.86 after
			// formatting.
			bmiValue = weightInKg / (heightInM * heightInM);
			
			bmiValue = DoubleFormat.getNumberFormatted(bmiValue);
		}
		
		return bmiValue;
	}
	
	public float getRateInBmiType(double heightInCm, double weightInKg) {
		int type = getBmiType(heightInCm, weightInKg);
		double bmi = getBmiValue(heightInCm, weightInKg);
		// Fraction of the way through the current band, from its lower border to its upper one.
		float rate = 0;
		
		switch(type) {
		case TYPE_0:
			// The lowest band is measured from 0, so a BMI of 16.0 gives 16.0 / 18.5 = 0.86.
			rate = (float) (bmi / BORDER_1);
			break;
		case TYPE_1:
			// Example: 22.86 gives (22.86 - 18.5) / 4.5 = 0.97.
			rate = (float) ((bmi - BORDER_1) / (BORDER_2 - BORDER_1));
			break;
		case TYPE_2:
			rate = (float) ((bmi - BORDER_2) / (BORDER_3 - BORDER_2));
			break;
		case TYPE_3:
			rate = (float) ((bmi - BORDER_3) / (BORDER_4 - BORDER_3));
			break;
		case TYPE_4:
			// TYPE_4 has no upper bound, so above 35 the rate passes 1.0, e.g. a BMI of 40 gives
			// 2.0.
			rate = (float) ((bmi - BORDER_4) / (BORDER_5 - BORDER_4));
			break;
		}
		
		return rate;
	}
	
	public int getBmiType(double heightInCm, double weightInKg) {
		double bmiValue = getBmiValue(heightInCm, weightInKg);
		int type = 0;
		
		// The checks must stay in ascending order, because each branch relies on the ones before
		// it having failed.
		if (bmiValue <= BORDER_1) {
			type = TYPE_0;
		}
		else if (bmiValue <= BORDER_2) {
			type = TYPE_1;
		}
		else if (bmiValue <= BORDER_3) {
			type = TYPE_2;
		}
		else if (bmiValue <= BORDER_4) {
			type = TYPE_3;
		}
		else {
			type = TYPE_4;
		}
		
		return type;
	}
	
	public String getBmiText(double heightInCm, double weightInKg) {
		int bmiType = getBmiType(heightInCm, weightInKg);
		String bmiText = null;
		
		switch (bmiType) {
		case TYPE_0:
			bmiText = mContext.getString(R.string.low_weight);
			break;
		case TYPE_1:
			bmiText = mContext.getString(R.string.normal_weight);
			break;
		case TYPE_2:
			bmiText = mContext.getString(R.string.high_weight);
			break;
		case TYPE_3:
			bmiText = mContext.getString(R.string.obesitiy);
			break;
		case TYPE_4:
			bmiText = mContext.getString(R.string.high_obesity);
			break;
		}
		
		return bmiText;
	}

}

package reusable;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Unit {

	/**
	 * DIP 단위의 값을 context에 맞게 환산하여 반환한다 
	 * @param dip: 환산할 dip값 
	 * @param context */
	public static int dip(int dip, Context context){
		Resources r = context.getResources();
		// applyDimension returns float pixels and the cast truncates them: 10 dip at density 1.5
		// gives 15, and at density 1.33 gives 13.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, r.getDisplayMetrics());
	}
}

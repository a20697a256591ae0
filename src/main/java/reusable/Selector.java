package reusable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class Selector {

	private Context context;
	
	public Selector(Context context){
		this.context = context;
	}
	
	/** 기본 상태의 이미지와 클릭시의 이미지를 selector로 적용시킨다 
	 * @param basicId : 기본 상태의 이미지 
	 * @param clickedId : 클릭시의 이미지 */
	public Drawable getSelectorDrawable(int basicId, int clickedId){
	
		// StateListDrawable uses the first state set that matches. The pressed state must come
		// before focused, and the empty catch-all set must come last, or it would shadow the
		// others.
		StateListDrawable stateDrawable = new StateListDrawable();
		
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(clickedId)); // pressed 드로어블
		stateDrawable.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(basicId)); // focused
		stateDrawable.addState(new int[] { }, context.getResources().getDrawable(basicId)); // normal
		
		return stateDrawable;
	}
}

/*
 * Draws two rounded bars that rise from the bottom edge, with weight just left of the horizontal
 * middle and height just right of it. Each bar is scaled so that a value of 200 fills the view's
 * height. paintGraphBar stores the values and converts them to pixels using the current size. If
 * it runs before layout, when the size is still 0, onLayout recomputes with the real size.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrovia.dotori.R;

import reusable.Unit;

public class QuaterGraphBar extends View {
	private static final int BAR_RADIUS_SIZE = 2;
	private static final int BAR_WIDTH_SIZE = 10;
	/**
	 * The value that maps to the full view height; larger values put a bar's top above the view's
	 * top edge.
	 */
	private static final int BASE_VALUE = 200;
	
	private Paint heightPaint, weightPaint;
	private int height, width;
	private double heightY, weightY;
	
	private double realHeight, realWeight;
	
	/**
	 * False means paintGraphBar's pixel values still need recomputing at the next layout.
	 */
	private boolean isPainted;
	
	public QuaterGraphBar(Context context) {
		super(context);
		init();
	}
	public QuaterGraphBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		isPainted = true;
		heightPaint = new Paint();
		heightPaint.setAntiAlias(true);
		weightPaint = new Paint();
		weightPaint.setAntiAlias(true);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float barWidth = Unit.dip(BAR_WIDTH_SIZE, getContext());
		float barRound = Unit.dip(BAR_RADIUS_SIZE, getContext());
		// width / 2 is integer division, done before the result becomes a float.
		float midW = width / 2;
		
		// The weight bar ends at the middle and the height bar starts there, each barWidth wide.
		float weightLeft = midW - barWidth;
		float weightTop = (float) (height - weightY);
		float weightRight = weightLeft + barWidth;
		float weightBottom = height;
		
		float heightLeft = midW;
		// Example: a 300 px tall view and a height of 150 give heightY = 300 × 150 / 200 = 225, so
		// the top is at 75.
		float heightTop = (float) (height - heightY);
		float heightRight = heightLeft + barWidth;
		float heightBottom = height;
		
		RectF rectWeight = new RectF(weightLeft, weightTop, weightRight, weightBottom);
		RectF rectHeight = new RectF(heightLeft, heightTop, heightRight, heightBottom);
		
		canvas.drawRoundRect(rectWeight, barRound, barRound, weightPaint);
		canvas.drawRoundRect(rectHeight, barRound, barRound, heightPaint);
	}
	
	public void paintGraphBar(double realHeight, double realWeight) {
		isPainted = false;
		
		this.realHeight = realHeight;
		this.realWeight = realWeight;
		
		int heightColor = getResources().getColor(R.color.heightColor);
		int weightColor = getResources().getColor(R.color.weightColor);
		
		heightPaint.setColor(heightColor);
		weightPaint.setColor(weightColor);
		
		width = getWidth();
		height = getHeight();
		// The int cast drops fractional pixels before the value is stored as a double.
		heightY = (int) (height * realHeight / BASE_VALUE);
		weightY = (int) (height * realWeight / BASE_VALUE);
						  
		invalidate();
	}
	
	// Repaint once the real size is known
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// paintGraphBar sets isPainted back to false, so every later layout pass repeats the
		// recompute and invalidate with the current size.
		if(!isPainted) {
			isPainted = true;
			paintGraphBar(realHeight, realWeight);
		}
	}
}

/*
 * Shows one column of the graph: a month/day label, height and weight texts, and a QuaterGraphBar
 * for the same Figure. It keeps the Figure so that the parent graph can report it when this item
 * is selected. markItem and unmarkItem animate and reset the size of the date label.
 */
package view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.Figure;

public class QuaterGraphItemView extends LinearLayout {
	private QuaterGraphBar graphBar;
	private TextView txtDate, txtHeight, txtWeight;
	
	private Figure figure;
	/**
	 * The most recently started animator, kept so that unmarkItem can cancel it; it is null until
	 * markItem is first called.
	 */
	private ValueAnimator anim;
	
	public QuaterGraphItemView(Context context) {
		super(context);
		
		View.inflate(context, R.layout.view_graph_item, this);
		
		graphBar = (QuaterGraphBar) findViewById(R.id.graphBar);
		txtHeight = (TextView) findViewById(R.id.txtHeight);
		txtWeight = (TextView) findViewById(R.id.txtWeight);
		txtDate = (TextView) findViewById(R.id.txtDate);
	}
	
	public void paintGraph(Figure figure, int y, int m, int d) {
		this.figure = figure;
		
		String date = m + "/" + d;
		txtDate.setText(date);
		txtHeight.setText(figure.getHeight() + " cm");
		txtWeight.setText(figure.getWeight() + " kg");
		// Height (cm) and weight (kg) share the bar's single scale.
		graphBar.paintGraphBar(figure.getHeight(), figure.getWeight());
	}
	public Figure getFigure() {
		return this.figure;
	}
	public void markItem() {
		// The date text grows from 0 to 18 sp over 500 ms. unmarkItem stops that and resets it to
		// 12 sp, so only the marked item stays larger.
		anim = ValueAnimator.ofFloat(0f, 18f);
		anim.setDuration(500);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float size = (float) animation.getAnimatedValue();
				txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
		});
		anim.start();
	}
	public void unmarkItem() {
		// Cancelling first stops pending updates from overwriting the reset size; the parent
		// unmarks every item before it marks the new center.
		if(anim != null) anim.cancel();
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}
}

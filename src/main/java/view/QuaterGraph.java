/*
 * Shows a horizontally scrolling row of item views, one per Figure, and after each scroll snaps
 * the item nearest the center into the middle, marks it and reports it to an optional listener.
 * When the finger lifts, the touch listener snaps at once if the last scroll step was under 10 px.
 * Otherwise it sets isTouchUp, and the scroll-change listener snaps once the step drops below 2
 * px. paintGraph rebuilds the children and schedules a first snap. A delayed task in the
 * constructor pads the row so that the end items can reach the center.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalrovia.dotori.R;

import data.Figure;

import java.util.List;

import reusable.Unit;

public class QuaterGraph extends LinearLayout {
	private static final int ITEM_WIDTH_SIZE = 80;
	
	private HorizontalScrollView scrollView;
	private LinearLayout graphLay;
	
	/**
	 * preScrollX and curScrollX are the scroll offsets from the previous and the current scroll
	 * callback, and distScrollX is their absolute difference, which serves as the current scroll
	 * speed.
	 */
	private int preScrollX = 0;
	private int curScrollX, distScrollX;
	/**
	 * Set when the finger lifts while the row is still moving, and cleared after a snap or on a
	 * new ACTION_DOWN on the row, so a pending snap fires at most once.
	 */
	private boolean isTouchUp = false;
	
	private OnGraphItemSelectedListener graphL;
	
	public QuaterGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.view_graph, this);
		
		initScrollView();
		initGraphLayout();
	}
	
	private void initScrollView() {
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Snap right away if scrolling has almost stopped, otherwise wait for the fling to settle
					if(distScrollX < 10) {
						isTouchUp = false;
						goFitCenterGraph(curScrollX);
					} else {
						isTouchUp = true;
					}
					break;
				}
				// Returning false leaves the event to the HorizontalScrollView itself, so dragging
				// and flinging still work.
				return false;
			}
		});
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				curScrollX = scrollView.getScrollX();
				distScrollX = Math.abs(curScrollX - preScrollX);
				preScrollX = curScrollX;
				
				if(distScrollX < 2 && isTouchUp) {
					isTouchUp = false;
					goFitCenterGraph(curScrollX);
				}
			}
		});
	}
	private void initGraphLayout() {
		graphLay = (LinearLayout) findViewById(R.id.graphLay);
		graphLay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouchUp = false;
					break;
				}
				// The row consumes its own touches; ACTION_DOWN here cancels any snap still
				// waiting for a fling to settle.
				return true;
			}
		});
		graphLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pad both sides so the first and last items can be scrolled to the center
				if(graphLay.getChildCount() > 0) {
					View firstChild = graphLay.getChildAt(0);
					int padding = (scrollView.getWidth() / 2) - (firstChild.getWidth() / 2); 
					graphLay.setPadding(padding, 0, padding, 0);
				}
			}
		}, 100);
	}
	private void goFitCenterGraph(int curScrollX) {
		if(graphLay.getChildCount() > 0) {
			View firstChild = graphLay.getChildAt(0);
			int childWidth = firstChild.getWidth();
			// centerX is the on-screen left edge a child must have to sit centered; with a 1000 px
			// view and 200 px children it is 400.
			int centerX = (scrollView.getWidth() / 2) - (childWidth / 2);
			int centerIndex = 0;
			int distCenterX = 0;
			// Starts at the row width as an upper bound; because the test is <=, a tie goes to the
			// later child.
			int closestCenterX = graphLay.getWidth();
			
			for(int i=0; i < graphLay.getChildCount(); i++) {
				// Each child must be a QuaterGraphItemView; paintGraph adds only those.
				QuaterGraphItemView child = (QuaterGraphItemView) graphLay.getChildAt(i);
				child.unmarkItem();
				// Child x minus the scroll offset gives its on-screen x. Example: a child at 1200
				// with scroll 700 is at 500, which is 100 from centerX 400.
				int visibleViewX = (int) (child.getX() - curScrollX);
				distCenterX = Math.abs(centerX - visibleViewX);
				
				if(distCenterX <= closestCenterX) {
					closestCenterX = distCenterX;
					centerIndex = i;
				}
			}
			
			View centerView = graphLay.getChildAt(centerIndex);
			// The scroll offset that puts the chosen child's left edge at centerX; it is posted so
			// that the scroll runs after the current callback.
			final int leftX = (int) (centerView.getX() - centerX);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(leftX, 0);
				}
			});
			QuaterGraphItemView centerChild = (QuaterGraphItemView) centerView;
			centerChild.markItem();
			
			if(graphL != null) {
				// Called on every snap, even when the same item is chosen again.
				graphL.onGraphItemSelected(centerChild.getFigure(), centerIndex);
			}
		}
	}
	
	public void paintGraph(List<Figure> list) {
		graphLay.removeAllViews();
		
		FrameLayout.LayoutParams params = 
				(FrameLayout.LayoutParams) graphLay.getLayoutParams();
		params.width = Unit.dip(ITEM_WIDTH_SIZE, getContext());
		
		for(int i=0; i < list.size(); i++) {
			Figure fig = list.get(i);
			QuaterGraphItemView item = new QuaterGraphItemView(getContext());
			item.setLayoutParams(params);
			item.paintGraph(fig, fig.getRegistYear(), fig.getRegistMonth(), fig.getRegistDay());
			graphLay.addView(item);
		}
		// After 500 ms the first snap runs with scroll offset 0, which selects the item nearest
		// the center at the start.
		graphLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				goFitCenterGraph(0);
			}
		}, 500);
	}
	
	public interface OnGraphItemSelectedListener {
		public void onGraphItemSelected(Figure fig, int pos);
	}
	public void setOnGraphItemSelected(OnGraphItemSelectedListener graphL) {
		this.graphL = graphL;
	}
	
}

/*
 * Shows a full-screen popup with a heading for one quarter of a year, a graph of the selected
 * child's figures recorded in that quarter, and a BMI view that follows the graph selection. The
 * constructor inflates the layout, sizes the content from the anchor and draws the requested
 * quarter at once. showWindow then places the popup at the bottom of the anchor's window, and
 * paintGraph can be called again to switch quarters.
 */
package etc;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.Child;
import data.ChildDB;
import data.Figure;

import java.util.List;

import view.BmiView;
import view.QuaterGraph;

public class QuaterGraphWindow extends PopupWindow {

	private Context mContext;
	private View anchor;
	
	private ChildDB childDB;
	private Option option;
	
	private QuaterGraph quaterGraph;
	private BmiView bmiView;
	private TextView txtQuater;
	private Child child;
	
	/**
	 * The anchor should already be laid out, because its width and height become the content's
	 * minimum size.
	 */
	public QuaterGraphWindow(Context context, View anchor, int year, int quater) {
		mContext = context;
		this.anchor = anchor;
		
		childDB = ChildDB.getInstance(context);
		option = Option.getInstance(context);
		
		View view = View.inflate(context, R.layout.window_quater_graph, null);
		initWindow(view);
		initLayout(view);
		
		paintGraph(year, quater);
	}
	
	private void initWindow(View view) {
		view.setMinimumWidth(anchor.getWidth());
		view.setMinimumHeight(anchor.getHeight());
		setContentView(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void initLayout(View view) {
		txtQuater = (TextView) view.findViewById(R.id.txtQuater);
		quaterGraph = (QuaterGraph) view.findViewById(R.id.quaterGraph);
		bmiView = (BmiView) view.findViewById(R.id.bmiView);
	}
	
	/**
	 * 지정된 년도와 분기에 맞는 신장 데이터 그래프를 그림
	 * @param year
	 * @param quater
	 */
	public void paintGraph(int year, int quater) {
		// Quarter n covers months 3n-2 to 3n, so for example quarter 2 gives months 4 to 6. A
		// value outside 1 to 4 leaves the heading unchanged but still queries and draws data.
		switch (quater) {
		case 1:
			txtQuater.setText(year + mContext.getString(R.string.year) + " " + quater + mContext.getString(R.string.quarter) + " (1" + mContext.getString(R.string.month) + " ~ 3)" + mContext.getString(R.string.month));
			break;
			
		case 2:
			txtQuater.setText(year + mContext.getString(R.string.year) + " " + quater + mContext.getString(R.string.quarter) + " (4" + mContext.getString(R.string.month) + " ~ 6)" + mContext.getString(R.string.month));
			break;
			
		case 3:
			txtQuater.setText(year + mContext.getString(R.string.year) + " " + quater + mContext.getString(R.string.quarter) + " (7" + mContext.getString(R.string.month) + " ~ 9)" + mContext.getString(R.string.month));
			break;
			
		case 4:
			txtQuater.setText(year + mContext.getString(R.string.year) + " " + quater + mContext.getString(R.string.quarter) + " (10" + mContext.getString(R.string.month) + " ~ 12)" + mContext.getString(R.string.month));
			break;
		}
		
		// The selected child is read from Option on every call, so calling again after the
		// selection changes redraws for the new child.
		String childName = option.getSelectedChildName();
		List<Figure> figureList = childDB.selectFigureByQuater(childName, year, quater);
		child = childDB.selectChild(childName);
		
		// With a null list the graph is not repainted and no selection listener is attached, so
		// the graph keeps whatever it showed before.
		if(figureList != null) {
			quaterGraph.paintGraph(figureList);
			quaterGraph.setOnGraphItemSelected(new QuaterGraph.OnGraphItemSelectedListener() {
				
				@Override
				public void onGraphItemSelected(Figure figure, int index) {
					// Each graph selection passes that figure to the BMI view.
					bmiView.setBMI(figure);
				}
			});
		}
	}
	
	/**
	 * Uses the anchor given to the constructor, so it must be called after construction while that
	 * anchor is still attached.
	 */
	public void showWindow() {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}

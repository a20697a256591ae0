/*
 * Shows the selected child's growth graph for one year, a BMI view and a year button, or a "no
 * data" message when ChildDB has no years. paintGraph reads the year list and figures from
 * ChildDB; its first call picks the first listed year and keeps it in nowYear. The year button
 * opens a dialog whose choice updates nowYear and calls paintGraph again. Touching the graph opens
 * a QuaterGraphWindow for nowYear and the quarter chosen from the touch position.
 */
package layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovia.dotori.R;

import data.Child;
import data.ChildDB;
import data.Figure;

import etc.ModifyDialog;
import etc.Option;
import etc.QuaterGraphWindow;

import java.util.ArrayList;
import java.util.List;

import view.BmiView;
import view.YearGraph;

public class GraphMenuLayout extends LinearLayout {
    private Context mContext;
    private LinearLayout layView, layViewNull;
    private TextView txtGraphNull;
    private BmiView bmiView;
    private Button btnYear;

    private ChildDB childDB;
    private Option option;
    private String childName;
    private List<Integer> yearList;
    private YearGraph yearGraph;
    /**
     * 0 means no year has been chosen yet. paintGraph then takes yearList's first entry; once set,
     * the year is kept across later calls.
     */
    private int nowYear;

    /**
     * X position of the last ACTION_UP on the graph, stored by the touch listener.
     */
    private float tX;

    public GraphMenuLayout(Context context){
        super(context);
        mContext = context;

        childDB = ChildDB.getInstance(mContext);
        option = Option.getInstance(context);
        childName = option.getSelectedChildName();
         
        View.inflate(context, R.layout.layout_graph_menu, this);
        layView = (LinearLayout)findViewById(R.id.layView);
        layViewNull = (LinearLayout)findViewById(R.id.layViewNull);
        txtGraphNull = (TextView)findViewById(R.id.txtGraphNull);

        initGraphView();
    }

    private void initGraphView(){
        btnYear = (Button)findViewById(R.id.year_btn_graph_menu);
        btnYear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectOption();
            }
        });
        yearGraph = (YearGraph)findViewById(R.id.graphView);
        bmiView = (BmiView)findViewById(R.id.bmiView);

        yearGraph.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch x is compared with quarters of the graph view's own getX value. With
                // getX 400, a tX of 150 lies between 100 and 200 and gives quarter 2. A tX on a
                // band edge or outside 0 to 400 leaves quarter at 0.
                float quater_x = yearGraph.getX();

                if(event.getAction() == MotionEvent.ACTION_UP){
                    tX = event.getX();
                    int quater = 0;
                    if(tX > 0 && tX < quater_x/ 4)
                        quater = 1;
                    else if(tX > quater_x / 4 && tX < quater_x/ 4 * 2)
                        quater = 2;
                    else if(tX > quater_x/ 4 * 2 && tX < quater_x/ 4 * 3)
                        quater = 3;
                    else if(tX > quater_x/ 4 * 3 && tX < quater_x/ 4 * 4)
                        quater = 4;
                    // The window opens on every ACTION_UP, quarter 0 included. Returning true
                    // consumes all touch events on the graph.
                    QuaterGraphWindow win = new QuaterGraphWindow(getContext(), GraphMenuLayout.this, nowYear, quater);
                    win.showWindow();
                }
                return true;
            }
        });
    }

    public void paintGraph(final String childName){
        this.childName = childName;
        // A null name changes nothing except the stored childName.
        if(childName != null){
            yearList = childDB.selectFigureYearList(childName);
            if(yearList != null){
                // Only fills nowYear when it is still 0, so a year picked in the dialog survives
                // repaints.
                if(nowYear == 0)
                    nowYear = yearList.get(0);
                
                layView.setVisibility(View.VISIBLE);
                layViewNull.setVisibility(View.GONE);
            }else{
                layViewNull.setVisibility(View.VISIBLE);
                layView.setVisibility(View.GONE);
                // The "##1" placeholder in the no-data text is replaced by the child's name.
                txtGraphNull.setText(getContext().getString(R.string.no_data).replace("##1", childName));
            }

            // Figures are queried with the current nowYear even on the no-data path, where nowYear
            // may still be 0.
            final List<Figure> figureList = childDB.selectFigureByYear(childName, nowYear);
            final Child child = childDB.selectChild(childName);
            if(childDB.selectLatestFigure(childName) != null){
                // Drawing is posted 100 ms later and only when the child has a latest figure. The
                // age label is nowYear minus the birth year, so a year three after birth reads "3"
                // followed by the localized age word.
                bmiView.postDelayed(new Runnable() {
                    public void run() {
                        bmiView.setBMI(childDB.selectLatestFigure(childName));
                        btnYear.setText(nowYear + " (" + (nowYear - child.getBirthYear()) + getContext().getString(R.string.age) + ")");
                        yearGraph.paintGraph(nowYear, child.getBirthYear(), child.getGender(), figureList);
                    }
                }, 100);
            }
        }
    }

    private void dialogSelectOption(){
        // Does nothing until paintGraph has loaded a non-null year list.
        if(yearList != null){
            List<String> itemList = new ArrayList<>();
            for(int year: yearList){
                itemList.add("" + year);
            }
            String[] itemAry = itemList.toArray(new String[itemList.size()]);

            ModifyDialog dialog = new ModifyDialog(getContext(), R.color.green,
                    getContext().getString(R.string.menu_select_year), itemAry, new ModifyDialog.ModifyDialogListener() {
                @Override
                public void onItemClicked(int pos) {
                    // Items were built in yearList order, so the clicked position maps straight
                    // back to its year.
                    int selectedYear = yearList.get(pos);
                    nowYear = selectedYear;

                    // Repaints with the stored child name so that the graph, the button label and
                    // the figures all use the new year.
                    paintGraph(childName);

                    //선택한 연도를 알림
                    Toast.makeText(mContext,
                            mContext.getString(R.string.selection_year).replace("##1", "" + nowYear),
                            Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        }
    }
}

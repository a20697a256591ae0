/*
 * Draws a one-year chart as a custom View. paintGraph takes the current year, birth year, gender
 * symbol and a list of Figure records. It picks the start and end of an average-height segment for
 * the child's age, turns each record's registration month and day into an x position, and turns
 * its height and weight into pixel offsets up from the bottom, then calls invalidate. onDraw reads
 * those lists and draws four grey quarter lines, the average segment, a dot per record for height
 * and weight, and lines joining consecutive dots. Because the offsets are scaled by the size seen
 * inside paintGraph, the first onLayout after a paintGraph call runs it again from the fields.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrovia.dotori.R;

import data.AverageFigure;
import data.Figure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import reusable.Unit;

public class YearGraph extends View
{
    /**
     * Height values from MIN_VALUE to MAX_VALUE span the full view height; weight is instead
     * scaled from 0 to MAX_VALUE (see paintGraph).
     */
    private static final int MAX_VALUE = 200;
    private static final int MIN_VALUE = 40;
    private static final int LINE_WIDTH = 1;
    private static final int OVAL_RADIUS = 2;

    private Context mContext;
    private Paint paint_height, paint_weight, paint_quater;
    private Paint paint_avg;
    private List<Figure> figureList;
    private int nowYear, birthYear;
    private String gender;
    /**
     * Cleared by paintGraph and set by the first onLayout afterwards, so layout re-runs paintGraph
     * at most once per paintGraph call.
     */
    private boolean isPainted;

    /**
     * Pixel x position per record, parallel to yList_height and yList_weight, which hold distances
     * up from the bottom edge; all three share index and size.
     */
    private ArrayList<Float> xList;
    private ArrayList<Float> quater_xList;
    private ArrayList<Integer> yList_height, yList_weight;
    private float height, width, quater_x;
    /**
     * Scratch values reused across records in paintGraph; x keeps its last value when a month
     * matches no case.
     */
    private int x, y_height, y_weight;
    /**
     * Average heights at the current age and the next age, in Figure height units; left unchanged
     * when the age is outside 0 to 18 or the gender matches neither symbol.
     */
    private double yAvg_man_start, yAvg_man_end, yAvg_Woman_start, yAvg_Woman_end;

    /**
     * Return the size recorded by the last onDraw or paintGraph, not the view's position as
     * View.getX and getY otherwise report.
     */
    @Override
    public float getX(){ return width; }
    @Override
    public float getY(){ return height; }

    public YearGraph(Context context)
    {
        super(context);
        init(context);
    }

    public YearGraph(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Only creates the four paints with anti-aliasing; colours and stroke widths are set in
     * onDraw.
     */
    private void init(Context context)
    {
        mContext = context;
        paint_height = new Paint();
        paint_weight = new Paint();
        paint_quater = new Paint();
        paint_avg = new Paint();

        paint_height.setAntiAlias(true);
        paint_weight.setAntiAlias(true);
        paint_quater.setAntiAlias(true);
        paint_avg.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // paintGraph may have run while getWidth and getHeight were still zero, so the first
        // layout after it repeats the work with real dimensions, and the flag stops later layouts
        // from doing it again.
        if(!isPainted)
        {
            isPainted = true;

            if(figureList != null)
            {
                paintGraph(nowYear, birthYear, gender, figureList);
            }
        }
    }

    @SuppressLint({"DrawAllocation", "WrongCall"})
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Size is re-read here, but the record positions in xList and the y lists keep the scale
        // from the last paintGraph.
        width = getWidth();
        height = getHeight();
        int lineWidth = Unit.dip(LINE_WIDTH, getContext());

        int color_avg = getResources().getColor(R.color.avgColor);
        int color_height = getResources().getColor(R.color.heightColor);
        int color_weight = getResources().getColor(R.color.weightColor);

        quater_xList = new ArrayList<>();
        // j runs 1 to 4, so with width 400 the lines fall at 100, 200, 300 and 400, the last on
        // the right edge.
        for(int j=1; j<5; j++)
        {
            quater_x = width / 4 * j;
            quater_xList.add(quater_x);
        }

        for(int j=0; j<4; j++)
        {
            float quater_xPoint = quater_xList.get(j);

            paint_quater.setStrokeWidth(lineWidth);
            paint_quater.setColor(Color.rgb(220,220,220));
            canvas.drawLine(quater_xPoint, 0, quater_xPoint, height, paint_quater);
        }

        paint_avg.setStrokeWidth(lineWidth);
        paint_avg.setColor(color_avg);
        // Converts an average height to a canvas y measured from the top: with height 320, an
        // average of 120 gives 320 - 80*320/160 = 160. The segment runs from the current-age
        // average at the left edge to the next-age average at the right.
        float yPoint_man_start = (float)(height - (yAvg_man_start-MIN_VALUE)*height/(MAX_VALUE-MIN_VALUE));
        float yPoint_man_end = (float)(height - (yAvg_man_end-MIN_VALUE)*height/(MAX_VALUE-MIN_VALUE));
        float yPoint_woman_start = (float)(height - (yAvg_Woman_start-MIN_VALUE)*height/(MAX_VALUE-MIN_VALUE));
        float yPoint_woman_end = (float)(height - (yAvg_Woman_end-MIN_VALUE)*height/(MAX_VALUE-MIN_VALUE));

        Locale local = mContext.getResources().getConfiguration().locale;
        String lang = local.getLanguage();

        // The average segment is drawn only when the device language is Korean and gender is one
        // of the two symbols; otherwise just the grid and records appear.
        if(lang.equals(Locale.KOREAN.getLanguage()))
        {
            if("♂".equals(gender))
            {
                canvas.drawLine(0, yPoint_man_start, width, yPoint_man_end, paint_avg);
            }
            else if("♀".equals(gender))
            {
                canvas.drawLine(0, yPoint_woman_start, width, yPoint_woman_end, paint_avg);
            }
        }

        // paintGraph builds xList and the y lists whenever figureList is non-null, so this guard
        // also keeps them from being read while null.
        if(figureList != null)
        {
            //기록 그래프
            for (int i = 0; i < xList.size(); i++)
            {
                int ovalRadius = Unit.dip(OVAL_RADIUS, getContext());
                // The box spans from the point minus the radius to the point plus the radius, so
                // each dot is centred on its data point.
                float xPoint = xList.get(i) - ovalRadius;
                // The y lists hold distances up from the bottom, so they are subtracted from
                // height to get canvas coordinates.
                float yPoint_height = height - yList_height.get(i) - ovalRadius;
                float yPoint_weight = height - yList_weight.get(i) - ovalRadius;
                float rightX = xList.get(i) + ovalRadius;
                float bottomY_height = height - yList_height.get(i) + ovalRadius;
                float bottomY_weight = height - yList_weight.get(i) + ovalRadius;

                //원 그리기
                paint_height.setColor(color_height);
                // The default Paint style is fill, so the ovals are solid dots; the stroke width
                // set here is also what the connecting lines below use.
                paint_height.setStrokeWidth(lineWidth);
                RectF rect_height = new RectF(xPoint, yPoint_height, rightX, bottomY_height);
                canvas.drawOval(rect_height, paint_height);

                paint_weight.setColor(color_weight);
                paint_weight.setStrokeWidth(lineWidth);
                RectF rectF_weight = new RectF(xPoint, yPoint_weight, rightX, bottomY_weight);
                canvas.drawOval(rectF_weight, paint_weight);
            }

            //선 그리기
            for (int i = 0; i < xList.size() - 1; i++)
            {
                // Each segment joins record i to record i+1 in list order; with fewer than two
                // records no line is drawn.
                canvas.drawLine(xList.get(i), height - yList_height.get(i),
                        xList.get(i + 1), height - yList_height.get(i + 1), paint_height);
                canvas.drawLine(xList.get(i), height - yList_weight.get(i),
                        xList.get(i + 1), height - yList_weight.get(i + 1), paint_weight);
            }
        }
    }

    /**
     * gender must be non-null, since gender.equals is called on it; figureList may be null, in
     * which case only the grid and average segment are prepared.
     */
    public void paintGraph(int nowYear, int birthYear, String gender, List<Figure> figureList)
    {
        // Arms onLayout to call this method again once the view is laid out.
        isPainted = false;
        this.nowYear = nowYear;
        this.figureList = figureList;
        this.gender = gender;
        width = getWidth();
        height = getHeight();

        // Age is the plain difference of years; ages 0 to 18 read indexes age and age+1, so the
        // average tables need at least 20 entries.
        int age = nowYear - birthYear;

        // A gender other than the two symbols sets no average, leaving earlier values in place.
        if(gender.equals("♂"))
        {
            // 그래프 그리기 전에, 현재 평균키로 선을 그려야 한다.
            switch (age)
            {
                case 0:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[0];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[1];
                    break;
                case 1:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[1];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[2];
                    break;
                case 2:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[2];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[3];
                    break;
                case 3:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[3];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[4];
                    break;
                case 4:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[4];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[5];
                    break;
                case 5:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[5];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[6];
                    break;
                case 6:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[6];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[7];
                    break;
                case 7:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[7];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[8];
                    break;
                case 8:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[8];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[9];
                    break;
                case 9:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[9];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[10];
                    break;
                case 10:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[10];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[11];
                    break;
                case 11:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[11];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[12];
                    break;
                case 12:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[12];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[13];
                    break;
                case 13:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[13];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[14];
                    break;
                case 14:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[14];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[15];
                    break;
                case 15:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[15];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[16];
                    break;
                case 16:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[16];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[17];
                    break;
                case 17:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[17];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[18];
                    break;
                case 18:
                    yAvg_man_start = AverageFigure.HEIGHT_MAN[18];
                    yAvg_man_end = AverageFigure.HEIGHT_MAN[19];
                    break;
            }
        }
        else if(gender.equals("♀"))
        {
            // 그래프 그리기 전에, 현재 평균키로 선을 그려야 한다.
            switch (age)
            {
                case 0:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[0];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[1];
                    break;
                case 1:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[1];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[2];
                    break;
                case 2:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[2];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[3];
                    break;
                case 3:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[3];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[4];
                    break;
                case 4:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[4];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[5];
                    break;
                case 5:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[5];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[6];
                    break;
                case 6:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[6];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[7];
                    break;
                case 7:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[7];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[8];
                    break;
                case 8:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[8];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[9];
                    break;
                case 9:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[9];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[10];
                    break;
                case 10:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[10];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[11];
                    break;
                case 11:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[11];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[12];
                    break;
                case 12:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[12];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[13];
                    break;
                case 13:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[13];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[14];
                    break;
                case 14:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[14];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[15];
                    break;
                case 15:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[15];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[16];
                    break;
                case 16:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[16];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[17];
                    break;
                case 17:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[17];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[18];
                    break;
                case 18:
                    yAvg_Woman_start = AverageFigure.HEIGHT_WOMAN[18];
                    yAvg_Woman_end = AverageFigure.HEIGHT_WOMAN[19];
                    break;
            }
        }

        if(figureList != null)
        {
            // Lists are rebuilt on each call so their sizes always match figureList.
            xList = new ArrayList<>();
            yList_height = new ArrayList<>();
            yList_weight = new ArrayList<>();

            for (int i = 0; i < figureList.size(); i++)
            {
                // x 위치
                switch(figureList.get(i).getRegistMonth())
                {
                    // Offsets are the days before each month in a 366-day year, with February
                    // counted as 29 days, so 3 March gives 60 + 3 = 63. A month outside 1 to 12
                    // leaves x as it was for the previous record.
                    case 1: x = 0 + figureList.get(i).getRegistDay(); break;
                    case 2: x = 31 + figureList.get(i).getRegistDay(); break;
                    case 3: x = 60 + figureList.get(i).getRegistDay(); break;
                    case 4: x = 91 + figureList.get(i).getRegistDay(); break;
                    case 5: x = 121 + figureList.get(i).getRegistDay(); break;
                    case 6: x = 152 + figureList.get(i).getRegistDay(); break;
                    case 7: x = 182 + figureList.get(i).getRegistDay(); break;
                    case 8: x = 213 + figureList.get(i).getRegistDay(); break;
                    case 9: x = 244 + figureList.get(i).getRegistDay(); break;
                    case 10: x = 274 + figureList.get(i).getRegistDay(); break;
                    case 11: x = 305 + figureList.get(i).getRegistDay(); break;
                    case 12: x = 335 + figureList.get(i).getRegistDay(); break;
                }

                // y 위치
                y_height = (int) ((figureList.get(i).getHeight() - MIN_VALUE) * height / (MAX_VALUE - MIN_VALUE));
                // Weight maps 0..MAX_VALUE onto 0..height: weight 20 with height 320 gives
                // 20*320/200 = 32 pixels up.
                y_weight = (int) (figureList.get(i).getWeight() * height / (MAX_VALUE));

                // Dividing by 366 spreads the year across the width: with width 732, day 63 lands
                // at x 126.
                xList.add(x * (width / 366));
                yList_height.add(y_height);
                yList_weight.add(y_weight);
            }
        }

        // Requests an onDraw pass that draws from the values just computed.
        invalidate();
    }
}

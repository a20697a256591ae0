/*
 * Robolectric tests, with native graphics so that drawing yields real pixels, for the height page,
 * the yearly growth graph and its quarter popup, the advice page and two ChildDB queries. Most
 * tests first store a child and its figures through storeFigures. They then launch, tap the child
 * and open a tab through showPage, which waits for the page change before any view is read.
 * Figures come from MeasureTest.figure, so each carries the quarter derived from its month. popup
 * finds popup windows, which sit outside the activity's view tree.
 */
package com.jalrovia.dotori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.ChildDB;
import data.Figure;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import view.YearGraph;

/** The height page, the growth graph, the quarter window and the info page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiguresTest extends AppTest {

    /**
     * Stores the child with a fixed 2015 birth year, which the graph's age labels count from, and
     * then each figure. The figures carry their own names, so these should match the child's name.
     */
    private void storeFigures(String name, Figure... figures) {
        storeChild(name, 2015, 3, 7, "♀");
        for (Figure figure : figures) {
            ChildDB.getInstance(context()).insertFigure(figure);
        }
    }

    @Test
    public void heightPageShowsTheLatestFigureOrTodayAndZeros() {
        // The 2025 figure is the newer of the two, so it is the one the page must show after the
        // tap.
        storeFigures("Mina", MeasureTest.figure("Mina", 2024, 12, 30, 105, 18), MeasureTest.figure("Mina", 2025, 5, 1, 110, 20));
        launch();
        // Until a child is tapped, the page shows today's date zero-padded, with zero values.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(R.id.txt_heightdate_HeightMenuLayout));
        assertEquals("0 cm", text(R.id.txt_guestheight_HeightMenuLayout));
        assertEquals("0 kg", text(R.id.txt_guestweight_HeightMenuLayout));
        assertEquals("BMI 0", text(R.id.txt_guestbmi_HeightMenuLayout));

        tapChild("Mina");
        // The stored figure's date is printed without zero padding, unlike today's date above.
        assertEquals("2025.5.1", text(R.id.txt_heightdate_HeightMenuLayout));
        assertEquals("110.0 cm", text(R.id.txt_guestheight_HeightMenuLayout));
        assertEquals("20.0 kg", text(R.id.txt_guestweight_HeightMenuLayout));
        // 20 / 1.10² = 20 / 1.21 = 16.528…, shown as 16.53, which falls in the lowest band (at
        // most 18.5).
        assertEquals("BMI 16.53", text(R.id.txt_guestbmi_HeightMenuLayout));
        assertEquals(str(R.string.low_weight), text(R.id.txtBMI));
    }

    @Test
    public void graphShowsTheNewestYearAndTheYearButtonPicksAnother() {
        // Mina gets figures in two years, while Jun gets none, for the empty case at the end.
        storeFigures("Mina", MeasureTest.figure("Mina", 2024, 8, 1, 105, 18), MeasureTest.figure("Mina", 2025, 5, 1, 110, 20));
        storeChild("Jun", 2013, 11, 20, "♂");
        launch();
        tapChild("Mina");
        showPage(R.id.iconGraph_MainActivity);
        // The newest year comes first, with the age as that year less the 2015 birth year: 2025
        // gives 10.
        assertEquals("2025 (10" + str(R.string.age) + ")", text(R.id.year_btn_graph_menu));
        assertEquals("16.53", text(main.findViewById(R.id.bmiView), R.id.txtBMI));

        main.findViewById(R.id.year_btn_graph_menu).performClick();
        // The year list sits in the latest dialog, newest year first.
        android.widget.ListView years = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("2025", ((TextView) years.getAdapter().getItem(0)).getText().toString());
        assertEquals("2024", ((TextView) years.getAdapter().getItem(1)).getText().toString());
        // Row 1 is 2024, so the toast names it and the button is relabelled with age 9. The wait
        // gives the choice time to take effect.
        chooseInDialog(1);
        idle(200);
        assertEquals(str(R.string.selection_year).replace("##1", "2024"), toast());
        assertEquals("2024 (9" + str(R.string.age) + ")", text(R.id.year_btn_graph_menu));

        tapChild("Jun");
        showPage(R.id.iconGraph_MainActivity);
        // A child without figures gets the empty layout, with the child's name in the message.
        assertEquals(str(R.string.no_data).replace("##1", "Jun"), text(R.id.txtGraphNull));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layViewNull).getVisibility());
    }

    @Test
    public void aTapOnTheGraphOpensItsQuarter() {
        // The figures are stored out of date order. April 2 and June 20 of 2025 fall in the second
        // quarter, July 1 falls in the third, and the 2024 figure belongs to another year.
        storeFigures("Mina", MeasureTest.figure("Mina", 2025, 6, 20, 112, 21), MeasureTest.figure("Mina", 2025, 4, 2, 110, 20),
                MeasureTest.figure("Mina", 2025, 7, 1, 113, 21), MeasureTest.figure("Mina", 2024, 5, 1, 100, 16));
        launch();
        tapChild("Mina");
        showPage(R.id.iconGraph_MainActivity);
        YearGraph graph = (YearGraph) main.findViewById(R.id.graphView);
        long now = SystemClock.uptimeMillis();
        // 3/8 of the width lies between 1/4 and 2/4, the middle of the second quarter of the
        // width, and the window that opens is for Q2.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, graph.getWidth() * 3 / 8f, 10, 0));
        idle(1000);

        // The quarter window is a separate popup, so its views are found through popup rather than
        // through main.
        View window = popup(R.id.txtQuater);
        assertEquals("2025" + str(R.string.year) + " 2" + str(R.string.quarter) + " (4" + str(R.string.month) + " ~ 6)"
                + str(R.string.month), text(window, R.id.txtQuater));
        LinearLayout columns = (LinearLayout) window.findViewById(R.id.graphLay);
        // Only the two Q2 figures of 2025 become columns, in date order: April 2 comes before June
        // 20.
        assertEquals(2, columns.getChildCount());
        assertEquals("4/2", text(columns.getChildAt(0), R.id.txtDate));
        assertEquals("110.0 cm", text(columns.getChildAt(0), R.id.txtHeight));
        assertEquals("21.0 kg", text(columns.getChildAt(1), R.id.txtWeight));
        // the first column sits in the centre: it is marked and its BMI shown
        assertEquals(18f, ((TextView) columns.getChildAt(0).findViewById(R.id.txtDate)).getTextSize(), 0.5f);
        // The BMI shown is that of the marked column: 20 kg at 110 cm gives 16.53.
        assertEquals("16.53", text(window.findViewById(R.id.bmiView), R.id.txtBMI));
    }

    @Test
    public void infoPageGivesTheBandsAdviceWithTheBandAndNameColoured() {
        // 30 kg at 110 cm gives 30 / 1.21 = 24.79. That lies in the 23.01–25 band, whose text is
        // high_weight.
        storeFigures("Mina", MeasureTest.figure("Mina", 2025, 5, 1, 110, 30));
        storeChild("Jun", 2013, 11, 20, "♂");
        launch();
        tapChild("Mina");
        showPage(R.id.iconInfo_MainActivity);
        TextView info = (TextView) main.findViewById(R.id.txtInfo);
        // The advice template gets the band text at ##1 and the child's name at ##2.
        String expected = str(R.string.recommend_info).replace("##1", str(R.string.high_weight)).replace("##2", "Mina");
        assertEquals(expected, info.getText().toString());
        Spanned spanned = (Spanned) info.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // The order of the spans is left open, so both colour lists are sorted before comparing;
        // only the set of two colours matters.
        int[] colours = {spans[0].getForegroundColor(), spans[1].getForegroundColor()};
        Arrays.sort(colours);
        int[] wanted = {context().getColor(R.color.bmiColor2), context().getColor(R.color.green)};
        Arrays.sort(wanted);
        assertTrue(Arrays.equals(wanted, colours));
        // All three advice texts follow the same band as the headline.
        assertEquals(str(R.string.foodInfo_high_weight), text(R.id.txt_food_info_infoMenu));
        assertEquals(str(R.string.restInfo_high_weight), text(R.id.txt_rest_info_infoMenu));
        assertEquals(str(R.string.exerInfo_high_weight), text(R.id.txt_exer_info_infoMenu));

        tapChild("Jun");
        showPage(R.id.iconInfo_MainActivity);
        // Jun has no figures, so the page shows the no-data message with that name.
        assertEquals(str(R.string.no_exist_data_2).replace("##1", "Jun"), text(R.id.txtInfoNull));
    }

    @Test
    public void quartersSplitAtTheMonthBorders() {
        ChildDB db = ChildDB.getInstance(context());
        // Index 0 is filler, so month m reads quarterOfMonth[m]. Months 1–3 map to 1, 4–6 to 2 and
        // so on, the same result as (m + 2) / 3 in MeasureTest.figure.
        int[] quarterOfMonth = {0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
        for (int month = 1; month <= 12; month++) {
            // getQuater takes the month as a string.
            assertEquals("month " + month, quarterOfMonth[month], db.getQuater("" + month));
        }
    }

    @Test
    public void latestFigureSortsYearsThenMonthsThenDaysAsNumbers() {
        // Compared as text, "2" would beat "10" and "5" would beat "20". Only a numeric sort of
        // year, then month, then day picks 2025.10.20 with 112 cm.
        storeFigures("Mina", MeasureTest.figure("Mina", 2025, 10, 5, 111, 20), MeasureTest.figure("Mina", 2025, 2, 28, 110, 20),
                MeasureTest.figure("Mina", 2024, 12, 31, 109, 20), MeasureTest.figure("Mina", 2025, 10, 20, 112, 20));
        Figure latest = ChildDB.getInstance(context()).selectLatestFigure("Mina");
        assertEquals(112, latest.getHeight(), 0);
    }

    @Test
    public void yearGraphPlacesAFigureByItsDayOfTheYear() {
        YearGraph graph = new YearGraph(context());
        // The graph is laid out by hand at 366 by 160 with no activity; the pixel positions
        // checked below assume this size.
        graph.layout(0, 0, 366, 160);
        // March 1 is day 61 of the graph's year; 120 cm is half way up from 40 to 200
        graph.paintGraph(2025, 2015, "♀", Arrays.asList(MeasureTest.figure("Mina", 2025, 3, 1, 120, 20)));
        // A new bitmap starts fully transparent, so a pixel that stays 0 means the graph drew
        // nothing there.
        Bitmap bitmap = Bitmap.createBitmap(366, 160, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        // Height counts up from the bottom of the 160 rows, so half way up is row 160 − 80 = 80.
        assertEquals(context().getColor(R.color.heightColor), bitmap.getPixel(61, 80));
        // weight runs from 0 to 200: 20 kg sits a tenth of the way up
        assertEquals(context().getColor(R.color.weightColor), bitmap.getPixel(61, 144));
        // Day 30 on the height row stays transparent, so the single figure leaves no mark there.
        assertEquals(0, bitmap.getPixel(30, 80));
    }

    private void showPage(int icon) {
        // Clicking a tab icon starts a page change; the frames(1000) wait lets it finish before
        // the caller reads the new page.
        main.findViewById(icon).performClick();
        frames(1000);
    }

    /** The root of the popup window that holds a view with that id. */
    private View popup(int id) {
        // Popup windows add their own root to the window manager rather than to the activity's
        // view tree. Each recorded root is searched, and the first one holding the id is returned.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        // Fails the test when no window holds a view with that id.
        throw new AssertionError("no window shows " + id);
    }
}

/*
 * Robolectric tests of measuring with the USB distance sensor, driven through standin.UsbSensor.
 * They cover attaching and detaching it, measuring and keeping the base height, and measuring a
 * height as base height less the reading. They also cover decoding the sensor's bytes, the BMI
 * bands and how figures are stored per day. Tests attach the sensor with attachSensor, set its
 * reading with setDistance, and walk MeasureWindow through its steps by waiting for each step's
 * layout with waitForStep. measureHeight runs a whole measurement from the height page, and figure
 * builds the Figure records that FiguresTest also uses.
 */
package com.jalrovia.dotori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import data.ChildDB;
import data.Figure;

import etc.BMI;
import etc.DistanceSensor;
import etc.MeasureWindow;
import etc.Option;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import view.ArrowButton;
import view.EditTextX;

/** The USB sensor, the base height and the height measurement. */
public class MeasureTest extends AppTest {

    @Test
    public void attachConnectsTheSensorAndDetachClosesTheWindow() {
        launch();
        // Attaching shows the connect toast and then, as the latest toast, the gear-ready one.
        UsbDevice device = attachSensor(100);
        assertTrue(ShadowToast.showedToast(str(R.string.usb_connect)));
        assertEquals(str(R.string.connect_gear_complete), toast());

        // With a sensor present, the base height button opens the measuring window.
        main.findViewById(R.id.btnBaseHeight).performClick();
        assertTrue(MeasureWindow.getInstance(main).isShowing());
        standin.UsbSensor.detach(context(), device);
        // The detach broadcast is handled during a short idle. After it the sensor reports
        // disconnected and the open window is closed.
        idle(100);
        assertEquals(str(R.string.usb_deconnect), toast());
        assertFalse(DistanceSensor.getInstance(main).isConnected());
        assertFalse(MeasureWindow.getInstance(main).isShowing());
    }

    @Test
    public void baseHeightIsMeasuredAndKept() {
        launch();
        ArrowButton button = (ArrowButton) main.findViewById(R.id.btnBaseHeight);
        // Without a sensor the button only toasts connect_gear.
        button.performClick();
        assertEquals(str(R.string.connect_gear), toast());

        attachSensor(180.5);
        button.performClick();
        // A base height run passes the goAway, gyro and result steps in that order, with no weight
        // or countdown step.
        waitForStep(R.id.goAwayLay);
        waitForStep(R.id.gyroLay);
        waitForStep(R.id.resultLay);
        assertEquals("'" + str(R.string.standard_height) + "'", text(measureView(R.id.txtMeasureTitle), 0));
        // The base height is the raw reading itself, 180.5 cm.
        assertEquals("180.5 cm", text(measureView(R.id.txtMeasureResult), 0));
        measureView(R.id.btnComplete).performClick();
        // The button text changes only after completion has been handled, so the test waits for it
        // before checking.
        waitFor(() -> (str(R.string.standard_height) + ": 180.5 cm").equals(button.getText()));
        assertFalse(MeasureWindow.getInstance(main).isShowing());
        assertEquals(str(R.string.standard_height) + ": 180.5 cm", button.getText());

        MainActivity first = main;
        // After relaunch the new activity shows the same value, so it is kept outside the old
        // activity.
        relaunch();
        assertEquals(str(R.string.standard_height) + ": 180.5 cm", ((ArrowButton) main.findViewById(R.id.btnBaseHeight)).getText());
        // the window outlives the activity that opened it, and holds none
        assertNotSame(first, measureView(R.id.resultLay).getContext());
    }

    @Test
    public void heightIsBaseHeightLessTheReadingAndStoredForToday() {
        launch();
        main.findViewById(R.id.btn_mesure_HeightMenuLayout).performClick();
        // A height measurement needs a base height first and then a sensor. Each missing one gives
        // its own toast.
        assertEquals(str(R.string.measure_standard_height), toast());

        // The value is stored through Option and the app relaunched, so the new activity reads it
        // at start.
        Option.getInstance(context()).putBaseHeightValue(180.5);
        relaunch();
        main.findViewById(R.id.btn_mesure_HeightMenuLayout).performClick();
        assertEquals(str(R.string.connect_gear), toast());

        attachSensor(70.3);
        main.findViewById(R.id.btn_mesure_HeightMenuLayout).performClick();
        waitForStep(R.id.weightLay);
        // The weight step starts empty, and Next with no weight is refused with input_weight.
        assertEquals("", ((EditTextX) measureView(R.id.editWeight)).getText());
        measureView(R.id.btnNext).performClick();
        assertEquals(str(R.string.input_weight), toast());
        ((EditTextX) measureView(R.id.editWeight)).setText("20");
        measureView(R.id.btnNext).performClick();

        waitForStep(R.id.countLay);
        // The countdown shows 2, then 1, then the start text, and each is awaited in turn.
        for (String count : new String[] {"2", "1", str(R.string.start_measure)}) {
            waitFor(() -> count.equals(text(measureView(R.id.txtGuid_MeasureWindow), 0)));
        }
        waitForStep(R.id.gyroLay);
        waitForStep(R.id.resultLay);
        // With no child tapped, the figure belongs to Guest Mode. The height is 180.5 − 70.3 =
        // 110.2 cm.
        assertEquals("'Guest Mode'", text(measureView(R.id.txtMeasureTitle), 0));
        assertEquals("110.2 cm", text(measureView(R.id.txtMeasureResult), 0));

        // Remeasure runs again from the countdown with the new reading, without asking for the
        // weight again: 180.5 − 70.0 = 110.5.
        standin.UsbSensor.setDistance(70.0);
        measureView(R.id.btnReMeasure).performClick();
        waitForStep(R.id.countLay);
        waitForStep(R.id.resultLay);
        assertEquals("110.5 cm", text(measureView(R.id.txtMeasureResult), 0));
        measureView(R.id.btnComplete).performClick();
        waitFor(() -> str(R.string.measure_height_complete).equals(toast()));

        assertEquals(str(R.string.measure_height_complete), toast());
        // The stored figure is dated today and keeps the remeasured height with the weight typed
        // earlier.
        Figure figure = ChildDB.getInstance(context()).selectLatestFigure("Guest Mode");
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), figure.getRegistDay());
        assertEquals(110.5, figure.getHeight(), 0);
        assertEquals(20.0, figure.getWeight(), 0);
        assertEquals("110.5 cm", text(R.id.txt_guestheight_HeightMenuLayout));
        assertEquals("20.0 kg", text(R.id.txt_guestweight_HeightMenuLayout));
        // 20 / 1.105² = 20 / 1.221025 = 16.38, which is in the lowest band.
        assertEquals("BMI 16.38", text(R.id.txt_guestbmi_HeightMenuLayout));
        assertEquals(str(R.string.low_weight), text(R.id.txtBMI));
    }

    @Test
    public void sensorReadingsAreSignedBigEndianTenthsOfACentimetre() {
        launch();
        attachSensor(0);
        DistanceSensor sensor = DistanceSensor.getInstance(context());
        // Each reading goes out as round(cm × 10) in two signed bytes. 25.5 is 255, bytes 0x00
        // 0xFF, so the low byte must not be sign-extended. 3276.7 is 32767, the largest positive
        // value. −0.5 is −5, bytes 0xFF 0xFB, which must decode as negative.
        for (double cm : new double[] {0.1, 25.5, 123.4, 3276.7, -0.5}) {
            standin.UsbSensor.setDistance(cm);
            assertEquals(cm, sensor.getDistance(), 1e-9);
        }
    }

    @Test
    public void bmiBandsIncludeTheirUpperBorder() {
        BMI bmi = new BMI(context());
        // at 100 cm the BMI equals the weight
        double[][] weightAndType = {{0, 0}, {18.5, 0}, {18.51, 1}, {23, 1}, {23.01, 2}, {25, 2}, {25.01, 3},
                {30, 3}, {30.01, 4}, {40, 4}};
        for (double[] row : weightAndType) {
            assertEquals("weight " + row[0], (int) row[1], bmi.getBmiType(100, row[0]));
        }
        // A zero height yields a BMI of 0.
        assertEquals(0, bmi.getBmiValue(0, 20), 0);
        // 65 / 1.70² = 22.491…, compared exactly, so the value is kept to two decimals.
        assertEquals(22.49, bmi.getBmiValue(170, 65), 0);
        String[] texts = {str(R.string.low_weight), str(R.string.normal_weight), str(R.string.high_weight),
                str(R.string.obesitiy), str(R.string.high_obesity)};
        // The five band texts must all differ, or the text checks here and in other tests could
        // not tell the bands apart.
        assertEquals(5, new java.util.HashSet<>(java.util.Arrays.asList(texts)).size());
        // 27 at 100 cm lies in the 25.01–30 band, index 3.
        assertEquals(texts[3], bmi.getBmiText(100, 27));
    }

    @Test
    public void oneFigureADayAndGuestModeKeepsOnlyItsLatest() {
        ChildDB db = ChildDB.getInstance(context());
        storeChild("Mina", 2015, 3, 7, "♀");
        // Both Guest Mode and Mina start with a figure dated January 10, 2025.
        db.insertFigure(figure("Guest Mode", 2025, 1, 10, 100, 15));
        db.insertFigure(figure("Mina", 2025, 1, 10, 100, 15));
        Option.getInstance(context()).putBaseHeightValue(180);
        launch();
        attachSensor(70);
        // Guest Mode keeps only one figure: the new 180 − 70 = 110 replaces the January one.
        measureHeight("16");
        List<Figure> guest = db.selectAllFigure("Guest Mode");
        assertEquals(1, guest.size());
        assertEquals(110, guest.get(0).getHeight(), 0);

        tapChild("Mina");
        // Mina is measured twice on the same day. The second run, at 180 − 69 = 111 cm with no
        // weight typed, replaces the first and keeps its 17 kg, while the January figure stays,
        // for two in all.
        measureHeight("17");
        standin.UsbSensor.setDistance(69);
        measureHeight(null);
        List<Figure> mina = db.selectAllFigure("Mina");
        assertEquals(2, mina.size());
        assertEquals(111, db.selectLatestFigure("Mina").getHeight(), 0);
        assertEquals(17, db.selectLatestFigure("Mina").getWeight(), 0);
    }

    /** One measurement from the height page; a null weight keeps the one the window fills in. */
    private void measureHeight(String weight) {
        main.findViewById(R.id.btn_mesure_HeightMenuLayout).performClick();
        waitForStep(R.id.weightLay);
        if (weight != null) {
            ((EditTextX) measureView(R.id.editWeight)).setText(weight);
        }
        measureView(R.id.btnNext).performClick();
        waitForStep(R.id.resultLay);
        // Completion toasts can repeat the same text. The count of shown toasts, not their text,
        // tells that this completion has been handled.
        int toasts = ShadowToast.shownToastCount();
        measureView(R.id.btnComplete).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    static Figure figure(String name, int year, int month, int day, double height, double weight) {
        Figure figure = new Figure();
        figure.setName(name);
        figure.setRegistYear(year);
        figure.setRegistMonth(month);
        figure.setRegistDay(day);
        // 1–3 give 1, month 4 gives 6 / 3 = 2 and month 12 gives 14 / 3 = 4. The month is not
        // checked for range.
        figure.setRegistQuater((month + 2) / 3);
        figure.setHeight(height);
        figure.setWeight(weight);
        return figure;
    }
}

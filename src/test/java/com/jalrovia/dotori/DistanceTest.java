package com.jalrovia.dotori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import data.Length;
import data.LengthDB;
import data.Volume;
import data.VolumeDB;

import etc.MeasureWindow;
import etc.Option;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import view.ArrowButton;
import view.EditTextX;

/** Lengths and volumes in distance mode. */
public class DistanceTest extends AppTest {

    private void launchInDistanceMode() {
        // The last mode is stored in Option before launch, so MainActivity opens in distance mode.
        // frames(300) then draws while the layout settles.
        Option.getInstance(context()).putLastMode(Option.MODE_DISTANCE);
        launch();
        frames(300);
    }

    /** Types a name into the name activity that main opened last and confirms it. */
    private LenghVolumeNameInfoActivity nameActivity() {
        return openStarted(main, LenghVolumeNameInfoActivity.class);
    }

    /**
     * A refused name leaves the activity open with a toast; an accepted one finishes it, which
     * returnResult waits for.
     */
    private static void confirm(LenghVolumeNameInfoActivity activity, String name) {
        ((EditTextX) activity.findViewById(R.id.edit_nameinfo_LenghVolumeNameInfoActivity)).setText(name);
        activity.findViewById(R.id.btn_confirm_LenghVolumeNameInfoActivity).performClick();
    }

    /**
     * Runs the distance measure window that the click opened to its result, completes it and waits
     * until the app shows what done checks.
     */
    private void measure(View button, String result, BooleanSupplier done) {
        // The window first shows countLay and then resultLay, so the reading is checked only after
        // the countdown.
        button.performClick();
        waitForStep(R.id.countLay);
        waitForStep(R.id.resultLay);
        // Id 0 makes text read the result TextView itself.
        assertEquals(result, text(measureView(R.id.txtMeasureResult), 0));
        measureView(R.id.btnComplete).performClick();
        // Complete hands the reading to the app; waitFor then runs the looper until done shows it
        // has been applied.
        waitFor(done);
    }

    private ListView lengthList() {
        return (ListView) main.findViewById(R.id.list_length_menu_layout);
    }

    /**
     * Opens and creates the table itself, like storeChild, because it runs before launch.
     */
    private static void storeLength(String name, double cm) {
        LengthDB db = LengthDB.getInstance(context());
        db.openDB();
        db.createTable();
        Length length = new Length();
        length.setName(name);
        length.setHeight_distance(cm);
        db.insertLength(length);
    }

    private static void longPress(ListView list, int position) {
        // Passes a real row view from the adapter as the long-pressed view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle(10);
    }

    @Test
    public void aNamedLengthIsMeasuredAndListed() {
        storeLength("Table", 80);
        launchInDistanceMode();
        ArrowButton name = (ArrowButton) main.findViewById(R.id.btnLengthName);
        name.performClick();
        LenghVolumeNameInfoActivity names = nameActivity();
        // An empty name is refused with input_title, and the stored name Table with exist_name;
        // both keep the activity open.
        confirm(names, "");
        assertEquals(str(R.string.input_title), toast());
        confirm(names, "Table");
        assertEquals(str(R.string.exist_name), toast());
        confirm(names, "Desk");
        returnResult(names);
        assertEquals("Desk", name.getText());

        View measure = main.findViewById(R.id.btn_distance_mesure_length_menu_layout);
        measure.performClick();
        // Before a sensor is plugged in, measuring only toasts connect_gear.
        assertEquals(str(R.string.connect_gear), toast());
        attachSensor(72.5);
        // a countdown closed and opened again still counts a second a step
        measure.performClick();
        // The empty entry stands for closing and reopening the window; the countdown must show 2
        // both before and after it.
        for (String count : new String[] {"2", "", "2"}) {
            if (count.isEmpty()) {
                MeasureWindow.getInstance(main).dismiss();
                measure.performClick();
            }
            waitFor(() -> count.equals(text(measureView(R.id.txtGuid_MeasureWindow), 0)));
        }
        // Measured on the wall clock: going from 2 to 1 takes over 500 ms of real time.
        long two = System.currentTimeMillis();
        waitFor(() -> "1".equals(text(measureView(R.id.txtGuid_MeasureWindow), 0)));
        assertTrue(System.currentTimeMillis() - two > 500);
        MeasureWindow.getInstance(main).dismiss();
        // The stored Table plus the new Desk give 2 rows, with Desk at index 1.
        measure(measure, "72.5 cm", () -> lengthList().getAdapter().getCount() == 2);
        assertEquals(str(R.string.add_length) + "- Desk", toast());
        Length desk = LengthDB.getInstance(context()).selectLength("Desk");
        assertEquals(72.5, desk.getHeight_distance(), 0);
        assertEquals(2, lengthList().getAdapter().getCount());
        assertEquals("Desk", text((View) lengthList().getAdapter().getItem(1), R.id.txt_basename_BaseInfoLayout));
        assertEquals("72.5 cm", text((View) lengthList().getAdapter().getItem(1), R.id.txt_baseheight_BaseInfoLayout));

        // A second measurement is stored under no_name, so a chosen name applies to one
        // measurement only.
        measure(measure, "72.5 cm", () -> lengthList().getAdapter().getCount() == 3);
        assertEquals(72.5, LengthDB.getInstance(context()).selectLength(str(R.string.no_name)).getHeight_distance(), 0);
    }

    @Test
    public void aLengthIsRenamedAndDeleted() {
        storeLength("Desk", 72.5);
        launchInDistanceMode();
        // Row 0 of the long-press dialog renames and row 1 deletes, as in the children dialog.
        longPress(lengthList(), 0);
        chooseInDialog(0);
        LenghVolumeNameInfoActivity names = nameActivity();
        assertEquals("Desk", ((EditTextX) names.findViewById(R.id.edit_nameinfo_LenghVolumeNameInfoActivity)).getText());
        confirm(names, "Table");
        returnResult(names);
        assertEquals(str(R.string.complete_modified), toast());
        assertEquals("Table", LengthDB.getInstance(context()).selectAllLength().get(0).getName());
        assertEquals("Table", text((View) lengthList().getAdapter().getItem(0), R.id.txt_basename_BaseInfoLayout));

        longPress(lengthList(), 0);
        chooseInDialog(1);
        assertEquals(str(R.string.delete) + "- Table", toast());
        // selectAllLength returns null once no lengths remain.
        assertNull(LengthDB.getInstance(context()).selectAllLength());
        assertEquals(0, lengthList().getAdapter().getCount());
    }

    @Test
    public void aVolumeNeedsAllThreeLengthsAndIsListedInTheRightUnit() {
        launchInDistanceMode();
        // Moves to the volume page; frames(1000) draws the scroll to it.
        main.findViewById(R.id.iconVolume_DistanceActivity).performClick();
        frames(1000);
        ArrowButton name = (ArrowButton) main.findViewById(R.id.btnVolumeName);
        name.performClick();
        LenghVolumeNameInfoActivity names = nameActivity();
        confirm(names, "Box");
        returnResult(names);
        assertEquals("Box", name.getText());

        Button volume = (Button) main.findViewById(R.id.btnVolume);
        Button horizontal = (Button) main.findViewById(R.id.btnHorizontal);
        horizontal.performClick();
        assertEquals(str(R.string.connect_gear), toast());
        attachSensor(200);
        measure(horizontal, "200.0 cm", () -> horizontal.getText().toString().contains("200.0"));
        // Once stored, each side's reading replaces ##1 in its button label.
        assertEquals(str(R.string.horizon_length).replace("##1", "200.0"), horizontal.getText().toString());
        volume.performClick();
        // With only one side measured, adding the volume is refused with do_measure_all.
        assertEquals(str(R.string.do_measure_all), toast());
        standin.UsbSensor.setDistance(100);
        Button vertical = (Button) main.findViewById(R.id.btnVertical);
        Button height = (Button) main.findViewById(R.id.btnHeight);
        measure(vertical, "100.0 cm", () -> vertical.getText().toString().contains("100.0"));
        standin.UsbSensor.setDistance(80);
        measure(height, "80.0 cm", () -> height.getText().toString().contains("80.0"));
        volume.performClick();

        assertEquals(str(R.string.measure_volume_add) + " - Box", toast());
        List<Volume> volumes = VolumeDB.getInstance(context()).selectAllVolumeList();
        assertEquals(1, volumes.size());
        ListView list = (ListView) main.findViewById(R.id.listView);
        View row = (View) list.getAdapter().getItem(0);
        assertEquals("Box", text(row, R.id.txtTitle));
        // 200 × 100 × 80 = 1,600,000 cm³ = 1.6 m³, so the row shows cubic metres.
        assertEquals("1.6 \u33A5", text(row, R.id.txtVolume));
        Calendar today = Calendar.getInstance();
        String[] weekdays = {"일", "월", "화", "수", "목", "금", "토"};
        // Year, month and day with their unit strings, then the weekday taken from the array at
        // DAY_OF_WEEK - 1 (Sunday is 1).
        assertEquals(today.get(Calendar.YEAR) + str(R.string.year) + (today.get(Calendar.MONTH) + 1) + str(R.string.month)
                + today.get(Calendar.DAY_OF_MONTH) + str(R.string.day) + "(" + weekdays[today.get(Calendar.DAY_OF_WEEK) - 1] + ")",
                text(row, R.id.txtTime));
        // After adding, the side buttons go back to their prompts and the chosen name is cleared.
        assertEquals(str(R.string.measure_horizon_length), horizontal.getText().toString());
        assertNull(name.getText());

        standin.UsbSensor.setDistance(10);
        measure(horizontal, "10.0 cm", () -> horizontal.getText().toString().contains("10.0"));
        measure(vertical, "10.0 cm", () -> vertical.getText().toString().contains("10.0"));
        measure(height, "10.0 cm", () -> height.getText().toString().contains("10.0"));
        volume.performClick();
        // With no name chosen, the toast ends in no_name.
        assertTrue(toast().endsWith(str(R.string.no_name)));
        // 10 × 10 × 10 = 1000 cm³ stays in cubic centimetres, so the switch to m³ happens above
        // 1000 cm³.
        assertEquals("1000.0 \u33A4", text((View) list.getAdapter().getItem(1), R.id.txtVolume));
    }

    @Test
    public void aVolumeIsRenamedAndDeleted() {
        // Stored directly before launch, with all three sides at 10 cm.
        VolumeDB db = VolumeDB.getInstance(context());
        db.openDB();
        db.createTable();
        Volume box = new Volume();
        box.setName("Box");
        box.setHorizontalDist(10);
        box.setVerticalDist(10);
        box.setHeightDist(10);
        db.insertVolume(box);
        launchInDistanceMode();
        main.findViewById(R.id.iconVolume_DistanceActivity).performClick();
        frames(1000);
        ListView list = (ListView) main.findViewById(R.id.listView);

        longPress(list, 0);
        chooseInDialog(0);
        LenghVolumeNameInfoActivity names = nameActivity();
        assertEquals("Box", ((EditTextX) names.findViewById(R.id.edit_nameinfo_LenghVolumeNameInfoActivity)).getText());
        confirm(names, "Crate");
        returnResult(names);
        assertEquals(str(R.string.complete_modified), toast());
        assertEquals("Crate", db.selectAllVolumeList().get(0).getName());
        assertEquals("Crate", text((View) list.getAdapter().getItem(0), R.id.txtTitle));

        longPress(list, 0);
        chooseInDialog(1);
        assertEquals(str(R.string.delete) + "- Crate", toast());
        // selectAllVolumeList returns null once no volumes remain.
        assertNull(db.selectAllVolumeList());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deletingALengthKeepsTheSelectedChild() {
        storeChild("Mina", 2015, 3, 7, "♀");
        storeLength("Desk", 72.5);
        // The selected length name is set before launch; the next assert shows that launch keeps
        // it.
        Option.getInstance(context()).setSelectedLengthName("Desk");
        launch();
        assertEquals("Desk", Option.getInstance(context()).getSelectedLenghName());
        tapChild("Mina");
        // Deletes the length from height mode, then switches back to distance mode.
        main.findViewById(R.id.heightModeLay).findViewById(R.id.txtMode).performClick();
        frames(300);
        longPress(lengthList(), 0);
        chooseInDialog(1);
        main.findViewById(R.id.distModeLay).findViewById(R.id.txtMode).performClick();
        idle(200);
        // Deleting the selected length must leave the selected child unchanged, both in Option and
        // in the title.
        assertEquals("Mina", Option.getInstance(context()).getSelectedChildName());
        assertEquals("Mina", text(R.id.txtTitleName_MainActivity));
    }
}

package com.jalrovia.dotori;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android starts it and drives it as a user taps. The app keeps its state in
 * singletons that outlive one Robolectric application, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = standin.UsbSensor.class)
public abstract class AppTest {

    /**
     * Set by launch and kept so that relaunch can walk the same activity through pause, stop and
     * destroy.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void freshSingletons() throws Exception {
        // Nulling each static instance makes the next getInstance build a new object bound to this
        // test's application. Every class listed must declare a static field named instance, or
        // getDeclaredField throws and the test fails before it runs.
        for (String name : new String[] {"data.ChildDB", "data.LengthDB", "data.VolumeDB", "data.TempData",
                "etc.Option", "etc.DistanceSensor", "etc.MeasureWindow"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        // UsbReceiver keeps its connection state in statics as well, so it is reset here to give
        // each test no connection and no connect thread.
        setStatic(receiver.UsbReceiver.class, "connectThread", null);
        setStatic(receiver.UsbReceiver.class, "isConnected", false);
        // the raw clips play for 1 s and then complete
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void closeWindows() throws Exception {
        // Reads the static field instead of calling getInstance, so a test that never opened the
        // window finds null and nothing is dismissed.
        Field instance = etc.MeasureWindow.class.getDeclaredField("instance");
        instance.setAccessible(true);
        etc.MeasureWindow win = (etc.MeasureWindow) instance.get(null);
        if (win != null && win.isShowing()) {
            win.dismiss();
        }
    }

    /**
     * Sets a static field whatever its access by reflection. A misspelled name throws
     * NoSuchFieldException.
     */
    static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts MainActivity and lets the 2 s logo and the fade pass. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(2600);
        return main;
    }

    /** Ends MainActivity as Android does and starts it again. */
    protected MainActivity relaunch() {
        // Only the activity is rebuilt; the singletons are not reset, so the new activity sees
        // what the old one stored.
        controller.pause().stop().destroy();
        return launch();
    }

    /** Plugs the sensor stand-in in, set to cm, and waits until the app has connected it. */
    protected static android.hardware.usb.UsbDevice attachSensor(double cm) {
        standin.UsbSensor.setDistance(cm);
        android.hardware.usb.UsbDevice device = standin.UsbSensor.attach(context());
        // The connect_gear_complete toast is taken as the sign that the app has handled the
        // device. waitFor keeps the looper running so that toast can be posted.
        waitFor(() -> str(R.string.connect_gear_complete).equals(toast()));
        return device;
    }

    /** The measure window's view with that id. */
    protected static View measureView(int id) {
        // findViewById returns null for an id that is not in the window's layout, and waitForStep
        // would then throw NullPointerException.
        return etc.MeasureWindow.getInstance(context()).getContentView().findViewById(id);
    }

    /** Waits until the measure window shows the step layout with that id. */
    protected static void waitForStep(int id) {
        waitFor(() -> measureView(id).getVisibility() == View.VISIBLE);
    }

    /** Stores a child as the profile page does, before the app shows it. */
    protected static void storeChild(String name, int year, int month, int day, String gender) {
        // openDB and createTable run first because this is called before launch, before the app
        // has set the database up.
        data.ChildDB db = data.ChildDB.getInstance(context());
        db.openDB();
        db.createTable();
        data.Child child = new data.Child();
        child.setName(name);
        child.setBirthYear(year);
        child.setBirthMonth(month);
        child.setBirthDay(day);
        child.setGender(gender);
        db.insertChild(child);
    }

    /** Taps the child's card in the profile gallery; null taps the add entry, position 0. */
    protected void tapChild(String name) {
        main.findViewById(R.id.iconProfile_MainActivity).performClick();
        // Draws while the menu scrolls into place, so the gallery has laid out its entries before
        // it is tapped.
        frames(600);
        android.widget.Gallery gallery = (android.widget.Gallery) main.findViewById(R.id.gallery_ProfileMenuLayout);
        gallery.performItemClick(null, name == null ? 0 : galleryPosition(name), 0);
        idle(200);
    }

    protected int galleryPosition(String name) {
        // Gallery positions follow the order selectAllChild returns, shifted by one for the add
        // entry. The first child returned is at 1, the third at 3. Guest Mode is one of the rows,
        // so tapChild("Guest Mode") works.
        java.util.List<data.Child> children = data.ChildDB.getInstance(context()).selectAllChild();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getName().equals(name)) {
                return i + 1;
            }
        }
        // A name that is not stored fails the test here instead of tapping a wrong card.
        throw new AssertionError(name + " is not stored");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String str(int id) {
        return context().getString(id);
    }

    /** Runs the main looper for ms of its clock. */
    protected static void idle(long ms) {
        // idleFor runs every task due within that span and advances the looper's clock, not the
        // wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper for ms, drawing the window each frame as Android does (scrolls move on draw). */
    protected void frames(long ms) {
        View root = main.getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, so the window must already be laid out;
        // launch's setup does that.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // One draw per 16 ms step. For ms of 600 the loop runs 38 times (t = 0, 16, ..., 592),
        // covering 608 ms of looper time.
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            root.draw(canvas);
        }
    }

    /**
     * Keeps the main looper running, one task at a time, while worker threads of the app do their
     * part, until done holds.
     */
    protected static void waitFor(BooleanSupplier done) {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 20 s wall-clock limit turns a condition that never holds into a failed test instead of
        // a hang.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A zero next-task time means nothing is queued. The test then sleeps 1 ms of real
            // time so worker threads can post, instead of spinning.
            if (looper.getNextScheduledTaskTime().isZero()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                // Runs only the next task, so done is checked again after every single step.
                looper.runOneTask();
            }
        }
    }

    protected static String toast() {
        // The latest toast of this test's application, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with that id under root, or of root itself for id 0. */
    protected static String text(View root, int id) {
        // The cast throws ClassCastException when the view found is not a TextView.
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    /** Taps row index of the dialog that opened last (ModifyDialog). */
    protected static void chooseInDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Works for any dialog whose list has the id listView. Row views are taken from the
        // adapter because the ListView may not have laid them out yet.
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle(10);
    }

    /** Opens the activity that from started last, as Android would, with its intent. */
    protected <T extends Activity> T openStarted(Activity from, Class<T> cls) {
        // getNextStartedActivityForResult takes the entry off the queue, so each started activity
        // is opened once. The entry is kept in started for returnResult.
        started = shadowOf(from).getNextStartedActivityForResult();
        // Fails at once if a different activity was started.
        org.junit.Assert.assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the result of the activity opened last back to main, as Android would. */
    protected void returnResult(Activity from) {
        // Waits until the activity has called finish, by which time its result code and intent are
        // set.
        waitFor(from::isFinishing);
        // Robolectric matches the request code through started.intent, so this works only for the
        // activity openStarted opened last.
        shadowOf(main).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(200);
    }

    /**
     * Null until the first openStarted; returnResult before then throws NullPointerException.
     */
    private org.robolectric.shadows.ShadowActivity.IntentForResult started;
}

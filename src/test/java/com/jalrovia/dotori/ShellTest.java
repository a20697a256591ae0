/*
 * Robolectric tests of the app's shell. They cover the logo at launch, the height and distance
 * modes with the choice kept in Option across launches, the tab icons that switch pager pages and
 * mark the selected one, and the two-press exit on the back key. Tests drive the activity through
 * clicks and key events and relaunch it to check what is kept. pressBack clears recorded toasts
 * before each press, so the next toast read belongs to that press.
 */
package com.jalrovia.dotori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import data.ChildDB;

import etc.Option;

import org.junit.Test;
import org.robolectric.Robolectric;

import view.BasicViewPager;

/** Launch, mode switch, page tabs and the back key. */
public class ShellTest extends AppTest {

    @Test
    public void launchShowsTheLogoThenGuestModeInHeightMode() {
        // The activity is built directly instead of through launch, so the logo can be seen before
        // it goes.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        View logo = main.findViewById(R.id.LogoLay);
        View height = main.findViewById(R.id.heightModeLay);
        View dist = main.findViewById(R.id.distModeLay);
        // At 1900 ms the logo is still showing; by 2600 ms it is gone and height mode shows.
        idle(1900);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.GONE, height.getVisibility());

        idle(700);
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(View.VISIBLE, height.getVisibility());
        assertEquals(View.GONE, dist.getVisibility());
        assertEquals("Guest Mode", text(R.id.txtTitleName_MainActivity));
        // The first launch creates the database and a Guest Mode child, whose name becomes the
        // title.
        assertTrue(main.getDatabasePath(ChildDB.DB_NAME).exists());
        assertTrue(ChildDB.getInstance(main).isExistChild("Guest Mode"));
    }

    @Test
    public void aStoredDistanceModeComesBackAtLaunch() {
        // The mode is stored before launch, so the activity must read it at start.
        Option.getInstance(context()).putLastMode(Option.MODE_DISTANCE);
        launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.distModeLay).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.heightModeLay).getVisibility());
    }

    @Test
    public void modeSwitchHoldsAtTheNextLaunch() {
        launch();
        View height = main.findViewById(R.id.heightModeLay);
        View dist = main.findViewById(R.id.distModeLay);
        height.findViewById(R.id.txtMode).performClick();
        assertEquals(View.VISIBLE, dist.getVisibility());
        assertEquals(View.GONE, height.getVisibility());
        // Switching to distance mode stores -2; switching back below stores -1.
        assertEquals(-2, Option.getInstance(context()).getLastMode());

        // Views are looked up again because relaunch gives a new activity.
        relaunch();
        dist = main.findViewById(R.id.distModeLay);
        height = main.findViewById(R.id.heightModeLay);
        assertEquals(View.VISIBLE, dist.getVisibility());
        dist.findViewById(R.id.txtMode).performClick();
        assertEquals(View.VISIBLE, height.getVisibility());
        assertEquals(-1, Option.getInstance(context()).getLastMode());

        relaunch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.heightModeLay).getVisibility());
    }

    @Test
    public void tabIconsSwitchPagesAndShowWhichIsSelected() {
        storeChild("Mina", 2015, 3, 7, "♀");
        launch();
        BasicViewPager pager = (BasicViewPager) main.findViewById(R.id.pager_MainActivity);
        // Without a chosen child only two pages exist and the graph and info icons are gone;
        // choosing a child gives four pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.iconGraph_MainActivity).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iconInfo_MainActivity).getVisibility());

        tapChild("Mina");
        pager = (BasicViewPager) main.findViewById(R.id.pager_MainActivity);
        assertEquals(4, pager.getAdapter().getCount());
        int[] icons = {R.id.iconProfile_MainActivity, R.id.iconHeight_MainActivity,
                R.id.iconGraph_MainActivity, R.id.iconInfo_MainActivity};
        // Every page is visited from last to first. After each click only its icon is fully
        // opaque, and the others use UNSELECT_ALPHA.
        for (int page = 3; page >= 0; page--) {
            main.findViewById(icons[page]).performClick();
            idle(1000);
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < icons.length; i++) {
                assertEquals(i == page ? 1f : MainActivity.UNSELECT_ALPHA, main.findViewById(icons[i]).getAlpha(), 0.001f);
            }
        }

        // Switches to distance mode, whose own tabs are checked next.
        main.findViewById(R.id.heightModeLay).findViewById(R.id.txtMode).performClick();
        frames(500);
        BasicViewPager distPager = (BasicViewPager) main.findViewById(R.id.pager_DistanceActivity);
        ImageView volume = (ImageView) main.findViewById(R.id.iconVolume_DistanceActivity);
        volume.performClick();
        frames(1000);
        assertEquals(1, distPager.getCurrentItem());
        assertEquals(str(R.string.measure_volume), text(R.id.txtTitleName_DistanceActivity));
        assertEquals(1f, volume.getAlpha(), 0.001f);
        View underbar = main.findViewById(R.id.viewUnderbar_DistanceActivity);
        // The underbar moves one width per page: page 1 puts it at x equal to its width, and page
        // 0 puts it back at 0.
        assertEquals(underbar.getWidth(), underbar.getX(), 1f);
        main.findViewById(R.id.iconLength_DistanceActivity).performClick();
        frames(1000);
        assertEquals(str(R.string.measure_length), text(R.id.txtTitleName_DistanceActivity));
        assertEquals(0f, underbar.getX(), 1f);
    }

    @Test
    public void backTwiceInsideTheWindowCloses() throws Exception {
        launch();
        pressBack();
        assertEquals(str(R.string.one_more_exit), toast());
        assertFalse(main.isFinishing());

        // The exit window thread is a private field, read by reflection so that the test can wait
        // until it stops waiting.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("finishThread");
        field.setAccessible(true);
        reusable.FinishThread exitWindow = (reusable.FinishThread) field.get(main);
        // Once the window has passed, the next press counts as a first press again and does not
        // finish. The press after it, inside the new window, does.
        waitFor(() -> !exitWindow.isWating());
        pressBack();
        assertFalse(main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
    }

    private void pressBack() {
        // Clearing the recorded toasts first means the next toast read comes from this press.
        org.robolectric.shadows.ShadowToast.reset();
        // onKeyDown is called directly rather than sending the key through the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}

package com.jalrovia.dotori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import data.ChildDB;

import etc.Option;

import org.junit.Test;

/** J1 to J4: launch, mode switch, page tabs and the back key. */
public class ShellTest extends AppTest {

    @Test
    public void launchShowsTheLogoThenGuestModeInHeightMode() {
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        View logo = main.findViewById(R.id.LogoLay);
        View height = main.findViewById(R.id.heightModeLay);
        View dist = main.findViewById(R.id.distModeLay);
        idle(1900);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.GONE, height.getVisibility());

        idle(700);
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(View.VISIBLE, height.getVisibility());
        assertEquals(View.GONE, dist.getVisibility());
        assertEquals("Guest Mode", text(R.id.txtTitleName_MainActivity));
        assertTrue(main.getDatabasePath(ChildDB.DB_NAME).exists());
        assertTrue(ChildDB.getInstance(main).isExistChild("Guest Mode"));
    }

    @Test
    public void aStoredDistanceModeComesBackAtLaunch() {
        Option.getInstance(context()).putLastMode(Option.MODE_DISTANCE);
        launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.distModeLay).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.heightModeLay).getVisibility());
    }
}

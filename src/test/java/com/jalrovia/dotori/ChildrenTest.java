/*
 * Drives the child profile flows end to end: the add form's checks, selecting a child or Guest
 * Mode, editing with a rename, deleting, and picking a profile picture. Each test then checks
 * ChildDB, the picture files, the toasts and main's views. NATIVE graphics mode gives bitmaps real
 * pixels, which the picture test reads back. The private helpers fill and tap the form, long-press
 * gallery cards and answer picture requests through the started activity's result.
 */
package com.jalrovia.dotori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import data.Child;
import data.ChildDB;

import etc.ProfileImagePath;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import reusable.BitmapManager;

import standin.MediaStoreProvider;

import view.BasicViewPager;
import view.EditTextX;

/** Add, select, edit and delete a child, and its profile picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChildrenTest extends AppTest {

    @Test
    public void addRefusesTheFirstFailingCheckThenStoresAndSelectsTheChild() {
        launch();
        tapChild(null);
        InputProfileActivity form = openStarted(main, InputProfileActivity.class);
        // Each row holds a name, a birth and the expected message key. Each row passes the checks
        // before the one it fails: an empty name, then a name already stored (Guest Mode exists
        // from the start), then an empty birth, then no gender picked.
        String[][] refused = {
                {"", "20150307", "input_name"},
                {"Guest Mode", "", "exist_name"},
                {"Mina", "", "input_birth"},
                {"Mina", "20150307", "select_gender"}};
        for (String[] row : refused) {
            fill(form, row[0], row[1]);
            form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
            // getIdentifier turns the key into its string resource id, so the toast must be
            // exactly that row's message.
            assertEquals(str(form.getResources().getIdentifier(row[2], "string", form.getPackageName())), toast());
        }
        form.findViewById(R.id.imgWoman_InputProfileActivity).performClick();
        // Once a gender is picked, a seven-digit birth is refused with select_gender_accurate and
        // the form stays open.
        fill(form, "Mina", "2015037");
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        assertEquals(str(R.string.select_gender_accurate), toast());
        assertFalse(form.isFinishing());

        // Eight digits read as yyyyMMdd: 20150307 is stored as 2015, 3 and 7.
        fill(form, "Mina", "20150307");
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        returnResult(form);

        Child mina = ChildDB.getInstance(context()).selectChild("Mina");
        assertEquals(2015, mina.getBirthYear());
        assertEquals(3, mina.getBirthMonth());
        assertEquals(7, mina.getBirthDay());
        assertEquals("♀", mina.getGender());
        assertEquals(str(R.string.is_added).replace("##1", "Mina"), toast());
        assertEquals("Mina", text(R.id.txtTitleName_MainActivity));
        // A selected child gets 4 pages; Guest Mode gets 2, as the next test shows.
        assertEquals(4, ((BasicViewPager) main.findViewById(R.id.pager_MainActivity)).getAdapter().getCount());
        // 3 entries: the add entry, Guest Mode and Mina.
        assertEquals(3, ((Gallery) main.findViewById(R.id.gallery_ProfileMenuLayout)).getAdapter().getCount());
        assertEquals("Mina", text(bigCard(), R.id.txtName_ProfileBigView));
    }

    @Test
    public void selectingAChildRebuildsThePagesForIt() {
        storeChild("Mina", 2015, 3, 7, "♀");
        // The 110 given here is what the height page later shows as 110.0 cm.
        ChildDB.getInstance(context()).insertFigure(MeasureTest.figure("Mina", 2025, 5, 1, 110, 20));
        launch();
        tapChild("Mina");
        assertEquals(str(R.string.select_user), toast());
        assertEquals(4, ((BasicViewPager) main.findViewById(R.id.pager_MainActivity)).getAdapter().getCount());
        assertEquals("Mina", text(R.id.txtTitleName_MainActivity));
        assertEquals("110.0 cm", text(R.id.txt_guestheight_HeightMenuLayout));

        // Switching back to Guest Mode must clear Mina's values: height reads 0 cm and BMI is
        // empty.
        tapChild("Guest Mode");
        assertEquals(2, ((BasicViewPager) main.findViewById(R.id.pager_MainActivity)).getAdapter().getCount());
        assertEquals("0 cm", text(R.id.txt_guestheight_HeightMenuLayout));
        assertEquals("", text(R.id.txtBMI));
    }

    @Test
    public void editOpensTheFormFilledInAndRenamesTheChildWithItsFiguresAndPicture() throws Exception {
        storeChild("Mina", 2015, 3, 7, "♀");
        storeChild("Jun", 2013, 11, 20, "♂");
        ChildDB.getInstance(context()).insertFigure(MeasureTest.figure("Mina", 2025, 5, 1, 110, 20));
        // Saved under Mina's picture path before launch, so the rename can be checked to move the
        // file.
        new BitmapManager().saveBitmapImageIntoStorage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                ProfileImagePath.getPath(context(), "Mina"));
        launch();
        longPressChild("Mina");
        // Row 0 of the long-press dialog edits; row 1 deletes, as the next test uses.
        chooseInDialog(0);
        InputProfileActivity form = openStarted(main, InputProfileActivity.class);
        assertEquals("Mina", ((EditTextX) form.findViewById(R.id.editName_InputProfileActivity)).getText());
        assertEquals("20150307", ((EditTextX) form.findViewById(R.id.editBirth_InputProfileActivity)).getText());
        ImageView woman = (ImageView) form.findViewById(R.id.imgWoman_InputProfileActivity);
        // The stored ♀ is loaded back into the form as the icon_woman1 drawable.
        assertEquals(R.drawable.icon_woman1, shadowOf(woman.getDrawable()).getCreatedFromResId());

        // Renaming to another stored child's name is refused with equal_name, not exist_name as
        // when adding.
        fill(form, "Jun", "20150307");
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        // An empty name is checked again when editing.
        assertEquals(str(R.string.equal_name), toast());
        fill(form, "", "20150307");
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        assertEquals(str(R.string.input_name), toast());

        fill(form, "Mina Kim", "20150307");
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        returnResult(form);

        ChildDB db = ChildDB.getInstance(context());
        assertNull(db.selectChild("Mina"));
        // The figure follows the rename: one figure now sits under the new name.
        assertEquals(1, db.selectAllFigure("Mina Kim").size());
        assertEquals(str(R.string.is_modified).replace("##1", "Mina Kim"), toast());
        assertEquals("Mina Kim", text(R.id.txtTitleName_MainActivity));
        assertEquals("Mina Kim", text(bigCard(), R.id.txtName_ProfileBigView));
        // The picture file moves from the old name's path to the new one.
        assertFalse(new File(ProfileImagePath.getPath(context(), "Mina")).exists());
        assertTrue(new File(ProfileImagePath.getPath(context(), "Mina Kim")).exists());
    }

    @Test
    public void deleteDropsTheChildItsFiguresAndPictureAndFallsBackToGuestMode() throws Exception {
        storeChild("Mina", 2015, 3, 7, "♀");
        ChildDB.getInstance(context()).insertFigure(MeasureTest.figure("Mina", 2025, 5, 1, 110, 20));
        File picture = new File(ProfileImagePath.getPath(context(), "Mina"));
        assertTrue(picture.createNewFile());
        launch();
        // Mina is selected first, so deleting the selected child must fall back to Guest Mode.
        tapChild("Mina");
        longPressChild("Mina");
        chooseInDialog(1);

        ChildDB db = ChildDB.getInstance(context());
        assertNull(db.selectChild("Mina"));
        // selectAllFigure returns null, not an empty list, once a name has no figures.
        assertNull(db.selectAllFigure("Mina"));
        assertFalse(picture.exists());
        assertEquals("Guest Mode", text(R.id.txtTitleName_MainActivity));
        assertEquals(str(R.string.delete_user), toast());
    }

    @Test
    public void aPickedOrTakenPictureIsShownUprightAndSavedUnderTheName() throws Exception {
        MediaStoreProvider.install();
        // A 200 by 200 red picture marked upright, and a 200 by 100 blue one marked as rotated 90
        // degrees.
        Uri picked = MediaStoreProvider.takePicture(context(), 200, 200, Color.RED, ExifInterface.ORIENTATION_NORMAL);
        Uri shot = MediaStoreProvider.takePicture(context(), 200, 100, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90);
        launch();
        tapChild(null);
        InputProfileActivity form = openStarted(main, InputProfileActivity.class);
        ImageView shown = (ImageView) form.findViewById(R.id.imgProfile_InputProfileActivity);

        Bitmap fromGallery = pickPicture(form, 0, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The centre of the square picture stays red while pixel (0,0) is transparent, so the
        // shown bitmap leaves its corner uncovered.
        int centre = fromGallery.getPixel(fromGallery.getWidth() / 2, fromGallery.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 50);
        assertEquals(Color.TRANSPARENT, fromGallery.getPixel(0, 0));

        Bitmap fromCamera = pickPicture(form, 1, null, shot);
        // The 200 by 100 shot comes out taller than wide, so its EXIF rotation was applied.
        assertTrue(fromCamera.getHeight() > fromCamera.getWidth());
        // a camera that hands back no Uri leaves the shown picture
        assertSame(fromCamera, pickPicture(form, 1, null, null));

        form.findViewById(R.id.imgWoman_InputProfileActivity).performClick();
        fill(form, "Mina", "20150307");
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        returnResult(form);
        assertTrue(new File(ProfileImagePath.getPath(context(), "Mina")).exists());
        ImageView card = (ImageView) bigCard().findViewById(R.id.imgProfile_ProfileBigView);
        assertTrue(card.getDrawable() instanceof BitmapDrawable);
        // The card shows a bitmap as wide as the camera one, so the picture shown last is the one
        // that was saved.
        assertEquals(fromCamera.getWidth(), ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth());

        longPressChild("Mina");
        chooseInDialog(0);
        form = openStarted(main, InputProfileActivity.class);
        form.findViewById(R.id.pictureLay_InputProfileActivity).performClick();
        // Picture menu row 2 removes the picture: the empty placeholder shows instead.
        chooseInDialog(2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgEmptyProfile_InputProfileActivity).getVisibility());
        form.findViewById(R.id.btnAdd_InputProfileActivity).performClick();
        // The file is already gone before returnResult, so the add click itself deletes it.
        assertFalse(new File(ProfileImagePath.getPath(context(), "Mina")).exists());
        returnResult(form);
        card = (ImageView) bigCard().findViewById(R.id.imgProfile_ProfileBigView);
        // With no picture file, the card falls back to icon_profile2.
        assertEquals(R.drawable.icon_profile2, shadowOf(card.getDrawable()).getCreatedFromResId());
    }

    /** Opens the picture menu, taps item, and answers the started app with the picture's Uri. */
    private Bitmap pickPicture(Activity form, int item, Uri expectedData, Uri answer) {
        form.findViewById(R.id.pictureLay_InputProfileActivity).performClick();
        chooseInDialog(item);
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        // Row 0 asks the gallery with ACTION_PICK on the external images Uri; row 1 asks the
        // camera with no data Uri.
        assertEquals(item == 0 ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        assertEquals(expectedData, asked.getData());
        // The answer Uri travels as the result intent's data. A null answer stands for a camera
        // that hands back nothing.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(answer));
        ImageView shown = (ImageView) form.findViewById(R.id.imgProfile_InputProfileActivity);
        // The cast needs a BitmapDrawable; any other drawable fails the test here.
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        return bitmap;
    }

    /**
     * Sets both fields on every call, so a value refused in one check never carries into the next.
     */
    private static void fill(Activity form, String name, String birth) {
        ((EditTextX) form.findViewById(R.id.editName_InputProfileActivity)).setText(name);
        ((EditTextX) form.findViewById(R.id.editBirth_InputProfileActivity)).setText(birth);
    }

    private void longPressChild(String name) {
        Gallery gallery = (Gallery) main.findViewById(R.id.gallery_ProfileMenuLayout);
        int position = galleryPosition(name);
        // Calls the listener directly with a null view, passing the position as the id as well.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, position, position);
        idle(10);
    }

    /** The profile card shown under the gallery. */
    private View bigCard() {
        // The card is the first child of the info frame.
        return ((FrameLayout) main.findViewById(R.id.infoLay_ProfileMenuLayout)).getChildAt(0);
    }
}

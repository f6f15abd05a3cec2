/*
 * Robolectric tests of the move screen, run against a device storage holding b.txt (1000 bytes),
 * Album/one.jpg (2000), Album/Inner/two.jpg (3000), .hidden (500) and an empty Target folder. Each
 * test calls open, which waits out the screen's delayed load, and then acts through the views as a
 * user would. A tap or a checkbox selects, a long press opens the popup menu, and an answered
 * folder picker drives Move and Copy. Loading and transfers run off the main thread, so the tests
 * poll with Wait before checking views or files on disk.
 */
package move.files.to.sd.card.storage.analyse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.Device;
import host.ExternalStorageProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the host that refuses view work off the main thread
public class MoveToSDCardTest {
    File storage;
    ActivityController<MoveToSDCardActivity> controller;
    MoveToSDCardActivity screen;
    RecyclerView list;

    @Before
    public void files() throws Exception {
        Device.setUp();
        storage = Environment.getExternalStorageDirectory();
        // The screen lists from this static root, so it is set to the test storage before any
        // activity is built.
        MoveToSDCardActivity.rootDirectory = storage.getAbsolutePath();
        // The sizes make every selection sum to a distinct total, for example b.txt plus Album is
        // 1000 + 2000 + 3000 = 6000 bytes.
        StorageAnalysisTest.file(storage, "b.txt", 1000);
        StorageAnalysisTest.file(storage, "Album/one.jpg", 2000);
        StorageAnalysisTest.file(storage, "Album/Inner/two.jpg", 3000);
        StorageAnalysisTest.file(storage, ".hidden", 500);
        new File(storage, "Target").mkdir();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MoveToSDCardActivity.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.my_recycler_view);
        // After 2400 ms of main-looper time the list must still have no adapter, so an earlier
        // load fails the test.
        Wait.idleFor(2400);
        assertNull(list.getAdapter());
        Wait.idleFor(100);
        // Polls while the listing runs in the background until the adapter is set.
        Wait.until(() -> list.getAdapter() != null);
        // The first dialog shown belongs to the load, and it must be dismissed by the time the
        // list appears.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
    }

    private View row(String name) {
        // A measure and layout pass at a fixed 540 by 2000 pixels makes the RecyclerView bind its
        // rows as children. Without it getChildAt would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.getname)).getText().toString().equals(name)) return row;
        }
        // Returns null when no bound row has the name, which the tests use to show that an entry
        // has left the list.
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String counter() {
        return text(screen, R.id.counter);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses a row, as a finger does, and picks an item of the popup menu that opens. */
    private void popup(String name, String item) {
        View card = row(name).findViewById(R.id.card_view);
        long down = SystemClock.uptimeMillis();
        // Down and up share one downTime and are separated by more than the long-press timeout on
        // the looper clock. The view therefore fires a long click, not a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Wait.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Wait.idleFor(10);
        // The popup opens in its own window, the last one added to the window manager, and its
        // items sit in a ListView inside that window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        ListView menu = find(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The adapter's items are the MenuItems, so the choice matches the title text exactly.
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(item)) menu.performItemClick(null, i, 0);
        }
        Wait.idleFor(10);
    }

    /**
     * Searches the view tree depth first for the first ListView, returning null when there is
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void browsesSelectsAndSearches() throws Exception {
        open();
        // The hidden file is listed along with the folders and the plain file, and it sorts before
        // Album.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(".hidden", MoveToSDCardActivity.directoryArr.get(0).getFilename());
        assertEquals("Album", MoveToSDCardActivity.directoryArr.get(1).getFilename());
        View album = row("Album");
        // A folder row shows the total of everything below it: 2000 + 3000 = 5000 bytes, as "5.0
        // kB". It counts both nested files, one.jpg and Inner/two.jpg.
        assertEquals("5.0 kB", text(album, R.id.size));
        assertEquals("2 files", text(album, R.id.file));
        assertEquals(ContextCompat.getColor(screen, R.color.yellow), ((TextView) row(".hidden").findViewById(R.id.getname)).getCurrentTextColor());

        // Opening a folder shows the back bar. The bar's button and the system back each go up one
        // level, and at the root the bar hides again.
        album.performClick();
        assertEquals(new File(storage, "Album").getPath(), text(screen, R.id.txt_current_path));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_back).getVisibility());
        row("Inner").performClick();
        screen.findViewById(R.id.lib_btn_back).performClick();
        assertEquals(new File(storage, "Album").getPath(), text(screen, R.id.txt_current_path));
        screen.onBackPressed();
        assertEquals(storage.getPath(), text(screen, R.id.txt_current_path));
        assertEquals(View.GONE, screen.findViewById(R.id.lin_back).getVisibility());

        // A row tap selects a file and a checkbox selects a folder. Together they make 1000 + 5000
        // = 6000 bytes, and the selected file's name turns red.
        row("b.txt").performClick();
        ((CheckBox) row("Album").findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("6.0 kB", counter());
        assertEquals(Color.RED, ((TextView) row("b.txt").findViewById(R.id.getname)).getCurrentTextColor());
        // A second tap on the same file deselects it, leaving Album's 5000 bytes.
        row("b.txt").performClick();
        assertEquals("5.0 kB", counter());
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(4, MoveToSDCardActivity.selectedPaths.size());
        assertEquals("6.5 kB", counter());

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The filter ignores case, since "AL" still finds Album while leaving out the other three
        // names.
        search.setQuery("AL", false);
        assertEquals(1, list.getAdapter().getItemCount());

        // Back at the root closes the screen instead of going up a level.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheToast() throws Exception {
        // With write access denied, the screen asks for permission at start. Answering that
        // request with a denial must show the toast string.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(MoveToSDCardActivity.class).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        screen.onRequestPermissionsResult(239, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.toast), ShadowToast.getTextOfLatestToast());

        String[] both = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        // The request holds exactly the two denied permissions, in the order given.
        new Permission(both, null, 7).check(screen);
        assertArrayEquals(both, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    /** Answers the folder picker that Move or Copy opened, as the system does on return. */
    private void pick(Intent answer) {
        // Move and Copy start the system folder picker for a result. The activity is paused and
        // resumed around the answer, as on a real return, and a null answer arrives as a cancel.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        controller.pause();
        shadowOf(screen).receiveResult(picker, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        controller.resume();
    }

    private Dialog transfer() throws Exception {
        // The transfer counts as finished only once the dialog's done view is visible, not when
        // the fragment first appears.
        Wait.until(() -> transferDialog() != null && transferDialog().findViewById(R.id.rl_done).getVisibility() == View.VISIBLE);
        return transferDialog();
    }

    private Dialog transferDialog() {
        // Looked up by tag on every call, because no such fragment exists before a transfer
        // starts.
        DialogFragment transfer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Fragment_Transfer");
        return transfer == null ? null : transfer.getDialog();
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void copiesTheSelectionButNotTheTargetItself() throws Exception {
        new File(storage, "Target/Album").mkdir(); // a folder that is already there takes the copy
        open();
        row("b.txt").performClick();
        ((CheckBox) row("Album").findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) row("Target").findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.lin_copy).performClick();
        // The picker answer for the Target folder must become the screen's targetDir.
        pick(Device.pickedFolder("Target"));
        assertEquals(new File(storage, "Target").getPath(), screen.targetDir);
        Dialog dialog = transfer();
        assertEquals("100%", text(dialog.findViewById(R.id.rl_trans), R.id.percentage2));

        File target = new File(storage, "Target");
        assertEquals(1000, bytes(new File(target, "b.txt")).length);
        assertEquals(3000, bytes(new File(target, "Album/Inner/two.jpg")).length);
        assertTrue(new File(target, "Album/one.jpg").isFile());
        // The target was not copied into itself, and Copy leaves every source in place.
        assertFalse(new File(target, "Target").exists());
        assertTrue(new File(storage, "b.txt").exists());
        assertTrue(new File(storage, "Album/Inner/two.jpg").exists());
    }

    @Test
    public void moveDeletesTheSourcesAndReloadsOnDismiss() throws Exception {
        open();
        row("b.txt").performClick();
        ((CheckBox) row("Album").findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.lin_move).performClick();
        pick(Device.pickedFolder("Target"));
        // Tapping done closes the dialog, and the screen then reloads the list, so b.txt no longer
        // shows.
        transfer().findViewById(R.id.rl_done).performClick();
        Wait.idleFor(10);

        assertEquals(1000, bytes(new File(storage, "Target/b.txt")).length);
        assertEquals(2000, bytes(new File(storage, "Target/Album/one.jpg")).length);
        assertFalse(new File(storage, "b.txt").exists());
        assertFalse(new File(storage, "Album/Inner/two.jpg").exists());
        assertNull(row("b.txt"));
    }

    @Test
    public void refusesAnEmptySelectionACancelledPickerAndTooLittleSpace() throws Exception {
        open();
        screen.findViewById(R.id.lin_move).performClick();
        // With nothing selected, Move stops at a toast before any picker opens.
        assertEquals("Please select file first.", ShadowToast.getTextOfLatestToast());

        row("Album").findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.lin_copy).performClick();
        pick(null);
        assertEquals("You did not select your storage!", ShadowToast.getTextOfLatestToast());

        // Only 4096 bytes are free, less than Album's 5000. The copy is refused with a "Not Enough
        // Space!" dialog and no transfer fragment is added.
        Device.storage(storage, 1 << 20, 4096);
        screen.findViewById(R.id.lin_copy).performClick();
        // An empty relative path picks the storage root itself.
        pick(Device.pickedFolder(""));
        assertEquals(storage.getPath(), screen.targetDir);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not Enough Space!", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        Wait.idleFor(10);
        assertNull(transferDialog());

        screen.findViewById(R.id.lin_copy).performClick();
        // A tree document id of the form volume:path maps to /storage/volume/path, here
        // "ABCD-1234:Music" to "/storage/ABCD-1234/Music".
        pick(new Intent().setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "ABCD-1234:Music")));
        assertEquals("/storage/ABCD-1234/Music", screen.targetDir);
    }

    @Test
    public void renamesAFileAndRefusesABlankName() throws Exception {
        open();
        popup("b.txt", "Rename");
        assertTrue(MoveToSDCardActivity.selectedPaths.isEmpty()); // the long press is not also a tap
        Dialog rename = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
        TextView name = rename.findViewById(R.id.edt_rename);
        assertEquals("b.txt", name.getText().toString());
        // A name of spaces only is refused like an empty one, and the file keeps its name.
        name.setText("  ");
        rename.findViewById(R.id.lin_rename).performClick();
        assertEquals("Please Insert Name ", ShadowToast.getTextOfLatestToast());
        name.setText("c.txt");
        rename.findViewById(R.id.lin_rename).performClick();
        // The rename changes the file on disk and the row in the list.
        assertTrue(new File(storage, "c.txt").isFile());
        assertFalse(new File(storage, "b.txt").exists());
        assertNull(row("b.txt"));
        assertNotNull(row("c.txt"));
    }

    @Test
    public void deletesAfterConfirmationAndDropsTheSelectedSize() throws Exception {
        open();
        row("b.txt").performClick();
        ((CheckBox) row("Album").findViewById(R.id.checkbox)).setChecked(true);
        // Deleting Album through the popup, once confirmed, also removes it from the selection.
        // The counter drops from 6000 bytes to b.txt's 1000.
        popup("Album", "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idleFor(10);
        assertFalse(new File(storage, "Album").exists());
        assertNull(row("Album"));
        assertEquals("1.0 kB", counter());
        assertEquals(1, MoveToSDCardActivity.selectedPaths.size());
    }
}

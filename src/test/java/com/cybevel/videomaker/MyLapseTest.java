/*
 * Robolectric tests of the My Videos screen, run against a Video folder under emulated external
 * storage. Each video is an empty sparse file of a set size, named with '_' and '%' that the
 * screen shows as spaces and a colon. The open helper reaches the screen through the main screen's
 * button. It then waits for the static progress dialog MyLapse.pd to close, which marks the end of
 * the background load. After that the tests read the grid's adapter and the activity's list.
 */
package com.cybevel.videomaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLapseTest {
    File folder;
    File first;
    File second;

    @Before
    public void videoFolder() {
        folder = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker/Video");
        folder.mkdirs();
        // The expected shown names turn '_' into spaces and '%' into a colon.
        first = new File(folder, "Sat_12-12-2026_09%41_AM.avi");
        second = new File(folder, "Sun_13-12-2026_10%05_PM.avi");
    }

    private static void write(File file, long size) throws Exception {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength gives the file exactly this many bytes without writing any content.
        out.setLength(size);
        out.close();
    }

    /** Opens My Videos from the main screen and waits for its list. */
    private static MyLapse open() throws Exception {
        MainActivity main = Screens.startMain();
        Intent intent = Screens.click(main, main.findViewById(R.id.myslideshow_btn));
        final MyLapse lapse = Robolectric.buildActivity(MyLapse.class, intent).setup().get();
        // pd is static, so this waits on the dialog of the newest MyLapse.
        Screens.waitFor(() -> !MyLapse.pd.isShowing());
        return lapse;
    }

    private static View item(MyLapse lapse, int position) {
        return lapse.gv.getAdapter().getView(position, null, lapse.gv);
    }

    @Test
    public void listsTheVideosWithNamesAndSizes() throws Exception {
        write(first, 2048);
        // 3 * 1024 * 1024 / 2 = 1572864 bytes, expected as "1.50 MB", and 2048 bytes is expected
        // as "2.00 KB". Sizes are therefore counted in units of 1024, with two decimals.
        write(second, 3 * 1024 * 1024 / 2);
        MyLapse lapse = open();

        assertEquals(2, lapse.gv.getAdapter().getCount());
        HashSet<String> names = new HashSet<String>();
        HashSet<Object> sizes = new HashSet<Object>();
        // The list order is not assumed, so names and sizes are compared as sets.
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) item(lapse, i).findViewById(R.id.textname)).getText().toString());
            sizes.add(lapse.list.get(i).get("size"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("Sat 12-12-2026 09:41 AM", "Sun 13-12-2026 10:05 PM")), names);
        assertEquals(new HashSet<Object>(Arrays.asList("2.00 KB", "1.50 MB")), sizes);
    }

    @Test
    public void playAndShareTheVideo() throws Exception {
        write(first, 2048);
        MyLapse lapse = open();

        Intent play = Screens.click(lapse, item(lapse, 0).findViewById(R.id.playbtn));
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(first), play.getData());
        assertEquals("video/*", play.getType());

        Intent chooser = Screens.click(lapse, item(lapse, 0).findViewById(R.id.share_btn));
        assertEquals("Share video using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals(Uri.fromFile(first), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheVideo() throws Exception {
        write(first, 2048);
        write(second, 2048);
        MyLapse lapse = open();
        // The "name" entry of a list item is used as a file path here.
        String shown = (String) lapse.list.get(0).get("name");

        item(lapse, 0).findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete?", shadowOf(dialog).getMessage().toString());
        Screens.click(lapse, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertTrue(new File(shown).exists());

        item(lapse, 0).findViewById(R.id.delete_btn).performClick();
        // The reload waits, so the grid is seen while its new list is still being made.
        ArrayList<Runnable> reload = new ArrayList<Runnable>();
        // Each AsyncTask runnable is stored instead of run, so the reload started by deleting
        // stays pending.
        ShadowPausedAsyncTask.overrideExecutor(reload::add);
        Screens.click(lapse, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // AdapterView.getCount reports the count it last took from its adapter. Equality means the
        // adapter's data did not change without the grid being told.
        assertEquals(lapse.gv.getCount(), lapse.gv.getAdapter().getCount());
        reload.get(0).run();
        Screens.waitFor(() -> !MyLapse.pd.isShowing());
        assertFalse(new File(shown).exists());
        assertEquals(1, lapse.gv.getAdapter().getCount());
    }

    @Test
    public void emptyFolderSaysNoMovieFound() throws Exception {
        MainActivity main = Screens.startMain();
        // No files are written, so the Video folder made in setup is empty.
        Robolectric.buildActivity(MyLapse.class, Screens.click(main, main.findViewById(R.id.myslideshow_btn))).setup();
        assertEquals("No Movie found..", ShadowToast.getTextOfLatestToast());
    }
}

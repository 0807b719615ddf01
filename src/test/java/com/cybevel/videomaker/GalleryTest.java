/*
 * Robolectric tests of the gallery that run against a fake media provider registered for the
 * MediaStore authority. The provider answers each query with the paths given for that uri, one row
 * per path. The helpers open the gallery through the main screen's button, tap grid cells, set the
 * three spinners and press Done, returning the intent that Screens.click gives back.
 * PreviewScreenTest reuses mediaStoreHolds, openGallery and choose to reach PreviewScreen with
 * real picks.
 */
package com.cybevel.videomaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Gives the device's media provider these image and audio files. */
    static void mediaStoreHolds(String[] images, String... audio) {
        MediaProvider provider = new MediaProvider();
        provider.files.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);
        provider.files.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    /**
     * The provider ignores selection and sort order, so rows come back in array order. This makes
     * grid position i the i-th path given, whatever DATE_ADDED order the gallery asks for.
     */
    static class MediaProvider extends ContentProvider {
        final Map<Uri, String[]> files = new HashMap<Uri, String[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The gallery projects a single column, so each row holds one value. Audio passed as
            // no varargs is an empty array, which yields a cursor with no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : files.get(uri)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the gallery as MainActivity's Make Video button does. */
    static CustomGalleryActivity openGallery() {
        MainActivity main = Screens.startMain();
        Intent intent = Screens.click(main, main.findViewById(R.id.createnew_btn));
        return Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
    }

    static void tap(GridView grid, int position) {
        // A fresh cell is built for the click, with null convertView. performItemClick then calls
        // the gallery's item listener with this position as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Picks the photos at these positions in order, chooses effect, seconds and music, taps Done. */
    static Intent choose(CustomGalleryActivity gallery, String effect, int seconds, int music, int... photos) {
        for (int position : photos) {
            tap(gallery.gridGallery, position);
        }
        Spinner effects = (Spinner) gallery.findViewById(R.id.effectSpinner);
        // Every item is compared with no break, so the last match wins. An effect with no match
        // leaves the default position 0, "none".
        for (int i = 0; i < effects.getCount(); i++) {
            if (effect.equals(effects.getItemAtPosition(i))) {
                effects.setSelection(i);
            }
        }
        ((Spinner) gallery.findViewById(R.id.secondsSpinner)).setSelection(seconds - 1);
        ((Spinner) gallery.findViewById(R.id.musicSpinner)).setSelection(music);
        return Screens.click(gallery, gallery.findViewById(R.id.btnGalleryOk));
    }

    @Test
    public void donePassesPicksInTapOrderWithEffectSecondsAndMusic() {
        mediaStoreHolds(new String[]{"/a.jpg", "/b.jpg", "/c.jpg"}, "/song.wav");
        CustomGalleryActivity gallery = openGallery();
        // Two taps on the same cell pick it and then unpick it, so its badge must be hidden again.
        tap(gallery.gridGallery, 1);
        tap(gallery.gridGallery, 1);
        View second = gallery.gridGallery.getAdapter().getView(1, null, gallery.gridGallery);
        assertEquals(View.GONE, second.findViewById(R.id.pickOrder).getVisibility());

        // Picks position 2 and then 0, giving the order /c.jpg, /a.jpg. It uses 3 seconds and
        // music position 1, which is /song.wav.
        Intent preview = choose(gallery, RuntimeEnvironment.getApplication().getString(R.string.zoom), 3, 1, 2, 0);

        assertEquals(PreviewScreen.class.getName(), preview.getComponent().getClassName());
        assertArrayEquals(new String[]{"/c.jpg", "/a.jpg"}, preview.getStringArrayExtra("url"));
        assertEquals("/song.wav", preview.getStringExtra("audiopath"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Zoom", app.getSharedPreferences("animpref", Context.MODE_PRIVATE).getString("animationval", null));
        assertEquals(3, app.getSharedPreferences("timeinteval", Context.MODE_PRIVATE).getInt("timevalue", 0));
    }

    @Test
    public void noMusicChosenPassesNoAudio() {
        mediaStoreHolds(new String[]{"/a.jpg"}, "/song.wav");
        Intent preview = choose(openGallery(), "none", 1, 0, 0);
        assertNull(preview.getStringExtra("audiopath"));
    }

    @Test
    public void doneWithNothingPickedStays() {
        mediaStoreHolds(new String[]{"/a.jpg"});
        CustomGalleryActivity gallery = openGallery();
        // Done with nothing picked starts no activity, so the returned intent is null.
        assertNull(Screens.click(gallery, gallery.findViewById(R.id.btnGalleryOk)));
        assertEquals("Please pick at least one photo", ShadowToast.getTextOfLatestToast());
    }
}

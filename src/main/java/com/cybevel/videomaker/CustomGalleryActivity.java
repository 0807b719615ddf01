/*
 * Shows the media store's images in a grid, newest added first, and lets taps build an ordered
 * pick list. The `picked` list is shared by three parts: the click listener toggles a path in or
 * out of it, the adapter reads each path's index in it to draw a badge, and the Done listener
 * sends it on as the slide order. Done refuses an empty list. Otherwise it commits the effect name
 * and the seconds value to two preference files, then starts PreviewScreen with the paths array
 * and, if a track was chosen, one audio path.
 */
package com.cybevel.videomaker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos for a new slideshow. Taps pick or unpick a photo, and the tap order is
 * the slide order. Done saves the chosen effect and seconds per slide under the preferences that
 * PreviewScreen reads and opens it with the picked paths and, when chosen, the music.
 */
public class CustomGalleryActivity extends AppCompatActivity {
    /**
     * The shorter side of a photo divided by this gives the decoder's sample size. For example,
     * 4000x3000 gives 3000/100 = 30, and BitmapFactory rounds that down to a power of two.
     */
    private static final int THUMB_SIZE = 100;

    GridView gridGallery;
    Spinner effectSpinner, secondsSpinner, musicSpinner;
    Button btnGalleryOk;
    GalleryAdapter adapter;
    ArrayList<String> imagePaths;
    ArrayList<String> audioPaths;
    /**
     * The picked paths in tap order. A path's index here plus one is the number drawn on its cell.
     */
    ArrayList<String> picked = new ArrayList<String>();
    /**
     * Spinner choices for seconds per slide. The selected Integer is stored unchanged as the time
     * value.
     */
    Integer[] seconds = {1, 2, 3, 4, 5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customgallery);

        gridGallery = (GridView) findViewById(R.id.gridGallery);
        effectSpinner = (Spinner) findViewById(R.id.effectSpinner);
        secondsSpinner = (Spinner) findViewById(R.id.secondsSpinner);
        musicSpinner = (Spinner) findViewById(R.id.musicSpinner);
        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);

        // Both path lists are read once, at creation. A photo added later does not appear until
        // the activity is created again.
        imagePaths = queryPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA);
        audioPaths = queryPaths(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA);

        adapter = new GalleryAdapter();
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(new PickClickListener());

        // "none" and the effect names that PreviewScreen compares with the chosen one
        String[] effects = {"none", getString(R.string.fadein), getString(R.string.zoom),
                getString(R.string.slideup), getString(R.string.slidedown), getString(R.string.slideright),
                getString(R.string.slideleft), getString(R.string.random)};
        effectSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, effects));
        secondsSpinner.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_dropdown_item, seconds));
        // Entry 0 is "No music", so spinner position p > 0 stands for audioPaths index p - 1. The
        // Done listener relies on this offset.
        ArrayList<String> music = new ArrayList<String>();
        music.add("No music");
        for (String path : audioPaths) {
            music.add(new File(path).getName());
        }
        musicSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, music));

        btnGalleryOk.setOnClickListener(new DoneClickListener());
    }

    /**
     * Returns the one requested column from every row of the given content uri, newest added
     * first. A null cursor gives an empty list, and the cursor is closed once all rows are read.
     */
    private ArrayList<String> queryPaths(Uri uri, String column) {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(uri, new String[]{column}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            int index = cursor.getColumnIndex(column);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(index));
            }
            cursor.close();
        }
        return paths;
    }

    class PickClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String path = imagePaths.get(position);
            // List.remove returns true only if the path was already picked, so a second tap
            // unpicks it. A path that was not picked is appended, taking the next number.
            if (!picked.remove(path)) {
                picked.add(path);
            }
            // A full redraw is needed because unpicking shifts every later badge. With picks [a,
            // b, c], untapping a makes b show 1 and c show 2.
            adapter.notifyDataSetChanged();
        }
    }

    class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no picks the activity shows a toast and writes no preferences and starts
            // nothing.
            if (picked.isEmpty()) {
                Toast.makeText(CustomGalleryActivity.this, "Please pick at least one photo", Toast.LENGTH_SHORT).show();
                return;
            }
            // commit() writes synchronously, so both values are stored before PreviewScreen is
            // started below.
            getSharedPreferences("animpref", MODE_PRIVATE).edit()
                    .putString("animationval", (String) effectSpinner.getSelectedItem()).commit();
            getSharedPreferences("timeinteval", MODE_PRIVATE).edit()
                    .putInt("timevalue", (Integer) secondsSpinner.getSelectedItem()).commit();

            Intent intent = new Intent(CustomGalleryActivity.this, PreviewScreen.class);
            // The array keeps tap order, which becomes the slide order.
            intent.putExtra("url", picked.toArray(new String[picked.size()]));
            int music = musicSpinner.getSelectedItemPosition();
            // Position 0 is "No music", so no audio extra is added.
            if (music > 0) {
                intent.putExtra("audiopath", audioPaths.get(music - 1));
            }
            startActivity(intent);
        }
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its old image and badge, so every field is set again below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imgQueue);
            TextView order = (TextView) convertView.findViewById(R.id.pickOrder);
            String path = imagePaths.get(position);
            image.setImageBitmap(decodeThumbnail(path));
            // indexOf returns -1 for an unpicked path, which hides the badge. The badge text is
            // still set, to "0", but it is not shown.
            int index = picked.indexOf(path);
            order.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            order.setText(String.valueOf(index + 1));
            return convertView;
        }

        private Bitmap decodeThumbnail(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Small images would give 0, which is raised to 1. For example, 80x60 gives 60/100 =
            // 0, so the image is decoded at full size.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}

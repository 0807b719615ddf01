/*
 * Lists the videos saved in a folder on external storage as a grid, each with thumbnail, name,
 * play, share and delete. onCreate reads the folder's file names into lapseVids, then the getList
 * task builds one map per file off the main thread and sets a fresh adapter when done. Delete asks
 * for confirmation, removes the file, re-reads the folder and runs getList again into a new list.
 * Item handlers look up their map by position in the adapter's data and store it in the shared
 * resultp field before use.
 */
package com.cybevel.videomaker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class MyLapse extends AppCompatActivity {


    ImageView Back;
    String SCAN_PATH;
    int listposition;
    String PATH;
    File dir;
    Bundle extras;
    /**
     * File names only, as File.list returns them; full paths are rebuilt by prefixing PATH.
     */
    String[] lapseVids;

    GridView gv;
    ListView lv;

    ArrayList<String> pathlist = new ArrayList<String>();
    ArrayList<Bitmap> bmplist = new ArrayList<Bitmap>();
    /**
     * One map per video with keys name (full path), disname (file name), img (thumbnail, may be
     * null) and size (formatted text); the task fills it and the adapter reads it.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    ArrayList<HashMap<String, String>> listPublic = new ArrayList<HashMap<String, String>>();
    boolean flag = true;
    /**
     * Scratch slot shared by getView and every click handler; each assigns it before reading, so
     * it carries nothing between calls.
     */
    HashMap<String, Object> resultp = new HashMap<String, Object>();
    public static String VideoFile = "videoFile";
    Context context;
    String user_id;
    /**
     * Static and replaced by each getList run; onPostExecute dismisses whichever dialog was stored
     * last.
     */
    public static ProgressDialog pd;
    String Msg;
    String Status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideo);
        context = this;


        extras = getIntent().getExtras();

        gv = (GridView) findViewById(R.id.gridView1);

        // The folder path is built from two string resources under the external storage root;
        // mkdirs creates it if absent, so an empty folder lists as an empty array.
        PATH = Environment.getExternalStorageDirectory().getPath()
                + File.separator + getResources().getString(R.string.PatentFolder) + File.separator + getResources().getString(R.string.videoFolder);
        dir = new File(PATH);

        dir.mkdirs();
        lapseVids = dir.list();


        // Null covers a folder that could not be read; with null or no files the task is skipped
        // and only a toast shows, leaving the grid without an adapter.
        if ((lapseVids != null) && (lapseVids.length > 0)) {



            list.clear();
            new getList().execute();
                   } else {

            Toast.makeText(this, "No Movie found..", Toast.LENGTH_SHORT).show();
        }

    }

    class getList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(MyLapse.this);
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("loading...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Walks the names from last to first, so the grid shows them in reverse of the order
            // File.list gave, which the platform does not sort.
            for (int i = lapseVids.length - 1; i >= 0; i--) {
                File f = new File(PATH + File.separator + lapseVids[i]);
                // Shown in MB when above 1 MB, else in KB, with two decimals. Example: 3,145,728
                // bytes is 3072 KB, m = 3.0, giving 3.00 MB; 512,000 bytes is 500 KB, m about
                // 0.49, giving 500.00 KB. Exactly 1024 KB gives m = 1, so it shows as 1024.00 KB.
                double length = f.length() / 1024.0; // Size in KB
                double m = length / 1024;
                String hrSize;
                DecimalFormat dec = new DecimalFormat("0.00");
                if (m > 1) {
                    hrSize = dec.format(m).concat(" MB");

                } else {
                    hrSize = dec.format(length).concat(" KB");
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                Log.e("video", lapseVids[i]);
                // Can be null for a file the platform cannot decode; getView then falls back to
                // the launcher icon.
                Bitmap b = ThumbnailUtils.createVideoThumbnail(
                        PATH + File.separator + lapseVids[i],
                        MediaStore.Video.Thumbnails.MINI_KIND);

                map.put("name", PATH
                        + File.separator + lapseVids[i]);
                map.put("disname", lapseVids[i]);
                map.put("img", b);
                map.put("size", hrSize);


                System.out.println("File Path : " + f.getPath()
                        + ", File size : " + length + " KB");
                list.add(map);

            }
            return null;
        }

        protected void onPostExecute(Void result) {

            // Runs on the main thread after the loop: closes the dialog and gives the grid a new
            // adapter over the freshly filled list.
            pd.dismiss();

            ListViewAdapter adapter = new ListViewAdapter(MyLapse.this, list);
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

    /**
     * Keeps the list reference it is given rather than a copy, so it shows whatever that list
     * holds when the grid asks.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, Object>> data;

        public ListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listPublic2) {

            this.context = context;
            data = listPublic2;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * getItem and getItemId return null and 0 for any position; the click handlers index data
         * themselves.
         */
        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, and binds listeners
         * that capture this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.raw, parent, false);

            ImageView preview = itemView.findViewById(R.id.MediaPreview);
            TextView name = itemView.findViewById(R.id.textname);
            ImageView play_btn = itemView.findViewById(R.id.playbtn);
            ImageView share = itemView.findViewById(R.id.share_btn);
            ImageView delete = itemView.findViewById(R.id.delete_btn);




            delete.setOnClickListener(new DeleteClickListener(position));
            share.setOnClickListener(new ShareClickListener(position));

            resultp = data.get(position);


            if (resultp.get("img") != null) {
                preview.setImageBitmap((Bitmap) resultp.get("img"));
            } else {
                preview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            }

            // The display name turns % into : and _ into spaces, then keeps the text before the
            // first dot. Example: clip_12%30.mp4 becomes clip 12:30.
            String str = String.valueOf(resultp.get("disname")).replace("%", ":").replace("_", " ");
            StringTokenizer tk = new StringTokenizer(str, ".");
            String nam = tk.nextToken();
            name.setText(nam);

            play_btn.setOnClickListener(new PlayClickListener(position));
            return itemView;
        }

        //class for play video
        class PlayClickListener implements View.OnClickListener {

            private final int position;

            PlayClickListener(int position) {

                this.position = position;
            }

            @Override
            public void onClick(View arg0) {
                resultp = data.get(position);
                File file = new File(resultp.get("name").toString());

                Intent playIntent = new Intent(Intent.ACTION_VIEW);
                playIntent.setDataAndType(Uri.fromFile(file), "video/*");

                context.startActivity(playIntent);
            }
        }

        //class for Delete video


        class DeleteClickListener implements View.OnClickListener {
            private final int position;

            DeleteClickListener(int position) {

                this.position = position;
            }

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyLapse.this);
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setPositiveButton("Delete", new ConfirmDeleteListener(position));
                alertDialog.setNegativeButton("Cancel", new CancelDeleteListener());

                alertDialog.show();
            }

            class ConfirmDeleteListener implements DialogInterface.OnClickListener {

                private final int position;


                ConfirmDeleteListener(int position) {
                    this.position = position;
                }

                /**
                 * Deletes by the stored full path, then re-reads the folder and reloads, so the
                 * grid then shows what is on disk.
                 */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultp = data.get(position);
                    File file = new File(resultp.get("name").toString());
                    file.delete();

                    // Rebuilt as in onCreate; if the folder is gone, mkdirs recreates it before it
                    // is listed.
                    PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + getResources().getString(R.string.PatentFolder) + File.separator + getResources().getString(R.string.videoFolder);
                    File dir = new File(PATH);

                    dir.mkdirs();
                    // When this leaves zero files, getList still runs, its loop adds nothing, and
                    // the empty adapter clears the grid.
                    lapseVids = dir.list();

                    // A new list is filled in the background. The grid keeps the old one until
                    // getList sets its adapter.
                    list = new ArrayList<HashMap<String, Object>>();
                    new getList().execute();
                }
            }

            class CancelDeleteListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();
                }
            }
        }

        //class for Share video
        class ShareClickListener implements View.OnClickListener {
            private final int position;

            ShareClickListener(int position) {

                this.position = position;
            }

            @Override
            public void onClick(View view) {

                resultp = data.get(position);
                File file = new File(resultp.get("name").toString());

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(sharingIntent, "Share video using"));
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    protected void iabReadyForWork() {
    }
   
}

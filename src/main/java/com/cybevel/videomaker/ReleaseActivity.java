/*
 * Shows a finished video: its thumbnail, a display name derived from the file name, and actions to
 * play, share or return to the home screen. The path arrives as the path extra and is kept in
 * PATH, which the play listener and the share and createnew methods all read.
 */
package com.cybevel.videomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.StringTokenizer;

public class ReleaseActivity extends AppCompatActivity {
    ImageView thumb_img;
    TextView videoname;
    ImageView rel_playbtn;
    
    String PATH;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.releasescreen);
        getSupportActionBar().hide();

        thumb_img = (ImageView) findViewById(R.id.rel_prev_img);
        videoname = (TextView) findViewById(R.id.rel_videoname);
        rel_playbtn = (ImageView) findViewById(R.id.rel_playbtn);
        
        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so this screen must be started with the path
        // extra.
        PATH = extras.getString("path");

        Bitmap b = ThumbnailUtils.createVideoThumbnail(PATH,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // A null thumbnail falls back to the launcher icon.
        if(b != null)
        {
        	thumb_img.setImageBitmap(b);
        }
        else
        {
        	thumb_img.setImageResource(R.drawable.ic_launcher);
        }
        // The name is the text after the segment Video/ in the path; a path without it leaves one
        // element and arry[1] throws. Example: a path ending Video/trip_3%15.mp4 shows trip 3:15.
        String[] arry = PATH.split("Video/");
        String nam = arry[1];
        String str=nam.replace("%", ":").replace("_", " ");
        StringTokenizer tk=new StringTokenizer(str,".");
        nam=tk.nextToken();
        videoname.setText(nam);
        
        rel_playbtn.setOnClickListener(new PlayVideoClickListener());
        TextView makevideo,myvideo;
        
        makevideo = (TextView) findViewById(R.id.makevideo);
        myvideo = (TextView) findViewById(R.id.myideos);
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/FREESCPT.ttf");
        makevideo.setTypeface(typeface);
        myvideo.setTypeface(typeface);
        
        if(!MainActivity.isPro )
		{if( MainActivity.isPremium)
			{

			
		}
		else
		{	
		}
		}

       
    }
    class PlayVideoClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
        	 File file = new File(PATH);

             Intent playIntent = new Intent(Intent.ACTION_VIEW);
             playIntent.setDataAndType(Uri.fromFile(file), "video/*");

             startActivity(playIntent);
           
       }
    }
  

    public void share(View v) {
        
    	 

 		File file = new File(PATH);

 		
         Intent sharingIntent = new Intent(Intent.ACTION_SEND);
         sharingIntent.setType("video/*");
         sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
         
         startActivity(Intent.createChooser(sharingIntent, "Share video using"));
    }

    /**
     * Clear-top brings the existing home screen forward and closes screens above it, then this
     * screen finishes.
     */
    public void createnew(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    protected void iabReadyForWork() {
       
            
            
        }

    
}

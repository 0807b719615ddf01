/*
 * Plays a slideshow of the image paths passed in the "url" extra. Each picture gets an entrance
 * animation chosen in preferences and a pause set by the saved time interval, with optional
 * looping music from the "audiopath" extra. The slide loop runs through t2, which each slide's
 * animation-end callback reposts on mHandler, with count as the shared index into separated.
 * videoTask restarts the show from the first picture while t1 saves the on-screen layout as
 * numbered JPEG frames, counted by imgname. After the last picture, CreateVideo hands those frames
 * and any audio to FFmpeg, and videoMade adds the file to the gallery and opens ReleaseActivity
 * with its path.
 */
package com.cybevel.videomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class PreviewScreen extends AppCompatActivity
{
    AnimationSet animationSet;
    private static final int INTERVAL = 20;
    ImageView photoimage, photoimage2;
    /**
     * Image file paths from the "url" extra, shown in array order.
     */
    String[] separated;
    ProgressDialog pd;
    /**
     * FileName and PathVideo are set by createVideo or createVideoWithAudio and read again in the
     * FFmpeg onFinish callback to build the path handed to videoMade.
     */
    String message, value, FileName, PathVideo;
    /**
     * Number of the next frame file. It is static, so it outlives a single activity instance;
     * onCreate, videoTask, onClick, onBackPressed and onDestroy each reset it to 0.
     */
    static int imgname = 0;
    /**
     * Set by BackgroundSound on its worker thread. It stays null when no audio path was given or
     * the file cannot be opened, and each use checks for null first.
     */
    MediaPlayer player;
    Animation rotateimage, fadeout;
    /**
     * Number of pictures already started. When it equals separated.length, the last picture has
     * been shown and both loops are stopped.
     */
    int count = 0;
    /**
     * Set only by videoTask. When true, reaching the last picture starts CreateVideo instead of
     * just ending the show.
     */
    Boolean createvideoflag = false;
    /**
     * maxResolution is the target length of a picture's longer side, set to the screen width.
     * getAspectRatio fills imagewidth and imageheight from it for each picture.
     */
    int screenwidth, screenheight, imageheight, imagewidth, maxResolution;
    HashMap<Integer, String> hashMap;
    Integer key;
    /**
     * rope and rope1 hold the running entrance and fade-out animations so videoTask can stop them
     * before a recording pass.
     */
    private YoYo.YoYoString rope;
    private YoYo.YoYoString rope1;
    /**
     * animationstr is the saved animation choice, compared case-insensitively with string
     * resources. AUDIOPATH is the music path from the intent, or null when none was passed.
     */
    String animationstr,AUDIOPATH;
    /**
     * Seconds between slides, read from preferences with a default of 1. It also scales the delay
     * before each fade-out.
     */
    int timeinterval;
    RelativeLayout dialog_lay;
    /**
     * Set by videoTask so that the next AnimateandSlideShow call starts frame capture.
     */
    boolean startCaptureOnNextSlide = false;
    boolean flagpause = false;
    Handler mHandler;
    /**
     * Pool for the random animation choice.
     */
    Techniques[] techniqarr = {Techniques.FadeIn, Techniques.ZoomIn, Techniques.FadeInUp, Techniques.FadeInDown, Techniques.FadeInRight, Techniques.FadeInLeft};


    Thread t1,t2;
    /**
     * Uptime in milliseconds at which the next frame capture is scheduled.
     */
    long nextFrameTime;

    FFmpeg ffmpeg;



    /**
     * Reads the picture list, timing, animation and audio choices, prepares FFmpeg and starts the
     * first slide through t2. Frame capture and video creation wait until videoTask runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.effectlayout);


        // The FFmpeg binary is loaded here, well before createVideo needs it. If
        // FFmpegNotSupportedException is thrown, the trace is printed and the slideshow still
        // runs.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        Drawable colorDrawable = getResources().getDrawable(R.drawable.actionbar_color);
        actionBar.setBackgroundDrawable(colorDrawable);
        photoimage = (ImageView) findViewById(R.id.ImageView1);
        photoimage2 = (ImageView) findViewById(R.id.ImageView2);

        dialog_lay = (RelativeLayout) findViewById(R.id.dialog_lay);




        // If the extra is missing, separated is null; the first AnimateandSlideShow call then
        // throws inside its try, so no slide is shown.
        separated = getIntent().getStringArrayExtra("url");

        SharedPreferences pref = getSharedPreferences("timeinteval", MODE_PRIVATE);
        timeinterval = pref.getInt("timevalue",1);

        Display display = getWindowManager().getDefaultDisplay();
        screenwidth = display.getWidth();
        screenheight = display.getHeight();
        maxResolution = screenwidth;
        Intent intent = getIntent();
        SharedPreferences prefs = getSharedPreferences("animpref", MODE_PRIVATE);
        animationstr = prefs.getString("animationval", "none");

        AUDIOPATH = intent.getStringExtra("audiopath");



        // Music starts only when an audio path was passed. BackgroundSound builds and starts the
        // player off the main thread.
        if (AUDIOPATH!= null) {
            new BackgroundSound().execute();
        }
        // Created on the main thread, so everything posted to it, t1 and t2 included, runs on the
        // main thread.
        mHandler = new Handler();






        // Frames left from an earlier run are removed at startup, and imgname restarts at 0, so a
        // new recording numbers its frames from image0.
        deleteAllFrame();
        imgname = 0;
        // t1 and t2 are Thread objects, but after the first start they are only posted to
        // mHandler. That calls their run() on the main thread and does not start a new thread, so
        // removeCallbacks(t1) and removeCallbacks(t2) are what stop the loops. Both override run()
        // itself: a finished Java thread drops a Runnable it was given.
        t1 = new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        System.out.println("thread 1 call" + imgname);
                        doSomething();
                        // t1 reposts itself at a fixed rate of one frame every 125 ms, the 8
                        // frames per second that createVideo encodes at, so the video runs as
                        // long as the slideshow. Only removeCallbacks(t1) stops this loop.
                        nextFrameTime += 125;
                        mHandler.postAtTime(t1, nextFrameTime);

                    }
                });
            }
        };
        // One slide step: show the picture at count and start its animation, whose end callback
        // schedules the next step.
        t2 = new Thread() {

            @Override
            public void run() {



                // When t2 runs as its own thread, runOnUiThread moves the slide step to the main
                // thread. When mHandler calls run(), it is already on the main thread, so the step
                // runs at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        AnimateandSlideShow();


                    }
                });
                try {
                    // On the first start this sleep runs on t2's own thread. When mHandler later
                    // calls run(), it runs on the main thread and holds it for 100 ms after the
                    // slide step.
                    Thread.sleep(100);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        };
        // The only real start of t2. Its thread posts the first slide to the main thread, and
        // later slides come from mHandler posts.
        t2.start();
        if (MainActivity.isPro) {

        } else if (MainActivity.isPremium) {

        }

    }


    /*************************************
     * do something with view convert it to bitmap
     ************************************/
    private void doSomething() {
        // Renders the on-screen layout into its drawing cache and saves it as the next frame. A
        // failure is swallowed without using up a frame number, and the capture loop keeps going.
        try {
            // Only relative_lay_top is drawn into the frame, so views outside it never appear in
            // the video.
            View v1 = findViewById(R.id.relative_lay_top);
            v1.setDrawingCacheEnabled(true);
            v1.buildDrawingCache(true);
            save(v1.getDrawingCache(), imgname);
            // imgname goes up only for a saved frame. The FFmpeg input pattern image%d.jpg reads
            // frames from image0 upward and stops at the first missing number.
            imgname++;
            // Turning the cache off after saving drops it, so the next capture builds a fresh
            // bitmap of the current screen.
            v1.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            // Clears the current thread's interrupted flag. The exception itself is not logged.
            Thread.interrupted();

        }
    }


    /**
     * Writes bm as an image file whose name carries the frame number. That number alone sets the
     * frame's place in the video.
     */
    private void save(Bitmap bm, int number) throws IOException {
        // Frames go to the Images folder under external storage: the same folder deleteAllFrame
        // clears and the FFmpeg input pattern reads.
        File dir = new File(Environment.getExternalStorageDirectory()
                .getPath() + File.separator + "Photo Video Maker" + File.separator + "Images");

        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, "image" + number +".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fOut = new FileOutputStream(file);
        // Quality 100 is the highest JPEG setting, which keeps frames close to the screen image at
        // the cost of file size.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
    }



    /**
     * Shows separated[count] and starts its entrance animation. The animation-end callback reposts
     * t2 after the pause, and t2 calls this method again for the next picture. It always runs on
     * the main thread. If the file does not exist, or animationstr matches no branch, count is not
     * advanced and nothing reposts t2, so the show stops there.
     */
    private void AnimateandSlideShow() {

        try {

            File imgFile = new File(separated[count]);
            if(startCaptureOnNextSlide)
            {
                // postAtTime counts in SystemClock.uptimeMillis, so the capture schedule is
                // anchored here. Each later frame is due 125 ms after the previous due time, not
                // after the previous capture ended. Frames therefore fall at about 0, 125, 250 and
                // 375 ms even if one save takes 40 ms.
                nextFrameTime = SystemClock.uptimeMillis();
                // Its first run() happens on a new thread, which posts the first capture to the
                // main thread. That capture runs after this method returns, so frame 0 already
                // shows this picture.
                t1.start();
                // Cleared at once so later slides do not try to start t1 again.
                startCaptureOnNextSlide=false;
            }



            if (imgFile.exists()) {
                // Sets imagewidth and imageheight first, because calculateInSampleSize below uses
                // them as the target size.
                getAspectRatio(imgFile.getAbsolutePath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this decode only fills options.outWidth and
                // outHeight and returns no pixels.
                Bitmap bitmap1 = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                // Example: a 4000x3000 photo on a 1080-wide screen gets a target of 1080x810,
                // giving a sample size of 2, so it decodes at 2000x1500.
                options.inSampleSize = calculateInSampleSize(options, imagewidth, imageheight);
                options.inJustDecodeBounds = false;
                // After this decode, options.outWidth and outHeight hold the sampled size, so they
                // match the bitmap and serve as its full bounds in createBitmap below.
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                int rotate = 0;
                ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());

                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing orientation tag counts as normal. Any value other than the three
                // rotations below, such as a mirrored orientation, leaves rotate at 0.
                int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotate = 90;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotate = 180;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotate = 270;
                }
                Matrix mat = new Matrix();
                // Rotating about the centre gives createBitmap a new bitmap whose width and height
                // are swapped for 90 and 270 degrees.
                mat.setRotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, mat, true);
                // Because this method runs on the main thread, runOnUiThread executes the block at
                // once, before the animation below starts. The catch blocks cover only
                // setImageBitmap.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            photoimage.setImageBitmap(rotatedBitmap);
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(PreviewScreen.this, "Picture too large", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(PreviewScreen.this, "load animation", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                // Every named branch follows one pattern: advance count, play a 2000 ms entrance
                // on photoimage, then in its end callback schedule the next slide, check for the
                // end, and fade the same picture out on photoimage2. The branches differ only in
                // the entrance technique and the pause before the next slide.
                if (getResources().getString(R.string.fadein).equalsIgnoreCase(animationstr)) {
                    // count rises before the animation plays. In the end callback, count ==
                    // separated.length therefore means the picture just shown was the last one.
                    count++;
                    rope = YoYo.with(Techniques.FadeIn).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Timing with timeinterval 1: the next slide runs 1000 ms after the
                            // 100 ms sleep. One slide takes roughly 2000 + 100 + 1000 = 3100 ms,
                            // about 25 frames at one per 125 ms.
                            mHandler.postDelayed(t2, timeinterval * 1000);


                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }
                                // This removes the t2 post made just above, so no slide follows
                                // the last one. Removing t1 stops frame capture together with the
                                // show.
                                mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                // Only a recording pass builds a video; a plain preview just ends
                                // on the last picture.
                                if (createvideoflag) {
                                    new CreateVideo().execute("");
                                }
                            }
                            // photoimage2 takes the same picture and fades it out over 2000 ms
                            // after timeinterval*800 ms. With timeinterval 1 that runs from 800 to
                            // 2800 ms after the sleep, overlapping the next picture's entrance on
                            // photoimage from about 1000 ms.
                            photoimage2.setImageBitmap(rotatedBitmap);
                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);




                } else if (getResources().getString(R.string.zoom).equalsIgnoreCase(animationstr)) {
                    // Same steps as the fade-in branch, with ZoomIn as the entrance.
                    count++;

                    rope = YoYo.with(Techniques.ZoomIn).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            mHandler.postDelayed(t2, timeinterval * 1000);


                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }                                    mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                if (createvideoflag) {

                                    new CreateVideo().execute("");
                                }
                            }
                            photoimage2.setImageBitmap(rotatedBitmap);

                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);




                } else if (getResources().getString(R.string.slideup).equalsIgnoreCase(animationstr)) {


                    // Same steps, with FadeInUp as the entrance.
                    count++;
                    rope = YoYo.with(Techniques.FadeInUp).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.postDelayed(t2, timeinterval * 1000);


                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }
                                mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                if (createvideoflag) {
                                    new CreateVideo().execute("");
                                }
                            }
                            photoimage2.setImageBitmap(rotatedBitmap);

                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);

                } else if (getResources().getString(R.string.slidedown).equalsIgnoreCase(animationstr)) {

                    // Same steps, with FadeInDown as the entrance.
                    count++;
                    rope = YoYo.with(Techniques.FadeInDown).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // This branch waits timeinterval*500 ms, half the pause used
                            // elsewhere. With timeinterval 1, the next entrance starts at 500 ms,
                            // before this picture's fade-out begins at 800 ms.
                            mHandler.postDelayed(t2, timeinterval * 500);


                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }                                    mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                if (createvideoflag) {

                                    new CreateVideo().execute("");
                                }
                            }
                            photoimage2.setImageBitmap(rotatedBitmap);
                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);



                } else if (getResources().getString(R.string.slideright).equalsIgnoreCase(animationstr)) {

                    // The slideright choice plays FadeInLeft as its entrance.
                    count++;
                    rope = YoYo.with(Techniques.FadeInLeft).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // timeinterval*0 is always 0, so the next slide is posted with no
                            // pause beyond the 100 ms sleep. Its entrance starts before this
                            // picture begins fading out.
                            mHandler.postDelayed(t2, timeinterval * 0);

                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }
                                mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                if (createvideoflag) {

                                    new CreateVideo().execute("");
                                }
                            }
                            photoimage2.setImageBitmap(rotatedBitmap);
                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);



                } else if (getResources().getString(R.string.slideleft).equalsIgnoreCase(animationstr)) {

                    // The slideleft choice plays FadeInRight as its entrance.
                    count++;
                    rope = YoYo.with(Techniques.FadeInRight).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.postDelayed(t2, timeinterval * 1000);
                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }
                                mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                if (createvideoflag) {

                                    new CreateVideo().execute("");
                                }
                            }
                            photoimage2.setImageBitmap(rotatedBitmap);
                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);




                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);


                } else if (getResources().getString(R.string.random).equalsIgnoreCase(animationstr)) {



                    Random rand = new Random();
                    // nextInt(5) returns 0 to 4, so the pick comes from the first five entries of
                    // techniqarr: FadeIn, ZoomIn, FadeInUp, FadeInDown or FadeInRight.
                    int randomNum = rand.nextInt(5);

                    count++;
                    // A new technique is drawn for every picture, so neighbouring slides can
                    // differ.
                    rope = YoYo.with(techniqarr[randomNum]).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                Thread.sleep(100);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.postDelayed(t2, timeinterval * 1000);
                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }
                                mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);

                                if (createvideoflag) {

                                    new CreateVideo().execute("");
                                }
                            }
                            photoimage2.setImageBitmap(rotatedBitmap);
                            rope1 = YoYo.with(Techniques.FadeOut).duration(2000).delay(timeinterval * 800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(photoimage2);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(photoimage);



                } else if (animationstr.equals("none")) {
                    // No animation: the picture set above stays on photoimage and photoimage2 is
                    // left as it was. The end check is done first, and the next slide is then
                    // posted after timeinterval seconds.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count++;

                            if (count == separated.length) {
                                if (player != null) {
                                    if (player.isPlaying())
                                        player.stop();
                                }
                                mHandler.removeCallbacks(t2);
                                mHandler.removeCallbacks(t1);
                                if (createvideoflag) {

                                    new CreateVideo().execute("");
                                }
                            }
                            mHandler.postDelayed(t2, timeinterval * 1000);
                        }
                    });
                }
            }


        } catch (Exception e) {
            // Any failure here, such as an unreadable file or a decode that returns null, is only
            // printed, and the show does not advance.
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        imgname=0;
        // Drops pending slide and capture posts so they do not run against a destroyed activity.
        // The player is released, not just stopped, which frees it.
        mHandler.removeCallbacks(t2);
        mHandler.removeCallbacks(t1);
        if (player != null) {
            player.release();
        }
    }

    /**
     * Scales the picture's aspect ratio so its longer side equals maxResolution, and stores the
     * result in imagewidth and imageheight. With maxResolution 1080: 4000x3000 has ratio 1.33 and
     * gets 1080x810; 3000x4000 has ratio 0.75 and gets 810x1080; a square picture takes the else
     * branch and gets 1080x1080.
     */
    private void getAspectRatio(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float width, height;
        float ratio = ((float) options.outWidth) / options.outHeight;
        if (ratio > 1) {
            width = maxResolution;
            height = width / ratio;
        } else {
            height = maxResolution;
            width = height * ratio;
        }
        imagewidth = (int) width;
        imageheight = (int) height;
    }

    /**
     * Doubles the sample size while both halved source sides, divided by it, stay above the
     * request. Example: a 4000x3000 source with a 1080x810 request gives halves 2000x1500; 1500 >
     * 810 and 2000 > 1080, so it becomes 2; then 750 is not above 810, so 2 is returned. A source
     * already within the request returns 1.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Starts a recording pass. It stops the running show, shows a progress dialog, clears old
     * frames, then replays the show from the first picture with frame capture and video creation
     * turned on.
     */
    public void videoTask(View v) {
        // Both views stretch to fill their bounds, so in every captured frame the picture fills
        // the captured layout.
        photoimage.setScaleType(ImageView.ScaleType.FIT_XY);
        photoimage2.setScaleType(ImageView.ScaleType.FIT_XY);
        if (rope != null) {
            rope.stop(true);
        }
        if (rope1 != null) {
            rope1.stop(true);
        }
        // Pending slide and capture steps are dropped, so the recording pass starts from a fresh
        // schedule.
        mHandler.removeCallbacks(t2);
        mHandler.removeCallbacks(t1);

        runOnUiThread(new Runnable() {
            public void run() {
                photoimage.setImageBitmap(null);
                photoimage2.setImageBitmap(null);
                // pd must exist before CreateVideo finishes, since videoMade and onPostExecute
                // both dismiss it. createvideoflag is set only in this method, after the dialog is
                // requested.
                pd = new ProgressDialog(PreviewScreen.this);
                pd.setTitle("Creating Video");
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new CancelKillListener());
                pd.show();
            }

            class CancelKillListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel ends the whole app process with killProcess rather than stopping the
                    // loops or the FFmpeg job one by one.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    finish();
                }
            }
        });
        dialog_lay.setVisibility(View.VISIBLE);
        // Old frames must go so FFmpeg reads only this pass. If an earlier pass left 200 frames
        // and this one writes 150, image150 to image199 from the earlier pass would otherwise
        // continue the sequence.
        deleteAllFrame();
        count = 0;
        imgname = 0;


        // The first slide of the pass runs 100 ms from now. startCaptureOnNextSlide is set on the
        // next line but read only when that slide runs, so capture starts on the first picture.
        mHandler.postDelayed(t2, 100);
        startCaptureOnNextSlide=true;


        createvideoflag = true;
    }




    /**
     * Leaves the preview: resets the frame counter, stops both loops and closes the screen. Music
     * is not stopped here; onDestroy releases the player.
     */
    public void onClick(View v) {

        imgname = 0;
        mHandler.removeCallbacks(t2);
        mHandler.removeCallbacks(t1);

        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same clean-up as onClick, done after the default back handling.
        mHandler.removeCallbacks(t2);
        mHandler.removeCallbacks(t1);


        imgname = 0;
        finish();

    }


    /**
     * Builds a file name from the current time, makes sure the Images and Video folders exist, and
     * hands the frame-to-video command to FFmpeg. Its onFinish callback passes the output path to
     * videoMade. The returned path is where the file will be written, not proof that it exists
     * yet.
     */
    public String createVideo() {
        try {


            // Creating file name
            SimpleDateFormat sdf = new SimpleDateFormat("E dd,MM,yyyy hh:mm a");
            String currentDateandTime = sdf.format(new Date());
            // The formatted time, day name then day, month, year, time and AM/PM, has spaces
            // turned to underscores, commas to hyphens and colons to percent signs. The name takes
            // the shape Mon_DD-MM-YYYY_hh%mm_PM.avi.
            currentDateandTime = currentDateandTime.replace(" ", "_");
            currentDateandTime = currentDateandTime.replace(",", "-");
            currentDateandTime = currentDateandTime.replace(":", "%");
            FileName = currentDateandTime + ".avi";
            // The same Images folder that save writes frames to.
            String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photo Video Maker" + File.separator + "Images";

            // Creating Folder
            PathVideo = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photo Video Maker" + File.separator + "Video";


            // video create using FFMPEG library

            try {


                File dir = new File(PATH);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File videoLapsDirectory = new File(PathVideo + File.separator);
                if (!videoLapsDirectory.exists()) {
                    videoLapsDirectory.mkdirs();
                }
                new File((PATH + File.separator)).mkdirs();
                try {
                    // Reads image0.jpg, image1.jpg and on as an image2 sequence at 8 frames per
                    // second, keeps 8 fps on output and converts to the yuv420p pixel format. For
                    // example, 248 frames give a video 31 seconds long.
                    ffmpeg.execute(new String[]{"-f", "image2", "-framerate", "8", "-i", Environment.getExternalStorageDirectory() + "/Photo Video Maker/Images/image%d.jpg", "-vf", "fps=8", "-pix_fmt", "yuv420p", PathVideo + "/" + FileName}, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onFinish() {
                            videoMade(PathVideo + "/" + FileName);
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path of the queued job. null (above) tells the caller that the command could not be
        // started.
        return PathVideo+"/"+FileName;
    }





    // Create video with audio

    public String createVideoWithAudio() {
        // Same steps as createVideo, with the music file added as a second FFmpeg input.
        try {


            // Creating file name
            SimpleDateFormat sdf = new SimpleDateFormat("E dd,MM,yyyy hh:mm a");
            String currentDateandTime = sdf.format(new Date());
            currentDateandTime = currentDateandTime.replace(" ", "_");
            currentDateandTime = currentDateandTime.replace(",", "-");
            currentDateandTime = currentDateandTime.replace(":", "%");
            FileName = currentDateandTime + ".avi";
            String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photo Video Maker" + File.separator + "Images";

            // Creating Folder
            PathVideo = Environment.getExternalStorageDirectory().getPath() + File.separator + "Photo Video Maker" + File.separator + "Video";


            // Logs the audio path given to FFmpeg.
            System.out.println("audiopath :"+AUDIOPATH);

            // video create using FFMPEG library

            try {


                File dir = new File(PATH);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File videoLapsDirectory = new File(PathVideo + File.separator);
                if (!videoLapsDirectory.exists()) {
                    videoLapsDirectory.mkdirs();
                }
                new File((PATH + File.separator)).mkdirs();

                try {




                    // Final command with audio
                    ffmpeg.execute(new String[]{"-f","image2","-framerate","8","-i",Environment.getExternalStorageDirectory() + "/Photo Video Maker/Images/image%d.jpg","-i",AUDIOPATH,"-c:a","copy","-vf","fps=8","-pix_fmt","yuv420p","-shortest",PathVideo+"/"+FileName},new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onFinish() {
                            videoMade(PathVideo + "/" + FileName);
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in createVideo, a null return instead means FFmpeg was already running a command.
        return PathVideo+"/"+FileName;
    }






    // delete all captured frame images
    private void deleteAllFrame() {

        File dir = new File(Environment.getExternalStorageDirectory()
                .getPath() + File.separator + "Photo Video Maker" + File.separator + "Images");

        // Deletes each direct entry of the Images folder. When the folder does not exist yet,
        // nothing is done.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Queues the FFmpeg command off the main thread. ReleaseActivity opens with the output path
     * when the job has finished. Which method it calls depends on whether background audio was
     * given.
     */
    private class CreateVideo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected String doInBackground(String... params) {
            // The choice rests on AUDIOPATH alone, so any non-null path selects the audio command,
            // even one the player could not open.
            if(AUDIOPATH == null)
            {
                return createVideo();
            }
            else
            {
                return createVideoWithAudio();
            }




        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * A non-null result only means the command was queued, so nothing is done for it here;
         * videoMade dismisses the dialog when FFmpeg finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            // null: FFmpeg was busy with another job, so no video is made from this pass.
            if (result == null) {
                pd.dismiss();
                Toast.makeText(PreviewScreen.this, "Video not created", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called when the FFmpeg job has finished writing the video at result: adds it to the gallery
     * and opens the release screen.
     */
    private void videoMade(String result) {
        // The gallery scan is requested before the next screen opens. finish then closes this
        // screen, so back from ReleaseActivity does not return to the preview.
        galleryAddVideo(new File(result));
        pd.dismiss();
        Log.e("path :",result);
        Intent inte = new Intent(PreviewScreen.this,ReleaseActivity.class);
        // ReleaseActivity gets the video file path under the "path" extra.
        inte.putExtra("path", result);

        startActivity(inte);
        finish();
    }


    // refresh the gallery
    private void galleryAddVideo(File fileVideoPath) {
        @SuppressWarnings("deprecation")
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(fileVideoPath);

        // scanFile indexes only this one file; its callback just logs the scanned path and the
        // content URI it was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Kitkat and above: scan through MediaScannerConnection
            MediaScannerConnection.scanFile(PreviewScreen.this, new String[]{fileVideoPath.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            // below Kitkat: broadcast media mounted
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));

        }
    }






    /**
     * Creates and starts the music player on a worker thread, so onCreate does not wait for
     * MediaPlayer.create. The player loops until it is stopped at the last picture or released in
     * onDestroy.
     */
    public class BackgroundSound extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            player = MediaPlayer.create(PreviewScreen.this,Uri.parse(AUDIOPATH));
            // create gives null for a file the player cannot open. The slideshow then plays
            // without music.
            if (player == null) {
                return null;
            }
            player.setLooping(true); // Set looping
            player.setVolume(100,100);
            player.start();

            return null;
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
    }




    protected void iabReadyForWork() {

    }



}

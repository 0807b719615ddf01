/*
 * End-to-end tests of PreviewScreen, reached from the gallery with two generated JPEGs: a 64x48
 * red one picked first and a 48x64 blue one picked second. The machine's ffmpeg and ffprobe run as
 * external processes to make a WAV song and to measure the made video. ShadowMediaPlayer is
 * registered with either the song's length or a failure for it. The tests cover making a video
 * with and without audio, stopping music on leave, a song the player cannot open, running an
 * animated effect to its end, and leaving by the Back button or key.
 */
package com.cybevel.videomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewScreenTest {

    @Before
    public void emulatedDevice() {
        // FFmpegAndroid runs its x86 binary, the stand-in that calls the machine's ffmpeg
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        // FFmpeg keeps a static instance, so clearing it makes each test build a fresh one under
        // the ABI set above.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
    }

    private static String photo(String name, int width, int height, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The "\\A" delimiter reads the whole output as one token. No output at all gives an empty
        // string.
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String output = scanner.hasNext() ? scanner.next() : "";
        // The output is the assertion message, so a command that exits non-zero fails the test
        // with its text shown.
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    /** A 3 s song that the media player can open, or, with a failure given, cannot. */
    private static String song(IOException playerFailure) throws Exception {
        String song = new File(Environment.getExternalStorageDirectory(), "song.wav").getPath();
        // ffmpeg's lavfi sine source makes 3 s of tone, written as WAV because of the file
        // extension.
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", song);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song));
        if (playerFailure == null) {
            // The shadow player does not read the real file. It is told this source lasts 3000 ms
            // and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        } else {
            // Otherwise the shadow player fails on this source with the given exception.
            ShadowMediaPlayer.addException(source, playerFailure);
        }
        return song;
    }

    /**
     * The controller is kept so a test can drive the activity through pause, stop and destroy.
     */
    ActivityController<PreviewScreen> controller;

    /** Opens PreviewScreen from the gallery with two photos picked, and waits for the first slide. */
    private PreviewScreen preview(String effect, String... audio) throws Exception {
        String[] photos = {photo("a.jpg", 64, 48, Color.RED), photo("b.jpg", 48, 64, Color.BLUE)};
        GalleryTest.mediaStoreHolds(photos, audio);
        // The test uses 1 second per slide and picks positions 0 then 1. Music position
        // audio.length is 0 for no music or 1 for the single song.
        Intent intent = GalleryTest.choose(GalleryTest.openGallery(), effect, 1, audio.length, 0, 1);
        controller = Robolectric.buildActivity(PreviewScreen.class, intent).setup();
        final PreviewScreen preview = controller.get();
        Screens.waitFor(() -> preview.count > 0);
        return preview;
    }

    /** Makes the video and returns the kinds of stream that the made file holds. */
    private String makeVideo(String... audio) throws Exception {
        final PreviewScreen preview = preview("none", audio);
        Screens.withText(preview.getWindow().getDecorView(), "Make Video").performClick();
        final ShadowActivity screen = shadowOf(preview);
        // The test polls without consuming, then takes the started intent on the next line.
        Screens.waitFor(() -> screen.peekNextStartedActivity() != null);

        Intent release = screen.getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        File video = new File(release.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Video Maker/Video"), video.getParentFile());
        assertTrue(video.getName().endsWith(".avi"));
        // The release screen opens only once FFmpeg has written the whole video, which lasts as
        // long as the recorded slideshow: from the first slide to the second, 1 s.
        assertFalse(FFmpeg.getInstance(preview).isFFmpegCommandRunning());
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath());
        // Two 1 s slides record one second of video, so a 0.2 s tolerance is allowed.
        assertEquals(1.0, Double.parseDouble(duration), 0.2);
        // ffprobe prints one codec type per stream, one per line.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath());
    }

    @Test
    public void makeVideoRecordsTheSlideshowAndOpensTheReleaseScreen() throws Exception {
        assertEquals("video", makeVideo());
    }

    @Test
    public void makeVideoWithMusicCarriesTheAudio() throws Exception {
        assertEquals("video\naudio", makeVideo(song(null)));
    }

    @Test
    public void leavingStopsTheMusic() throws Exception {
        PreviewScreen preview = preview("none", song(null));
        // The test waits for real playback, so stopping is tested from a playing state.
        Screens.waitFor(() -> preview.player != null && preview.player.isPlaying());
        Screens.withText(preview.getWindow().getDecorView(), "Back").performClick();
        controller.pause().stop().destroy();
        // The shadow player reaches END only after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview.player).getState());
    }

    @Test
    public void musicThePlayerCannotOpenLeavesTheSlideshowSilent() throws Exception {
        final Throwable[] crash = new Throwable[1];
        // The default handler catches errors thrown on any thread, so a crash from the failed
        // player is recorded rather than lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash[0] = error);
        PreviewScreen preview = preview("none", song(new IOException("unsupported format")));
        // Reaching the second slide shows that the slideshow went on without music.
        Screens.waitFor(() -> preview.count == 2);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        assertNull(preview.player);
    }

    @Test
    public void animatedEffectRunsTheSlideshowToItsEnd() throws Exception {
        final PreviewScreen preview = preview(RuntimeEnvironment.getApplication().getString(R.string.zoom));
        Screens.waitFor(() -> preview.count == 2);
        // Twenty seconds of main-looper time, far past both slides, must bring neither a third
        // slide nor a started activity.
        shadowOf(preview.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(2, preview.count);
        // Width 48 belongs to the second photo, so the last slide stays on screen.
        assertEquals(48, ((BitmapDrawable) preview.photoimage.getDrawable()).getBitmap().getWidth());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void backButtonLeavesTheSlideshow() throws Exception {
        PreviewScreen preview = preview("none");
        Screens.withText(preview.getWindow().getDecorView(), "Back").performClick();
        assertTrue(preview.isFinishing());
        // Idling after Back must not advance the slide count.
        shadowOf(preview.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, preview.count);
    }

    @Test
    public void backKeyLeavesTheSlideshow() throws Exception {
        PreviewScreen preview = preview("none");
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}

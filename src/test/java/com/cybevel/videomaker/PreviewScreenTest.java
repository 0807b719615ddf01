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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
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
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String output = scanner.hasNext() ? scanner.next() : "";
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    /** Opens PreviewScreen from the gallery with two photos picked, and waits for the first slide. */
    private static PreviewScreen preview(String effect, String... audio) throws Exception {
        String[] photos = {photo("a.jpg", 64, 48, Color.RED), photo("b.jpg", 48, 64, Color.BLUE)};
        GalleryTest.mediaStoreHolds(photos, audio);
        Intent intent = GalleryTest.choose(GalleryTest.openGallery(), effect, 1, audio.length, 0, 1);
        final PreviewScreen preview = Robolectric.buildActivity(PreviewScreen.class, intent).setup().get();
        Screens.waitFor(() -> preview.count > 0);
        return preview;
    }

    /** Makes the video and returns the kinds of stream that the made file holds. */
    private static String makeVideo(String... audio) throws Exception {
        final PreviewScreen preview = preview("none", audio);
        Screens.withText(preview.getWindow().getDecorView(), "Make Video").performClick();
        final ShadowActivity screen = shadowOf(preview);
        Screens.waitFor(() -> screen.peekNextStartedActivity() != null);

        Intent release = screen.getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        File video = new File(release.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Video Maker/Video"), video.getParentFile());
        assertTrue(video.getName().endsWith(".avi"));
        Screens.waitFor(() -> !FFmpeg.getInstance(preview).isFFmpegCommandRunning());
        assertTrue(video.length() > 0);
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath());
    }

    @Test
    public void makeVideoRecordsTheSlideshowAndOpensTheReleaseScreen() throws Exception {
        assertEquals("video", makeVideo());
    }

    @Test
    public void makeVideoWithMusicCarriesTheAudio() throws Exception {
        String song = new File(Environment.getExternalStorageDirectory(), "song.wav").getPath();
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        assertEquals("video\naudio", makeVideo(song));
    }

    @Test
    public void animatedEffectRunsTheSlideshowToItsEnd() throws Exception {
        final PreviewScreen preview = preview(RuntimeEnvironment.getApplication().getString(R.string.zoom));
        Screens.waitFor(() -> preview.count == 2);
        shadowOf(preview.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(2, preview.count);
        assertEquals(48, ((BitmapDrawable) preview.photoimage.getDrawable()).getBitmap().getWidth());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void backButtonLeavesTheSlideshow() throws Exception {
        PreviewScreen preview = preview("none");
        Screens.withText(preview.getWindow().getDecorView(), "Back").performClick();
        assertTrue(preview.isFinishing());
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

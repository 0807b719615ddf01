/*
 * Drives the release screen under Robolectric, opened with a video path in the "path" extra.
 * Screens.click clears earlier started intents before each click, so each assertion sees only the
 * intent that one button started.
 */
package com.cybevel.videomaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    @Test
    public void releaseScreenNamesPlaysSharesAndCreatesNew() {
        // The file name is built so its display form can be checked: underscores become spaces and
        // the percent sign becomes a colon, as the title assertion below expects.
        File video = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker/Video/Sat_12-12-2026_09%41_AM.avi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("path", video.getPath());
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();

        assertEquals("Sat 12-12-2026 09:41 AM", ((TextView) release.findViewById(R.id.rel_videoname)).getText().toString());
        assertNotNull(((ImageView) release.findViewById(R.id.rel_prev_img)).getDrawable());

        Intent play = Screens.click(release, release.findViewById(R.id.rel_playbtn));
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());
        assertEquals("video/*", play.getType());

        // Share is clicked through the parent of the myideos view, not that view itself.
        Intent chooser = Screens.click(release, (View) release.findViewById(R.id.myideos).getParent());
        assertEquals("Share video using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the send intent, whose stream must be the same file URI that play
        // received.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent main = Screens.click(release, (View) release.findViewById(R.id.makevideo).getParent());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opening the main screen must also finish this one.
        assertTrue(release.isFinishing());
    }
}

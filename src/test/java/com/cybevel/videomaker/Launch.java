/*
 * Runs the app under Robolectric rather than asserting anything. It builds MainActivity, walks its
 * visible view tree depth-first to print every TextView's text, then draws the decor view into a
 * bitmap saved as a PNG. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.cybevel.videomaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (mvn test -Dtest=Launch): prints the texts of the main screen
 * and saves a picture of its window as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Build.CPU_ABI is set to x86 before the activity is built, so any code reading it during
        // creation sees that value.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the size the decor view got from the layout pass in setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/main-screen.png");
    }

    private void printTexts(View view) {
        // A hidden view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button are TextViews too, so their labels are printed as well.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

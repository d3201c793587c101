/*
 * Builds the launcher activity under Robolectric and runs its full setup, with native graphics and
 * a fixed phone-size xhdpi configuration. It then drains the main looper and dumps the screen.
 * print walks the visible view tree depth-first and prints every TextView that has text, and the
 * decor view is drawn into a bitmap that is saved as a PNG.
 */
package com.elviren.learnturkish;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the app's start under Robolectric, as the README runs it
 * (mvn -B test -Dtest=AppStart). It starts BMainActivity, the launcher, prints the texts its main
 * screen shows and writes a screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BMainActivity activity = Robolectric.buildActivity(BMainActivity.class).setup().get();
        // Runs any tasks queued on the main looper during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        print(activity.getWindow().getDecorView());
        View decor = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels.
        decor.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not visible cuts off its whole subtree, since its children cannot show
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are also TextViews, so their texts are printed under their own
        // class names.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

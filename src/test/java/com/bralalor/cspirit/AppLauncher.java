/*
 * Drives the app's first two screens under Robolectric with native graphics, so drawing a view
 * yields real pixels. launch builds the launcher activity and snapshots it through show, then taps
 * its whatsnew view and builds the next activity from the Intent that tap started. show renders
 * the whole window into a bitmap, writes it as a PNG and then walks the view tree with printTexts.
 */
package com.bralalor.cspirit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity, then a tap on its
 * screen. Each screen is saved as a PNG under target/screens and its visible texts are printed.
 * Run it with the start command of the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity start = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        show("whatsnew", start);
        start.findViewById(R.id.whatsnew).performClick();
        // Robolectric does not start the next activity itself; its shadow records the Intent, and
        // passing that Intent to buildActivity gives RaceUIActivity the same extras a device
        // would.
        Intent next = shadowOf(start).getNextStartedActivity();
        show("main", Robolectric.buildActivity(RaceUIActivity.class, next).setup().get());
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its width and height are the screen size;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run; its false result when the folder already
        // exists is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not VISIBLE, so a hidden group's whole
        // subtree is skipped and only texts a user could see are printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

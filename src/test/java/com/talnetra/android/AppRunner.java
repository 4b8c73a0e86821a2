package com.talnetra.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host: launches StartActivity as the launcher does (or with the deep link given
 * in -Dlink), waits for the screen it opens to load, prints its text and saves a PNG of it.
 * Run by the README's start command only (surefire leaves it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void run() throws Exception {
        String link = System.getProperty("link", "");
        Activity screen = App.open(link.isEmpty() ? null : link.replaceFirst("^/", ""));
        String text = App.settle(screen);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + text + "== screenshot: " + png);
    }
}

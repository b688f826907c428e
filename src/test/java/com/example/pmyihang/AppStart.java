/*
 * Starts the app through AppHarness on a registered device, waits until AppGlobals.connectId turns
 * positive or 10 seconds of harness time pass, then prints every visible non-empty text of the
 * main window and saves a PNG of it. print walks the decor view depth first, so the printed order
 * follows the view tree. The NATIVE graphics mode on the class is what lets draw produce real
 * pixels for the screenshot.
 */
package com.example.pmyihang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app on a phone with a SIM, against the replacement servers.
 * It prints what the main screen shows and writes target/start-screen.png. Not a test (surefire
 * only runs it when named with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHarness harness = new AppHarness();
        CMainActivity main = harness.registeredDevice().launch();
        // The result of runUntil is ignored, so the screen is printed and saved even if the
        // connection id never becomes positive.
        harness.runUntil(() -> com.example.util.AppGlobals.connectId > 0, 10000);
        View root = main.getWindow().getDecorView();
        System.out.println("==== 主界面 (activity_main) ====");
        print(root);
        // The bitmap takes the decor view's laid-out width and height, so the window must already
        // be laid out by launch.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        harness.stop();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, because the method
     * returns before its children are visited. Buttons are checked inside the TextView branch
     * since Button extends TextView; they get their own tag and would otherwise print like plain
     * text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "[按钮] " : "[文字] ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

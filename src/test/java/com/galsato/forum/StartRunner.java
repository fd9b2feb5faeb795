/*
 * Starts the app as a device would, from the launcher activity the manifest declares, and follows
 * each activity that starts until MainTabActivity is in front or 100 rounds have passed. It then
 * prints the texts on that screen and draws the window into target/screen.png.
 */
package com.galsato.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host (README: mvn -q test -Dtest=StartRunner): the server replacement, then the launcher
 * from the manifest, the looper until MainTabActivity is in front; prints the screen's texts, writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        AppHost.server();
        // Asks the package manager for the manifest's launcher intent, then launches that activity
        // class with the same intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = AppHost.launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Up to 100 rounds of 100 ms. follow returns null when nothing new started, and then the
        // current activity stays in front.
        for (int i = 0; i < 100 && !(front instanceof MainTabActivity); i++) {
            AppHost.idle(100);
            Activity next = AppHost.follow(front);
            front = next == null ? front : next;
        }
        // Gives the front screen time to load its data before it is read and drawn.
        AppHost.idle(3000);
        System.out.println("In front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppHost.texts(decor, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor's laid-out size, so the window must already be laid out with
        // a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A path relative to the working directory, which the test run must be able to write to.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}

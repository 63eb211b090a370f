package com.zalsabex.askdr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.activity.user.LoginActivity;
import com.zalsabex.askdr.support.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program the way Android does, with Robolectric as the device: the manifest's
 * Application is created, the launcher activity is launched, and the server stand-in listens on
 * 127.0.0.1:8023, where the app's own http_sc_page_url points. Each screen the app shows is
 * printed (its visible text; also kept in target/start/screens.txt, as surefire keeps the console
 * output in its report) and drawn to target/start/&lt;Screen&gt;.png.
 * <p>
 * {@code mvn -B test -Dtest=StartProgram -Dstart=true} (without -Dstart=true it does nothing).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws IOException {
        // Boolean.getBoolean reads a system property, so an ordinary test run passes here without
        // starting anything.
        if (!Boolean.getBoolean("start")) {
            return;
        }
        // show appends to screens.txt, so the file is emptied once at the start of each run.
        new File(System.getProperty("start.out", "target/start"), "screens.txt").delete();
        AppHost host = AppHost.startAtHostConfigAddress();
        try {
            System.out.println("server stand-in at " + host.server.baseUrl());
            WelcomeActivity welcome = host.launch();
            host.run(500);
            show(welcome);
            show(host.next(LoginActivity.class));
        } finally {
            host.stop();
        }
    }

    private static void show(Activity screen) throws IOException {
        View root = screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        String text = "=== " + name + " ===\n" + AppHost.visibleText(root);
        System.out.println(text);
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        // Opened for appending, so each screen's text follows the previous one's in the same run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screens.txt"), true)) {
            out.write(text.getBytes("UTF-8"));
        }
        // Named after the activity class, so showing the same screen twice keeps only the later
        // picture.
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + png.getAbsolutePath());
    }
}

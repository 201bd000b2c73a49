package eu.solrivex.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part only (see RunningApp). Launches the launcher activity and follows
 * the activities it starts, prints the texts on screen and saves target/screen.png. With -Dstart.user
 * and -Dstart.password it signs on through the sign-on screen as a user would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends RunningApp {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user");
        // Without start.user the app is only launched; a missing start.password signs on with an
        // empty one.
        Activity top = user == null ? launch() : signOn(user, System.getProperty("start.password", ""));
        System.out.println("=== " + top.getClass().getSimpleName());
        System.out.print(texts(top));
        View root = top.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window that has no size yet still
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create target/, so the directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

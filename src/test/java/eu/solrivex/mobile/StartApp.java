package eu.solrivex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import eu.solrivex.mobile.utils.Settings;

/**
 * The start: does the host's part only. Starts the backend stand-in, points the app at it, grants the
 * permissions the manifest asks for, launches the launcher activity and follows the activities it starts,
 * then prints the texts on screen and saves target/screen.png. With -Dstart.user and -Dstart.password it
 * signs on through the sign-on screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.setSetting(app, "host", "127.0.0.1:" + server.getPort());
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Activity top = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            String user = System.getProperty("start.user");
            if (user != null && top.findViewById(R.id.btnSignOn) != null) {
                ((TextView) top.findViewById(R.id.txtUsername)).setText(user);
                ((TextView) top.findViewById(R.id.txtPassword)).setText(System.getProperty("start.password", ""));
                top.findViewById(R.id.btnSignOn).performClick();
                ShadowLooper.idleMainLooper();
                top = follow(top);
            }
            System.out.println("=== " + top.getClass().getSimpleName());
            print(top.getWindow().getDecorView());
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the activity the intent names and follows the ones it starts in turn; returns the one on top. */
    private Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return follow(activity);
    }

    private Activity follow(Activity top) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return top.isFinishing() && top.getParent() == null ? relaunchMain(top) : top;
        }
        return launch(next);
    }

    /** When the top screen finished (e.g. sign-on), the one below it (the launcher) comes back. */
    private Activity relaunchMain(Activity finished) throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return finished.getClass().getName().equals(main.getComponent().getClassName()) ? finished : launch(main);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

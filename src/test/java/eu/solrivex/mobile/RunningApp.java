package eu.solrivex.mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;
import eu.solrivex.mobile.utils.Authentication;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;

/**
 * The app as its host runs it: one backend stand-in per test class, the app pointed at it, the
 * manifest's permissions granted, and helpers that start screens and follow the ones they start.
 * AsyncTasks run on the calling thread; their results arrive when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabScreens.class, TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Screen.class, TabScreens.Group.class, TabScreens.Tabs.class})
public abstract class RunningApp {

    protected static BackendServer server;
    protected Application app;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.setSetting(app, "host", "127.0.0.1:" + server.getPort());
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        Authentication.setAuth(app, null);
        // Each test starts the app afresh: statics Robolectric keeps between the tests of a class
        // (the mode, and lists holding the previous test's application) go back to their start.
        Constants.actionType = Constants.ActionType.WEBSHOP;
        Global.specialOfferList = null;
        Global.inboxMessageList = null;
    }

    /** Launches the launcher activity as the host does and follows what it starts; returns the top one. */
    protected Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app, signs on through the sign-on screen as a user does; returns the main menu. */
    protected Activity signOn(String user, String password) throws Exception {
        Activity signOn = launch();
        ((TextView) signOn.findViewById(R.id.txtUsername)).setText(user);
        ((TextView) signOn.findViewById(R.id.txtPassword)).setText(password);
        return click(signOn, R.id.btnSignOn);
    }

    /** Clicks the view and returns the screen on top afterwards (a newly started one, if any). */
    protected Activity click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
        return follow(activity);
    }

    /**
     * Creates and shows the activity the intent names over the current top one, then follows what
     * it starts in turn; a screen that finishes hands its result to the one below, which comes back.
     */
    protected Activity start(Intent intent) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            return clearTop(intent);
        }
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        controller.setup();
        if (below != null) {
            below.stop();
        }
        stack.push(controller);
        intents.push(intent);
        idle();
        return follow(controller.get());
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP as the device does it: the screens above the named one close; a
     * single-top screen (by the flag or the manifest) then gets the intent, another is made anew.
     */
    private Activity clearTop(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        boolean found = false;
        for (ActivityController<? extends Activity> c : stack) found |= c.get().getClass().getName().equals(name);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
        while (found && !stack.peek().get().getClass().getName().equals(name)) {
            intents.pop();
            stack.pop().pause().stop().destroy();
        }
        ActivityController<? extends Activity> target = stack.peek();
        if (!found || target == null) {
            return start(intent);
        }
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        if (!singleTop) {
            intents.pop();
            stack.pop().pause().stop().destroy();
            return start(intent);
        }
        target.newIntent(intent).restart().resume();
        idle();
        return follow(target.get());
    }

    /** The screen on top after the app has started or finished screens. */
    protected Activity follow(Activity top) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            return start(next);
        }
        ActivityController<? extends Activity> current = stack.peek();
        if (current == null || !current.get().isFinishing() || stack.size() == 1) {
            return current == null ? top : current.get();
        }
        stack.pop();
        Intent request = intents.pop();
        current.pause();
        ActivityController<? extends Activity> below = stack.peek();
        try {
            shadowOf(below.get()).receiveResult(request, shadowOf(current.get()).getResultCode(),
                    shadowOf(current.get()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
        below.restart().resume();
        current.stop().destroy();
        idle();
        return follow(below.get());
    }

    /** Taps the list's row at the position (its own click listener, else the list's item click). */
    protected Activity tapRow(Activity activity, int listId, int position) throws Exception {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        View row = row(list, position);
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        idle();
        return follow(activity);
    }

    /** The list's row at the position, laid out as on screen. */
    protected static View row(AbsListView list, int position) {
        int w = Math.max(list.getWidth(), 480), h = Math.max(list.getHeight(), 800);
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Every visible text on the activity's screen, one per line. */
    protected static String texts(Activity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}

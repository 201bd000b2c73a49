package eu.solrivex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;
import eu.solrivex.mobile.models.mainpage.MobileFrontpage;
import eu.solrivex.mobile.utils.Authentication;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;

/**
 * The app as its host runs it: one backend stand-in per test class, the app pointed at it (http and
 * https, its self-signed key trusted), the manifest's permissions granted, and helpers that start
 * screens and follow the ones they start.
 * AsyncTasks run on the calling thread; their results arrive when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostTabs.Tabs.class, HostTabs.Host.class, HostTabs.Spec.class, HostTabs.Embedded.class})
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS for https to the stand-in (Conscrypt first breaks its key exchange)
public abstract class RunningApp {

    // One server for all tests of the class. The app is pointed at its ports before each test.
    protected static BackendServer server;
    protected Application app;
    // stack and intents move in step. The intent at each depth started the controller at that
    // depth, so every push and pop touches both.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    /** Intents the app handed on to other apps (no component of its own), in the order started. */
    protected final List<Intent> handedOn = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "stubs/backend/backend.p12"); // trusts the stand-in's self-signed key
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        server = BackendServer.start(0, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.setSetting(app, "host", "127.0.0.1:" + server.getPort());
        Settings.setSetting(app, "securehost", "127.0.0.1:" + server.getSecurePort());
        // Every permission the manifest requests is granted, so no permission prompt holds up a
        // screen.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // AsyncTasks run inline, but their results are still posted to the main looper. That is
        // why every helper calls idle before follow.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // Each test starts signed out.
        Authentication.setAuth(app, null);
        // Each test starts the app afresh: statics Robolectric keeps between the tests of a class
        // (the mode, and lists holding the previous test's application) go back to their start.
        Constants.actionType = Constants.ActionType.WEBSHOP;
        Global.specialOfferList = null;
        Global.inboxMessageList = null;
        Global.isSearching = false;
    }

    /** Launches the launcher activity as the host does and follows what it starts; returns the top one. */
    protected Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app, signs on through the sign-on screen as a user does; returns the main menu. */
    protected Activity signOn(String user, String password) throws Exception {
        return signOnAt(launch(), user, password);
    }

    /** Signs on as signOn does, after choosing the country (named as the flag button's list shows it). */
    protected Activity signOn(String country, String user, String password) throws Exception {
        // The flag button opens a screen with the country list GV. Sign-on then continues on that
        // screen.
        Activity signOn = click(launch(), R.id.btnMasterRight);
        clickRow(signOn, R.id.GV, country);
        return signOnAt(signOn, user, password);
    }

    /** Types the user and password into the sign-on screen and signs on; returns the screen on top. */
    protected Activity signOnAt(Activity signOn, String user, String password) throws Exception {
        ((TextView) signOn.findViewById(R.id.txtUsername)).setText(user);
        ((TextView) signOn.findViewById(R.id.txtPassword)).setText(password);
        return click(signOn, R.id.btnSignOn);
    }

    /** Clicks the view and returns the screen on top afterwards (a newly started one, if any). */
    protected Activity click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        // getResourceEntryName puts the id's name, not its number, in the failure.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idle before follow, so posted work and AsyncTask results have started their screens by
        // then.
        idle();
        return follow(activity);
    }

    /** Clicks the visible view showing the text (as a list row, if it is one) and returns the screen on top afterwards. */
    protected Activity clickText(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text, view);
        // Walks up from the text view until some ancestor takes the click. The root takes it when
        // none does.
        for (; ; view = (View) view.getParent()) {
            // A row without its own listener is clicked as an item of its list, as a tap on it
            // would be.
            if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.hasOnClickListeners() || !(view.getParent() instanceof View)) {
                view.performClick();
                break;
            }
        }
        idle();
        return follow(activity);
    }

    /** The visible text view showing exactly the text, or null. */
    protected static View find(View view, String text) {
        // The walk starts at the root, so skipping here hides whole invisible subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match. The search is depth first, and the first match in child order
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Creates and shows the activity the intent names over the current top one, then follows what
     * it starts in turn; a screen that finishes hands its result to the one below, which comes back.
     */
    protected Activity start(Intent intent) throws Exception {
        // clearTop returns null when it brought no screen back, and the intent then starts a new
        // screen below.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            Activity back = clearTop(intent);
            if (back != null) {
                return back;
            }
        }
        // Device order: the screen below pauses, the new one is created, started and resumed by
        // setup, and only then does the one below stop.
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
        // Idles after pushing, so screens started from onCreate or onResume are picked up by
        // follow.
        idle();
        return follow(controller.get());
    }

    /** The screen on top after the app has started or finished screens. */
    protected Activity follow(Activity top) throws Exception {
        // Intents with no component go to other apps. They are recorded and skipped.
        Intent next = shadowOf(app).getNextStartedActivity();
        for (; next != null && next.getComponent() == null; next = shadowOf(app).getNextStartedActivity()) {
            handedOn.add(next);
        }
        // Chains of started screens are followed through the recursion of start and follow.
        if (next != null && next.getComponent() != null) {
            return start(next);
        }
        ActivityController<? extends Activity> current = stack.peek();
        // A finished tab child finishes its tab screen, as Activity.finishFromChild does on a
        // device.
        if (current != null && HostTabs.childFinished(current.get())) {
            current.get().finish();
        }
        // The bottom screen is never popped, even when finishing, so there is always a screen to
        // return.
        if (current == null || !current.get().isFinishing() || stack.size() == 1) {
            return current == null ? top : current.get();
        }
        stack.pop();
        Intent request = intents.pop();
        current.pause();
        ActivityController<? extends Activity> below = stack.peek();
        // a tab screen's result goes to the tab shown in it, which asked for it (ActivityGroup)
        Activity asked = shown(below.get());
        try {
            // The result is delivered before the screen below resumes, as onActivityResult
            // precedes onResume on a device.
            shadowOf(asked != null ? asked : below.get()).receiveResult(request, shadowOf(current.get()).getResultCode(),
                    shadowOf(current.get()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
        // The screen below comes back before the finished one stops and is destroyed, as on a
        // device.
        below.restart().resume();
        current.stop().destroy();
        idle();
        // Recurses, since the screen that came back may have finished or started another in turn.
        return follow(below.get());
    }

    /** The row of the list that shows the text (after a layout pass), or null. */
    protected static View row(Activity activity, int listId, String text) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        // Laid out at 480 x 4000 px so many rows exist. Rows that do not fit in that height are
        // not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder shown = new StringBuilder();
            collect(list.getChildAt(i), shown);
            // Matches part of the row's texts joined by newlines. The first row in order wins.
            if (shown.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the list row that shows the text; returns the screen on top afterwards. */
    protected Activity clickRow(Activity activity, int listId, String text) throws Exception {
        View row = row(activity, listId, text);
        assertNotNull("no row " + text, row);
        tap((AbsListView) row.getParent(), row);
        idle();
        return follow(activity);
    }

    /** Taps the list's row at the position (its own click listener, else the list's item click). */
    protected Activity tapRow(Activity activity, int listId, int position) throws Exception {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        tap(list, row(list, position));
        idle();
        return follow(activity);
    }

    /** Taps the list's row: its own click listener, else the list's item click. */
    private static void tap(AbsListView list, View row) {
        // performClick returns false when the row has no click listener of its own. The list's
        // item click runs instead.
        if (!row.performClick()) {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Presses the device's back key on the activity; returns the screen on top afterwards. */
    protected Activity back(Activity activity) throws Exception {
        // Activity acts on back when the key is released, so the press needs both events.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return follow(activity);
    }

    /** Clicks the view and returns the intent it started, without following it (e.g. one for another app). */
    protected Intent startedBy(View view) {
        view.performClick();
        idle();
        // getNextStartedActivity removes the intent from the queue, so a later follow does not
        // start it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen shown in a tab screen's current tab (HostTabs), or null for other screens. */
    protected static Activity shown(Activity tabs) {
        return tabs instanceof ActivityGroup ? ((ActivityGroup) tabs).getLocalActivityManager().getCurrentActivity() : null;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP as the host does it: when the screen named is on the stack, the ones
     * above it are destroyed and it is brought back, with onNewIntent when it is singleTop (else it
     * is finished too and started anew; null is returned then, as when it is not on the stack).
     */
    private Activity clearTop(Intent intent) throws Exception {
        ActivityController<? extends Activity> target = null;
        for (ActivityController<? extends Activity> c : stack) {
            // Iteration runs from the top, so the nearest matching screen becomes the target.
            if (target == null && c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                target = c;
            }
        }
        if (target == null) {
            return null;
        }
        // Only the top screen is running. The others above the target were already stopped by
        // start, so they are only destroyed.
        for (boolean top = true; stack.peek() != target; top = false) {
            ActivityController<? extends Activity> above = stack.pop();
            intents.pop();
            if (top) {
                above.pause().stop();
            }
            above.destroy();
        }
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        // Either the manifest's singleTop or FLAG_ACTIVITY_SINGLE_TOP keeps the target. Otherwise
        // start() creates it anew.
        if (mode != ActivityInfo.LAUNCH_SINGLE_TOP && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            stack.pop();
            intents.pop();
            target.destroy();
            if (stack.peek() != null) {
                stack.peek().restart().resume(); // start() pauses and stops it again under the new one
            }
            return null;
        }
        // onNewIntent comes before the target restarts and resumes.
        target.newIntent(intent).restart().resume();
        idle();
        return follow(target.get());
    }

    /** The list's row at the position, laid out as on screen. */
    protected static View row(AbsListView list, int position) {
        // At least 480 x 800 px, more if the list is already larger, so rows exist even before the
        // first real layout.
        int w = Math.max(list.getWidth(), 480), h = Math.max(list.getHeight(), 800);
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        // The child index is the position minus the first visible position. A position outside the
        // laid-out rows gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a tab of the tab screen; returns the screen the tab shows. */
    protected static Activity openTab(Activity tabs, int index) {
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        idle();
        return shown(tabs);
    }

    /** Long-presses the list row that shows the text and picks the entry of the context menu it opens. */
    protected Activity contextMenu(Activity activity, int listId, String text, String entry) throws Exception {
        View row = row(activity, listId, text);
        assertNotNull("no row " + text, row);
        row.performLongClick();
        idle();
        // The menu is taken to be the most recently shown alert dialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are compared by their String.valueOf text, exactly.
            if (String.valueOf(entries.getItem(i)).equals(entry)) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return follow(activity);
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Idles the main looper until the condition holds, for work the app hands to threads of its own. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds, before the assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("the app did not get there", condition.getAsBoolean());
    }

    protected static void idle() {
        // Runs everything posted to the main looper so far.
        ShadowLooper.idleMainLooper();
    }

    /** Every visible text on the activity's screen, one per line. */
    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every visible text in the view, one per line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    /** Every visible text of the dialog, one per line. */
    protected static String texts(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    /** The text of the activity's text view. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The cart's top-left "+" panel: article number and pieces, then Add; returns the screen on top. */
    protected Activity addByNumber(Activity cart, String number, String pieces) throws Exception {
        // The panel opens on the cart itself, so the returned screen is not needed.
        click(cart, R.id.btnMasterLeft);
        ((TextView) cart.findViewById(R.id.txtArtNo)).setText(number);
        ((TextView) cart.findViewById(R.id.txtPCS)).setText(pieces);
        return click(cart, R.id.btnAddProductAdd);
    }

    /** The webshop front page once the catalog it loads on a thread of its own is in. */
    protected static Activity catalogLoaded(Activity front) throws InterruptedException {
        // The grid has no adapter until the catalog has arrived.
        idleUntil(() -> ((GridView) front.findViewById(R.id.gridView1)).getAdapter() != null);
        return front;
    }

    /** The main menu's tile of the action. */
    protected static View tileView(Activity menu, int actionId) {
        GridView grid = menu.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Tiles carry their action id as an Integer tag. Only tiles laid out as children are
            // searched.
            if (Integer.valueOf(actionId).equals(grid.getChildAt(i).getTag())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + actionId);
    }

    /** The badge count of the main menu's tile of the action; its badge shows when the count is above 0. */
    protected static int badge(Activity menu, int actionId) {
        GridView grid = menu.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MobileFrontpage tile = (MobileFrontpage) grid.getAdapter().getItem(i);
            if (tile.ActionID == actionId) {
                // Checks that the badge view is visible exactly when the count is above 0.
                assertEquals(tile.BadgeCount > 0, tileView(menu, actionId).findViewById(R.id.imgBadge).getVisibility() == View.VISIBLE);
                return tile.BadgeCount;
            }
        }
        throw new AssertionError("no tile " + actionId);
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // A parent's text comes before its children's, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}

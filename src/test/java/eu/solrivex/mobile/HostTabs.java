/*
 * Supplies the shadows that RunningApp registers for the tab-screen classes, including a
 * LocalActivityManager replacement that drives each embedded screen with its own
 * ActivityController. The manager tracks the parent's lifecycle level in state and each child's
 * level in states, and move walks a child from one level to another. The parent's dispatch calls
 * move the current child or every child, and childFinished lets a test see a finished child.
 */
package eu.solrivex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's tab screens as on a device: the framework's own TabActivity, TabHost and TabSpec
 * (Robolectric's stand-ins for them keep a detached TabHost and start no tab content), and a
 * LocalActivityManager that embeds each tab's activity in its parent as the device's does: created
 * when first shown, its window's decor put in the tab content, paused, resumed, stopped and
 * destroyed with its parent, finishing its parent when it finishes (Activity.mParent).
 */
public class HostTabs {

    /** Whether a screen embedded in the tab screen has finished (which finishes the tab screen, Activity.finishFromChild). */
    public static boolean childFinished(Activity tabs) {
        // Only ActivityGroup screens have a local activity manager; any other screen counts as not
        // finished.
        if (tabs instanceof ActivityGroup) {
            for (ActivityController<? extends Activity> c : ((Embedded) Shadow.extract(((ActivityGroup) tabs).getLocalActivityManager())).children.values()) {
                if (c.get().isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Embedded {
        /**
         * The levels are in ascending order so move can compare them: created, started (paused),
         * then resumed.
         */
        private static final int CREATED = 1, STARTED = 2, RESUMED = 3;

        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        private final Map<Activity, Integer> states = new LinkedHashMap<>();
        private String current;
        /**
         * The parent's level as last set by its dispatch calls; a child that is started or shown
         * is moved to it.
         */
        private int state = CREATED;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            ActivityController<? extends Activity> c = children.get(id);
            // filterEquals ignores extras, so the same screen reopened with other extras is kept.
            // A different action, data or component destroys it and builds a new one.
            if (c != null && !c.getIntent().filterEquals(intent)) {
                destroyActivity(id, true);
                c = null;
            }
            // Switching tabs while the parent is resumed pauses the previous child, which is left
            // at STARTED.
            if (current != null && !id.equals(current) && state == RESUMED) {
                move(children.get(current), STARTED);
            }
            if (c == null) {
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // Both fields are set before create, so the child already sees its parent and
                // embedded id in onCreate.
                ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
                ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
                shadowOf(c.get()).setParent(parent);
                children.put(id, c);
                c.create();
                states.put(c.get(), CREATED);
            }
            current = id;
            move(c, state);
            return c.get().getWindow();
        }

        private void move(ActivityController<? extends Activity> c, int to) {
            // Upward steps run start and postCreate, then resume and postResume; downward steps
            // run pause, then stop. For example, CREATED to RESUMED runs all four upward calls,
            // RESUMED to CREATED runs pause then stop, and equal levels run nothing.
            int at = states.get(c.get());
            if (at < STARTED && to >= STARTED) {
                c.start().postCreate(null);
            }
            if (at < RESUMED && to == RESUMED) {
                c.resume().postResume();
            }
            if (at == RESUMED && to < RESUMED) {
                c.pause();
            }
            if (at >= STARTED && to < STARTED) {
                c.stop();
            }
            states.put(c.get(), to);
        }

        @Implementation
        protected Window destroyActivity(String id, boolean finish) {
            ActivityController<? extends Activity> c = children.remove(id);
            if (c == null) {
                return null;
            }
            // Moving down to CREATED first pauses and stops a live child, so destroy always comes
            // after stop.
            move(c, CREATED);
            c.destroy();
            states.remove(c.get());
            // Clearing current keeps getCurrentActivity from looking up an id that is no longer in
            // children.
            current = id.equals(current) ? null : current;
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : children.get(current).get();
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return children.containsKey(id) ? children.get(id).get() : null;
        }

        /**
         * Nothing is restored here, and saveInstanceState below saves nothing for the children.
         */
        @Implementation
        protected void dispatchCreate(android.os.Bundle state) {
        }

        @Implementation
        protected android.os.Bundle saveInstanceState() {
            return null;
        }

        @Implementation
        protected void dispatchResume() {
            // Only the current child is resumed; the others stay at the level they were left at.
            state = RESUMED;
            if (current != null) {
                move(children.get(current), RESUMED);
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            state = STARTED;
            if (current != null) {
                move(children.get(current), STARTED);
            }
        }

        @Implementation
        protected void dispatchStop() {
            // Unlike pause, stop moves every child down, including those not shown.
            state = CREATED;
            for (ActivityController<? extends Activity> c : children.values()) {
                move(c, CREATED);
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Iterates over a copy of the ids because destroyActivity removes each one from
            // children while the loop runs.
            for (String id : children.keySet().toArray(new String[0])) {
                destroyActivity(id, finishing);
            }
        }
    }
}

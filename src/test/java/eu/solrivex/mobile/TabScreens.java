package eu.solrivex.mobile;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tabs as the device runs them: Robolectric's own TabHost, TabActivity and ActivityGroup shadows
 * never start a tab's screen, so these let the framework's code run, and the tab screens a
 * TabHost starts through its LocalActivityManager are made by Robolectric's activity controllers
 * with the tab activity as their parent (a tab screen that finishes finishes its parent).
 */
@Implements(LocalActivityManager.class)
public class TabScreens {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** A tab's screen finishing finishes its tab activity, as on the device. */
    @Implements(Activity.class)
    public static class Screen extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void finish() {
            if (getParent() != null) getParent().finishFromChild(activity);
            else super.finish();
        }
    }

    @Implements(ActivityGroup.class)
    public static class Group extends Screen {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Screen {
    }

    @RealObject
    private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> screens = new HashMap<>();
    private ActivityController<? extends Activity> current;
    private boolean shown;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = screens.get(id);
        if (screen == null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            Activity parent = ReflectionHelpers.getField(real, "mParent");
            ReflectionHelpers.setField(screen.get(), "mParent", parent);
            Shadows.shadowOf(screen.get()).setParent(parent);
            screens.put(id, screen.create().start().postCreate(null));
        }
        if (screen != current) {
            if (shown && current != null) current.pause();
            current = screen;
            if (shown) screen.resume();
        }
        return screen.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return screens.containsKey(id) ? screens.get(id).get() : null;
    }

    @Implementation
    protected void dispatchResume() {
        shown = true;
        if (current != null) current.resume();
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (shown && current != null) current.pause();
        shown = false;
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> screen : screens.values()) screen.destroy();
        screens.clear();
    }
}

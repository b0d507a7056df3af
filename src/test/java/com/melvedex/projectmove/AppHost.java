package com.melvedex.projectmove;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part for the app under Robolectric: grants what the user would grant, starts
 * each activity the app asks for, runs the main looper in step with real time (so that the
 * app's network threads can answer), and reads what the screen shows.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user allows the location permissions the splash screen asks for. */
    public AppHost grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return this;
    }

    /** Starts the activity an explicit intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        Activity top = current();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (top != null && !top.isFinishing()) {
                controllerOf(top).pause().stop();
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system re-creates the top activity (rotation, or a process ended in the background): its fragments come back from their saved state. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
    }

    /** The user leaves the top activity and comes back to it (pause, then resume). */
    public void leaveAndReturn() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(current());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(current());
        run(300);
    }

    /** The activity on top, or null. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents that leave the app (browser, mail, maps...), in the order they were sent. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** Runs the app for ms of real and app time. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs the app until the condition holds or ms have passed; tells whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs until all the texts are shown; fails naming them and what is shown instead. */
    public void shows(String... texts) {
        if (!runUntil(() -> texts().containsAll(Arrays.asList(texts)), 15000)) {
            throw new AssertionError(String.join(", ", texts) + " not on " + describe());
        }
    }

    /** Runs until an activity of the class is on top. */
    public <T extends Activity> T await(Class<T> cls, long ms) {
        runUntil(() -> cls.isInstance(current()), ms);
        if (!cls.isInstance(current())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but on " + describe());
        }
        return cls.cast(current());
    }

    /** Taps the shown view whose text is exactly the given one: a list row, or the clickable view holding it. */
    public void click(String text) {
        View view = findText(text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe());
        }
        click(view);
    }

    /** Taps a view: a row of a list or grid is clicked as an item, anything else as itself or its clickable parent. */
    public void click(View view) {
        View child = view;
        for (android.view.ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                step();
                return;
            }
            child = (View) parent;
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        step();
    }

    /** The shown view with this id on the top activity or its open dialogs, or null. */
    public View find(int id) {
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text, or null. */
    public TextView findText(String text) {
        for (View root : roots()) {
            TextView view = findText(root, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Open dialogs first (they are on top), then the activity's window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** Presses back on the top activity. */
    public void back() {
        current().onBackPressed();
        step();
    }

    /** App time runs five times as fast as real time, so the app's own delays pass quickly. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    /** The texts shown on the top activity and its open dialogs. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** One line: the top activity and its visible texts. */
    public String describe() {
        return (current() == null ? "(none)" : current().getClass().getSimpleName()) + " " + texts();
    }

    /** Saves a picture of the top activity's window. */
    public void savePng(File file) throws java.io.IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

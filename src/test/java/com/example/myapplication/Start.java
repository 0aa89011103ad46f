/*
 * Drives the app from its launch activity to whatever screen it settles on, then prints that
 * screen's class, title and visible texts and renders it to a PNG. start builds the launch
 * activity and, while each screen finishes after starting another, builds the next one from the
 * intent it started. printTexts walks the final window's view tree depth first. The main looper is
 * idled after every build so posted work and hand-offs run before the screen is checked.
 */
package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.squareup.picasso.PicassoProvider;

/**
 * The start (README): with the stand-in servers up, launches piantou as the launcher does, follows it to
 * the screen it lands on, prints that screen's activity and texts and saves a screenshot to
 * target/start-screen.png. Run by `mvn -B test -Dtest=Start`; left out of the ordinary test run.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // Sets up Picasso's content provider before any screen is built, so screens that load
        // images find it in place.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(piantou.class).setup().get();
        // Two seconds of main-looper time let posted and delayed work run; a screen that hands off
        // later than that is reported as the landing screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // Hand-offs are followed only while the current screen is finishing and has started
        // another; a screen that starts an activity without finishing stays the landing screen.
        // The assignment in the condition takes the next started intent off the shadow's queue.
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            // Only explicit intents can be followed: a null component throws here, and a class
            // that is not an Activity fails asSubclass.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Later screens are also made visible, so their decor view is attached and laid out
            // before it is drawn.
            screen = Robolectric.buildActivity(type, next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName() + " - " + screen.getTitle());
        printTexts(root);
        // Each side is at least 1 because a view that was never laid out reports 0, and
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // Only the view's own visibility flag is checked; a hidden or gone view is skipped
        // together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and nothing is printed when the hint is null
            // as well.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

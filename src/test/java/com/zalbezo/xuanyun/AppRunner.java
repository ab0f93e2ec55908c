/*
 * The single @Test works as a driver, not a check: it starts a server seeded from stubs/seed.json
 * and points the app at it through the xuanyun.server property. Each round of the loop builds the
 * last started activity if it belongs to the app's package, lets the request threads and the main
 * looper run, and reports what is on screen. It then takes the next recorded start. Only one
 * activity is inspected at a time, and print() drops repeated lines, so the output shows only
 * changes.
 */
package com.zalbezo.xuanyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server (README: "Run the app"); not a test.
 * Starts the activity named by -Dapp.start (default Main.StartUpActivity, relative to com.zalbezo.xuanyun),
 * follows each screen it opens and prints every screen, dialog and toast with its visible texts.
 * -Dapp.seconds sets how long it runs (default 20).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * Lines already printed; each print searches it, so a screen that does not change is reported
     * once.
     */
    private final List<String> printed = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(0, "stubs/seed.json").start();
        System.setProperty("xuanyun.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        String start = System.getProperty("app.start", "Main.StartUpActivity");
        // The start name is joined to the package with a dot, so Main.StartUpActivity becomes
        // com.zalbezo.xuanyun.Main.StartUpActivity.
        Intent next = new Intent(app, Class.forName("com.zalbezo.xuanyun." + start));
        Activity current = null;
        // With the default of 20 seconds, the loop ends 20000 ms after this point.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 20);
        try {
            while (System.currentTimeMillis() < end) {
                if (next != null) {
                    // Implicit intents, such as a browser or download view, have no component and
                    // give a null target.
                    String target = next.getComponent() == null ? null : next.getComponent().getClassName();
                    // Only activities in the app's package are built; anything else is just
                    // printed as opened.
                    if (target != null && target.startsWith("com.zalbezo.xuanyun")) {
                        @SuppressWarnings("unchecked")
                        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);
                        // Building replaces current, so after a screen opens another, only the
                        // newest one is reported.
                        current = Robolectric.buildActivity(type, next).setup().get();
                    } else {
                        print("opens " + next);
                    }
                }
                Thread.sleep(100); // the request layer's threads
                // idleFor moves the main looper's clock ahead by 500 ms and runs whatever falls
                // due in that time, including delayed callbacks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                if (current != null) {
                    // The finishing mark keeps a screen that closed itself in the log as well.
                    print("screen " + current.getClass().getName().replace("com.zalbezo.xuanyun.", "")
                            + (current.isFinishing() ? " (finished)" : "") + ": " + texts(current.getWindow().getDecorView()));
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the latest dialog is checked, and only while it is still showing.
                if (dialog != null && dialog.isShowing()) {
                    print("dialog: " + texts(dialog.getWindow().getDecorView()));
                }
                // The latest toast stays until reset, so it is read every round and print()
                // suppresses the repeats.
                if (ShadowToast.getTextOfLatestToast() != null) {
                    print("toast: " + ShadowToast.getTextOfLatestToast());
                }
                // Null when nothing new has started, so the next round only reports again.
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            // The server is stopped even when a screen throws.
            server.stop();
        }
    }

    /** Prints a line when it differs from every line printed before. */
    private void print(String line) {
        if (!printed.contains(line)) {
            printed.add(line);
            System.out.println(line);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth-first walk: a view that is not VISIBLE hides its whole subtree, empty texts are
     * skipped, and children are visited in index order.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

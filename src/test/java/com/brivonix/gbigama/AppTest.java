/*
 * Serves as the base of the screen tests: it runs them under RobolectricTestRunner, starts
 * StubServer once per class, and gives access to the app's session preferences. Its waiting
 * helpers poll a condition while advancing the main looper, so replies and posted work get
 * processed between checks. waitForToast and waitForStart are both built on waitFor, and
 * screenText flattens what a view tree shows into lines for text comparison.
 */
package com.brivonix.gbigama;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What the screen tests share: the stand-in server, the session, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per test class, before any test in it.
        StubServer.start();
    }

    public static SharedPreferences session() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the file named by R.string.session in private mode, which is the same preferences
        // file the screens read.
        return app.getSharedPreferences(app.getString(R.string.session), Context.MODE_PRIVATE);
    }

    /** Lets the main looper run (and its clock move) until the condition holds, 15 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15000 ms deadline is real time, while each turn moves the looper's own clock by 50
        // ms, so delayed posts also come due.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one and gives its Intent. */
    public static Intent waitForStart(Activity activity, Class<? extends Activity> next) {
        Intent[] started = new Intent[1];
        waitFor("start of " + next.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent from the queue, so intents for other
            // activities are used up and dropped. The one-element array holds the match because a
            // lambda cannot assign a local variable.
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(next.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Every text that the view tree shows, one per line. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(screenText(group.getChildAt(i)));
        }
        return sb.toString();
    }

    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }
}

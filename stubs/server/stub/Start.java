/*
 * The start (README): starts the stand-in server, then launches the manifest's launcher Activity
 * in Robolectric and prints what its screen shows.
 */
package stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brivonix.gbigama.AppTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        StubServer.start();
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class))
                .setup().get();
        AppTest.waitFor("the screen", () -> true);
        System.out.println("== " + launcher.activityInfo.name + " ==");
        System.out.print(AppTest.screenText(activity));
    }
}

/*
 * Starts the app the way its launcher does, resolving the first activity from the package
 * manager's launch intent rather than naming it. It builds that activity with window focus and,
 * after two seconds of looper time, draws its decor view to target/splash.png. Two more seconds
 * let the splash start its next activity, which is read from the intent and built and drawn to
 * target/main.png. NATIVE graphics mode makes draw produce real pixels, and the qualifier fixes a
 * 360×760 dp screen.
 */
package app.com.telugucalender;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does, with Robolectric as the host, and writes a picture of each
 * screen that opens: target/splash.png, then target/main.png. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.com.telugucalender");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        picture(splash, "target/splash.png");
        // The two idles total four seconds, the splash delay that AppTest pins at 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        // Robolectric does not launch the started intent, so the next activity is built from it
        // here.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        picture(main, "target/main.png");
    }

    private static void picture(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view laid out by setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality argument has no effect for PNG, which is lossless; the path is relative
            // to the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}

/*
 * Launches the app the way the system does and follows every activity each screen starts until one
 * starts nothing more. It then prints the visible views that have an id or text, and tries to save
 * the final screen as a PNG. A local server is started first, so screens that load data have
 * something to answer them.
 */
package co.id.synolio.tranquil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does (README: the start command): the manifest's Application,
 * its launcher activity, then every activity that one starts; prints the screen that stays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Each pass builds the activity from the intent that was actually started, so that
        // intent's extras reach it, and the loop ends when a screen starts no further activity.
        while (intent != null && intent.getComponent() != null) {
            System.out.println("[start] " + intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Idling the main looper runs posted and delayed work, such as a splash screen's timed
            // hand-off, so its next intent is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the next started activity from the application shadow and consumes it, so each
            // intent is followed only once.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("[screen] " + screen.getClass().getName());
        print(root, "  ");
        try {
            // A decor view with zero width or height makes createBitmap throw; the catch keeps the
            // printed tree as the result when drawing fails.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[png] " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("[png] not drawn here: " + e);
        }
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE or have no on-screen area are skipped together with all their
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        // Only ids whose top byte is 0x7f (the app's own resources) are named; framework ids and
        // NO_ID print no name.
        String id = view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Containers with neither id nor text print nothing themselves but still pass the deeper
        // indent to their children.
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}

/*
 * Robolectric harness that starts the app with a real engine binder wired into service binding. It
 * has one test that prints the main screen's title, server, button text and menu titles, then
 * draws the window into a PNG. launch must run before anything reads the engine field, and AppTest
 * uses both launch and idle.
 */
package ralletro.light.proxy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ralletro.light.proxy.vpn.engine.EngineService;

/**
 * Starts the app (mvn test -Dtest=AppStart), prints what the screen shows and saves a picture of it
 * to target/screen.png. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Static so other tests can read the binder the activity receives. Each launch replaces it.
     */
    public static EngineService.Engine engine;

    /** Starts MainActivity, handing the engine's binder to bindService as Android would. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // onBind is called directly with a null intent, which EngineService does not read.
        engine = (EngineService.Engine) Robolectric.setupService(EngineService.class).onBind(null);
        // Makes a bindService call for this component hand this engine to the activity's
        // onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EngineService.class), engine);
        // setup takes the activity through create, start, resume and visible, which queues the
        // main screen's commit.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted main-thread work, such as the fragment commit and the service
        // connection, so both exist when launch returns.
        idle();
        return activity;
    }

    public static void idle() {
        // In Robolectric's paused looper mode, posted work waits until the looper is idled. Tests
        // call this after any action that posts or commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Server: " + ((TextView) activity.findViewById(R.id.server_name)).getText());
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.connect_button)).getText());
        View root = activity.getWindow().getDecorView();
        // The popup's Menu serves only as an empty menu to inflate the options into.
        Menu menu = new PopupMenu(activity, root).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) System.out.println("Menu: " + menu.getItem(i).getTitle());
        // Needs a laid-out window, since a zero width or height makes createBitmap throw. Native
        // graphics mode, set on the class, makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and opening fails with
        // FileNotFoundException if the target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}

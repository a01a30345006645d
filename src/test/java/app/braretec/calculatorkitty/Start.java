package app.braretec.calculatorkitty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * Starts the app with Robolectric as its Android host: builds MainActivity, presses the keys
 * given in the property keys (ids from the layout or the options menu; restart stops the
 * activity and starts a new one), prints the screens and toasts after each key and writes a
 * picture of the window to target/calculatorkitty.png. Surefire's default run leaves it out:
 * mvn test -Dtest=Start -Dkeys="bSeven bAdd bFive bEqual"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Builds MainActivity on a device with no menu key, so the menu opens from the action bar. */
    static ActivityController<MainActivity> launch() {
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Picks the options-menu item with that id, opening the menu first where it is closed. */
    static boolean selectMenuItem(Activity activity, int id) {
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        if (menu == null || !menu.isShowing()) {
            activity.openOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            menu = ShadowListPopupWindow.getLatestListPopupWindow();
        }
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItem(i)).getItemId() == id)
                return menu.performItemClick(i);
        return false;
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        int toasts = 0;
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty())
                continue;
            if (key.equals("restart")) {
                controller.pause().stop().destroy();
                controller = launch();
                activity = controller.get();
            } else {
                int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                boolean pressed = view != null ? view.performClick() : selectMenuItem(activity, id);
                if (!pressed)
                    throw new IllegalArgumentException("no key " + key);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.printf("%-14s| %s | %s%n", key, activity.subscreen.getText(), activity.screen.getText());
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/calculatorkitty.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the window: target/calculatorkitty.png");
    }
}

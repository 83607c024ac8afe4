/*
 * Besides what the class comment says, print walks the decor view depth first. The picture is
 * drawn under NATIVE graphics mode, which gives draw() real pixels to put in the file.
 */
package fr.solnera.android.plf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import fr.solnera.android.plf.application.activities.LauncherActivity;

/**
 * The README's start command: the host's part only. It starts the stand-in server, launches the
 * app, lets it load, prints what the screen shows and saves a picture of the window
 * (target/start.png). Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    private static void print(View view, String indent) {
        // A hidden view ends the walk for its whole subtree, even where its children are visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty text views are skipped; each level down adds two spaces of indent.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        LauncherActivity activity = startApp().get();
        waitUntil(() -> activity.getCurrentFragment() != null);
        View window = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getCurrentFragment().getClass().getSimpleName());
        print(window, "");
        // Sized to the decor view's laid-out size; createBitmap throws if either size is zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The path is relative to the
            // working directory, and the target folder must already exist.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start.png");
    }
}

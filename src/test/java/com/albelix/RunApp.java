/*
 * Walks one launch of the app from its first screen to the home screen and records what each
 * screen shows. The single test moves between screens with launch and follow, prints each one
 * through show, and renders the home window to a file through screenshot. It holds no assertions,
 * so what it produces is the printed lines and the PNG image.
 */
package com.albelix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.albelix.home.MainActivity;
import com.albelix.tckempen.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a user does (the README's start command): the stand-in server, the host setting,
 * the manifest's launcher activity, and on to the home screen; prints what each screen shows and writes
 * a screenshot of the home screen to target/screenshots/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in server: " + server.url());
        Activity splash = launch();
        show(splash);
        final MainActivity main = follow(MainActivity.class);
        // The tiles count as shown once the home content holds any text; the view is looked up
        // again on each check, so content filled in later is still seen.
        waitUntil("the home screen shows its tiles", () -> !texts(main.findViewById(R.id.home_screen_content)).isEmpty());
        // The deadline is taken after the tiles appear, so the second wait is a fixed pause. Tiles
        // seen at t=0 ms give settled=1500, and the wait ends once the clock passes it, leaving
        // time for tile images before the print and the screenshot.
        final long settled = System.currentTimeMillis() + 1500;
        waitUntil("the tile images load", () -> System.currentTimeMillis() > settled);
        show(main);
        System.out.println("  tiles: " + texts(main.findViewById(R.id.home_screen_content)));
        System.out.println("Screenshot: " + screenshot(main, "home"));
    }

    private static void show(Activity activity) {
        // An AppCompat activity with a support action bar shows that bar's title, so it is read
        // first; the null check falls back to the plain activity title when no bar is set.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": title \"" + title + "\"");
        // android.R.id.content is the root of the layout the activity set, so the texts gathered
        // here are the screen's own, without the window decoration.
        View content = activity.findViewById(android.R.id.content);
        System.out.println("  shows: " + texts(content));
    }

    /**
     * Draws the whole decor view, title bar included, into an ARGB_8888 bitmap of the view's
     * current size. The view must already be laid out, since a zero width or height makes
     * createBitmap throw.
     */
    private static File screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // mkdirs creates target/screenshots on the first run; its result is not checked, so a
        // folder that already exists does not stop the write.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

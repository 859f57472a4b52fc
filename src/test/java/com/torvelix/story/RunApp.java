package com.torvelix.story;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvelix.story.category.MainActivity;
import com.torvelix.story.category.model.VideoListResponse.Video;
import com.torvelix.story.stubs.StubServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app: resolves the manifest's launcher activity as a launcher does, with the stand-in
 * server up and the storage permission granted, follows the activities it starts until MainActivity shows,
 * then prints the visible view tree and writes a screenshot. Not run by a plain `mvn test`; run it as
 *   mvn -q test -Dtest=RunApp [-Drun.millis=6000] [-Drun.shot=target/run.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        activity = follow(activity, MainActivity.class, 8000);
        // run.millis defaults to 4000 ms of looper and real time before the view tree is printed
        // and captured.
        pump(Long.getLong("run.millis", 4000L));

        View decor = activity.getWindow().getDecorView();
        System.out.println("[RunApp] showing " + activity.getClass().getName());
        dump(decor, 0);
        // At w360dp-h640dp-xhdpi the display is 720x1280 px (2 px per dp); NATIVE graphics mode
        // lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String out = System.getProperty("run.shot", "target/run.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[RunApp] screenshot " + decor.getWidth() + "x" + decor.getHeight() + " -> " + out);
    }

    /** Starts the stand-in server and the launcher activity, as a user who granted storage access. */
    public static Activity launch() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so the launcher activity finds both permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The launcher activity is resolved from the manifest, so a new launcher activity is
        // followed without changing this code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, and makes the activity visible.
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Runs the main looper and lets real time pass for the server's answers, for about millis. */
    public static void pump(long millis) throws InterruptedException {
        // This is a do-while, so even millis of 0 runs one round.
        long end = System.currentTimeMillis() + millis;
        do {
            // The sleep lets server answers on other threads arrive in real time; idleFor then
            // runs main-looper tasks due within 100 ms of looper time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (System.currentTimeMillis() < end);
    }

    /** Follows the activities that start one another until one of the given class shows. */
    public static <T extends Activity> T follow(Activity from, Class<T> target, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Activity current = from;
        // Stops at the target class or at the deadline; after a timeout the cast throws instead of
        // returning a wrong activity.
        while (!target.isInstance(current) && System.currentTimeMillis() < end) {
            pump(100);
            // Each started intent is taken once, and only the newest activity is watched after
            // that.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        return target.cast(current);
    }

    /** A finger's tap on the list's row: down, then up, at its middle. */
    public static void tap(RecyclerView list, int row) {
        // row is an index among the laid-out children, not an adapter position.
        View child = list.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time and the up comes 50 ms later, so the press is short.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A video of the stand-in server as the feeds hand it over. */
    public static Video video(int id) {
        Gson gson = new Gson();
        // The round trip through JSON builds the Video with Gson, the way the feed answers are
        // read.
        return gson.fromJson(gson.toJson(StubServer.video(id)), Video.class);
    }

    private static void dump(View v, int depth) {
        // Views that are invisible or gone are skipped, together with their subtrees.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder("[RunApp] ");
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}

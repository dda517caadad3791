/*
 * Builds the home from the very intent the splash screen started, so anything the splash puts in
 * that intent reaches it. Labels are compared in order to the strings listed in the test, and both
 * the layout check and the screenshot depend on the screen size set in the qualifiers.
 */
package com.teldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.activity.NewHomeActivity;
import com.teldarex.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as a user does: the launcher, then the home it opens. Prints the home's tile
 * labels and writes a screenshot of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-420dpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherOpensHomeWithTenTiles() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Returns the intent the splash started during setup, or null if it started none, which
        // would fail at getComponent.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class, home).setup().get();
        // Drains posted work so that the RecyclerView has laid out its tiles before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

        List<String> labels = new ArrayList<>();
        // Only attached children are read, so at this screen size all ten tiles must be laid out
        // for the lists to match.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            labels.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.generate_bar_code, R.string.scan_bar_code, R.string.network,
                R.string.data_speed, R.string.detect_radiation, R.string.detect_noise, R.string.block_camera,
                R.string.hidden_camera, R.string.phone_config, R.string.rate_app}) {
            expected.add(activity.getString(id));
        }
        assertEquals(expected, labels);
        for (String label : labels) {
            System.out.println(label);
        }
        // A grid: the first two tiles share a row, the third starts the next one.
        View first = recyclerView.getChildAt(0);
        assertEquals(first.getTop(), recyclerView.getChildAt(1).getTop());
        // Using >= rather than == leaves room for spacing between rows.
        assertTrue(recyclerView.getChildAt(2).getTop() >= first.getBottom());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a full-width window at 411 dp and 420
        // dpi is 411 × 420 / 160 ≈ 1079 px wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // user.dir is the directory the test JVM runs in, and mkdirs creates target there when it
        // is absent.
        File png = new File(System.getProperty("user.dir") + "/target/home.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so quality 100 has no effect; compress returns false when encoding
            // fails, and that fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}

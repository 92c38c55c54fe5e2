/*
 * main runs this class through JUnitCore, prints each failure's trace and exits with 0 on success
 * or 1 otherwise, so the class works as a command-line program. The single test installs HostStubs
 * and grants the permissions before building MainActivity, so both are in place when it starts.
 * After the looper runs, the test prints the fragments, all visible text and any activity
 * MainActivity asked to start, then draws the decor view into a bitmap.
 */
package com.dortazo.audioeditor.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.stubs.HostStubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a phone would (MyApp and MainActivity from the manifest, the
 * permissions granted, the host stand-ins in place), prints what the screen shows and writes a PNG
 * of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostStubs.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // setup() drives create, start, post-create, resume and visible, so the layout is measured
        // and the decor view has a size for the bitmap.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup, such as fragment transactions, before
        // anything is read.
        ShadowLooper.idleMainLooper();
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            System.out.println("Fragment: " + f.getClass().getSimpleName());
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // peek leaves the intent queued; only its target class is printed.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("Next screen asked for: " + next.getComponent().getClassName());
        // NATIVE graphics mode makes draw render real pixels. The sizes come from setup's layout,
        // and a size of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree, matching what the
        // screen shows; empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

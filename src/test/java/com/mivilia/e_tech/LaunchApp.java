/*
 * Launches the app the way a home screen would and dumps what it shows. It first starts the local
 * backend and the content providers, then resolves the launcher activity from the merged manifest
 * and builds it through resume. It then prints every view in the window as an indented tree and
 * saves the window as launch.png. The only assertion is that a launcher activity exists, so the
 * test mostly gives a printed and pictured look at the start screen.
 */
package com.mivilia.e_tech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


/**
 * "Start the app": starts the backend stand-in on this machine, then (app.Application being already
 * created by Robolectric) resolves the LAUNCHER activity from the manifest like a home screen would,
 * starts it, prints the texts on screen and writes target/screenshots/launch.png. Not matched by
 * Surefire's default includes: run it with  mvn test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // startHost sets up the Picasso content provider and native graphics that image-drawing
        // screens need. It also starts the backend; the returned store is not used here.
        AppTestSupport.startHost();
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities, so launcher activities of
        // other packages are not returned.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no LAUNCHER activity in " + context.getPackageName());
        }
        // When several activities match, the first one returned is used.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name + " (application " + context.getClass().getName() + ")");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // The intent gets an explicit component, so the activity that is built is the one the
        // query resolved.
        main.setClassName(context, name);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, main).setup()) {
            // Flushes main-looper work posted during setup, so the dumped tree and the screenshot
            // include it. Replies still arriving on other threads are not waited for.
            ShadowLooper.idleMainLooper();
            View root = c.get().getWindow().getDecorView();
            dump(root, 0);
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
            dir.mkdirs();
            File png = new File(dir, "launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    /**
     * Prints one line per view, indented two spaces per level of depth, then recurses into a
     * ViewGroup's children in order. For example, a TextView with id title at depth 2 prints as
     * four spaces, then TextView #title, its quoted text and its width x height.
     */
    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id without a resource entry name throws, and then the raw id is printed in
                // hex instead.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(" ").append(v.getWidth()).append('x').append(v.getHeight());
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}

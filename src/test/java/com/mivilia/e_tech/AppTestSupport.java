package com.mivilia.e_tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.core.api.ETApi;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import stub.backend.BackendServer;
import stub.backend.Store;

/**
 * What the job tests share: the backend stand-in running on this machine, API clients and the bus
 * without state left by an earlier test (they are static in the app), waiting for replies that come
 * in on other threads, signing a new phone in, and screenshots of a window.
 */
public abstract class AppTestSupport {
    protected Store backend;

    @Before
    public void startBackendAndForgetEarlierTests() {
        backend = startHost();
        ETApi.destroy();
        ASApi.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Does what Android does before the first screen and Robolectric leaves out: creates the
     * content providers of the merged manifest (Picasso's gives Picasso.get() its context). Also
     * starts the backend stand-in on this machine.
     */
    static Store startHost() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        initNativeGraphicsOnThisThread();
        return BackendServer.ensureStarted();
    }

    /**
     * Robolectric's native graphics look their JNI classes up once, on the first thread that
     * decodes from a file descriptor; on one of Picasso's threads that lookup can fail and abort
     * the JVM. Decoding a tiny image here first makes the lookup happen on the test's thread.
     */
    private static void initNativeGraphicsOnThisThread() {
        try {
            File png = File.createTempFile("init", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (FileInputStream in = new FileInputStream(png)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            png.delete();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The home shell's page with that tag ("f1": categories), once its view is made. */
    protected static Fragment homeChild(MainActivity main, String tag) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.pager);
        waitFor("home page " + tag, () -> home.getChildFragmentManager().findFragmentByTag(tag) != null
                && home.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Subscribes to an API call and waits for its reply; an error fails the test. */
    protected static <T> T await(Observable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.subscribe(result::set, error::set);
        waitFor("a reply of the API", () -> result.get() != null || error.get() != null);
        if (error.get() != null) throw new AssertionError(error.get());
        return result.get();
    }

    /** Runs the main looper until the condition holds; replies arrive on OkHttp's threads first. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** {@link #registerNewPhone(Activity, Intent, String, Runnable)} for a caller that stayed in front. */
    protected void registerNewPhone(Activity caller, Intent loginRequest, String phone) {
        registerNewPhone(caller, loginRequest, phone, () -> { });
    }

    /**
     * Runs the sign-in screen the caller started, signs a new phone in with the code the stand-in
     * sent, takes the offer to register and hands the screen's result back to the caller. Runs
     * beforeResult first: a caller stopped meanwhile restarts before its result, as on a device.
     */
    protected void registerNewPhone(Activity caller, Intent loginRequest, String phone, Runnable beforeResult) {
        assertEquals(LoginActivity.class.getName(), loginRequest.getComponent().getClassName());
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, loginRequest).setup()) {
            LoginActivity login = c.get();
            ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
            login.findViewById(R.id.btn_send_code).performClick();
            waitFor("the code", () -> backend.lastVerifyCode("+86" + phone) != null);
            ((TextView) login.findViewById(R.id.et_code)).setText(backend.lastVerifyCode("+86" + phone));
            ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
            login.findViewById(R.id.btn_get_started).performClick();
            DialogFragment[] offer = new DialogFragment[1];
            waitFor("the register offer", () -> (offer[0] = (DialogFragment) login.getSupportFragmentManager()
                    .findFragmentByTag("confirm_dialog")) != null && offer[0].getView() != null);
            TextView register = offer[0].requireView().findViewById(R.id.negative);
            assertEquals(login.getString(R.string.register), register.getText().toString());
            register.performClick();
            waitFor("the sign-in", login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            beforeResult.run();
            shadowOf(caller).receiveResult(loginRequest, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
    }

    /** Writes the activity's window to target/screenshots/<name>.png, to look at. */
    protected static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

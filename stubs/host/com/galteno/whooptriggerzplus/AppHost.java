// The app's start here: Robolectric stands in for the Android device that hosts MainActivity. It
// starts the server stand-in (stubs/server), launches MainActivity, lets the main looper run until
// the app settles (or a time limit), and prints what the screen shows. Tests use its helpers.
package com.galteno.whooptriggerzplus;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CatalogueServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        CatalogueServer.start(System.getProperty("catalogue"));
        MainActivity activity = launch();
        System.out.println(screen(activity));
    }

    /** Launches MainActivity and runs until it leaves the loading screen or shows a dialog. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> activity.screen != MainActivity.Screen.LOADING || !dialogs().isEmpty(), 30000);
        settle(() -> false, 1500);
        return activity;
    }

    /** Runs the main looper, as the device would, until done says so or the time is up. */
    static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                showing.add(dialog);
        return showing;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** "play", "download" or "hidden": what an item's action button shows. */
    static String actionButton(View item) {
        ImageView action = item.findViewById(R.id.imgAction);
        Drawable drawable = action.getDrawable();
        if (action.getVisibility() != View.VISIBLE || drawable == null)
            return "hidden";
        return shadowOf(drawable).getCreatedFromResId() == R.drawable.collection_play_btn ? "play" : "download";
    }

    static String screen(MainActivity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.screen + "\nTexts: " + texts(activity.getWindow().getDecorView()) + "\n");
        if (activity.screen == MainActivity.Screen.COLLECTIONS) {
            out.append("Slides:\n");
            for (int i = 0; i < activity.slideshow.size(); i++)
                out.append("  ").append(activity.slideshow.getSlide(i).getImageUrl()).append(" -> ").append(activity.slideshow.getSlide(i).link).append('\n');
            out.append("Collections:\n");
            for (int i = 0; i < activity.collections.size(); i++) {
                Preset preset = activity.collections.get(i);
                View item = activity.collectionsRecycler.getLayoutManager().findViewByPosition(i);
                out.append("  ").append(preset.getName()).append(": ").append("yes".equalsIgnoreCase(preset.isFree) ? "free" : "paid")
                        .append(preset.allFilesExist() ? ", downloaded" : ", not downloaded")
                        .append(", button ").append(item == null ? "off screen" : actionButton(item)).append('\n');
            }
        }
        for (Dialog dialog : dialogs())
            out.append("Dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        return out.toString();
    }
}

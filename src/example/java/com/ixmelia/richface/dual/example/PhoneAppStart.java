/*
 * Drives PhoneHost and the app in a fixed order. start() comes first so that the proxies, location
 * and battery exist before any app code runs. The DataListenerService is created and told of the
 * peer "watch", and MainActivity is then opened with that same id as its peer extra. PhoneHost's
 * settle calls run the looper and any services the app starts, stop() ends the run, and printTexts
 * walks the drawn view tree.
 */
package com.ixmelia.richface.dual.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.wearable.companion.WatchFaceCompanion;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;
import com.ixmelia.richface.dual.MainActivity;
import com.ixmelia.richface.dual.R;
import com.ixmelia.richface.dual.service.DataListenerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the phone app under Robolectric, its Android host: the watch connects, MainActivity opens
 * for it, and "Update weather now" is pressed. Saves target/phone-app.png and prints the screen's
 * texts. Run: mvn test -Dtest=PhoneAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PhoneAppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = PhoneHost.start();
        DataListenerService listener = PhoneHost.create(DataListenerService.class);
        listener.onPeerConnected(new Node("watch", "Watch"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(WatchFaceCompanion.EXTRA_PEER_ID, "watch")).setup().get();
        ListView gallery = activity.findViewById(R.id.watch_list);
        // settleUntil stops after 200 rounds of 100 ms even when the gallery stays empty, so the
        // screenshot may show no rows.
        PhoneHost.settleUntil(() -> gallery.getAdapter().getCount() > 0);
        activity.findViewById(R.id.updateWeather).performClick();
        PhoneHost.settle(2000);

        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the w360dp-h800dp qualifier. Because of the NATIVE
        // graphics mode, draw fills the bitmap with real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/phone-app.png")) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/phone-app.png");
        printTexts(root);
        PhoneHost.stop(server);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are printed as
        // well.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

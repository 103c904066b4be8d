package com.ixmelia.richface.dual.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.ixmelia.richface.dual.AnalogRichFaceService;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.service.DataListenerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Does the Wear host's part for the watch face, with the phone app's DataListenerService running:
 * creates the engine, shows it, lets the phone answer, then draws an interactive and an ambient
 * 320x320 frame to target/watch-interactive.png and target/watch-ambient.png and prints the
 * configuration it drew with. Run: mvn test -Dtest=WatchFaceStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    @Test
    public void start() throws Exception {
        HttpServer server = PhoneHost.start();
        PhoneHost.create(DataListenerService.class);
        AnalogRichFaceService service = Robolectric.buildService(AnalogRichFaceService.class).create().get();
        CanvasWatchFaceService.Engine engine = ((CanvasWatchFaceService) service).onCreateEngine();
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        PhoneHost.settleUntil(() -> PreferencesUtil.getPrefs(service, Constants.KEY_WEATHER_LAST_UPDATE, -1L) > 0);
        PhoneHost.settle(300);

        draw(engine, "target/watch-interactive.png");
        engine.onAmbientModeChanged(true);
        draw(engine, "target/watch-ambient.png");
        Field configData = engine.getClass().getDeclaredField("configData");
        configData.setAccessible(true);
        System.out.println("Drawn with " + configData.get(engine));
        PhoneHost.stop(server);
    }

    private static void draw(CanvasWatchFaceService.Engine engine, String file) throws Exception {
        Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(frame), new Rect(0, 0, 320, 320));
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Frame: " + file);
    }
}

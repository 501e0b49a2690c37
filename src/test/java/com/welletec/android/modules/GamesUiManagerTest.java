/*
 * Checks that two IconRequests for one player share a single ImageManager.loadImage and get the
 * same base64 text, that a cancelled request is never called back, and that a player with no icon
 * URI gets null.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.games.Player;
import com.welletec.fatapptrunk.Engine;
import com.welletec.fatapptrunk.SharedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesUiManagerTest {
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void iconRequestsShareOneLoadAndDeliverBase64Png() throws Exception {
        SharedState.currentActivity = Engine.boot();
        GamesUiManager ui = GamesUiManager.getInstance();
        ui.setup(null, null);
        File file = File.createTempFile("icon", ".png");
        // The base64 constant is written to a temp file so the player's icon URI points at real
        // image bytes.
        Files.write(file.toPath(), java.util.Base64.getDecoder().decode(PNG));
        Player player = new Player("p", "Ann", Uri.fromFile(file));
        List<String> got = new ArrayList<>();
        ui.new IconRequest(got::add, player).load();
        ui.new IconRequest(got::add, player).load();
        GamesUiManager.IconRequest cancelled = ui.new IconRequest(s -> fail("cancelled request told"), player);
        cancelled.load();
        cancelled.cancel();
        // Answers arrive later, so the main looper is idled with 10 ms sleeps, at most 500 rounds,
        // until both live requests answer.
        for (int i = 0; i < 500 && got.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, got.size());
        assertEquals(1, ShadowLog.getLogsForTag("PlayGames").stream().filter(l -> l.msg.startsWith("ImageManager.loadImage")).count());
        assertEquals(got.get(0), got.get(1));
        // The text must be single-line base64 whose bytes carry the PNG signature and decode to a
        // bitmap one pixel wide.
        assertFalse(got.get(0).contains("\n"));
        byte[] png = Base64.decode(got.get(0), 0);
        assertEquals("PNG", new String(png, 1, 3));
        assertEquals(1, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

        // With a null URI the callback gets null before any idling.
        ui.new IconRequest(got::add, new Player("q", "Bo", null)).load();
        assertNull(got.get(2));
    }
}

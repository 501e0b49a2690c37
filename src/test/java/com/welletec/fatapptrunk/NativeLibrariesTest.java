/*
 * Checks when NativeLibraries.PerformReLink asks the relinker to force a relink. The relinker logs
 * one "relink" line per library, marked "(forced)" when forced, and relinked() collects and clears
 * those lines. One test follows the app start, a repeat call and a version update, then checks the
 * cache file. The cache holds one line per group in the form name:versionCode:versionName. The
 * other test reads library names from assets/extra-jni-lib.txt in an apk built on the spot.
 */
package com.welletec.fatapptrunk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static String relinked() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReLinker")) lines.add(item.msg);
        ShadowLog.clear();
        return lines.toString();
    }

    @Test
    public void appStartRelinksOncePerVersion() throws Exception {
        // These three forced lines come from creating the application, before the test body runs.
        assertEquals("[relink main (forced), relink fatapptrunk-unityplugin (forced),"
                + " relink fatappads-unityplugin (forced)]", relinked());
        NativeLibraries.PerformReLink(app, "fatapptrunk");
        // At the same version, the repeat call for fatapptrunk is not forced.
        assertEquals("[relink fatapptrunk-unityplugin]", relinked());

        PackageInfo update = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        update.versionCode = 2;
        update.versionName = "1.1";
        // Reinstalling with code 2 and name 1.1 makes the next PerformReLink see a new version, so
        // it forces again.
        shadowOf(app.getPackageManager()).installPackage(update);
        NativeLibraries.PerformReLink(app, "unity", new String[] {"main"});
        assertEquals("[relink main (forced)]", relinked());
        File cache = new File(app.getCacheDir(), "fatapp_relink_cache.txt");
        // Only unity was relinked after the update, so the other two groups keep 1:1.0.
        assertEquals("[unity:2:1.1, fatapptrunk:1:1.0, fatappads:1:1.0]", Files.readAllLines(cache.toPath()).toString());
    }

    @Test
    public void blankLinesOfTheAssetListAreSkipped() throws Exception {
        File apk = new File(app.getCacheDir(), "lists.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/extra-jni-lib.txt"));
            // The lines are "", "one", "  ", "two" and "", so only one and two are relinked.
            zip.write("\none\n  \ntwo\n\n".getBytes());
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        ShadowLog.clear();
        // Only getAssets is overridden, so the list comes from the built apk while every other
        // context call goes to the application.
        NativeLibraries.PerformReLink(new ContextWrapper(app) {
            @Override public AssetManager getAssets() { return assets; }
        }, "extra");
        assertEquals("[relink one (forced), relink two (forced)]", relinked());
    }
}

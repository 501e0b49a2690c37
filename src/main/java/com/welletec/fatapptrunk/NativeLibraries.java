/*
 * Records, per relink identifier, which app version last triggered a relink, and redoes the work
 * only when that version changes. The cache-dir file holds one line per identifier in the form
 * "identifier:versionCode:versionName". Each library name and the context go to the object from
 * c.a(). When the stored stamp differs or is absent, that object is first swapped for the result
 * of its a(), and the stamp line is rewritten afterwards. The two-argument overload reads the
 * library names from the asset "<identifier>-jni-lib.txt".
 */
package com.welletec.fatapptrunk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

import com.b.a.c;
import com.b.a.d;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class NativeLibraries {
    @Keep
    public static void PerformReLink(Context context, String relinkIdentifier, String[] libraries) throws PackageManager.NameNotFoundException, IOException {
        final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // For example, versionCode 12 with versionName "1.4" gives the stamp "12:1.4".
        final String stamp = info.versionCode + ":" + info.versionName;

        List<String> versionTable = new ArrayList<>();
        File versionTableFile = new File(context.getCacheDir(), "fatapp_relink_cache.txt");
        // Starts as true, so a missing cache file or a missing identifier line both count as a
        // change; stampIndex stays -1 when no line matches.
        boolean apkChanged = true;
        int stampIndex = -1;
        if(versionTableFile.exists()) {
            final String prefix = relinkIdentifier + ":";
            versionTable = readLines(new FileInputStream(versionTableFile));
            for(int i = 0; i < versionTable.size(); ++i) {
                // The first line starting with the identifier plus a colon wins. The trailing
                // colon keeps "game" from matching a line for "game2".
                if(versionTable.get(i).startsWith(prefix)) {
                    stampIndex = i;
                    final String storedStamp = versionTable.get(i).substring(prefix.length());
                    // For the line "main:12:1.4" and the prefix "main:", storedStamp is "12:1.4".
                    apkChanged = !storedStamp.equals(stamp);
                    break;
                }
            }
        }

        // Force a fresh relink when the installed package version differs from the cached one
        d copier = c.a();
        if(apkChanged) {
            copier = copier.a();
        }

        for(String name : libraries) {
            copier.a(context, name);
        }

        // The table is rewritten only on a change. A known identifier's line is replaced in place,
        // a new one is appended, and lines for other identifiers are kept.
        if(apkChanged) {
            if(stampIndex < 0) {
                stampIndex = versionTable.size();
                versionTable.add("");
            }
            versionTable.set(stampIndex, relinkIdentifier + ":" + stamp);
            // Rewrites the whole file. Blank lines were already dropped by readLines, so they do
            // not pile up.
            writeLines(new FileOutputStream(versionTableFile), versionTable);
        }
    }

    @Keep
    public static void PerformReLink(Context context, String identifier) throws PackageManager.NameNotFoundException, IOException {
        // One library name per asset line, with blank lines dropped; a missing asset makes open
        // throw an IOException.
        List<String> libraries = readLines(context.getAssets().open(identifier + "-jni-lib.txt"));
        PerformReLink(context, identifier, libraries.toArray(new String[libraries.size()]));
    }

    /**
     * Drops blank and whitespace-only lines and closes the stream. Reading stops at the end of
     * the stream.
     */
    private static List<String> readLines(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        ArrayList<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            if(!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        reader.close();
        return lines;
    }

    /**
     * Puts a platform line separator after each entry and closes the stream. Both the reader and
     * the writer use the default charset.
     */
    private static void writeLines(OutputStream out, List<String> lines) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        for(int i = 0; i < lines.size(); ++i) {
            writer.write(lines.get(i)); writer.newLine();
        }
        writer.close();
    }
}

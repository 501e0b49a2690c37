// Stand-in for the native-library relinker's entry point, written for this project: there is no
// APK to copy libraries out of here.
package com.b.a;

public class c {
    public static d a() {
        return new d(false);
    }
}

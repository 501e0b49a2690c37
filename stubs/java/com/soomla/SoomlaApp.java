// Stand-in for the store library's Application base class, written for this project.
package com.soomla;

import android.app.Application;

public class SoomlaApp extends Application {
}

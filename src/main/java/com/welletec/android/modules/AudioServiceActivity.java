/*
 * Serves the audio service from the application context rather than this activity; other lookups
 * go to Activity.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.content.Context;

public class AudioServiceActivity extends Activity {

	@Override
	public Object getSystemService(String name) {
		if (Context.AUDIO_SERVICE.equals(name)) {
			return getApplicationContext().getSystemService(name);
		}
		return super.getSystemService(name);
	}
}

/*
 * Holds fixed integer IDs for Android string resources, listed under their resource names. The
 * values are literal integers and do not refer to a generated R class. They stay valid only while
 * the packaged resources keep these same IDs.
 */
package com.welletec.resources;

// String resource ids.

public final class ResourceIds {
	/**
	 * Every field is a static final int, so the compiler inlines these values into calling code,
	 * and any change requires recompiling the callers as well.
	 */
	public static final class StringIds {
		/**
		 * Entries are not in numeric order: the gamehelper_ group holds higher values than the
		 * common_ group listed after it.
		 */
		public static final int app_id = 2131427359;
		public static final int gamehelper_app_misconfigured = 2131427403;
		public static final int gamehelper_license_failed = 2131427404;
		public static final int gamehelper_sign_in_failed = 2131427405;
		public static final int gamehelper_sign_in_other_error = 2131427406;
		public static final int gamehelper_unknown_error = 2131427407;
		public static final int common_google_play_services_enable_button = 2131427385;
		public static final int common_google_play_services_enable_text = 2131427386;
		public static final int common_google_play_services_enable_title = 2131427387;
		public static final int common_google_play_services_install_button = 2131427388;
		public static final int common_google_play_services_install_text = 2131427389;
		public static final int common_google_play_services_install_title = 2131427390;
		public static final int common_google_play_services_notification_ticker = 2131427392;
		public static final int common_google_play_services_unknown_issue = 2131427393;
		public static final int common_google_play_services_unsupported_text = 2131427394;
		public static final int common_google_play_services_update_button = 2131427395;
		public static final int common_google_play_services_update_text = 2131427396;
		public static final int common_google_play_services_update_title = 2131427397;
		public static final int common_google_play_services_updating_text = 2131427398;
		public static final int common_google_play_services_wear_update_text = 2131427399;
		public static final int common_open_on_phone = 2131427400;
		public static final int common_signin_button_text = 2131427401;
		public static final int common_signin_button_text_long = 2131427402;
	}
}

/*
 * Connects the game to Google Play Games and reports results back through UnityHelper messages.
 * Awake checks Play Services and, when available, registers a SignInListener on the main thread
 * and waits for it; otherwise Play Services shows its error dialog. The listener builds the
 * GoogleApiClient in onCreate and publishes it in the static mGoogleApiClient, which the other
 * static entry points check, connects on resume when allowed and disconnects on pause. After
 * connecting it loads achievement step counts, which achievement submission needs, while sign-in,
 * sign-out and UI requests go through GamesUiManager, which calls back into the listener.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.UnityHelper;
import com.welletec.fatapptrunk.lifecycle.EmptyLifecycleActor;
import com.welletec.fatapptrunk.lifecycle.LifecycleActor;
import com.welletec.resources.ResourceIds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Keep
public class GoogleServicesManager {
	private static SharedPreferences getSharedPrefs() {
		return SharedState.appContext.getSharedPreferences("ffgoogleservicesmanager", Context.MODE_PRIVATE);
	}

	/**
	 * Non-null only between SignInListener.onCreate and onDestroy; while null, every public entry
	 * point except Awake does nothing.
	 */
	protected static GoogleApiClient mGoogleApiClient;

	public static final int signInRequestCode = 0x40001;
	public static final int errorDialogRequestCode = signInRequestCode + 1;

	public static void Awake(boolean logged) {
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		GoogleServicesManager.mAchievementSendUnityMessageOnComplete = true;
		int res = api.isGooglePlayServicesAvailable(SharedState.currentActivity);
		if (res == ConnectionResult.SUCCESS) {
			final LifecycleActor listener = new SignInListener();

			// Synchronously wait for the listener to be attached to the lifecycle dispatcher
			final Object lock = new Object();
			// One-element array so the posted Runnable can set a flag the waiting thread reads;
			// both access it under lock.
			final boolean[] registered = new boolean[] { false };
			SharedState.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					SharedState.lifecycleDispatcher.register(listener);

					synchronized(lock) {
						registered[0] = true;
						lock.notify();
					}
				}
			});

			synchronized(lock) {
				// Waiting on the flag in a loop covers spurious wakeups and a notify that happens
				// before wait starts; an interrupt is printed and the wait resumes.
				while (!registered[0]) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Otherwise Play Services shows its own error or update dialog, built and shown on the
			// main thread since this one has no looper.
			SharedState.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// res is the non-success status, so the dialog matches the specific
					// availability problem.
					Dialog dialog = api.getErrorDialog(SharedState.currentActivity, res, errorDialogRequestCode);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Does nothing unless connected; mode becomes the score tag as its decimal string, e.g. mode 2
	 * is sent as "2".
	 */
	public static void SubmitScore(String leaderboardID, int score, int mode) {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			PendingResult<Leaderboards.SubmitScoreResult> pendingResult = Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, leaderboardID, score, Integer.toString(mode));
			pendingResult.setResultCallback(new ResultCallback() {
				@Override
				public void onResult(Result result) {
					handleResult((Leaderboards.SubmitScoreResult)result);
				}

				public void handleResult(Leaderboards.SubmitScoreResult result) {
					Status status = result.getStatus();
					// Status code 0 is success and sends "leaderboardID,score", e.g. "board,1500";
					// failure sends an empty message, and the result is released either way.
					if (status.getStatusCode() != 0) {
						Log.d("FatApp", "Error when submitting score: " + status);
						UnityHelper.sendMessage("GoogleServicesManager", "onSubmitScoreFailed", "");
					} else {
						UnityHelper.sendMessage("GoogleServicesManager", "onSubmitScoreSuccess", leaderboardID + "," + score);
					}
					result.release();
				}
			});
		}
	}

	/**
	 * True means the next successful achievement change sends one onAchievementProgressChanged
	 * message; innerSubmitAchievement clears it after sending, so a batch reports at most once.
	 */
	protected static boolean mAchievementSendUnityMessageOnComplete;

	/**
	 * Callers ensure the client is connected and mAchievementSteps is loaded; an ID absent from
	 * the map counts as a standard achievement.
	 */
	private static void innerSubmitAchievement(String achievementID, double perc) {
		boolean success = false;

		double newPerc = perc;
		if (newPerc > 100.0f)
			newPerc = 100.0f;

		int totalSteps = 0;

		if (mAchievementSteps.containsKey(achievementID)) {
			totalSteps = mAchievementSteps.get(achievementID);
		}

		// A step count of 0 marks a standard achievement, unlocked only at 100 percent; lower
		// values send and report nothing.
		if (totalSteps == 0) {
			// Standard achievement
			if (newPerc >= 100) {
				// Got the achievement
				success = true;
				Games.Achievements.unlock(mGoogleApiClient, achievementID);
			}
			else {
				// Nothing has changed
			}
		}
		else {
			// Incremental achievement
			int newSteps = (int)((newPerc / 100.0 * totalSteps) + 0.01f);
			// Steps are the share of totalSteps truncated after adding 0.01 to absorb rounding: 50
			// percent of 10 gives 5.01, so 5; 33.3 percent of 3 gives 1.009, so 1. Zero or
			// negative percentages give 0 steps and send nothing.
			if (newSteps > 0) {
				Games.Achievements.setSteps(mGoogleApiClient, achievementID, newSteps);
				success = true;
			}
		}

		if (success) {
			// A null Locale applies no localization, so the text is always like "ach,50.000000".
			String s = achievementID + "," + String.format((Locale)null, "%f", newPerc);
			if (mAchievementSendUnityMessageOnComplete) {
				UnityHelper.sendMessage("GameServicesManager", "onAchievementProgressChanged", s);
				mAchievementSendUnityMessageOnComplete = false;
			}
		}
	}


	public static void SubmitAchievement(String achievementID, double perc) {
		if (mGoogleApiClient != null) {
			mAchievementSendUnityMessageOnComplete = true;
			if ((mAchievementSteps != null) && (mGoogleApiClient.isConnected())) {
				innerSubmitAchievement(achievementID, perc);
			}
		}
	}

	public static void SubmitAchievementsBatch(String achievementIDs, String percs) {
		if (mGoogleApiClient != null) {
			mAchievementSendUnityMessageOnComplete = true;
			if ((mAchievementSteps != null) && (!achievementIDs.isEmpty()) && (mGoogleApiClient.isConnected())) {
				// IDs and percentages pair by position; percs needs at least as many parseable
				// entries as achievementIDs, or the loop throws after earlier entries were already
				// submitted.
				String[] ids = achievementIDs.split(",");
				String[] percValues = percs.split(",");

				for (int i = 0, count = ids.length; i < count; i++) {
					double perc = Double.valueOf(percValues[i]).doubleValue();
					innerSubmitAchievement(ids[i], perc);
				}
			}
		}
	}

	public static void StartSignIn() {
		if (mGoogleApiClient != null)
		{
			GamesUiManager.getInstance().requestConnect();
		}
	}

	public static void StartSignOut() {
		if (mGoogleApiClient != null)
		{
			GamesUiManager.getInstance().requestSignOut();
		}
	}

	public static void StartLeaderboardActivity(String leaderboardID) {
		if (mGoogleApiClient != null)
		{
			GamesUiManager.getInstance().showLeaderboard(leaderboardID);
		}
	}

	public static void StartAchievementsActivity() {
		if (mGoogleApiClient != null)
		{
			GamesUiManager.getInstance().showAchievements();
		}
	}

	/**
	 * Maps each achievement ID to its total steps, or 0 for non-incremental ones; null until the
	 * first successful load, then replaced whole by each later load.
	 */
	protected static Map<String, Integer> mAchievementSteps;
	protected static PendingResult<Achievements.LoadAchievementsResult> mLoadAchievementsPendingResult;

	/**
	 * Called only from onConnected, where the client is set; a failed load leaves
	 * mAchievementSteps unchanged and clears the pending result so a later connection can retry.
	 */
	private static void requestAchievementInfo() {
		// If another request is already pending, we ignore this one instead of queuing it.
		if ((mLoadAchievementsPendingResult == null) && mGoogleApiClient.isConnected()) {
			mLoadAchievementsPendingResult = Games.Achievements.load(mGoogleApiClient, false);
			mLoadAchievementsPendingResult.setResultCallback(new ResultCallback() {
				@Override
				public void onResult(Result result) {
					handleLoadResult((Achievements.LoadAchievementsResult)result);
				}


				public void handleLoadResult(Achievements.LoadAchievementsResult result) {
					if (result.getStatus().isSuccess()) {
						mAchievementSteps = new HashMap<>();

						AchievementBuffer buffer = result.getAchievements();
						for (Achievement achievement : buffer) {
							int steps = achievement.getType() == Achievement.TYPE_INCREMENTAL ? achievement.getTotalSteps() : 0;
							mAchievementSteps.put(achievement.getAchievementId(), steps);
						}
						buffer.release();
					}
					result.release();

					mLoadAchievementsPendingResult = null;
				}
			});
		}
	}

	/**
	 * Owns the client's connection across the activity lifecycle; its flags decide when a
	 * connection or a sign-in resolution is attempted without the user asking.
	 */
	private static class SignInListener extends EmptyLifecycleActor implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

		/**
		 * True between onResume and onPause; connect and sign-out requests from GamesUiManager are
		 * ignored while false.
		 */
		private boolean isActive = false;
		/**
		 * Set by an explicit connect request so a failure may open the resolution flow even with
		 * auto sign-in off.
		 */
		private boolean reconnectPending = false;
		private boolean errorResolutionPending = false;
		private boolean autoSignInAllowed = false;
		private GamesUiManager.IconRequest authListener = null;

		/**
		 * With a threshold of 1, one recorded cancellation turns off automatic sign-in at the next
		 * onCreate.
		 */
		private static final int kCancellationsBeforeStoppingAutoSignIn = 1;

		int getCanceledSignInCount()
		{
			return getSharedPrefs().getInt("canceledSignInCounter", 0);
		}

		int incrementCanceledSignInCount()
		{
			final int canceledSignInCount = getCanceledSignInCount();
			// Saturating increment: at Integer.MAX_VALUE the sum wraps negative, the comparison
			// fails, and the counter stays put.
			final int newValue = canceledSignInCount < canceledSignInCount + 1 ? canceledSignInCount + 1 : canceledSignInCount;

			final SharedPreferences.Editor edit = getSharedPrefs().edit();
			edit.putInt("canceledSignInCounter", newValue);
			edit.commit();

			return newValue;
		}

		void resetCanceledSignInCount()
		{
			final SharedPreferences.Editor edit = getSharedPrefs().edit();
			edit.putInt("canceledSignInCounter", 0);
			edit.commit();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			autoSignInAllowed = getCanceledSignInCount() < kCancellationsBeforeStoppingAutoSignIn;
			// GamesUiManager receives this client and invokes the handler below only from
			// runnables posted to the main handler.
			mGoogleApiClient = new GoogleApiClient.Builder(SharedState.currentActivity).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
			GamesUiManager.getInstance().setup(mGoogleApiClient, new GamesUiManager.ConnectionHandler() {
				@Override
				public void onConnectRequest()
				{
					if (isActive)
					{
						// An explicit request clears the cancellation history, so auto sign-in
						// returns at the next onCreate.
						resetCanceledSignInCount();

						reconnectPending = true;
						mGoogleApiClient.connect();
					}
				}

				@Override
				public void onSignOutRequest()
				{
					if (isActive)
					{
						// Sign-out counts as a cancellation, so auto sign-in also stays off after
						// the next onCreate.
						Games.signOut(mGoogleApiClient);
						incrementCanceledSignInCount();

						// Keep auto sign in disabled so the player stays signed out.
						autoSignInAllowed = false;

						mGoogleApiClient.disconnect();
					}
				}
			});
		}

		@Override
		public void onDestroy() {
			mGoogleApiClient.unregisterConnectionCallbacks(this);
			mGoogleApiClient.unregisterConnectionFailedListener(this);
			mGoogleApiClient = null;
			releaseAuthRequest();
			GamesUiManager.getInstance().release();
		}

		@Override
		public void onResume() {
			if (autoSignInAllowed) {
				mGoogleApiClient.connect();
			}
			isActive = true;
		}

		@Override
		public void onPause() {
			isActive = false;
			// Disconnecting on each pause means onConnected runs again after every resume that
			// connects, re-sending sign-in state and player info.
			mGoogleApiClient.disconnect();
		}


		@Override
		public void onConnected(Bundle bundle) {
			// onConnected indicates that an account (or guest) has been signed in
			// and the resources associated with the connection are available.

			//Load achievement info (steps per achievement in mAchievementSteps) and notify Unity
			GamesUiManager.getInstance().resumePending();
			// "1" reports signed in; the failure and sign-out paths send "0".
			UnityHelper.sendMessage("GoogleServicesManager", "refreshSignInState", "1");

			// freeze gives a copy of the player that stays valid independently of the loaded data.
			final Player player = Games.Players.getCurrentPlayer(mGoogleApiClient).freeze();
			final String displayName = player.getDisplayName();
			final String playerId = player.getPlayerId();
			releaseAuthRequest();
			// Any earlier icon request is canceled first; image is null when the player has no
			// icon or loading fails, so the message reads e.g. "id,name,null".
			authListener = GamesUiManager.getInstance().new IconRequest(new DrawableEncoder.EncodedCallback() {
				@Override
				public void onEncoded(String image) {
					UnityHelper.sendMessage("GoogleServicesManager", "onAuthenticationSuccess", playerId + "," + displayName + "," + image);
					authListener = null;
				}
			}, player);
			authListener.load();

			if (mAchievementSteps == null) {
				requestAchievementInfo();
			}
		}

		/**
		 * Reconnects right away after a suspension, regardless of isActive.
		 */
		@Override
		public void onConnectionSuspended(int cause) {
			// The connection has been interrupted, try to connect again.
			mGoogleApiClient.connect();
		}

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {

			// While a resolution is running, a further failure only cancels pending UI requests
			// and sends nothing to the game.
			if (errorResolutionPending)
			{
				// Cancel the pending UI requests while the error resolution is running.
				GamesUiManager.getInstance().onSignInFailed();
			} else
			{
				// Ensure the pending sign in request is considered failed and cleaned up.
				releaseAuthRequest();

				// Propagate error to Unity.
				UnityHelper.sendMessage("GoogleServicesManager", "refreshSignInState", "0");
				UnityHelper.sendMessage("GoogleServicesManager", "onAuthenticationFailed", "");

				// The resolution is offered once: both flags are cleared, so later failures only
				// report to the game until the user asks again; the helper's return value records
				// whether a resolution is now pending.
				if (reconnectPending || autoSignInAllowed) {
					reconnectPending = false;
					autoSignInAllowed = false;

					errorResolutionPending = com.google.a.a.a.a_2.a(SharedState.currentActivity,
							GoogleServicesManager.mGoogleApiClient,
							connectionResult,
							signInRequestCode,
							SharedState.currentActivity.getString(ResourceIds.StringIds.gamehelper_sign_in_other_error));
				}
			}
		}

		@Override
		public void onActivityResult(int requestCode, int responseCode, Intent intent) {
			if (requestCode == signInRequestCode)
			{
				// Any result for the sign-in code ends both the pending resolution and the
				// explicit request.
				reconnectPending = false;
				errorResolutionPending = false;

				if (responseCode == Activity.RESULT_OK)
				{
					autoSignInAllowed = true;
					mGoogleApiClient.connect();
				}
				else if (responseCode == Activity.RESULT_CANCELED)
				{
					// Mark user as having canceled login once if not done already (so we don't nag them to log in).
					incrementCanceledSignInCount();

					// Consider the waiting sign in request failed
					GamesUiManager.getInstance().resetPending();
				}
				else
				{
					// Other results go to the helper with the error string id, and pending UI
					// requests are dropped.
					com.google.a.a.a.a_2.a(SharedState.currentActivity, requestCode, responseCode,
							ResourceIds.StringIds.gamehelper_sign_in_other_error);
					GamesUiManager.getInstance().onSignInFailed();
				}
			}
			else if (GamesUiManager.getInstance().isResolutionResult(requestCode, responseCode))
			{
				// Mark user as having canceled sign in once if not done already (so we don't nag them to log in).
				incrementCanceledSignInCount();

				// A Games UI returning its resolution response counts as a cancellation and
				// disables auto sign-in for this session.
				autoSignInAllowed = false;
			}
		}

		/**
		 * Canceling removes the request from GamesUiManager's pending icons, so a late image load
		 * no longer reaches it.
		 */
		private void releaseAuthRequest()
		{
			if (null != authListener)
			{
				authListener.cancel();
				authListener = null;
			}
		}

	}
}

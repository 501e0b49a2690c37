package com.welletec.android.modules;

import android.content.ActivityNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.UnityHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that runs Games UI requests on the main thread and shares player icon
 * loads by URI. setup must run before any request, because the runnables dereference apiClient and
 * callback.
 */
class GamesUiManager extends DrawableEncoder implements ImageManager.OnImageLoadedListener {
	interface ConnectionHandler
	{
		void onConnectRequest();

		void onSignOutRequest();
	}

	private final static GamesUiManager instance = new GamesUiManager();

	private final Map<Uri, List<IconRequest>> pendingIcons = new HashMap<>();
	private ConnectionHandler callback;
	private GoogleApiClient apiClient;
	private boolean signInRequested;
	private String pendingLeaderboardId;
	private ImageManager imageManager;

	@Override
	public void onImageLoaded(final Uri uri, Drawable drawable, boolean succeed)
	{
		if (succeed)
		{
			encodeDrawable(drawable, new EncodedCallback() {
				@Override
				public void onEncoded(String drawableBase64)
				{
					deliverIcon(uri, drawableBase64);
				}
			});
		} else
		{
			deliverIcon(uri, null);
		}
	}

	public void setup(GoogleApiClient apiClient, ConnectionHandler callback)
	{
		this.apiClient = apiClient;
		this.callback = callback;

		imageManager = ImageManager.create(SharedState.currentActivity);
	}

	public void release()
	{
		apiClient = null;
		callback = null;
		imageManager = null;
	}

	public boolean isResolutionResult(int requestCode, int responseCode)
	{
		// Request codes of the achievements and leaderboard UIs
		return (requestCode == 262154 || requestCode == 262155) && responseCode == 10001;
	}

	public static GamesUiManager getInstance()
	{
		return instance;
	}

	public void requestConnect()
	{
		SharedState.mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// Connects only when not already connected, to avoid a redundant attempt.
				if (!apiClient.isConnected())
				{
					callback.onConnectRequest();
				}
			}
		});
	}

	public void requestSignOut()
	{
		SharedState.mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				if (apiClient.isConnected())
				{
					callback.onSignOutRequest();
				}

				// In case weren't signed in or it hasn't been signed off, refresh the game.
				UnityHelper.sendMessage("GoogleServicesManager", "refreshSignInState", "0");
			}
		});
	}

	public void showLeaderboard(final String leaderboardId)
	{
		SharedState.mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// Delay attempt if that fails
				if (!showLeaderboardUi(leaderboardId))
				{
					// Remembered so resumePending can open it after the connection comes up. Only
					// the latest id is kept.
					pendingLeaderboardId = leaderboardId;
					callback.onConnectRequest();
				}
			}
		});
	}

	public void showAchievements()
	{
		SharedState.mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// If failed to show achievements ui, attempt to connect
				if (!showAchievementsUi())
				{
					signInRequested = true;
					callback.onConnectRequest();
				}
			}
		});
	}

	public void resetPending()
	{
		// Cancel all pending requests
		signInRequested = false;
		pendingLeaderboardId = null;
	}

	public void onSignInFailed()
	{
		// Cancel all pending requests without showing any UI
		signInRequested = false;
		pendingLeaderboardId = null;
	}

	public void resumePending()
	{
		// Perform sign in triggering requests
		if (signInRequested)
		{
			signInRequested = false;
			showAchievementsUi();
		}
		if (pendingLeaderboardId != null)
		{
			String pending = pendingLeaderboardId;
			pendingLeaderboardId = null;
			showLeaderboardUi(pending);
		}
	}

	/**
	 * Each waiting request is notified once and the entry is removed. A failed load delivers null.
	 */
	private void deliverIcon(Uri uri, String base64)
	{
		List<IconRequest> requests = pendingIcons.get(uri);
		if (requests != null)
		{
			pendingIcons.remove(uri);
			for (IconRequest request : requests)
			{
				request.listener.onEncoded(base64);
			}
		}
	}

	private boolean showAchievementsUi()
	{
		// User is already logged in, show the achievements UI
		if (apiClient.isConnected())
		{
			try
			{
				SharedState.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 262154);
			} catch (ActivityNotFoundException e)
			{
				// No activity can show the achievements UI; ignore the request.
			}
			// Counts as handled even when no activity could start, so no reconnect is triggered.
			return true;
		} else
		{
			return false;
		}
	}

	private boolean showLeaderboardUi(String leaderboard)
	{
		// User is already logged in, show the leaderboard UI
		if (apiClient.isConnected())
		{
			try
			{
				SharedState.currentActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, leaderboard), 262155);
			} catch (ActivityNotFoundException e)
			{
				// No activity can show the leaderboard UI; ignore the request.
			}
			return true;
		} else
		{
			return false;
		}
	}

	class IconRequest
	{
		final Uri iconUri;
		final DrawableEncoder.EncodedCallback listener;

		IconRequest(DrawableEncoder.EncodedCallback listener, Player player)
		{
			if (player.hasIconImage())
			{
				iconUri = player.getIconImageUri();
			} else
			{
				iconUri = null;
			}

			this.listener = listener;
		}

		void load()
		{
			// If player has an image, we should attempt to load it
			if (iconUri != null)
			{
				// Associate the new request with the image loading request (same image can be shared for multiple requests)
				List<IconRequest> requests = pendingIcons.get(iconUri);
				if (requests == null)
				{
					requests = new LinkedList<>();
					pendingIcons.put(iconUri, requests);
				}
				// If there was no other requests for the same image, start loading it
				boolean needsLoading = requests.size() == 0;
				requests.add(IconRequest.this);

				// Request is asynchronous, so this will invoke onImageLoaded, but only when it's done
				if (needsLoading)
				{
					imageManager.loadImage(GamesUiManager.this, iconUri);
				}
			} else
			{
				listener.onEncoded(null);
			}
		}

		/**
		 * Removes only this request. A shared load still finishes for the others.
		 */
		void cancel()
		{
			List<IconRequest> requests = pendingIcons.get(iconUri);
			if (requests != null)
			{
				requests.remove(IconRequest.this);
				if (requests.size() == 0)
				{
					pendingIcons.remove(iconUri);
				}
			}
		}
	}
}

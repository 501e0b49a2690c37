/*
 * Exercises GoogleServicesManager under Robolectric: the Play Services check, automatic and
 * chooser sign-in, sign-out, scores, achievements, and the leaderboard and achievement screens.
 * reset clears its static fields, GamesUiManager's pending state, the static tables on
 * Achievements and Leaderboards and the ffgoogleservicesmanager preferences, since all of them
 * survive between tests. Outcomes are read from Unity and PlayGames log lines, activities started
 * for result and the canceledSignInCounter preference.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.welletec.fatapptrunk.Engine;
import com.welletec.fatapptrunk.UnityPluginBridge;
import com.welletec.mlpf.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesManagerTest {
    static final String G = "GoogleServicesManager.";
    final Application app = RuntimeEnvironment.getApplication();
    UnityPlayerActivity activity;

    @Before
    public void reset() {
        GoogleServicesManager.mGoogleApiClient = null;
        GoogleServicesManager.mAchievementSteps = null;
        GoogleServicesManager.mLoadAchievementsPendingResult = null;
        GamesUiManager.getInstance().resetPending();
        Achievements.totalSteps.clear();
        Achievements.progress.clear();
        Leaderboards.leaderboardIds.clear();
        prefs().edit().clear().commit();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("ffgoogleservicesmanager", 0);
    }

    /**
     * Installs the Play Services package and an account as asked, and clears the logs so only this
     * start is counted. It then boots the engine and calls Awake.
     */
    void start(boolean gms, boolean account) {
        if (gms) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        if (account) addAccount();
        ShadowLog.clear();
        activity = Engine.boot();
        Engine.run(() -> GoogleServicesManager.Awake(false));
    }

    void addAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
    }

    /**
     * Keeps only Unity lines that mention a ServicesManager method and clears the log, so each
     * call returns just the lines since the last one.
     */
    static List<String> unity() {
        List<String> out = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.contains("ServicesManager.")).collect(Collectors.toList());
        ShadowLog.clear();
        return out;
    }

    static long played(String prefix) {
        return ShadowLog.getLogsForTag("PlayGames").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    IntentForResult started(int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    void result(IntentForResult started, int code) {
        shadowOf(activity).receiveResult(started.intent, code, null);
        Engine.run(() -> {});
    }

    int cancels() {
        return prefs().getInt("canceledSignInCounter", 0);
    }

    @Test
    public void awakeShowsErrorWithoutPlayServicesElseRegistersListener() {
        start(false, false);
        // Without Play Services, Awake shows an error dialog and builds no client; after the
        // package is installed, a new boot and Awake build one, read inside the same Engine.run.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(GoogleServicesManager.mGoogleApiClient);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
        Engine.boot();
        Object[] client = {null};
        Engine.run(() -> {
            GoogleServicesManager.Awake(false);
            client[0] = GoogleServicesManager.mGoogleApiClient;
        });
        assertNotNull(client[0]);
    }

    @Test
    public void signsInAutomaticallyOnResumeAndLoadsAchievementsOnce() {
        Achievements.totalSteps.put("inc", 10);
        start(true, true);
        // Automatic sign-in loads achievements once; backgrounding disconnects, and the return
        // signs in again without a second load, keeping the 10 steps for inc.
        assertEquals(1, played("Achievements.load"));
        assertEquals(List.of(G + "refreshSignInState(1)", G + "onAuthenticationSuccess(ann@example.com,ann@example.com,null)"), unity());
        Engine.run(() -> UnityPluginBridge.setBackgrounded(true));
        assertFalse(GoogleServicesManager.mGoogleApiClient.isConnected());
        Engine.run(() -> UnityPluginBridge.setBackgrounded(false));
        assertEquals(0, played("Achievements.load"));
        assertEquals(G + "refreshSignInState(1)", unity().get(0));
        assertEquals(Integer.valueOf(10), GoogleServicesManager.mAchievementSteps.get("inc"));
    }

    @Test
    public void failedSignInResolvesThroughTheChooser() {
        start(true, false);
        // With no account, sign-in fails and an activity is started with request code 0x40001; an
        // OK result after an account is added signs in.
        assertEquals(List.of(G + "refreshSignInState(0)", G + "onAuthenticationFailed()"), unity());
        addAccount();
        result(started(0x40001), Activity.RESULT_OK);
        assertEquals(G + "refreshSignInState(1)", unity().get(0));

        Engine.run(GoogleServicesManager::StartSignOut);
        assertEquals(1, played("Games.signOut"));
        // Sign-out calls Games.signOut once, disconnects, and counts as one cancel in
        // canceledSignInCounter.
        assertEquals(1, cancels());
        assertEquals(List.of(G + "refreshSignInState(0)"), unity());
        assertFalse(GoogleServicesManager.mGoogleApiClient.isConnected());
    }

    @Test
    public void cancelledSignInStopsAutoSignInUntilAsked() {
        start(true, false);
        // A cancelled result sets the counter to 1, and a later start, even with an account, sends
        // Unity nothing because no automatic sign-in happens.
        result(started(0x40001), Activity.RESULT_CANCELED);
        assertEquals(1, cancels());
        addAccount();
        start(true, true);
        assertEquals(List.of(), unity());

        // StartSignIn while backgrounded does not connect; in the foreground it signs in and
        // resets the counter to 0.
        Engine.run(() -> UnityPluginBridge.setBackgrounded(true));
        Engine.run(GoogleServicesManager::StartSignIn);
        assertEquals(0, played("GoogleApiClient.connect"));
        Engine.run(() -> UnityPluginBridge.setBackgrounded(false));
        Engine.run(GoogleServicesManager::StartSignIn);
        assertEquals(0, cancels());
        assertEquals(G + "refreshSignInState(1)", unity().get(0));
    }

    @Test
    public void otherSignInResultShowsTheErrorDialog() {
        start(true, false);
        // Result code 5 shows the dialog with string 0x7f0b004e and leaves the counter at 0.
        result(started(0x40001), 5);
        assertEquals(app.getString(0x7f0b004e), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, cancels());
    }

    @Test
    public void scoresAndAchievementsReachTheServiceAndUnity() {
        Leaderboards.leaderboardIds.add("lb");
        Achievements.totalSteps.put("std", 0);
        Achievements.totalSteps.put("inc", 10);
        start(true, true);
        unity();
        Engine.run(() -> {
            // A known leaderboard id reports success with its id and score; an unknown one reports
            // failure.
            GoogleServicesManager.SubmitScore("lb", 42, 3);
            GoogleServicesManager.SubmitScore("nope", 1, 0);
        });
        assertEquals(List.of(G + "onSubmitScoreSuccess(lb,42)", G + "onSubmitScoreFailed()"), unity());

        Engine.run(() -> {
            // The standard achievement at 99 percent records nothing; the incremental one, 10
            // steps in all, ends at 6 steps after 55 and 60 percent, and Unity hears both
            // percentages.
            GoogleServicesManager.SubmitAchievement("std", 99);
            GoogleServicesManager.SubmitAchievement("inc", 55);
            GoogleServicesManager.SubmitAchievement("inc", 60);
        });
        assertEquals(Integer.valueOf(6), Achievements.progress.get("inc"));
        assertNull(Achievements.progress.get("std"));
        assertEquals(List.of("GameServicesManager.onAchievementProgressChanged(inc,55.000000)",
                "GameServicesManager.onAchievementProgressChanged(inc,60.000000)"), unity());

        // Ids and percentages pair by position: inc at 20 gives 2 of 10 steps, std at 150 stores
        // -1, and only inc is reported to Unity.
        Engine.run(() -> GoogleServicesManager.SubmitAchievementsBatch("inc,std", "20,150"));
        assertEquals(Integer.valueOf(2), Achievements.progress.get("inc"));
        assertEquals(Integer.valueOf(-1), Achievements.progress.get("std"));
        assertEquals(List.of("GameServicesManager.onAchievementProgressChanged(inc,20.000000)"), unity());

        Achievements.progress.clear();
        // With mAchievementSteps null, even a 100 percent submit for std records nothing.
        GoogleServicesManager.mAchievementSteps = null;
        Engine.run(() -> GoogleServicesManager.SubmitAchievement("std", 100));
        assertTrue(Achievements.progress.isEmpty());
    }

    @Test
    public void screensOpenWhenConnectedOrAfterConnecting() {
        start(true, true);
        Engine.run(() -> GoogleServicesManager.StartLeaderboardActivity("lb"));
        // While connected, the leaderboard screen opens at once with request code 262155 and the
        // id in the leaderboardId extra.
        assertEquals("lb", started(262155).intent.getStringExtra("leaderboardId"));

        Engine.run(GoogleServicesManager::StartSignOut);
        // After sign-out the achievements screen still starts, with code 262154, and a leaderboard
        // asked for after another sign-out opens with id lb2.
        Engine.run(GoogleServicesManager::StartAchievementsActivity);
        IntentForResult achievements = started(262154);
        Engine.run(GoogleServicesManager::StartSignOut);
        Engine.run(() -> GoogleServicesManager.StartLeaderboardActivity("lb2"));
        assertEquals("lb2", started(262155).intent.getStringExtra("leaderboardId"));

        // Preferences are cleared first so the count of 1 comes only from result code 10001 on the
        // achievements screen.
        prefs().edit().clear().commit();
        result(achievements, 10001);
        assertEquals(1, cancels());
    }
}

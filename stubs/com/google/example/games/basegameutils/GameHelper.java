/*
 * Stand-in for Google Play games' GameHelper. There is no network and no account: a sign-in
 * signs a local player in. The signed-in state and the games client live as long as the app
 * (its Application object) does.
 */
package com.google.example.games.basegameutils;

import android.content.Context;

import com.google.android.gms.games.GamesClient;

public class GameHelper {

    private static Context sApplication;
    private static boolean sSignedIn;
    private static GamesClient sClient;

    private final BaseGameActivity mActivity;

    public GameHelper(BaseGameActivity activity) {
        mActivity = activity;
        Context application = activity.getApplicationContext();
        synchronized (GameHelper.class) {
            if (sApplication != application) {
                sApplication = application;
                sSignedIn = false;
                sClient = new GamesClient();
            }
        }
    }

    /** Tells the activity whether the player is signed in when it starts. */
    public void onStart() {
        if (sSignedIn) {
            mActivity.onSignInSucceeded();
        } else {
            mActivity.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return sSignedIn;
    }

    public GamesClient getGamesClient() {
        return sClient;
    }

    public void beginUserInitiatedSignIn() {
        sSignedIn = true;
        mActivity.onSignInSucceeded();
    }

    public void signOut() {
        sSignedIn = false;
    }
}

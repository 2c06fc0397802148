/*
 * Stand-in for Google Play games' BaseGameActivity. Play games sign-in is not rebuilt here:
 * this is a plain local replacement that lets the app run, with only the members it calls.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity {

    private GameHelper mHelper;

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    @Override
    protected void onStart() {
        super.onStart();
        getGameHelper().onStart();
    }

    protected GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper(this);
        }
        return mHelper;
    }

    protected boolean isSignedIn() {
        return getGameHelper().isSignedIn();
    }

    protected GamesClient getGamesClient() {
        return getGameHelper().getGamesClient();
    }

    protected void beginUserInitiatedSignIn() {
        getGameHelper().beginUserInitiatedSignIn();
    }

    protected void signOut() {
        getGameHelper().signOut();
    }
}

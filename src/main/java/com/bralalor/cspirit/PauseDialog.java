/*
 * Pause dialog with a Quit button (positive) and a Resume button (negative). Both buttons route to
 * onClick, which calls the matching listener. The Back key also resumes. The window is set full
 * screen with no title.
 */
package com.bralalor.cspirit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PauseDialog extends AlertDialog implements DialogInterface.OnClickListener {

    OnQuitListener mQuitListener;
    OnResumeListener mResumeListener;

    public PauseDialog(Context context, OnQuitListener quitListener, OnResumeListener resumeListener, int theme) {
        super(context, theme);

        // Both buttons use this class as their click handler.
        setButton(BUTTON_POSITIVE, context.getString(R.string.labelQuit), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.labelResume), this);

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // If inflation fails, the dialog shows with only its buttons.
            View view = factory.inflate(R.layout.dialog_pause, null);
            setView(view);
        } catch (InflateException e) {
        }

        setOnQuitListener(quitListener);
        setOnResumeListener(resumeListener);

        // Must run before the dialog is first shown, because the window feature cannot be
        // requested after its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Each listener must be set before its button is pressed; a null listener throws here.
        if (i == BUTTON_NEGATIVE) {
            mResumeListener.onResume();
        }

        if (i == BUTTON_POSITIVE) {
            mQuitListener.onQuit();
        }
    }

    public void setOnQuitListener(OnQuitListener listener) {
        mQuitListener = listener;
    }

    public void setOnResumeListener(OnResumeListener listener) {
        mResumeListener = listener;
    }

    /**
     * Replaces the default cancel behaviour: Back only calls the resume listener.
     */
    @Override
    public void onBackPressed() {
        mResumeListener.onResume();
    }

    public interface OnQuitListener {
        public void onQuit();
    }

    public interface OnResumeListener {
        public void onResume();
    }
}

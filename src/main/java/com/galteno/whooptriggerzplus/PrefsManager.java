package com.galteno.whooptriggerzplus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

class PrefsManager {


	/**
	 * prefs and activity stay null until init runs, and every method below needs them.
	 */
	private static SharedPreferences prefs = null;
	/**
	 * Static, so all views given a reset listener share one timestamp.
	 */
	static long lastTouchTime = 0;
    private static Activity activity;

    public static void init( Activity a ) {
        activity = a;
        prefs = activity.getApplicationContext().getSharedPreferences("WhoopTriggerz", Context.MODE_PRIVATE);
	}


    /**
     * Attaches a long touch listener on down that ensures the prefs
     * can only be cleared by intent using a reset button.
     * @param view The view to attach the touch listener to
     * @param minTouchTimeMillis The minumum amount of time the view must be held before activation
     */
	static void attachResetListener(View view, final int minTouchTimeMillis) {
		if (view == null)
			return;

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				boolean ret = false;
				switch ( motionEvent.getAction() ) {
					// Returning false on down means ACTION_UP arrives only if the view itself
					// consumes the down, for example when it is clickable.
					case MotionEvent.ACTION_DOWN:
						lastTouchTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP: {
						// Only a hold longer than minTouchTimeMillis opens the dialog; shorter
						// touches return false.
						if (System.currentTimeMillis() - lastTouchTime > minTouchTimeMillis) {
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialog, int which ) {
									if (which == DialogInterface.BUTTON_POSITIVE )
										clearAll(true);
								}
							};

							new AlertDialog.Builder(activity)
									.setTitle("Delete all preferences and data?")
									.setMessage("Delete all user data and collection data then exit app?")
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setPositiveButton("Yes", clickListener)
									.setNegativeButton("No", clickListener)
									.setCancelable(false)
									.create().show();

							ret = true;
						}
					} break;
					default:
						break;
				}
				return ret;
			}
		});
	}

	static void putBoolean2(String key, boolean val) {
		// commit writes synchronously, so the flag is stored before this returns.
		prefs.edit().putBoolean(key, val).commit();
	}

	
	static void clearAll(boolean clearRemoteLegacyPrefs) {

		// apply writes asynchronously, and the activity finishes right after it.
		prefs.edit().clear().apply();

		FileHelper.deleteRecursively(StoragePaths.getFilesRoot());

        // Effectively an app reset, we stop everything
        activity.finish();
	}


	static boolean getBoolean(String key) {
		// Missing keys read as false.
		return prefs.getBoolean(key, false);
	}
}

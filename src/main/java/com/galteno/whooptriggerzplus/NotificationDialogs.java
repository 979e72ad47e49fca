/*
 * Shows server notifications as alert dialogs and records each as seen in preferences under
 * "Notification " plus its id. That is the same key showNotifications checks before showing a
 * notification. The positive button also opens the notification's dual link when it has one.
 */
package com.galteno.whooptriggerzplus;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.net.URL;

class NotificationDialogs {
    public static void showNotification(final MainActivity activity, final Notification notification) {
        // Fires only for button clicks. Closing the dialog with back or an outside touch marks
        // nothing, so the notification appears again on a later call.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // With no break, BUTTON_POSITIVE falls through, so either button stores the
                    // seen flag.
                    case DialogInterface.BUTTON_POSITIVE:
                        if (notification.dualLink != null) {
                            try {
                                LinkLauncher.launchLink(new URL(notification.dualLink), activity);
                            } catch (Exception e) {
                                Log.e("Notification", "" + e.getLocalizedMessage() + "\" error launching link: " + notification.dualLink);
                            }
                        }
                    case DialogInterface.BUTTON_NEGATIVE:
                        PrefsManager.putBoolean2("Notification " + notification.notificationId, true);
                }
            }
        };

        // Build AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(notification.title)
                .setMessage(notification.message)
                .setIcon(R.drawable.icon)
                .setPositiveButton(notification.getPrimaryLabel(), listener)
                .setNegativeButton(notification.getSecondaryLabel(), listener)
                .create();

        // The message view exists only once the dialog is shown, so it is looked up after show()
        // to make links in the text clickable.
        dialog.show();
        // allow clickable text
        ((TextView) dialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showNotifications(MainActivity activity, Notification[] notifications) {
        Notification notification;
        // Every unseen notification opens its own dialog in a single pass, so several may stack on
        // screen at once.
        for (int i = 0; i < notifications.length; i++) {
            notification = notifications[i];
            if (!PrefsManager.getBoolean("Notification " + notification.notificationId)) {
                showNotification(activity, notification);
            }
        }
    }
}

package com.galteno.whooptriggerzplus;

import java.io.Serializable;

class Notification implements Serializable {
    @com.c.a.a.c(a = "id")
    String notificationId;
    @com.c.a.a.c(a = "title")
    String title;
    @com.c.a.a.c(a = "message")
    String message;
    @com.c.a.a.c(a = "dual_link")
    String dualLink;
    @com.c.a.a.c(a = "response_type")
    private String responseType;
    @com.c.a.a.c(a = "yes_button_label")
    private String yesButtonLabel;
    @com.c.a.a.c(a = "no_button_label")
    private String noButtonLabel;
    @com.c.a.a.c(a = "single_button_label")
    private String singleButtonLabel;

    /**
     * For single notifications the yes and no labels are ignored.
     */
    String getPrimaryLabel() {
        return isSingle() ? singleButtonLabel : yesButtonLabel;
    }

    String getSecondaryLabel() {
        return isSingle() ? null : noButtonLabel;
    }

    /**
     * Any responseType other than exactly "single", null included, makes a two-button
     * notification.
     */
    boolean isSingle() {
        return "single".equals(responseType);
    }

    @Override
    public String toString() {
        return "Notification " + notificationId + ": \"" + message + "\"";
    }
}

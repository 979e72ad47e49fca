/*
 * Holds one server notification, mapped from JSON by Gson, with labels for either one or two
 * response buttons. A response_type of exactly "single" selects the single label and gives no
 * secondary label. Any other value, including a missing one, uses the yes and no labels.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class Notification implements Serializable {
    @SerializedName("id")
    String notificationId;
    @SerializedName("title")
    String title;
    @SerializedName("message")
    String message;
    @SerializedName("dual_link")
    String dualLink;
    @SerializedName("response_type")
    private String responseType;
    @SerializedName("yes_button_label")
    private String yesButtonLabel;
    @SerializedName("no_button_label")
    private String noButtonLabel;
    @SerializedName("single_button_label")
    private String singleButtonLabel;

    String getPrimaryLabel() {
        return isSingle() ? singleButtonLabel : yesButtonLabel;
    }

    String getSecondaryLabel() {
        return isSingle() ? null : noButtonLabel;
    }

    boolean isSingle() {
        return "single".equals(responseType);
    }

    @Override
    public String toString() {
        return "Notification " + notificationId + ": \"" + message + "\"";
    }
}

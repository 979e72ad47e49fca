// Stand-in for the app store's billing service, which can't be had here. It answers as a store
// does for a user who has not paid: a purchase is not completed and nothing is owned. Only a
// test's own call to setOwned makes it answer paid.
package store;

import android.app.Activity;

public final class Billing {
    private static boolean owned;

    private Billing() {
    }

    /**
     * Asks the store to buy the paid collections; true when the user owns them afterwards.
     */
    public static boolean purchase(Activity activity) {
        return owned;
    }

    public static boolean isOwned() {
        return owned;
    }

    public static void setOwned(boolean owned) {
        Billing.owned = owned;
    }
}

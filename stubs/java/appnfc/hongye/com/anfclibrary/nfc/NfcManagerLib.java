/*
 * Stand-in for the NFC card-reader library (appnfc.hongye.com.anfclibrary), which no registry
 * serves: only the members the app calls (NFCActivity).
 *
 * The card reader is a device, so this stand-in simulates it. The card held to the reader is
 * read from the Java system property
 *
 *     helper96156.nfc.card   the card's number (the app uses its first 16 characters)
 *
 * Every intent handed to readCard counts as a card being presented. With the property set to a
 * number of at least 16 characters, the page receives "卡号： " followed by that number; with the
 * property unset, or holding fewer than 16 characters, the card is reported as "未知卡片".
 */
package appnfc.hongye.com.anfclibrary.nfc;

import android.app.Activity;
import android.content.Intent;

import appnfc.hongye.com.anfclibrary.ui.NfcPage;

public final class NfcManagerLib {

    /** System property holding the number of the card on the reader. */
    public static final String PROPERTY_CARD = "helper96156.nfc.card";

    /** Length of the card number the app takes from the text. */
    private static final int CARD_NUMBER_LENGTH = 16;

    private final Activity activity;

    /** Reader state seen by the last updateStatus call; null before the first call. */
    private Boolean lastStatus;

    public NfcManagerLib(Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing to claim: the simulated reader needs no foreground dispatch.
     */
    public void onResume() {
    }

    /**
     * Nothing to release: the simulated reader holds no foreground dispatch.
     */
    public void onPause() {
    }

    /**
     * Checks the reader's state and returns true when it differs from the previous check (always
     * on the first one). The simulated reader is always on.
     */
    public boolean updateStatus() {
        boolean status = true;
        boolean changed = lastStatus == null || lastStatus != status;
        lastStatus = status;
        return changed;
    }

    /**
     * Reads the card presented with the given intent and hands the result to the page. Returns
     * false when there is no intent, so nothing was read.
     */
    public boolean readCard(Intent intent, NfcPage page) {
        if (intent == null) {
            return false;
        }
        String number = System.getProperty(PROPERTY_CARD);
        if (number != null) {
            number = number.trim();
        }
        if (number == null || number.length() < CARD_NUMBER_LENGTH) {
            page.showUnknownCard();
        } else {
            page.showCard(number);
        }
        return true;
    }
}

/*
 * Stand-in for the NFC card-reader library (appnfc.hongye.com.anfclibrary), which no registry
 * serves: only the members the app calls (NFCActivity). The simulated reader is in
 * nfc/NfcManagerLib, which documents the system property holding the card.
 */
package appnfc.hongye.com.anfclibrary.ui;

import android.app.Activity;

/**
 * The reader screen's default page.
 */
public final class MainPage {

    private MainPage() {
    }

    /** The prompt shown while waiting for a card. */
    public static CharSequence getContent(Activity activity) {
        return "请将卡片贴近手机背面的感应区";
    }
}

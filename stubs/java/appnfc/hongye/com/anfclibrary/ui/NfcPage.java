/*
 * Stand-in for the NFC card-reader library (appnfc.hongye.com.anfclibrary), which no registry
 * serves: only the members the app calls (NFCActivity). The simulated reader is in
 * nfc/NfcManagerLib, which documents the system property holding the card.
 */
package appnfc.hongye.com.anfclibrary.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Page that shows a read result. The result goes to the activity as an intent through
 * Activity.setIntent, marked so that isSendByMe recognises it; getContent and isNormalInfo read
 * it back.
 */
public final class NfcPage {

    private static final String EXTRA_SENDER = "appnfc.hongye.com.anfclibrary.ui.NfcPage.SENDER";
    private static final String EXTRA_CONTENT = "appnfc.hongye.com.anfclibrary.ui.NfcPage.CONTENT";
    private static final String EXTRA_NORMAL = "appnfc.hongye.com.anfclibrary.ui.NfcPage.NORMAL";

    private final Activity activity;

    public NfcPage(Activity activity) {
        this.activity = activity;
    }

    /** True when the intent carries a result sent by this page. */
    public static boolean isSendByMe(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_SENDER, false);
    }

    /** True when the result is a card's information, false for an unknown card. */
    public static boolean isNormalInfo(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_NORMAL, false);
    }

    /** The text of the result carried by the intent. */
    public static CharSequence getContent(Activity activity, Intent intent) {
        CharSequence content = intent == null ? null : intent.getCharSequenceExtra(EXTRA_CONTENT);
        return content == null ? "" : content;
    }

    /** Sends the information of a card whose number was read. */
    public void showCard(String number) {
        send("卡号： " + number, true);
    }

    /** Sends the notice for a card that could not be read. */
    public void showUnknownCard() {
        send("未知卡片", false);
    }

    private void send(CharSequence content, boolean normal) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SENDER, true);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_NORMAL, normal);
        activity.setIntent(intent);
    }
}

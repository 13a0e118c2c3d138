/*
 * Stand-in for the NFC card-reader library (appnfc.hongye.com.anfclibrary), which no registry
 * serves: only the members the app calls. The card reader itself is simulated; see
 * nfc/NfcManagerLib for the system property that holds the card on the reader.
 */
package appnfc.hongye.com.anfclibrary;

/**
 * Shared constants of the reader library.
 */
public final class SPEC {

    /**
     * Which kind of page the reader screen shows; NFCActivity tags its text view with one.
     */
    public enum PAGE {
        DEFAULT, INFO, ABOUT
    }

    private SPEC() {
    }
}

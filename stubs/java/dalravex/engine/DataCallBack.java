/*
 * Stand-in for the card OCR engine (dalravex.engine / dalravex.exocrengine), which no registry
 * serves: only the members the app calls. The camera-side recognition is simulated; see
 * exocrengine/DALRAVEXEngine for the system properties that hold the card.
 */
package dalravex.engine;

/**
 * Receives the end of a recognition started through dalravex.cards.RectCardRecoManager.
 */
public interface DataCallBack {

    /** Called when the scan screen closes; true when a card was recognised. */
    void onCardDetected(boolean isDataReco);

    /** Called when the camera cannot be opened, instead of starting the scan screen. */
    void onCameraDenied();
}

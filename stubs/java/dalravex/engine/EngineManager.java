/*
 * Stand-in for the card OCR engine (dalravex.engine / dalravex.exocrengine), which no registry
 * serves: only the members the app calls. The camera-side recognition is simulated; see
 * exocrengine/DALRAVEXEngine for the system properties that hold the card.
 */
package dalravex.engine;

import android.content.Context;

import dalravex.exocrengine.DictManager;

/**
 * Starts and stops the engine. Each initEngine is paired with a finishEngine; the engine stays
 * ready (DictManager.hasInit) while any initEngine is not yet finished.
 */
public final class EngineManager {

    /**
     * Engine version. The second ';' field holds, at 5..15, the trial's end date, which the caller
     * reads. This stand-in holds no licence, so its trial has always ended (the epoch): the
     * caller's trial notice always shows.
     */
    private static final String SDK_VERSION = "1.0.0;TRIAL1970-01-01";

    private static final EngineManager INSTANCE = new EngineManager();

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Context context) {
        DictManager.acquire();
    }

    public void finishEngine() {
        DictManager.release();
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}

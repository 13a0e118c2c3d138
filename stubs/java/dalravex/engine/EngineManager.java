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
     * Engine version. The second ';' field carries no date: this stand-in has no trial period.
     */
    private static final String SDK_VERSION = "1.0.0;stand-in";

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

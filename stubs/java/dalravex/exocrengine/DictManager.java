/*
 * Stand-in for the card OCR engine (dalravex.engine / dalravex.exocrengine), which no registry
 * serves: only the members the app calls. The camera-side recognition is simulated; see
 * DALRAVEXEngine for the system properties that hold the card.
 */
package dalravex.exocrengine;

/**
 * Tracks whether the engine is ready. EngineManager.initEngine and finishEngine count its users.
 */
public final class DictManager {

    private static int users;

    private DictManager() {
    }

    public static synchronized boolean hasInit() {
        return users > 0;
    }

    /** Called by EngineManager.initEngine. */
    public static synchronized void acquire() {
        users++;
    }

    /** Called by EngineManager.finishEngine. */
    public static synchronized void release() {
        if (users > 0) {
            users--;
        }
    }
}

package dalravex.cards;

/**
 * Looks up the app's resources by name, so that the scan screen finds the layouts and ids the app
 * provides without compiling against its R class.
 */
class ViewUtil {

    /**
     * The value of R.className.name in the package, e.g. ("com.example", "layout", "popupview");
     * 0 when there is no such resource.
     */
    static int getResourseIdByName(String packageName, String className, String name) {
        try {
            // Resource classes compile to nested classes, so R.layout is loaded by its binary name
            // R$layout.
            Class<?> r = Class.forName(packageName + ".R$" + className);
            // The fields are static, so no instance is needed.
            return r.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}

package androidx.databinding;

/**
 * The app's binding component. The app declares no instance binding adapters, so it has no
 * members; the bindings take it as an optional argument and accept null.
 */
public interface DataBindingComponent {
}

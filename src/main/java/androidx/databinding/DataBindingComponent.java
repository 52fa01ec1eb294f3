package androidx.databinding;

/**
 * The per-app component the data-binding compiler generates; it is empty when no binding adapter
 * is an instance method, as here.
 */
public interface DataBindingComponent {
}

package android.databinding;

/**
 * Stand-in for the data binding library's component interface. The app's layouts use no binding
 * adapters that need an instance, so it declares nothing.
 */
public interface DataBindingComponent {
}

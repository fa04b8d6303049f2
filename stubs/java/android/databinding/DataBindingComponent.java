package android.databinding;

/**
 * Stand-in for com.android.databinding:library (not served): the component handed to bindings.
 * The app's layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}

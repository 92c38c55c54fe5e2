package android.databinding;

/**
 * No binding adapter of this app is an instance method, so the component declares nothing.
 */
public interface DataBindingComponent {
}

package androidx.databinding;

/** Stands where the data binding compiler's output would. */
public interface DataBindingComponent {
}

// Stand-in for android.databinding.DataBindingComponent, which the data-binding annotation processor
// generates into an app (not run here). The app declares no binding adapters, so it holds nothing.
package android.databinding;

public interface DataBindingComponent {
}

// Stand-in for the data binding compiler's per-app DataBindingComponent (3.x API): this app binds no adapter instances, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}

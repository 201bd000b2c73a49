// Stand-in for android.databinding.ObservableField of the data-binding runtime library (not served):
// a value that notifies its callbacks (BR._all) when set to another object.
package android.databinding;

public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}

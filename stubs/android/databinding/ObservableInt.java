// Stand-in for android.databinding.ObservableInt of the data-binding runtime library (not served):
// an int that notifies its callbacks (BR._all) when set to another value.
package android.databinding;

public class ObservableInt extends BaseObservable {
    private int mValue;

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}

// Stand-in for android.databinding.ObservableFloat of the data-binding runtime library (not served):
// a float that notifies its callbacks (BR._all) when set to another value.
package android.databinding;

public class ObservableFloat extends BaseObservable {
    private float mValue;

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}

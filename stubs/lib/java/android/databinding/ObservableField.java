// Stands in for android.databinding.ObservableField of com.android.databinding:library 3.1
// (not served here): a value holder that notifies its callbacks when set to another value.
package android.databinding;

public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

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

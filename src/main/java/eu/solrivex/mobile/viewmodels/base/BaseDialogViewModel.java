/*
 * Base for dialog view models: a subclass builds its view binding in inflate. The protected
 * binding, window and content fields stay null until code sets them, and the getters return them
 * as they are.
 */
package eu.solrivex.mobile.viewmodels.base;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogViewModel {

    protected Listener _listener = null;
    protected ViewDataBinding _binding = null;
    protected ViewGroup _dialogWindow = null;
    protected View _dialogContent = null;

    public void setListener(Listener listener) {
        _listener = listener;
    }

    public ViewGroup getDialogWindow() { return _dialogWindow; }
    public View getDialogContent() { return _dialogContent; }

    public abstract ViewDataBinding inflate(LayoutInflater inflater);


    /**
     * Callbacks for whoever owns the dialog; setListener replaces any earlier listener, and the
     * field is null until it is called.
     */
    public interface Listener {
        void onComplete();
        void onCloseDialog();
    }
}

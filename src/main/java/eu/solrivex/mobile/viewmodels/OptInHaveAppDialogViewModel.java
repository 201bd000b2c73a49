/*
 * Backs a dialog with a single action: inflate binds the layout to this object and stores its
 * window and content views in the base class. The shared button listener reports completion and
 * the close handler reports dismissal, each only when a listener has been set.
 */
package eu.solrivex.mobile.viewmodels;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import eu.solrivex.mobile.databinding.DialogOptinHaveAppBinding;
import eu.solrivex.mobile.viewmodels.base.BaseDialogViewModel;

public class OptInHaveAppDialogViewModel extends BaseDialogViewModel {

    public final ObservableField<View.OnClickListener> buttonsListener = new ObservableField<>();

    public OptInHaveAppDialogViewModel(Context context) {
        buttonsListener.set(onClick);
    }

    @Override
    public ViewDataBinding inflate(LayoutInflater inflater) {
        DialogOptinHaveAppBinding dialogBinding = DialogOptinHaveAppBinding.inflate(inflater);
        dialogBinding.setViewModel(this);
        _binding = dialogBinding;
        _dialogWindow = dialogBinding.dialogWindow;
        _dialogContent = dialogBinding.dialogContent;
        return dialogBinding;
    }

    public void onCloseDialogClicked(View view) {
        if(_listener != null) {
            _listener.onCloseDialog();
        }
    }

    /**
     * Exposed through buttonsListener, which the constructor fills after this field initializer
     * has run.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View view) {
            if(_listener != null) {
                _listener.onComplete();
            }
        }
    };

}

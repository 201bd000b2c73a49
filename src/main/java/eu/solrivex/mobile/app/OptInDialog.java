/*
 * Dialog that points the user to a separate app identified by AppPackageName. The constructor
 * checks whether that package has a launch intent and picks one of two view models. It inflates
 * the chosen model's binding as the dialog content, passes its window and content views to
 * BaseDialog for the animations, and registers itself as the model's listener. Showing the dialog
 * stores the current time in private preferences. isTimeToshowing reads that time back to decide
 * whether the dialog is due again.
 */
package eu.solrivex.mobile.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.view.LayoutInflater;

import eu.solrivex.mobile.models.utils.UserDetail;
import eu.solrivex.mobile.viewmodels.OptInDialogViewModel;
import eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel;
import eu.solrivex.mobile.viewmodels.base.BaseDialogViewModel;

import java.util.Date;

public class OptInDialog extends BaseDialog implements BaseDialogViewModel.Listener {
    private static final String AppPackageName = "eu.solrivex.v2";

    private BaseDialogViewModel _viewModel;
    private ViewDataBinding _binding;
    private Intent _launchIntent;

    public OptInDialog(final Context context) {
        super(context);
        // A null launch intent means the package is not installed or has no launchable activity;
        // the rest of the class uses this null check as its "app installed" test.
        _launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(AppPackageName);
        if (_launchIntent != null) {
            _viewModel = new OptInHaveAppDialogViewModel(context);
        } else {
            _viewModel = new OptInDialogViewModel(context);
        }
        _binding = _viewModel.inflate(LayoutInflater.from(context));
        setContentView(_binding.getRoot());
        setViews(_viewModel.getDialogWindow(), _viewModel.getDialogContent());
        _viewModel.setListener(this);
    }

    @Override
    public void show() {
        super.show();
        setShowingTime();
    }

    @Override
    public void onComplete() {
        // The exit animation starts here, but the dialog itself closes only when that animation
        // ends, so the new activity is started while the dialog is still fading.
        this.dismiss();
        if (_launchIntent != null) {
            getContext().startActivity(_launchIntent);
        } else {
            try {
                // The market: scheme opens the store app's page for the package. If no activity
                // handles it, the web page for the same package is opened instead.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppPackageName)));
            } catch (android.content.ActivityNotFoundException ex) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppPackageName)));
            }
        }
    }

    @Override
    public void onCloseDialog() {
        // The close request is ignored when the dialog was made non-cancelable through
        // setCancelable(false).
        if (isCancelable()) {
            this.dismiss();
        }
    }

    private void setShowingTime() {
        Date date = new Date();
        SharedPreferences.Editor editor = getContext().getSharedPreferences("OptInDialogPreferences", Context.MODE_PRIVATE).edit();
        editor.putLong("time", date.getTime());
        // commit writes synchronously, so the stored time is on disk before show returns.
        editor.commit();
    }

    public static boolean isTimeToshowing(Context context, UserDetail userDetail) {
        // Returns false when userDetail is null or the user has not opted in. Returns true when
        // the dialog has never been shown. Otherwise it returns true only when more than 14 days
        // (app installed) or 7 days (not installed) have passed since the last show. For example,
        // with the app installed and a last show 10 days ago, 864000000 ms is not more than
        // 1209600000 ms, so the result is false.
        Boolean result = false;
        Boolean optIn = userDetail == null ? false : userDetail.OptIn;
        Boolean hasAppInstalled = context.getPackageManager().getLaunchIntentForPackage(AppPackageName) != null;
        if (optIn) {
            SharedPreferences pref = context.getSharedPreferences("OptInDialogPreferences", Context.MODE_PRIVATE);
            if (pref != null && pref.contains("time")) {
                Date date = new Date();
                long currentDate = date.getTime();
                // The default is never used, because the key was checked just above.
                long previousDate = pref.getLong("time", currentDate);
                // Interval in ms is days times a day's 86400000, e.g. 7 * 86400000 = 604800000; it is
                // compared against the time since the last show.
                result = (currentDate - previousDate) > ((hasAppInstalled ? 14 : 7) * 86400000L);
            } else {
                result = true;
            }
        }
        return result;
    }
}

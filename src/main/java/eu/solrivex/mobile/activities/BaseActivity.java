/*
 * Base activity whose onStart skips all checks when G.Host returns an empty string, exits the
 * process when Global.CloseApplication is set, and otherwise opens sign-on when authentication is
 * required but missing. Activity results are passed on to the shared Global instance.
 */
package eu.solrivex.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmSignOn;

public class BaseActivity extends Activity {

    protected Global G = Global.getInstance();
    /**
     * Setting this to false skips the sign-on check in onStart.
     */
    public boolean NeedAuthentication = true;
    protected AlertDialog Progress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Global.debugLogging) {
            Log.d("Weblink", "Event: BaseActivity.onCreate()");
        }

    }

    /* #########################################################################
     # BaseActivity Events
     #  - onStart
     #  - onResume
     #  - onActivityResult
    ############################################################################ */

    @Override
    public void onStart() {
        super.onStart();

        if (Global.debugLogging) {
            Log.d("Weblink", "Event: BaseActivity.onStart()");
        }

        // nothing to do while no host is configured
        if(G.Host(getApplicationContext(),false).equals("")){
            return;
        }
        // The empty-host check returns first, so this exit runs only once a host is set.
        if (Global.CloseApplication) {
            System.runFinalizersOnExit(true);
            System.exit(0);
            return;
        }
        if (NeedAuthentication) {
            if (!G.Authenticated(this.getApplicationContext())) {
                // Request code 0 sends the sign-on result back through onActivityResult to Global;
                // getAuth below still runs at once, before sign-on finishes.
                startActivityForResult(new Intent(this, frmSignOn.class), 0);
            }
            G.getAuth(this.getApplicationContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Global.debugLogging) {
            Log.d("Weblink", "Event: BaseActivity.onResume()");
        }

        // Clears the reference after dismissing, so a later resume does not dismiss the same
        // dialog again.
        if(Progress != null){
            Progress.dismiss();
            Progress = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        G.onActivityResult(this, requestCode, resultCode, data);
    }


}

/*
 * Runs a product search for the "searchstring" extra on a background AsyncTask and fills the list
 * with an AdapterSearchImage when it finishes. The no-products label is set to "onCreate" or
 * "onResume" followed by the search string. The dialog returned by G.showProgress in onCreate is
 * dismissed in onResume, which follows onCreate without waiting for the task.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSearchImage;
import eu.solrivex.mobile.models.webshop.SearchProductList;

public class frmSearchResult2 extends MasterActivity {

    String searchString;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frmsearchresult);
        pd = G.showProgress(this, this);
        Bundle extras = getIntent().getExtras();
        // A missing "searchstring" key leads to a search for the empty string.
        if (extras.containsKey("searchstring")) {
            searchString = extras.getString("searchstring");
        } else {
            searchString = "";
        }
        TextView lblNoProductsFound = (TextView) findViewById(R.id.lblNoProductsFound);
        lblNoProductsFound.setText("onCreate" + searchString);

        // Declared final so the AsyncTask's methods can read its results after doSearch fills it.
        final SearchProductList spl = new SearchProductList();
        // doSearch runs in the background; the adapter is built on the UI thread once it is done.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                spl.doSearch(searchString, 0, -1, 0, 0);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // No answer leaves no product list, and the list stays empty.
                if (spl.SearchProducts == null) {
                    return;
                }
                AdapterSearchImage a = new AdapterSearchImage( frmSearchResult2.this, spl);
                // The adapter is always marked as signed on here, whatever the real sign-on state.
                a.isSignedOn = true;
                ListView gv = (ListView) findViewById(R.id.GV);
                gv.setAdapter(a);
            }
        }.execute();

    }

    public void onResume() {
        super.onResume();

        TextView lblNoProductsFound = (TextView) findViewById(R.id.lblNoProductsFound);
        lblNoProductsFound.setText("onResume" + searchString);

        // onResume runs on each return to the screen; this reuses the dialog created in onCreate.
        pd.dismiss();
    }
}

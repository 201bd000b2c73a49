/*
 * Technical support screen that fills a grid with support items loaded through SupportItemList.
 * The toolbar's left button goes home. Each time the screen becomes visible, onStart logs a page
 * view through the tracker inherited from MasterActivity.
 */
package eu.solrivex.mobile.views.settingssupport;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSupportItem;
import eu.solrivex.mobile.models.settingssupport.SupportItemList;
import eu.solrivex.mobile.utils.Global;

public class frmSupport extends MasterActivity {
    private GridView gvMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.technical_support));

        setContentView(R.layout.frmsupport);

        // The back-style button is labelled with the home title, matching its action below: going
        // home rather than finishing.
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onRightActionButtonClick(View v) {
            }

            @Override
            public void onLeftActionButtonClick(View v) {
                G.goHome(frmSupport.this);
            }
        });


        gvMain = (GridView) findViewById(R.id.gvMain);
        try {
            // LoadList must run before the adapter is built so that the grid receives the filled
            // list.
            SupportItemList items = new SupportItemList(getBaseContext());
            items.LoadList();
            gvMain.setAdapter(new AdapterSupportItem(getBaseContext(), items));
        } catch (Exception e) {

        }

        if (Global.debugLogging)
            Log.d("Weblink", "Event: frmSupport.onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The tracker is not declared here and comes from MasterActivity.
        tracker.trackPageView("/MainMenu/Support");
    }

}

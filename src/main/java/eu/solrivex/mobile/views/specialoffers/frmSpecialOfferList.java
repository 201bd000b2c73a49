/*
 * Lists special offers in a grid. onCreate only builds the toolbar and finds the grid. The offer
 * list is fetched through Global, loaded and given to a new adapter on every onResume, so the grid
 * is rebuilt each time the screen returns. A failed load shows an alert with the exception text
 * instead of crashing. The back button finishes the screen after clearing the going-home flag.
 */
package eu.solrivex.mobile.views.specialoffers;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSpecialOfferList;
import eu.solrivex.mobile.models.specialoffers.SpecialOfferList;
import eu.solrivex.mobile.utils.Global;

public class frmSpecialOfferList extends MasterActivity {

    /**
     * Replaced on every onResume, so it always holds the most recently loaded list.
     */
    private SpecialOfferList offerList = null;
    private GridView gvSpecialOfferList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.frmmain_header_text));

        setContentView(R.layout.frmspecialofferlist);

        // The base setup uses the webshop menu type, and the menu is then switched to invisible
        // once the layout has been set.
        super.setMenuType(MENU_INVISIBLE);

        if (Global.debugLogging)
            Log.d("Weblink", "Event: frmSpecialOfferList.onCreate");


        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onRightActionButtonClick(View v) {
            }

            @Override
            public void onLeftActionButtonClick(View v) {
                G.goingHome = false;
                finish();
            }
        });

        // No adapter is set here; onResume sets one, so the grid stays empty until the first
        // resume.
        gvSpecialOfferList = (GridView) findViewById(R.id.gvSpecialOfferList);


    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/SpecialOfferList");

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            offerList = Global.getSpecialOfferList(getApplicationContext());
            // LoadList runs before the adapter is created so that the grid receives the loaded
            // offers.
            offerList.LoadList();

            gvSpecialOfferList.setAdapter(new AdapterSpecialOfferList(getBaseContext(), offerList));
        } catch (Exception e) {
            // Any exception from fetching, loading or building the adapter ends up here, and the
            // grid keeps whatever adapter it had before, if any.
            G.alert(this, getResources().getString(R.string.error), e.toString());
        }
    }

}

/*
 * Shows a catalog's products received as JSON in the "myList" extra and opens the product details
 * screen for a tapped item. The JSON is turned into a CatalogList with Gson, and its Products list
 * both feeds the adapter and resolves taps by position. The back button clears Global.goingHome
 * and finishes. Each time the screen starts, it opens the sign-on screen when G.Authenticated
 * returns false.
 */
package eu.solrivex.mobile.views.webshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterProductListImage;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmSignOn;

import java.lang.reflect.Type;

public class frmProductList extends MasterActivity  {

    public void MessageBox(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private CatalogList myList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productlist);

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

            @Override
            public void onLeftActionButtonClick(View view) {
                // goingHome is cleared before finish so it is false when the previous screen
                // resumes.
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View view) {


            }
        });

        Bundle extras = getIntent().getExtras();

        String myListData = extras.getString("myList");
        if (myListData != null) {
            // The anonymous TypeToken subclass captures CatalogList as the target type for Gson.
            Type t = new TypeToken<CatalogList>() {
            }.getType();
            myList = new Gson().fromJson(myListData, t);
        }

        ListView lv = (ListView) findViewById(R.id.ListView01);
        lv.setAdapter(new AdapterProductListImage(getBaseContext(), myList.Products));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View theView, int position, long id) {
                Intent intentI = new Intent(theView.getContext(), frmProductDetails.class);
                // position indexes the same Products list given to the adapter, so the GNO passed
                // on belongs to the tapped row.
                intentI.putExtra("GNO", myList.Products.get(position).GNO);
                startActivityForResult(intentI, 0);
            }
        });
    }

    /**
     * onStart runs on every return to this screen, including after the sign-on screen closes, so
     * the authentication check repeats each time.
     */
    public void onStart() {
        super.onStart();
        if (G.Authenticated(getApplicationContext()) == false) {
            Intent intentI = new Intent(this, frmSignOn.class);
            startActivityForResult(intentI, 0);
        }

        ListView lv = (ListView) findViewById(R.id.ListView01);
        lv.refreshDrawableState();
    }
}

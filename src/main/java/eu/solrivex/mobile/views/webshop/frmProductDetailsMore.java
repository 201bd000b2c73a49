/*
 * Builds a two-column title/value list describing the product held in the shared
 * Global.currentProduct, and lets the user pick a branch to see that branch's stock. onCreate
 * fills mylist with maps keyed "title" and "value" and binds them through a SimpleAdapter. The
 * item-click listener later rewrites the branch and branch-stock rows of that same list in place
 * and rebinds it. Which rows appear depends on guest sign-on, the FASTBOX action type, the EAN and
 * HWS settings, the country and the metal-surcharge flag. The first three rows are always stock,
 * branch and branch stock, in that order, because the click handler addresses rows 1 and 2 by
 * index.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.BaseActivity;
import eu.solrivex.mobile.models.findsolar.Branch;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.models.webshop.ProductAttribute;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class frmProductDetailsMore extends BaseActivity {

    private BranchList BL = null;
    private ListView lv = null;
    /**
     * Shared between onCreate and the branch dialog callback, which overwrites the "value" of
     * index 1 (branch) and index 2 (branch stock); any new row inserted before them would shift
     * those indexes.
     */
    private ArrayList<HashMap<String, String>> mylist = null;

    private ProductDetail myProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmproductdetailsmore);

        Bundle extras = getIntent().getExtras();
        extras.getString("GNO");
        extras.getInt("SearchCatalog", 0);

        // The whole list is built from the shared Global.currentProduct. If it is null, the list
        // stays empty.
        lv = (ListView) findViewById(R.id.LV);
        if (Global.currentProduct != null) {
            myProduct = Global.currentProduct;

            mylist = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> item;

            // Row 0 is always the stock row: guests see "0" rather than the product's StockAmount.
            if (Global.getStaticAuth().isSignedOnAsGuest()) {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.stockamount));
                item.put("value", "0");
                mylist.add(item);
            } else {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.stockamount));
                item.put("value", Integer.toString(myProduct.StockAmount));
                mylist.add(item);
            }

            // In FASTBOX mode the branch is the one already selected in frmFastboxMain and its
            // stock is looked up now; otherwise both rows get placeholders ("choose" and "0") that
            // the click handler on position 1 replaces.
            if (Constants.actionType == Constants.ActionType.FASTBOX) {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.branch));
                item.put("value", frmFastboxMain.selectedBranchZone.Branch.Name);
                mylist.add(item);

                // The application context is set on the product before each checkAvailability
                // call, here and again in the dialog callback.
                myProduct.setContext(getApplicationContext());

                String branchStock;
                if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                    // This lookup runs directly inside onCreate, so the screen is not shown until
                    // checkAvailability returns; only the StockAmount of the returned object is
                    // used.
                    branchStock = Integer.toString(myProduct.checkAvailability(myProduct.GNO, frmFastboxMain.selectedBranchZone.BranchId).StockAmount);
                } else {
                    branchStock = "0";
                }
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.branch_amount));
                item.put("value", branchStock);
                mylist.add(item);
            } else {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.branch));
                item.put("value", getResources().getString(R.string.choose));
                mylist.add(item);

                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.branch_amount));
                item.put("value", "0");
                mylist.add(item);
            }

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.unit));
            item.put("value", myProduct.Unit);
            mylist.add(item);

            // Optional rows such as EAN, HWS number, ALEM and metal surcharge come after the first
            // three rows, so they change the positions of later rows only.
            if (G.getAuth(getApplicationContext()).Settings.EANEnabled) {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.ean));
                item.put("value", Format.formatEAN(myProduct.EAN));
                mylist.add(item);
            }

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.gno));
            item.put("value", Format.formatGNO(myProduct.GNO));
            mylist.add(item);

            if (G.getAuth(getApplicationContext()).Settings.HWSEnabled) {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.hwsno));
                item.put("value", Format.formatHWS(myProduct.HWSNO));
                mylist.add(item);
            }

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.name));
            item.put("value", myProduct.Name);
            mylist.add(item);

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.typedesc));
            item.put("value", myProduct.TypeDesc);
            mylist.add(item);

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.suppliername));
            item.put("value", myProduct.SupplierName);
            mylist.add(item);

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.unspsc));
            item.put("value", myProduct.Unspsc);
            mylist.add(item);

            if (CountryFactory.getCountry().showAlem()) {

                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.alem));
                item.put("value", myProduct.ALEM);
                mylist.add(item);
            }

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.price_quantity));
            item.put("value", Integer.toString((int) myProduct.PriceQuantityCode));
            mylist.add(item);

            if (Global.show_MetalSurcharges) {
                item = new HashMap<String, String>();
                item.put("title", getResources().getString(R.string.metal_surcharge));
                item.put("value", Format.formatCurrency(myProduct.Surcharge));
                mylist.add(item);
            }

            item = new HashMap<String, String>();
            item.put("title", getResources().getString(R.string.packing));
            item.put("value", Integer.toString(myProduct.Packing));
            mylist.add(item);

            // Attribute rows are appended only when the attributes object, its Item list and at
            // least one entry all exist; getProductAttributes is called again for each check.
            if (Global.currentProduct.getProductAttributes(getApplicationContext()) != null) {
                if (Global.currentProduct.getProductAttributes(getApplicationContext()).Item != null) {
                    if (Global.currentProduct.getProductAttributes(getApplicationContext()).Item.size() > 0) {
                        String unit;
                        for (ProductAttribute pa : Global.currentProduct.getProductAttributes(getApplicationContext()).Item) {
                            // A null unit becomes empty, so a value "230" with no unit is shown as
                            // "230 " with a trailing space, and with unit "V" as "230 V".
                            unit = "";
                            if (pa.Unit != null) {
                                unit = pa.Unit;
                            }

                            HashMap<String, String> item2 = new HashMap<String, String>();
                            item2.put("title", pa.Name + ":");
                            item2.put("value", pa.Value + " " + unit);
                            mylist.add(item2);
                        }
                    }
                }
            }

            // The adapter copies "title" into R.id.Title and "value" into R.id.Value for each row
            // map.
            SimpleAdapter adapter = new SimpleAdapter(this, mylist,
                    R.layout.frmproductdetailsmorelvitem, new String[]{"title", "value"},
                    new int[]{R.id.Title, R.id.Value});
            lv.setAdapter(adapter);


        }
        // The listener is attached even when no product was present; in that case the list has no
        // adapter and no rows to click.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // In FASTBOX mode the branch is fixed, so taps are ignored.
                if (Constants.actionType == Constants.ActionType.FASTBOX) {
                    return;
                }

                // Only the branch row (position 1) opens the chooser; other rows do nothing.
                if (pos == 1) {
                    BL = new BranchList(getApplicationContext());
                    // loadList returns the number of loaded branches; with none the dialog is not
                    // shown.
                    int loaded = BL.loadList(false);
                    if (loaded > 0) {
                        // The names are taken from BL.Items after sorting, so the index the dialog
                        // passes to onClick points at the same branch in BL.Items.
                        Collections.sort(BL.Items, BranchList.NameComparator);

                        String[] branchItems = new String[BL.Items.size()];
                        for (int i = 0; i < BL.Items.size(); i++) {
                            branchItems[i] = BL.Items.get(i).Name;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(frmProductDetailsMore.this);
                        builder.setTitle(getResources().getString(R.string.choose_branch));
                        builder.setItems(branchItems, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {

                                // The branch row shows the city, falling back to the branch name
                                // when the city is an empty string.
                                if (!BL.Items.get(item).City.equals("")) {
                                    mylist.get(1).put("value", BL.Items.get(item).City);
                                } else {
                                    mylist.get(1).put("value", BL.Items.get(item).Name);
                                }
                                // A new adapter is set so the chosen branch appears before the
                                // stock lookup below runs.
                                SimpleAdapter adapter = new SimpleAdapter(frmProductDetailsMore.this, mylist,
                                        R.layout.frmproductdetailsmorelvitem, new String[]{"title", "value"},
                                        new int[]{R.id.Title, R.id.Value});

                                lv.setAdapter(adapter);

                                // The dialog returned here is dismissed only after the lookup and
                                // the second rebind.
                                AlertDialog pdCustom = G.showProgress(frmProductDetailsMore.this, getApplicationContext());
                                myProduct.setContext(getApplicationContext());


                                // Guests skip the lookup, so row 2 keeps its previous value.
                                if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                                    Branch b = myProduct.checkAvailability(myProduct.GNO, BL.Items.get(item).ID);
                                    mylist.get(2).put("value", Integer.toString(b.StockAmount));
                                }
                                // Rebinding again shows the looked-up stock in row 2.
                                adapter = new SimpleAdapter(frmProductDetailsMore.this, mylist,
                                        R.layout.frmproductdetailsmorelvitem, new String[]{"title", "value"},
                                        new int[]{R.id.Title, R.id.Value});

                                lv.setAdapter(adapter);

                                pdCustom.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });

    }


}

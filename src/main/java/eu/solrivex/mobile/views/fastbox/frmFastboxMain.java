package eu.solrivex.mobile.views.fastbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.fastbox.BranchZone;
import eu.solrivex.mobile.models.fastbox.FastboxAddress;
import eu.solrivex.mobile.repositories.FastboxRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;

/**
 * Fastbox home: puts the app in fastbox mode, takes the delivery address (from the intent or the
 * account's default), finds the branch and zone serving its zip code and leads on to the branch's
 * assortment; search and cart come from the toolbar and bottom menu as on the webshop screens.
 */
public class frmFastboxMain extends MasterActivity {

    /**
     * Carries a FastboxAddress as JSON, both into this screen and back from the address list.
     */
    static final String ADDRESS_EXTRA = "eu.solrivex.mobile.fastboxaddress";
    private static final int SELECT_ADDRESS = 1;

    /** Branch and zone for the selected address; set whenever the screen offers to shop. */
    public static BranchZone selectedBranchZone;
    /**
     * Static so other screens can read it. It keeps the last address even when that address has no
     * open zone.
     */
    public static FastboxAddress selectedAddress;

    private String accountNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first: the bottom menu and the basket file depend on it.
        Constants.actionType = Constants.ActionType.FASTBOX;

        super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.fastbox));
        setContentView(R.layout.frm_fastbox_main);

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                G.goHome(frmFastboxMain.this);
            }

            @Override
            public void onRightActionButtonClick(View v) {
            }
        });

        // The user's default account. It is the basket's fallback account and is passed to the
        // address list.
        accountNo = Global.getStaticAuth().User.DefaultAccountNo;

        findViewById(R.id.btnFastboxAssortment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; onActivityResult does not handle its result.
                startActivityForResult(new Intent(getApplicationContext(), frmFrontpage.class), 0);
            }
        });

        Button btnAddress = (Button) findViewById(R.id.btnFastboxAddress);
        // Hidden when the user may not change the delivery address. The address then comes only
        // from the intent or the default.
        btnAddress.setVisibility(Global.getStaticAuth().User.AllowedToChangeDeliveryAddress ? View.VISIBLE : View.GONE);
        btnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), frmFastboxDeliveryAddressList.class);
                i.putExtra("fastbox.accountno", accountNo);
                startActivityForResult(i, SELECT_ADDRESS);
            }
        });

        String json = getIntent().getStringExtra(ADDRESS_EXTRA);
        // An address handed in wins over the account's default. With neither, selectedAddress is
        // null and the screen says none is selected.
        if (!TextUtils.isEmpty(json))
            selectedAddress = JSON.getGson().fromJson(json, FastboxAddress.class);
        else
            selectedAddress = new FastboxRepository(this).getDefaultDeliveryAddress(accountNo);

        selectAddress();
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/Fastbox");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each return, so the app is back in fastbox mode even if a screen opened
        // from here chose another.
        Constants.actionType = Constants.ActionType.FASTBOX;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick keeps the previous address and basket.
        if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK && data != null && data.hasExtra(ADDRESS_EXTRA)) {
            selectedAddress = JSON.getGson().fromJson(data.getStringExtra(ADDRESS_EXTRA), FastboxAddress.class);
            selectAddress();
        }
    }

    /**
     * Looks up the branch zone for the selected address, writes address, branch and zone into the
     * fastbox basket, and offers shopping only when a zone was found.
     */
    private void selectAddress() {
        TextView txtAddress = (TextView) findViewById(R.id.txtFastboxAddress);
        TextView txtZone = (TextView) findViewById(R.id.txtFastboxZone);
        Button btnAssortment = (Button) findViewById(R.id.btnFastboxAssortment);

        BranchZone zone = null;
        if (selectedAddress != null) {
            txtAddress.setText(selectedAddress.toString());
            // The zone is looked up by zip code alone.
            zone = new FastboxRepository(this).loadBranchZone(selectedAddress.Zip);
            // A closed branch hands its fastbox orders to its alternative branch, if it has one.
            if (zone != null && zone.IsClosed && zone.AlternativeBranch != null) {
                // The alternative takes the closed zone's zip when it has none, so the button can
                // still show one. Only one step is taken: a closed alternative leaves the screen
                // not ready.
                if (zone.AlternativeBranch.ZipCode == null) zone.AlternativeBranch.ZipCode = zone.ZipCode;
                zone = zone.AlternativeBranch;
            }
        } else {
            txtAddress.setText(R.string.error_deliveryaddress_not_selected);
        }

        boolean ready = zone != null && !zone.IsClosed;
        // Null unless an open zone was found, so readers never get a closed branch.
        selectedBranchZone = ready ? zone : null;

        if (zone != null) {
            StringBuilder sb = new StringBuilder(getResources().getString(R.string.branch)).append(": ");
            if (zone.Branch != null) sb.append(zone.Branch.Name);
            if (zone.IsClosed) sb.append(" - ").append(getResources().getString(R.string.closed));
            if (zone.FastBoxZone != null)
                sb.append("\n").append(zone.FastBoxZone.Description).append(" - ").append(Format.formatCurrency(zone.FastBoxZone.Price));
            txtZone.setText(sb.toString());
        } else {
            txtZone.setText("");
        }

        // The no-zone note shows only for an address without an open zone. With no address, the
        // address line already says so.
        findViewById(R.id.txtFastboxNoZone).setVisibility(ready || selectedAddress == null ? View.GONE : View.VISIBLE);
        btnAssortment.setEnabled(ready);
        // Catalog, search and cart all need the branch, so they are offered only with one.
        setMenuType(ready ? MENU_WEBSHOP : MENU_INVISIBLE);
        setSearchBarVisible(ready);

        // The zip is appended only when ready, and zone is non-null in that case.
        btnAssortment.setText(getResources().getString(R.string.fb_catalog_header) + (ready ? " " + zone.ZipCode : ""));
        if (ready) {

            Document D = Document.getInstance(this);
            D.Type = 9;
            // The address's own account wins. An empty one falls back to the user's default.
            D.Account_No = !TextUtils.isEmpty(selectedAddress.AccountNo) ? selectedAddress.AccountNo : accountNo;
            D.Customer_ProjectNo = selectedAddress.ProjectAccount;
            // Exactly one address id is set below. Both are reset first so the id of an earlier
            // address does not stay.
            D.Addr_ID = 0;
            D.Account_AlternativeDeliveryAddressLBNR = 0;
            if (selectedAddress.DeliveryAddressType == 0)
                D.Account_AlternativeDeliveryAddressLBNR = selectedAddress.ID;
            else
                D.Addr_ID = selectedAddress.ID;
            D.Branch_ID = zone.BranchId;
            D.FastboxZoneId = zone.ZoneId;
            // Saved only when ready. Otherwise the earlier basket values stay as they were.
            D.saveDocumentInstance(this);
        }
    }
}

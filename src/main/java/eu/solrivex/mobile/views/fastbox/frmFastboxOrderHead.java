/*
 * Shows the header of a Fastbox order for review and sends the order. On creation, the shared
 * Document instance gets today's delivery date and is saved, and its fields then fill the form.
 * The delivery method line and the address come from the static selection in frmFastboxMain.
 * Checkout validates three required fields and asks for confirmation; saveDocument then copies the
 * editable fields back before sendOrder stores and sends the order. The reply's text and type
 * choose the result dialog. On success the document is replaced by an empty one and the app
 * returns to frmMain, while the back button saves the typed fields before leaving.
 */
package eu.solrivex.mobile.views.fastbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.utils.Message;
import eu.solrivex.mobile.models.webshop.ProjectAccountList;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.countries.Country;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.frmMain;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;

public class frmFastboxOrderHead extends MasterActivity {

    static final String TAG = frmFastboxOrderHead.class.getSimpleName();

    /**
     * Working order document. It is set in onCreate and later replaced, first by the instance
     * saveDocument returns and then by the empty one clearDocument creates.
     */
    private Document D = null;
    /**
     * Guards the checkout click only while validation runs. The confirm dialog returns at once, so
     * repeated sends are held off by sendingOrder instead.
     */
    private boolean checkingOut = false;
    /**
     * True from the start of sendOrder until OK is pressed in the result dialog or the store
     * fails, so a second confirm cannot send the same order again meanwhile.
     */
    boolean sendingOrder = false;

    ProjectAccountList pal;
    /**
     * The activity itself, kept for use inside listeners, where this refers to the listener.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.order_details));

        setContentView(R.layout.frm_fastbox_orderhead);
        context = this;

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                // Copies the typed fields into the document before leaving, so edits survive going
                // back.
                saveDocument();
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View v) {
            }
        });

        // Row visibility is set before the fields are filled, and hidden rows still load and save
        // their values.
        setupForm();

        D = Document.getInstance(this);
        // The delivery date is reset to now each time the screen is created and saved at once, so
        // the shown date is the current day.
        D.DeliveryDate = Calendar.getInstance().getTime();
        D.saveDocumentInstance(context);

        ((Button) frmFastboxOrderHead.this.findViewById(R.id.btnCheckOut)).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkingOut)
                    return;

                tracker.trackEvent("Clicks", "Fastbox", "SendOrder", 1);

                checkingOut = true;
                // When validation fails, a toast lists the blank fields and no confirm dialog
                // appears.
                if (validateForm()) {
                    proceedWithSending();
                }
                checkingOut = false;
            }
        });

        ((TextView) findViewById(R.id.txtAccount)).setText(D.Account_No);
        ((TextView) findViewById(R.id.txtProjectAccount)).setText(D.Customer_ProjectNo);
        ((EditText) findViewById(R.id.txtTitle)).setText(D.Title);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        ((TextView) findViewById(R.id.txtDeliveryDate)).setText(dateFormat.format(D.DeliveryDate));
        TextView txtDeliveryWay = ((TextView) findViewById(R.id.txtDeliveryWay));
        txtDeliveryWay.setText(R.string.fastbox);

        // One maxi line is enough to price the whole delivery with the maxi zone. For example,
        // lines normal, maxi, normal show the FastBoxMaxiZone description and price.
        boolean has_maxi_parts = false;
        for (DocumentLine l : D.Lines) {
            if (l.IsMaxi) {
                has_maxi_parts = true;
                break;
            }
        }

        //noinspection ConstantConditions
        if (has_maxi_parts)
            txtDeliveryWay.append(String.format("\n%s - %s", frmFastboxMain.selectedBranchZone.FastBoxMaxiZone.Description, Format.formatCurrency(frmFastboxMain.selectedBranchZone.FastBoxMaxiZone.Price)));
        else
            txtDeliveryWay.append(String.format("\n%s - %s", frmFastboxMain.selectedBranchZone.FastBoxZone.Description, Format.formatCurrency(frmFastboxMain.selectedBranchZone.FastBoxZone.Price)));

        ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(frmFastboxMain.selectedAddress.toString());

        ((EditText) findViewById(R.id.txtCustomerContact)).setText(D.Customer_Contact);
        ((EditText) findViewById(R.id.txtPhoneNumber)).setText(D.XtraInfo);
        ((EditText) findViewById(R.id.txtCustomerOrderNo)).setText(D.Customer_OrderNo);
        ((EditText) findViewById(R.id.txtCustomerPurchaseNo)).setText(D.Customer_PurchaseNo);
        ((EditText) findViewById(R.id.txtCustomerStoragePlace)).setText(D.Customer_StoragePlace);
    }


    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/Fastbox/OrderHead");
    }

    /**
     * Hides the project account, purchase number, order number and storage place rows where the
     * current country's settings say so.
     */
    void setupForm() {
        Country country = CountryFactory.getCountry();

        TableRow r = (TableRow) findViewById(R.id.trProjectAccount);
        //noinspection ConstantConditions
        r.setVisibility(country.showProjectAccount() ? TableRow.VISIBLE : TableRow.GONE);

        r = (TableRow) findViewById(R.id.trPurchaseNo);
        r.setVisibility(country.showCustomerPurchaseNo() ? TableRow.VISIBLE : TableRow.GONE);

        r = (TableRow) findViewById(R.id.trOrderNo);
        r.setVisibility(country.showCustomerOrderNo() ? TableRow.VISIBLE : TableRow.GONE);

        r = (TableRow) findViewById(R.id.trStoragePlace);
        r.setVisibility(country.showCustomerStoragePlace() ? TableRow.VISIBLE : TableRow.GONE);
    }

    /**
     * Reads the six editable fields into the shared instance, persists it and returns it; the
     * phone number is stored in XtraInfo. The local D shadows the field, so a caller that wants
     * the field updated must assign the result, as sendOrder does.
     */
    Document saveDocument() {
        Document D = Document.getInstance(context);
        D.Title = ((EditText) findViewById(R.id.txtTitle)).getText().toString();
        D.Customer_Contact = ((EditText) findViewById(R.id.txtCustomerContact)).getText().toString();
        D.XtraInfo = ((EditText) findViewById(R.id.txtPhoneNumber)).getText().toString();
        D.Customer_OrderNo = ((EditText) findViewById(R.id.txtCustomerOrderNo)).getText().toString();
        D.Customer_PurchaseNo = ((EditText) findViewById(R.id.txtCustomerPurchaseNo)).getText().toString();
        D.Customer_StoragePlace = ((EditText) findViewById(R.id.txtCustomerStoragePlace)).getText().toString();
        D.saveDocumentInstance(context);

        return D;
    }

    /**
     * Asks for confirmation only. OK goes on to sendOrder, and Cancel just closes and leaves the
     * order unchanged.
     */
    void proceedWithSending() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.checkout)
                .setMessage(R.string.checkout_question)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrder();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Saves the form, stores the order with SaveInWeblinkDB and sends it only when storing
     * succeeds. The progress indicator is dismissed on both paths.
     */
    void sendOrder() {
        if (sendingOrder) return;
        sendingOrder = true;

        // show progress
        Progress = G.showProgress(this, context);

        D = saveDocument();
        // A failed store skips sending. It shows the document's own error text, if any, as both
        // the title and the message, and it frees sendingOrder for another try.
        if (D.SaveInWeblinkDB(context)) {

            final Message message = D.SendOrder(context);

            // hide progress
            Progress.dismiss();

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.checkout);

            // Empty reply text counts as plain success.
            if (TextUtils.isEmpty(message.Text)) {
                builder.setMessage(R.string.order_sent);
            } else {
                switch (message.Type) {
                    // Types 0 and 1 are successes, and the document is cleared as soon as the
                    // dialog is built, before the user presses OK.
                    case 0:
                        builder.setMessage(getResources().getString(R.string.order_sent) + "\n" + message.Text);
                        clearDocument();
                        break;

                    case 1:
                        builder.setMessage(getResources().getString(R.string.order_sent) + "\n" + message.Text);
                        clearDocument();
                        break;

                    // Warning and error keep the document, so after OK the user can correct it and
                    // send again.
                    case 2: // warning
                        builder.setTitle(R.string.warning).setMessage(message.Text);
                        break;

                    case 3: // error
                        builder.setTitle(R.string.error).setMessage(message.Text);
                        break;

                    // Any other type shows the success text but neither clears the document nor
                    // leaves this screen on OK.
                    default:
                        builder.setMessage(getResources().getString(R.string.order_sent) + "\n" + message.Text);
                        break;
                }
            }
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendingOrder = false;

                    // This uses the same success test as above. For empty text this is the first
                    // clear, and for types 0 and 1 it repeats one. CLEAR_TOP returns to an
                    // existing frmMain and drops the screens above it.
                    if (TextUtils.isEmpty(message.Text) || message.Type == 0 || message.Type == 1) {
                        clearDocument();
                        Intent i = new Intent(context, frmMain.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            });

            builder.create().show();

        } else {

            // hide progress
            Progress.dismiss();

            if (D.errorMessage != null) {
                G.alert(this, D.errorMessage.Text, D.errorMessage.Text);
            }

            sendingOrder = false;
        }
    }

    /**
     * Replaces the working order with a new empty document and persists that one in place of the
     * sent order.
     */
    void clearDocument() {
        D = Document.createNewInstance();
        D.saveDocumentInstance(context);
    }

    /**
     * Checks the title, contact and phone number, and each blank one adds its own message line; a
     * single long toast shows them all. For example, a blank title and a blank phone give two
     * lines and a result of false. The country-dependent fields are not checked.
     */
    boolean validateForm() {
        boolean result = true;
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(((EditText) findViewById(R.id.txtTitle)).getText())) {
            stringBuilder.append(getResources().getString(R.string.error_blank_title)+ "\n");
        }

        if (TextUtils.isEmpty(((EditText) findViewById(R.id.txtCustomerContact)).getText())) {
            stringBuilder.append(getResources().getString(R.string.fb_att_blank)+ "\n");
        }

        if (TextUtils.isEmpty(((EditText) findViewById(R.id.txtPhoneNumber)).getText())) {
            stringBuilder.append(getResources().getString(R.string.verify_phone_number_header)+ "\n");
        }
        if(stringBuilder.length() > 0){

            Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }
}

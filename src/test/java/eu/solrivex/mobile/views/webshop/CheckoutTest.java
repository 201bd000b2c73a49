/*
 * Robolectric tests of checkout, from cart through the order head to the sent order and its place
 * in history. cart() signs on, for the German user after picking DE on the sign-on screen, and
 * adds an article through the "+" panel; orderHead() then presses checkout. choose, press and
 * pickDate imitate user input and return whatever activity ends up on top. sentOrder reads the
 * created order back using the number in the final dialog. Cases cover the default account and
 * address, project addresses, validation, the small-order fee, drive-out phone numbers,
 * delivery-date rules, new addresses, German surcharges and a disclaimer, and offline behaviour.
 */
package eu.solrivex.mobile.views.webshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.frmMain;
import eu.solrivex.mobile.views.historyfavourites.frmHistory;
import eu.solrivex.mobile.widgets.DropDownList;

public class CheckoutTest extends RunningApp {

    /** Signs on (a German user first picks Germany by the flag) and puts the article in the cart through the "+" panel. */
    private Activity cart(String user, String password, String number, String pieces) throws Exception {
        if (user.equals("hans")) {
            // For the German user, the start screen's right master button opens the sign-on screen
            // with its country grid.
            Activity signOn = click(launch(), R.id.btnMasterRight);
            AbsListView countries = (AbsListView) signOn.findViewById(R.id.GV);
            for (int i = 0; i < countries.getCount(); i++) {
                // Every position whose item equals "DE" is tapped.
                if ("DE".equals(countries.getItemAtPosition(i))) tapRow(signOn, R.id.GV, i);
            }
        }
        Activity cart = click(tapRow(signOn(user, password), R.id.gridView1, 0), R.id.rlCart);
        // A null number returns the empty cart without adding anything.
        if (number == null) return cart;
        // The left master button opens the "+" panel with the article-number and pieces fields.
        click(cart, R.id.btnMasterLeft);
        ((TextView) cart.findViewById(R.id.txtArtNo)).setText(number);
        ((TextView) cart.findViewById(R.id.txtPCS)).setText(pieces);
        return click(cart, R.id.btnAddProductAdd);
    }

    private Activity orderHead(String user, String password, String number, String pieces) throws Exception {
        return click(cart(user, password, number, pieces), R.id.btnCheckOut);
    }

    /** Picks the day in the head's date picker, as a user does. */
    private void pickDate(Activity head, Calendar day) throws Exception {
        click(head, R.id.btnDeliveryDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button after updateDate fires the date listener the way a user's
        // choice would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the dropdown's item with the value, as its popup does. */
    private Activity choose(Activity screen, int id, String value) throws Exception {
        DropDownList list = (DropDownList) screen.findViewById(id);
        for (int i = 0; i < list.Items.size(); i++) {
            // Each matching index is selected, so with duplicate values the last one wins.
            if (list.Items.get(i).Value.equals(value)) list.setSelection(i);
        }
        idle();
        // A selection can start a screen, such as the address list, and follow returns it;
        // otherwise the same screen stays.
        return follow(screen);
    }

    /** Presses the latest dialog's button; returns the screen on top then. */
    private Activity press(Activity screen, int button) throws Exception {
        // Relies on an alert dialog being shown at that moment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return follow(screen);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The order the answer names, as the history screens load it. */
    private Document sentOrder(String answer) {
        // (?s) lets .* span the newline, so e.g. "The order has been sent.\nOrder 42 created"
        // becomes "42", and that order is loaded.
        return Document.createNewInstance().getDocument(app, answer.replaceAll("(?s).*Order (\\d+) created", "$1"));
    }

    @Test
    public void checkingOutSendsTheOrderEmptiesTheCartAndTheOrderAppearsInHistory() throws Exception {
        // 10 pieces of 1000010 at 48,00 give 480,00, below the 500.00 limit, so the fee notice is
        // expected later.
        Activity head = orderHead("anna", "anna123", "1000010", "10");
        assertEquals(frmOrderHead.class, head.getClass());
        assertEquals("100200 - Holmvik El ApS", ((DropDownList) head.findViewById(R.id.ddlAccount)).getSelectedItem().Text);
        assertEquals("Holmvik El ApS\nHavnegade 4 \n8000 Aarhus C", text(head, R.id.txtDeliveryAddress));
        assertEquals("Anna Holm", text(head, R.id.txtCustomerContact));
        // Choosing the project account switches the delivery address to the project's site.
        choose(head, R.id.ddlProjectAccount, "P-1001 - Vestby School");
        assertEquals("Vestby School, site\nSkolevej 2 Gate B\n8260 Viby J", text(head, R.id.txtDeliveryAddress));
        assertFalse(head.findViewById(R.id.ddlDeliveryWay).isEnabled());

        click(head, R.id.btnCheckOut);
        press(head, DialogInterface.BUTTON_POSITIVE);
        // Without a title, confirming only raises a toast, and the order is not sent.
        assertEquals(head.getString(R.string.error_blank_title), ShadowToast.getTextOfLatestToast());

        ((TextView) head.findViewById(R.id.txtTitle)).setText("Kitchen, block C");
        ((TextView) head.findViewById(R.id.txtCustomerPurchaseNo)).setText("PO-77");
        click(head, R.id.btnCheckOut);
        assertEquals(head.getString(R.string.checkout_question), message());
        press(head, DialogInterface.BUTTON_POSITIVE);
        // The fee notice follows the confirmation because the 480,00 subtotal is under 500.00.
        assertEquals("Orders below 500.00 DKK carry a fee of 50.00 DKK.", message());
        press(head, DialogInterface.BUTTON_POSITIVE);
        String sent = message();
        assertTrue(sent, sent.matches("The order has been sent.\nOrder \\d+ created"));
        // Closing the sent message goes back to the main screen.
        Activity main = press(head, DialogInterface.BUTTON_POSITIVE);
        assertEquals(frmMain.class, main.getClass());
        Document order = sentOrder(sent);
        assertEquals("P-1001", order.Customer_ProjectNo);
        // The stored order keeps the project, the project's alternative delivery address number
        // and the purchase number.
        assertEquals(21, order.Account_AlternativeDeliveryAddressLBNR);
        assertEquals("PO-77", order.Customer_PurchaseNo);

        Activity history = click(tapRow(main, R.id.gridView1, 0), R.id.rlHistory);
        assertEquals(frmHistory.class, history.getClass());
        Activity orders = ((TabActivity) history).getLocalActivityManager().getCurrentActivity();
        // The history's orders tab shows the sent order's title in its first row.
        assertEquals("Kitchen, block C", ((TextView) row((AbsListView) orders.findViewById(R.id.LV), 0).findViewById(R.id.Title)).getText());
        Activity cart = click(history, R.id.rlCart);
        // The cart is empty after the order was sent.
        assertEquals(0, ((AbsListView) cart.findViewById(R.id.LV)).getCount());
    }

    @Test
    public void aNewDeliveryAddressIsSavedChosenAndOfferedNextTime() throws Exception {
        // Delivery way "1" lets the delivery-address field open the address list.
        Activity head = choose(orderHead("anna", "anna123", "1000020", "2"), R.id.ddlDeliveryWay, "1");
        Activity list = click(head, R.id.txtDeliveryAddress);
        assertEquals(frmDeliveryAddressList.class, list.getClass());
        Activity form = click(list, R.id.btnMasterRight);
        assertEquals(frmDeliveryAddress.class, form.getClass());

        ((TextView) form.findViewById(R.id.txtName)).setText("Holmvik site Viby");
        ((TextView) form.findViewById(R.id.txtAddress2)).setText("Skovvej 1");
        // The postcode field opens a dialog with an EditText; confirming it fills in the city.
        click(form, R.id.txtZipCode);
        AlertDialog zip = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(zip).getView()).setText("8260");
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Viby J", text(form, R.id.txtCity));

        // Saving the new address returns to the order head, which now shows it.
        Activity top = click(form, R.id.btnAdd);
        assertEquals(frmOrderHead.class, top.getClass());
        assertEquals("Holmvik site Viby\nSkovvej 1\n8260 Viby J", text(head, R.id.txtDeliveryAddress));

        list = click(head, R.id.txtDeliveryAddress);
        // The saved address is offered again the next time the list opens.
        assertTrue(texts(list), texts(list).contains("Holmvik site Viby"));
    }

    @Test
    public void driveOutAsksForAPhoneNumberAndSendsItWithTheOrder() throws Exception {
        Activity head = orderHead("anna", "anna123", "1000043", "1");
        // Delivery way "3" opens the address list right away, and tapping its first row returns to
        // the head with the Aarhus branch.
        Activity list = choose(head, R.id.ddlDeliveryWay, "3");
        assertEquals(frmDeliveryAddressList.class, list.getClass());
        head = tapRow(list, R.id.GV, 0);
        assertEquals(frmOrderHead.class, head.getClass());
        assertEquals("Aarhus", ((DropDownList) head.findViewById(R.id.ddlBranch)).getSelectedItem().Text);
        ((TextView) head.findViewById(R.id.txtTitle)).setText("Urgent board");

        click(head, R.id.btnCheckOut);
        // For this delivery way, checkout first asks for a phone number, prefilled with a stored
        // one.
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        EditText number = (EditText) phone.findViewById(R.id.txtContactPhoneNumber);
        assertEquals("+4520304050", number.getText().toString());
        number.setText("2030");
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(head.getString(R.string.verify_phone_number_header), ShadowToast.getTextOfLatestToast());
        // "2030" is rejected with a toast, and the dialog stays open for another try.
        assertTrue(phone.isShowing());
        number.setText("+4522334455");
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A full number is accepted and closes the dialog.
        assertFalse(phone.isShowing());

        press(head, DialogInterface.BUTTON_POSITIVE);
        String sent = message();
        assertTrue(sent, sent.startsWith(head.getString(R.string.order_sent)));
        Document order = sentOrder(sent);
        assertEquals("D", order.DistCode);
        assertEquals(10, order.Branch_ID);
        // The order carries distribution code D, branch 10 and the phone number in XtraInfo.
        assertEquals("+4522334455", order.XtraInfo);
    }

    @Test
    public void theDeliveryDateStartsAtTheNearestWorkingDayAndPickedDatesKeepToTheRule() throws Exception {
        Activity head = orderHead("anna", "anna123", "1000020", "1");
        // The button text is parsed in the default locale's date format.
        DateFormat format = DateFormat.getDateInstance(DateFormat.DEFAULT);
        String nearest = text(head, R.id.btnDeliveryDate);
        Calendar shown = Calendar.getInstance();
        shown.setTime(format.parse(nearest));
        Calendar today = Calendar.getInstance();
        // The suggested date is strictly after today and never on a weekend.
        assertTrue(nearest, shown.after(today));
        assertTrue(nearest, shown.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && shown.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);

        Calendar saturday = Calendar.getInstance();
        // At least 14 days ahead, then moved forward to the next Saturday.
        saturday.add(Calendar.DATE, 14);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DATE, 1);
        pickDate(head, saturday);
        assertEquals(head.getString(R.string.not_a_weekday), ShadowToast.getTextOfLatestToast());
        // Picking a Saturday raises a toast and moves the date two days on, to the following
        // Monday.
        saturday.add(Calendar.DATE, 2);
        assertEquals(format.format(saturday.getTime()), text(head, R.id.btnDeliveryDate));

        today.add(Calendar.DATE, -1);
        pickDate(head, today);
        // A past date falls back to the nearest date suggested at first.
        assertEquals(nearest, text(head, R.id.btnDeliveryDate));
    }

    @Test
    public void theAddressSearchFindsPartOfAPostcode() throws Exception {
        signOn("anna", "anna123");
        Constants.actionType = Constants.ActionType.FASTBOX; // the list offers its search in fastbox mode
        Activity list = start(new Intent(app, frmDeliveryAddressList.class));
        EditText search = list.findViewById(R.id.txtSearch);
        shadowOf(list).setCurrentFocus(search); // the user taps into the field
        search.setText("820");
        // The partial postcode "820" is searched through the keyboard's search action and matches
        // exactly one address.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        assertEquals(1, ((AbsListView) list.findViewById(R.id.GV)).getCount());
        assertTrue(texts(list), texts(list).contains("Holmvik El - Lager"));
    }

    @Test
    public void anEmptyCartIsNotCheckedOut() throws Exception {
        Activity cart = cart("anna", "anna123", null, null);
        // An empty cart stays on the cart screen and only shows a toast.
        assertEquals(cart, click(cart, R.id.btnCheckOut));
        assertEquals(cart.getString(R.string.cart_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGermanOrderShowsSurchargesTheDisclaimerUntilHiddenAndTakesAProjectWithoutADate() throws Exception {
        Activity cart = cart("hans", "hans123", "1000002", "20");
        // 20 pieces of 1000002 carry 4,00 in surcharges and a 248,00 subtotal.
        assertEquals("4,00", text(cart, R.id.lblTotalSurcharges));
        assertEquals("248,00", text(cart, R.id.txtSubTotalAmount));
        // The first checkout opens the disclaimer instead of the order head.
        assertEquals(cart, click(cart, R.id.btnCheckOut));
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.imgDontShow).performClick();
        disclaimer.findViewById(R.id.btnCancel).performClick();
        assertFalse(disclaimer.isShowing());

        // With the disclaimer hidden, the second checkout goes straight to the order head.
        Activity head = click(cart, R.id.btnCheckOut);
        assertEquals(frmOrderHead.class, head.getClass());
        // The German head starts with no delivery date, and the order is still sent without one.
        assertEquals("", text(head, R.id.btnDeliveryDate));
        choose(head, R.id.ddlProject, "3");
        ((TextView) head.findViewById(R.id.txtTitle)).setText("Hafenhaus, 2nd floor");
        click(head, R.id.btnCheckOut);
        press(head, DialogInterface.BUTTON_POSITIVE);
        Document order = sentOrder(message());
        assertEquals(3, order.Project_ID);
        // Project 3 sets both the project id and its object number on the order.
        assertEquals("OBJ-0301", order.ObjectNr);
    }

    @Test
    public void withoutTheBackendTheCartKeepsItsSurcharges() throws Exception {
        Activity cart = cart("hans", "hans123", "1000002", "20");
        // The host becomes unreachable only after the surcharges were loaded.
        Settings.setSetting(app, "host", "127.0.0.1:1");
        click(cart, R.id.btnMasterRight); // Edit, then Done asks for the surcharges again
        click(cart, R.id.btnMasterRight);

        // A failed surcharge request leaves the earlier values in place rather than clearing them.
        assertEquals("4,00", text(cart, R.id.lblTotalSurcharges));
        assertEquals("248,00", text(cart, R.id.txtSubTotalAmount));
    }

    @Test
    public void withoutTheBackendAnAddressIsNotSavedAndTheAddressListIsEmpty() throws Exception {
        Activity head = choose(orderHead("anna", "anna123", "1000020", "1"), R.id.ddlDeliveryWay, "1");
        Activity form = click(click(head, R.id.txtDeliveryAddress), R.id.btnMasterRight);
        ((TextView) form.findViewById(R.id.txtName)).setText("Holmvik site Viby");
        ((TextView) form.findViewById(R.id.txtAddress2)).setText("Skovvej 1");
        click(form, R.id.txtZipCode);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8260");
        press(form, DialogInterface.BUTTON_POSITIVE);

        Settings.setSetting(app, "host", "127.0.0.1:1");
        // Offline, adding the address keeps the form open with an error toast.
        assertEquals(form, click(form, R.id.btnAdd));
        assertEquals(form.getString(R.string.delivery_address_error), ShadowToast.getTextOfLatestToast());
        // Going back twice, from the form and then from the list, reaches the order head.
        head = click(click(form, R.id.btnMasterLeft), R.id.btnMasterLeft);
        assertEquals(frmOrderHead.class, head.getClass());

        Activity list = click(head, R.id.txtDeliveryAddress);
        assertEquals(frmDeliveryAddressList.class, list.getClass());
        // Offline, the address list opens with no rows.
        assertEquals(0, ((AbsListView) list.findViewById(R.id.GV)).getCount());
    }
}

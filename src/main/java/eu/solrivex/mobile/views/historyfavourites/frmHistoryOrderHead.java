/*
 * Shows the header of one past order, found by the host order number in the launching intent, and
 * lets the user copy its lines into either the open job-management task or the basket document.
 * onCreate loads the document into D, sets which optional customer fields are visible, fills the
 * views, then wires one button whose action is chosen by Constants.actionType at tap time. Each
 * action copies lines on a background thread, advances the progress dialog held in PB, and ends by
 * calling loadCompleteListener, which is set just before that thread starts. Results of activities
 * started here are passed on to the hosting frmHistoryOrder when one exists.
 */
package eu.solrivex.mobile.views.historyfavourites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnLoadCompleteListener;
import eu.solrivex.mobile.activities.BaseActivity;
import eu.solrivex.mobile.models.fastbox.FastboxAddress;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.models.jobmanagement.JMTaskLine;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.webshop.Address;
import eu.solrivex.mobile.models.webshop.AddressList;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.models.webshop.Project;
import eu.solrivex.mobile.models.webshop.ProjectList;
import eu.solrivex.mobile.repositories.FastboxRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.jobmanagement.frmJMTaskMain;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.webshop.frmOrderLines;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs as a child activity: the host is read through getParent() and receives the forwarded
 * activity results.
 */
public class frmHistoryOrderHead
        extends BaseActivity
{
    /**
     * Order document loaded once in onCreate; both button actions read its Lines list from their
     * worker threads.
     */
    private Document D = null;
    /**
     * Host activity cast from getParent(); it may be null, and onActivityResult only forwards
     * results when it is set.
     */
    private frmHistoryOrder parent;
    /**
     * Replaced on every tap: the worker thread sets its maximum and advances it, and the
     * completion listener dismisses it.
     */
    private ProgressDialog PB = null;
    /**
     * Set when a basket copy starts and cleared in onResume, so further taps on the basket action
     * are ignored until the activity resumes, for example after returning from frmOrderLines. The
     * task action does not check it.
     */
    private boolean reOrdering = false;
    /**
     * Called once at the end of each worker thread, on that thread, which is why the listeners
     * wrap their UI work in runOnUiThread.
     */
    private OnLoadCompleteListener loadCompleteListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frmhistoryorderhead);

        // getParent() returns null when the activity is not embedded in another, which leaves
        // parent null.
        parent = (frmHistoryOrder) this.getParent();

        // The launching intent is expected to carry a HostOrderNo extra that names the order to
        // show.
        Bundle extras = getIntent().getExtras();

        String Host_OrderNo = extras.getString("HostOrderNo");

        // Obtained through createNewInstance, not through the Document.getInstance call that the
        // basket action uses for the basket, so D and the basket are read from different calls.
        D = Document.createNewInstance().getDocument(getApplicationContext(), Host_OrderNo);
        // Visibility of the optional customer fields is set first; showDocument then fills the
        // texts and sets the project-account visibility itself.
        setupEnabled();
        showDocument(D);


        // One button serves both actions; only its label changes in task mode, and the action
        // itself is picked again on each tap.
        Button BTN = (Button) findViewById(R.id.btnReorder);

        if(Constants.actionType == Constants.ActionType.TASK)
        {
            BTN.setText(R.string.add_to_task);
        }

        BTN.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Task mode: each order line becomes a new JMTaskLine appended to the task held
                // statically in frmJMTaskMain.
                if(Constants.actionType == Constants.ActionType.TASK){
                    PB = G.showProgressBar(frmHistoryOrderHead.this, getApplicationContext());

                    setOnLoadCompleteListener(new OnLoadCompleteListener()
                    {
                        @Override
                        public void Completed()
                        {
                            PB.dismiss();

                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing
                                    // frmJMTaskMain from the back stack and finishes the
                                    // activities above it, this one included, instead of stacking
                                    // a second copy.
                                    Intent myIntent = new Intent(frmHistoryOrderHead.this, frmJMTaskMain.class);
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    frmHistoryOrderHead.this.startActivity(myIntent);

                                    Toast.makeText(frmHistoryOrderHead.this, R.string.orderlines_copied_to_task, Toast.LENGTH_LONG).show();

                                }
                            });

                        }
                    });

                    new Thread( new Runnable()
                    {
                        public void run()
                        {
                            // The maximum equals the number of order lines, so with 5 lines the
                            // bar moves from 0 to 5, one step per line, whether or not that line
                            // copies without error.
                            PB.setMax(D.Lines.size());
                            PB.setProgress(0);
                            for (DocumentLine dl : D.Lines)
                            {
                                PB.incrementProgressBy(1);


                                // Any exception while building or adding one line is swallowed, so
                                // that line is skipped and the loop goes on with the next one.
                                try
                                {

                                    JMTaskLine l = new JMTaskLine();
                                        //  Task data
                                    l.LineId = 0;
                                    // Read from the static jmTask; if it is null, the exception is
                                    // caught here and the line is not added.
                                    l.TaskId = frmJMTaskMain.jmTask.Id;
                                        //  Article data
                                    l.EAN = dl.EAN;


                                    l.GNO = dl.GNO;

                                    l.HWSNO = dl.HWSNO;

                                    l.ArtText = dl.Art_Text;

                                    l.TypeDesc = dl.TypeDesc;

                                    // The task line's quantity is taken from the order line's
                                    // piece count.
                                    l.Amount = dl.Pcs;
                                    l.ArticleType = 0;
                                        //  Meta data
                                    l.CreatedBy = Global.getStaticAuth().User.ID;
                                    l.CreatedDate = Calendar.getInstance().getTime();
                                    l.action = 1;


                                        //  Image
                                    if(!TextUtils.isEmpty(dl.ImageURL)){
                                        l.Image = dl.ImageURL;
                                    }


                                    // The lines are appended without any check for duplicates, so
                                    // adding the same order twice adds its lines twice.
                                    frmJMTaskMain.jmTask.TaskLines.add(l);

                                }
                                catch (Exception e)
                                {

                                }


                            }

                            // Saved once, after all lines have been added, not once per line.
                            frmJMTaskMain.saveTask(getApplicationContext()); // a failed save keeps the task

                            // Completion is signalled even when some lines were skipped.
                            loadCompleteListener.Completed();

                        }
                    }
                    ).start();
                }



                else
                {

                    // Keeps a second tap from starting a second copy into the basket while one is
                    // still running.
                    if (reOrdering)
                        return;

                    reOrdering = true;

                    PB = G.showProgressBar(frmHistoryOrderHead.this, getApplicationContext());

                    setOnLoadCompleteListener(new OnLoadCompleteListener()
                    {
                        @Override
                        public void Completed()
                        {
                            PB.dismiss();

                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {

                                    Toast.makeText(frmHistoryOrderHead.this, R.string.orderlines_copies, Toast.LENGTH_LONG).show();

                                }
                            });
                            // Request code 0; its result comes back to onActivityResult here and
                            // is passed on to the host.
                            Intent my_Intent = new Intent(getBaseContext(), frmOrderLines.class);
                            frmHistoryOrderHead.this.startActivityForResult(my_Intent, 0);
                        }
                    });

                    new Thread(new Runnable()
                    {
                        public void run()
                        {

                            // The basket document that the order lines are merged into.
                            Document DD = Document.getInstance(getApplicationContext());

                            // Merge rule: if the basket already has lines, only the non-service
                            // lines of D are appended. If the basket list is null or empty, it is
                            // set to D.Lines itself, so both names point to the same list and the
                            // removals below also change D.Lines.
                            if ((DD.Lines != null))
                            {

                                if (DD.Lines.size() > 0)
                                {

                                    for (
                                            int i = 0; i < D.Lines.size(); i++)
                                    {
                                        // ServiceArticle is read as a Boolean here; lines marked
                                        // true are not copied into a basket that already has
                                        // content.
                                        if (!D.Lines.get(i).ServiceArticle)
                                        {
                                            DD.Lines.add(D.Lines.get(i));
                                        }
                                    }

                                } else
                                {
                                    DD.Lines = D.Lines;
                                }
                            } else
                            {
                                DD.Lines = D.Lines;
                            }


                            // drop service articles from the basket
                            for( int i = DD.Lines.size() - 1; i >= 0; i-- ){
                                // Walks backwards so that each removal only shifts entries already
                                // visited. For example, with [a, svc, b] it keeps b at index 2,
                                // removes svc at index 1 and keeps a at index 0. Null entries and
                                // lines whose ServiceArticle is null stay in the list.
                                if(DD.Lines.get(i) != null &&
                                        DD.Lines.get(i).ServiceArticle != null &&
                                        DD.Lines.get(i).ServiceArticle){
                                    DD.Lines.remove(i);
                                }
                            }

                            // The maximum is the basket size after the service lines were removed,
                            // so it also counts lines that were already in the basket.
                            PB.setMax(DD.Lines.size());
                            PB.setProgress(0);

                            for (DocumentLine DL : DD.Lines)
                            {
                                PB.incrementProgressBy(1);
                                // Each basket line, old or newly added, gets fresh price and stock
                                // fields; if a lookup fails, only that line keeps its previous
                                // values.
                                try
                                {
                                    // The second argument true is passed on to loadProduct as it
                                    // stands; a null result leaves the line untouched.
                                    ProductDetail PD = new ProductDetail(getApplicationContext()).loadProduct(DL.Art_No, true);

                                    if (PD != null)
                                    {
                                        DL.NTNT = PD.NettoPrice;
                                        DL.Art_Price = PD.ListPrice;
                                        DL.SalesPrice = PD.SalesPrice;
                                        // The stock amount is stored as text, for example 12
                                        // becomes "12".
                                        DL.StockLevel = Integer.toString(PD.StockAmount);
                                        DL.OnStock = PD.OnStock;
                                        DL.StockStatus = PD.StockStatus;
                                    }

                                } catch (Exception e)
                                {
                                    // dummy to ignore the error.
                                }
                            }

                            // The basket is saved once, after every line has been refreshed, and
                            // then completion is signalled.
                            DD.saveDocumentInstance(getApplicationContext());

                            loadCompleteListener.Completed();
                        }
                    }

                    ).start();

                }

            }
        });
    }

    /**
     * Overwrites any earlier listener; each tap installs its own listener before starting its
     * thread.
     */
    public void setOnLoadCompleteListener(OnLoadCompleteListener listener)
    {
        loadCompleteListener = listener;
    }

    /**
     * Runs each time the activity becomes visible. When G.Authenticated returns false, sign-on is
     * started with request code 0, and its result goes through onActivityResult to the host.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (!G.Authenticated(getApplicationContext()))
        {
            Intent MyIntent = new Intent(this, frmSignOn.class);
            this.startActivityForResult(MyIntent, 0);
        }
    }

    /**
     * Clearing the guard here makes the basket action usable again after the user comes back from
     * the order lines screen.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        reOrdering = false;
    }

    /**
     * Each optional customer field has a label, a text and, for most of them, a table row, and all
     * of them follow the same Global.show_ flag.
     */
    private void setupEnabled()
    {
        ((TextView) findViewById(R.id.lblCustomerPurchaseNo)).setVisibility(Global.show_CustomerPurchaseNo ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtCustomerPurchaseNo)).setVisibility(Global.show_CustomerPurchaseNo ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.lblCustomerOrderNo)).setVisibility(Global.show_CustomerOrderNo ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtCustomerOrderNo)).setVisibility(Global.show_CustomerOrderNo ? View.VISIBLE : View.GONE);
        ((TableRow) findViewById(R.id.tr_txtCustomerOrderNo)).setVisibility(Global.show_CustomerOrderNo ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.lblCustomerStoragePlace)).setVisibility(Global.show_CustomerStoragePlace ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtCustomerStoragePlace)).setVisibility(Global.show_CustomerStoragePlace ? View.VISIBLE : View.GONE);
        ((TableRow) findViewById(R.id.tr_txtCustomerStoragePlace)).setVisibility(Global.show_CustomerStoragePlace ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.lblCustomerContact)).setVisibility(Global.show_CustomerContact ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtCustomerContact)).setVisibility(Global.show_CustomerContact ? View.VISIBLE : View.GONE);
        ((TableRow) findViewById(R.id.tr_txtCustomerContact)).setVisibility(Global.show_CustomerContact ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.lblCustomerMessage)).setVisibility(Global.show_CustomerMessage ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtCustomerMessage)).setVisibility(Global.show_CustomerMessage ? View.VISIBLE : View.GONE);
        ((TableRow) findViewById(R.id.tr_txtCustomerMessage)).setVisibility(Global.show_CustomerMessage ? View.VISIBLE : View.GONE);


        ((TextView) findViewById(R.id.lblCustomerLabel)).setVisibility(Global.show_CustomerLabel ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtCustomerLabel)).setVisibility(Global.show_CustomerLabel ? View.VISIBLE : View.GONE);
        // This row is looked up before it is used, so a layout without it does not fail.
        if (findViewById(R.id.tr_txtCustomerLabel) != null)
        {
            ((TableRow) findViewById(R.id.tr_txtCustomerLabel)).setVisibility(Global.show_CustomerLabel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the views from the given document. Fields it does not reach keep the text from the
     * layout.
     */
    private void showDocument(Document _D)
    {
        ((TextView) findViewById(R.id.txtTitle)).setText(_D.Title);
        ((TextView) findViewById(R.id.txtAccount)).setText(_D.Account_No);
        ((TextView) findViewById(R.id.txtHostOrderNo)).setText(_D.Host_OrderNo);
        ((TextView) findViewById(R.id.txtProjectAccount)).setText(_D.Customer_ProjectNo);


        // The project-account row is shown when either the project-account flag or the projects
        // flag is set.
        if( Global.show_ProjectAccount || Global.show_Projects){
            ((TextView) findViewById(R.id.lblProjectAccount)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtProjectAccount)).setVisibility(View.VISIBLE);
            ((TableRow) findViewById(R.id.tr_txtProjectAccount)).setVisibility(View.VISIBLE);
        }else{
            ((TextView) findViewById(R.id.lblProjectAccount)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtProjectAccount)).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.tr_txtProjectAccount)).setVisibility(View.GONE);
        }

        // FULL style gives a long, locale-dependent date that includes the weekday.
        DateFormat DATE = DateFormat.getDateInstance(DateFormat.FULL);

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            // Delivery dates on or before this cutoff count as unset and show as blank. For
            // example, a date in 1985 shows empty, while 2 January 1990 is formatted. after() is
            // strict, so exactly 01/01/1990 at midnight also shows blank.
            Date virtualBeginning = formatter.parse("01/01/1990");

            if (_D.DeliveryDate.after(virtualBeginning))
                ((TextView) findViewById(R.id.txtDeliveryDate)).setText(DATE.format(_D.DeliveryDate).toString());
            else
                ((TextView) findViewById(R.id.txtDeliveryDate)).setText("");
        }catch (ParseException e){
            // Only the parse of the fixed cutoff string can fail here; if it did, the delivery
            // date would stay unset.
            e.printStackTrace();
        }

        // Indexes 0, 1 and 2 of this resource array are used for the three delivery ways handled
        // below.
        String[] delivery_methods = getResources().getStringArray(R.array.document_delivery_methods);

        // A blank code, an empty code and "C" share the delivery-address branch. " " shows method
        // 0, while "" and "C" show method 1. Codes other than these and "A" leave the delivery way
        // and address as the layout has them.
        if(_D.DistCode.equals(" ") || _D.DistCode.equals("") || _D.DistCode.equals("C"))
        {

            if (_D.DistCode.equals(" "))
                ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[0]);
            else
                ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[1]);

            // Sets the project number again, as it was already set above. With show_Projects, the
            // project title found below can replace it.
            if(Global.show_ProjectAccount) {
                ((TextView) findViewById(R.id.txtProjectAccount)).setText(_D.Customer_ProjectNo);
            }

            // The first project whose ID equals the document's Project_ID supplies the title; if
            // there is no match or the load fails, the text is left as it is.
            if(Global.show_Projects) {
                ProjectList projectList = new ProjectList();
                if(projectList.load(getApplicationContext())) {
                    for (Project project : projectList.Items) {
                        if (project.ID == _D.Project_ID) {
                            ((TextView) findViewById(R.id.txtProjectAccount)).setText(project.Title);
                            break;
                        }
                    }
                }

            }



            // Documents of type 9 get their address from FastboxRepository using account,
            // alternative-address number, address ID and project number; every other type goes
            // through AddressList.
            if(_D.Type == 9) {

                FastboxAddress fastboxAddress = new FastboxRepository(this).getDeliveryAddress(_D.Account_No, _D.Account_AlternativeDeliveryAddressLBNR, _D.Addr_ID, _D.Customer_ProjectNo);


                ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(fastboxAddress.toString());


            }
            else{
                AddressList AL = new AddressList(getApplicationContext());
                AL.loadDeliveryAddressList(_D.Account_No, _D.Customer_ProjectNo, _D.DistCode);
                if (_D.XtraInfo != null)
                {
                    // Turns HTML line breaks into newlines, ignoring case, with optional spaces
                    // and slash. For example, "Street 1<br/>City" becomes "Street 1" and "City" on
                    // two lines. XtraInfo takes precedence over the address list.
                    String tmp_address = _D.XtraInfo.replaceAll("(?i)<br */?>", "\n");

                    ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(tmp_address);
                }

                else if (AL.Items != null && AL.Items.size() > 0)
                {
                    Address address_specified_in_document = null;

                    // Addresses of type 1 are matched against Addr_ID and those of type 0 against
                    // Account_AlternativeDeliveryAddressLBNR; other types are skipped. The first
                    // match wins, and if nothing matches the address text stays unchanged.
                    for (int i = 0; i < AL.Items.size(); i++)
                    {
                        if (AL.Items.get(i).DeliveryAddressType == 1) {
                            if (AL.Items.get(i).ID == _D.Addr_ID)
                            {
                                address_specified_in_document = AL.Items.get(i);
                                break;
                            }
                        } else if (AL.Items.get(i).DeliveryAddressType == 0) {
                            if (AL.Items.get(i).ID == _D.Account_AlternativeDeliveryAddressLBNR)
                            {
                                address_specified_in_document = AL.Items.get(i);
                                break;
                            }
                        }
                    }

                    if (address_specified_in_document != null)
                    {
                        ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(address_specified_in_document.toString());
                    }
                }
            }
        }
        else if(_D.DistCode.equals("A"))
        {
            ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[2]);
            ((TextView) findViewById(R.id.lblDeliveryAddress)).setText(delivery_methods[2]);

            // The branch name is used when it is not empty, otherwise its city; the first branch
            // with a matching ID decides. Any exception leaves the address field as it was.
            try{
                BranchList branchList = new BranchList(getApplicationContext());
                // The branches are only searched when loadList returns a positive value.
                if (branchList.loadList(false) > 0)
                {
                    for (int i = 0; i < branchList.Items.size(); i++)
                    {
                        if (branchList.Items.get(i).ID == _D.Branch_ID)
                        {
                            if(branchList.Items.get(i).Name.length() > 0){
                                ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(branchList.Items.get(i).Name);
                                break;
                            }else{
                                ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(branchList.Items.get(i).City);
                                break;
                            }
                        }
                    }
                }
            }catch(Exception e){}
        }


        // Level 0 hides the subtotal, 1 shows Sale_Total, 2 shows a dash and 3 shows Netto_Total.
        // Any other level leaves the subtotal as the layout has it.
        switch (G.getAuth(getApplicationContext()).User.PriceLevel)
        {
            case (0): // Beide Preise leer
                ((TextView) findViewById(R.id.lblSubTotal)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txtSubTotal)).setVisibility(View.GONE);
                break;
            case (1): // VK Preise anzeigen
                ((TextView) findViewById(R.id.txtSubTotal)).setText(Format.formatCurrency(_D.Sale_Total));
                break;
            case (2):
                ((TextView) findViewById(R.id.txtSubTotal)).setText("-");
                break;
            case (3):
                ((TextView) findViewById(R.id.txtSubTotal)).setText(Format.formatCurrency(_D.Netto_Total));
                break;
        }

        // A null field keeps the layout text, while an empty string clears it.
        if (_D.Customer_PurchaseNo != null)
            ((TextView) findViewById(R.id.txtCustomerPurchaseNo)).setText(_D.Customer_PurchaseNo);

        if (_D.Customer_OrderNo != null)
            ((TextView) findViewById(R.id.txtCustomerOrderNo)).setText(_D.Customer_OrderNo);

        if (_D.Customer_StoragePlace != null)
            ((TextView) findViewById(R.id.txtCustomerStoragePlace)).setText(_D.Customer_StoragePlace);

        if (_D.Customer_Contact != null)
            ((TextView) findViewById(R.id.txtCustomerContact)).setText(_D.Customer_Contact);

        if (_D.Customer_Message != null)
            ((TextView) findViewById(R.id.txtCustomerMessage)).setText(_D.Customer_Message);

        if (_D.Customer_Label != null)
            ((TextView) findViewById(R.id.txtCustomerLabel)).setText(_D.Customer_Label);
    }

    /**
     * An alternative way of filling the same views: the delivery date is shown with no cutoff, and
     * price level 2 shows Inst_Total.
     */
    private void showDocument_OLD(Document _D)
    {
        ((TextView) findViewById(R.id.txtTitle)).setText(_D.Title);
        ((TextView) findViewById(R.id.txtAccount)).setText(_D.Account_No);
        ((TextView) findViewById(R.id.txtHostOrderNo)).setText(_D.Host_OrderNo);

        ((TextView) findViewById(R.id.lblProjectAccount)).setVisibility(Global.show_ProjectAccount ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txtProjectAccount)).setVisibility(Global.show_ProjectAccount ? View.VISIBLE : View.GONE);
        ((TableRow) findViewById(R.id.tr_txtProjectAccount)).setVisibility(Global.show_ProjectAccount ? View.VISIBLE : View.GONE);

        DateFormat DATE = DateFormat.getDateInstance(DateFormat.FULL);

        ((TextView) findViewById(R.id.txtDeliveryDate)).setText(DATE.format(_D.DeliveryDate).toString());

        //Text aus den Strings kommen...
        String[] delivery_methods = getResources().getStringArray(R.array.document_delivery_methods);

        if(_D.DistCode.equals(" ") || _D.DistCode.equals("C"))
        {

            if (_D.DistCode.equals(" "))
                ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[0]);
            else
                ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[1]);

            // Account
            String tmp_address = "";
            // A non-empty project number goes to the project-account text. Without one, the
            // alternative delivery address is looked up in the account's address list.
            if (_D.Customer_ProjectNo != null && _D.Customer_ProjectNo.length() > 0)
            {
                tmp_address = _D.Customer_ProjectNo;
            }

            if (tmp_address.length() > 0)
            {
                if(Global.show_ProjectAccount) {
                    ((TextView) findViewById(R.id.txtProjectAccount)).setText(tmp_address);
                }
            } else
            {
                if (_D.Account_AlternativeDeliveryAddressLBNR > 0){
                    AddressList AL = new AddressList(getApplicationContext());
                    // Every matching address overwrites the text, so the last match in the list is
                    // the one shown.
                    if (AL.loadDeliveryAddressList(_D.Account_No) > 0) {
                        for (Address a : AL.Items)
                        {
                            if (a.ID == _D.Account_AlternativeDeliveryAddressLBNR)
                            {
                                tmp_address = a.toString();
                                ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(tmp_address);
                            }
                        }
                    }
                }
            }
        }
        else if (_D.DistCode.equals("C"))
        {
            ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[1]);
            if (_D.Addr_ID > 0){
                AddressList AL = new AddressList(getApplicationContext());
                // Looks the address up in the address book by Addr_ID; the last matching entry is
                // the one shown.
                if (AL.loadAddressBookList() > 0)
                {
                    for (int i = 0; i < AL.Items.size(); i++)
                    {
                        if (AL.Items.get(i).ID == _D.Addr_ID)
                        {
                            String tmp_address = AL.Items.get(i).toString();

                            ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(tmp_address);
                        }
                    }
                }
            }
        }
        else if(_D.DistCode.equals("A"))
        {
            ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[2]);
            ((TextView) findViewById(R.id.lblDeliveryAddress)).setText(delivery_methods[2]);

            try{

                BranchList branchList = new BranchList(getApplicationContext());

                if (branchList.loadList(false) > 0)
                {
                    for (int i = 0; i < branchList.Items.size(); i++)
                    {
                        // There is no break here, so when several branches share the ID, the last
                        // one decides between name and city.
                        if (branchList.Items.get(i).ID == _D.Branch_ID)
                        {
                            if(branchList.Items.get(i).Name.length() > 0){
                                ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(branchList.Items.get(i).Name);
                            }else{
                                ((TextView) findViewById(R.id.txtDeliveryAddress)).setText(branchList.Items.get(i).City);
                            }
                        }
                    }
                }
            }catch(Exception e){}
        }
        else
        {
            ((TextView) findViewById(R.id.txtDeliveryWay)).setText(delivery_methods[0]);

            ((TextView) findViewById(R.id.lblDeliveryAddress)).setText("");
            ((TextView) findViewById(R.id.txtDeliveryAddress)).setText("");
        }


        // Same levels as in showDocument, except that level 2 shows the Inst_Total value instead
        // of a dash.
        switch (G.getAuth(getApplicationContext()).User.PriceLevel)
        {
            case (0): // Beide Preise leer
                ((TextView) findViewById(R.id.lblSubTotal)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txtSubTotal)).setVisibility(View.GONE);
                break;
            case (1): // VK Preise anzeigen
                ((TextView) findViewById(R.id.txtSubTotal)).setText(Format.formatCurrency(_D.Sale_Total));
                break;
            case (2): // Installer Preise anzeigen
                ((TextView) findViewById(R.id.txtSubTotal)).setText(Format.formatCurrency(_D.Inst_Total));
                break;
            case (3):
                ((TextView) findViewById(R.id.txtSubTotal)).setText(Format.formatCurrency(_D.Netto_Total));
                break;
        }

        if (_D.Customer_PurchaseNo != null)
            ((TextView) findViewById(R.id.txtCustomerPurchaseNo)).setText(_D.Customer_PurchaseNo);

        if (_D.Customer_OrderNo != null)
            ((TextView) findViewById(R.id.txtCustomerOrderNo)).setText(_D.Customer_OrderNo);

        if (_D.Customer_StoragePlace != null)
            ((TextView) findViewById(R.id.txtCustomerStoragePlace)).setText(_D.Customer_StoragePlace);

        if (_D.Customer_Contact != null)
            ((TextView) findViewById(R.id.txtCustomerContact)).setText(_D.Customer_Contact);

        if (_D.Customer_Message != null)
            ((TextView) findViewById(R.id.txtCustomerMessage)).setText(_D.Customer_Message);

        if (_D.Customer_Label != null)
            ((TextView) findViewById(R.id.txtCustomerLabel)).setText(_D.Customer_Label);
    }

    /**
     * Results come from sign-on or from the order lines screen, both started with request code 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (Global.debugLogging) Log.d("Weblink", "Event: " + "frmHistoryOrderHead.onActivityResult (resultCode='" + Integer.toString(resultCode) + "')");

        if(parent != null) {
            // An OK result carrying the command "close_stack" sends the host home through
            // G.goHome. The result is passed on to the host in every case, including after that
            // call.
            if(resultCode == Activity.RESULT_OK && "close_stack".equals(data.getStringExtra("command"))) {
                G.goHome(parent);
            }
            parent.onActivityResult(requestCode, resultCode, data);
        }
    }
}

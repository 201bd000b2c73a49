/*
 * Lets the user fill in the header of the current webshop order and send it. The header covers
 * account, project, project account, delivery method, branch, delivery address, date and free-text
 * fields. onCreate builds the drop-down lists from stored data and attaches listeners that rebuild
 * dependent lists and recheck the delivery date whenever a selection changes. saveDocument copies
 * the form back into the shared Document; onPause and the back button call it, so edits persist.
 * Checkout runs proceedWithSending, then checkOrder (which saves, validates and may show a
 * small-order fee), then sendOrder. The flags btnCheckoutClicked, sendingOrder, isError and
 * closingMode carry state between these steps and their dialogs.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.activities.MinubaData;
import eu.solrivex.mobile.models.fastbox.Scale;
import eu.solrivex.mobile.models.fastbox.SmallOrderFee;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.models.utils.Message;
import eu.solrivex.mobile.models.webshop.AccountList;
import eu.solrivex.mobile.models.webshop.Address;
import eu.solrivex.mobile.models.webshop.AddressList;
import eu.solrivex.mobile.models.webshop.Project;
import eu.solrivex.mobile.models.webshop.ProjectAccountList;
import eu.solrivex.mobile.models.webshop.ProjectList;
import eu.solrivex.mobile.repositories.DocumentRepository;
import eu.solrivex.mobile.repositories.FastboxRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.MyDate;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.widgets.DropDownItem;
import eu.solrivex.mobile.widgets.DropDownList;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class frmOrderHead extends MasterActivity {
	
	/**
	 * The order being edited. saveDocument and clearCurrentDocument reassign it, so code that
	 * keeps an older reference can see stale data.
	 */
	private Document D = null;
	private DropDownList ddlAccount = null;
	private DropDownList ddlDM = null;
	private DropDownList ddlBranch = null;
	private DropDownList ddlProject = null;
	private DropDownList ddlProjectAccount = null;
	/**
	 * Chosen delivery date, where null means a blank date. It is null only where the country
	 * allows blank dates: onCreate leaves it unset when nothing is stored, or the date dialog's
	 * clear button sets it to null.
	 */
	private Calendar selectedDeliveryDate = null;
	private Button datePickerButton;
	/**
	 * Delivery addresses for the current account, project number and delivery method. Each
	 * loadDeliveryAddressList call rebuilds it, and the callers read AL.Items.get(0) right after
	 * that call.
	 */
	private AddressList AL = null;
	private BranchList BL = null;
	private AlertDialog Progress = null;
	/**
	 * Set when the user confirms a send result that was not an error. From then on saveDocument
	 * returns null at once, so the onPause that follows leaving the screen does not copy the form
	 * back over the stored document that clearCurrentDocument replaced.
	 */
	private boolean closingMode = false;
	private View layoutPassword;
	/**
	 * Project accounts of the selected account. Drop-down position p (p > 0) maps to
	 * PAL.Items.get(p - 1), because setupProjectAccount puts a "not selected" entry at position 0
	 * before adding the PAL items in order. For example, position 2 reads PAL.Items.get(1).
	 */
	private ProjectAccountList PAL;
	boolean clearDocAndGoHome;
    /**
     * Blocks a second tap on the checkout button while its dialogs are being opened. It is reset
     * when the phone dialog is cancelled and once the confirmation dialog has been shown.
     */
    private boolean btnCheckoutClicked =false;
    /**
     * Phone number typed in the drive-out dialog. saveDocument writes it to D.XtraInfo only when
     * delivery method 3 is selected and a branch is chosen.
     */
    private String driveOutPhoneNumber ="";
    /**
     * True from the start of sendOrder until the result dialog's OK is tapped or saving fails.
     * While it is true, checkOrder ignores further confirmations.
     */
    private boolean sendingOrder= false;
    /**
     * Result of the last send. It is kept as a field because the result dialog's OK listener reads
     * it later to decide between leaving the screen and staying for another attempt.
     */
    private boolean isError =false;

    /**
     * Address that saveDocument writes into D.Addr_ID (type 1) or
     * D.Account_AlternativeDeliveryAddressLBNR (type 0). While it is null, validateForm rejects
     * delivery methods 0 and 1.
     */
    private Address selectedDeliveryAddress = null;
    
    
    /**
     * Builds the form in a fixed order. setupAccount must run before setupProjectAccount, which
     * reads the selected account. setupDeliveryMethod must run before loadDeliveryAddressList and
     * setupEnabled, which parse the selected delivery method's value. Text fields are then filled
     * from D, the date is derived and the stored address matched. The listeners for delivery
     * method, project account and branch are attached only after the lists are filled.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	String title =getResources().getString(R.string.order_details);
        super.onCreate(savedInstanceState, false, MENU_WEBSHOP, title);    
        setContentView(R.layout.frmorderhead);
        /* One time static initialize */
        Global.initializeApp(this);
        super.setSelectedMenuButton(3);
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
        // The document shared with the other webshop screens; every field below is prefilled from
        // it.
        D = Document.getInstance(getApplicationContext());
   		ddlAccount = (DropDownList) this.findViewById(R.id.ddlAccount);
   		ddlDM = (DropDownList) this.findViewById(R.id.ddlDeliveryWay);
   		ddlBranch =(DropDownList)this.findViewById(R.id.ddlBranch);
   		ddlProject=(DropDownList)this.findViewById(R.id.ddlProject);
   		ddlProjectAccount=(DropDownList)this.findViewById(R.id.ddlProjectAccount);
        
   		setupForm();
        
   		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
									@Override
									public void onLeftActionButtonClick(View v) {
										// Saving before finish keeps whatever was typed in the
										// header when the user goes back.
										saveDocument();										
										Global.goingHome = false;
										finish();
									}
	
									@Override
									public void onRightActionButtonClick(View v) {
									}
								});
				
   		
   		Button btnCheckout = (Button) this.findViewById(R.id.btnCheckOut);
		// Only the button caption depends on the fastbox action type; the checkout flow is the
		// same either way.
		if(Constants.actionType == Constants.ActionType.FASTBOX)
		{
			btnCheckout.setText(R.string.fastbox_checkout);
		}
   		btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Ignores taps while a checkout is already starting. For drive-out (value 3) a
                // phone dialog comes first; every other method goes straight to
                // proceedWithSending.
                if(btnCheckoutClicked) return;
                    btnCheckoutClicked =true;

                //# press "checkout" + drive-out:build new phone alert

                if(Integer.parseInt(ddlDM.getSelectedItem().Value) == 3 )
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(frmOrderHead.this);

                    builder.setTitle(R.string.verify_phone_number_header);

                    View vi =getLayoutInflater().inflate(R.layout.frmverifyphonenumber, null);


                    final EditText txtContactPhoneNumber =(EditText)vi.findViewById(R.id.txtContactPhoneNumber);
                    // Prefilled with the mobile number of the statically stored user, which the
                    // user may edit.
                    txtContactPhoneNumber.setText(Global.getStaticAuth().User.Mobile);

                    builder.setView(vi);
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,	int which) {
                        }
                    });
                    builder.setNegativeButton(getResources().getString(android.R.string.cancel),new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int which) {
                            btnCheckoutClicked =false;dialog.cancel();
                        }
                    });

                    final AlertDialog alertDialog = builder.create(); alertDialog.show();

                    // The positive listener is replaced after show() so that tapping OK no longer
                    // closes the dialog by itself; the empty listener above only makes the button
                    // exist. The dialog is dismissed only when the number is accepted, otherwise
                    // it stays open and shows a toast.
                    Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                driveOutPhoneNumber = txtContactPhoneNumber.getText().toString();
                            // Numbers shorter than 8 characters are rejected. For example,
                            // "1234567" keeps the dialog open while "12345678" passes; the content
                            // is not checked further.
                            if(driveOutPhoneNumber==null || driveOutPhoneNumber.length()<8)
                            {
                                Toast.makeText(getApplicationContext(), R.string.verify_phone_number_header, Toast.LENGTH_SHORT).show();
                            }else  {
                                alertDialog.dismiss();
                                proceedWithSending();
                            }
                        }
                    });
                }
                else
                {
                    proceedWithSending();
                }
			}
		});
        
        // Saving and storing the document before opening the address list keeps the typed fields
        // while the other screen is in front.
        Button btnDeliveryAddress = (Button) this.findViewById(R.id.txtDeliveryAddress);
        btnDeliveryAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				D = saveDocument();
		        D.saveDocumentInstance(getApplicationContext());
                selectDeliveryAddress();
			}
		});
        
        
        // A new account rebuilds everything that depends on it: the document's account number, the
        // delivery method (back to the first entry, "0") and the address list. When project
        // accounts are shown, it also rebuilds the project account list after clearing
        // D.Customer_ProjectNo, so setupProjectAccount selects the new account's default entry.
        ddlAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	
			  D.Account_No= ddlAccount.getSelectedItem().Value;
			  ddlDM.setSelection(0);
		      loadDeliveryAddressList();
		      
		      
		      if (Global.show_ProjectAccount )
		      {
		    	  D.Customer_ProjectNo= "";
		    	  setupProjectAccount();
		      }
		      if (AL.Items.size() > 0) {
		      	Button btnDeliveryAddress = (Button) findViewById(R.id.txtDeliveryAddress);
		      	btnDeliveryAddress.setText(AL.Items.get(0).toString());
		      	}
              setupEnabled();
		      
		    }
		
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

        setupAccount();
        setupProjectAccount();
        setupProjects();
        setupDeliveryMethod();   
        loadDeliveryAddressList();
        setupEnabled();

		// The purchase number field prefers a non-empty order reference from
		// MinubaData.shareObject. A null or empty reference falls back to D.Customer_PurchaseNo.
		String MinubaOrderId = MinubaData.shareObject.minubaOrderReference;
		if (MinubaOrderId  != null && MinubaData.shareObject.minubaOrderReference.length() > 0 ) {
			MinubaOrderId=MinubaData.shareObject.minubaOrderReference;
		}else MinubaOrderId = null;
		if (MinubaOrderId == null) MinubaOrderId = D.Customer_PurchaseNo;

		EditText customerTitle = (EditText) this.findViewById(R.id.txtTitle);
        customerTitle.setText(D.Title);
        
        EditText customerPurchaseNo = (EditText) this.findViewById(R.id.txtCustomerPurchaseNo);
        customerPurchaseNo.setText(MinubaOrderId);
        
        EditText customerOrderNo = (EditText) this.findViewById(R.id.txtCustomerOrderNo);
        customerOrderNo.setText(D.Customer_OrderNo);
        
        EditText customerStoragePlace = (EditText) this.findViewById(R.id.txtCustomerStoragePlace);
        customerStoragePlace.setText(D.Customer_StoragePlace);
        
        EditText customerContact = (EditText) this.findViewById(R.id.txtCustomerContact);
        customerContact.setText(D.Customer_Contact);
        // An empty contact field falls back to User.Name from G.getAuth.
        if (customerContact.getText().toString().length() == 0) {
            customerContact.setText(this.G.getAuth(getApplicationContext()).User.Name);
        }

        datePickerButton = (Button) this.findViewById(R.id.btnDeliveryDate);
         /* Initialize delivery-date selector */
        datePickerButton.setOnClickListener(datePickerButtonOnClickListener);
        
        // setup button text and selectedDeliveryDate
        // first check if blank date allowed and date was not set
        if (CountryFactory.getCountry().allowBlankDeliveryDate() && D.DeliveryDate == null) {
        	datePickerButton.setText("");
        }
        else {
        	// Maps the stored DistCode to the numeric method that GetNearestDeliveryDate takes:
        	// "C" gives 1, "A" gives 2, "D" gives 3, and an empty or any other code gives 0.
        	// saveDocument uses the same mapping in reverse.
        	int deliveryMethod;
        	
			String dist_code = D.DistCode;
			if (!TextUtils.isEmpty(dist_code)) {
				switch (dist_code) {
				case "C":
					deliveryMethod = 1;
					break;
				case "A":
					deliveryMethod = 2;
					break;
				case "D":
					deliveryMethod = 3;
					break;
				default:
					deliveryMethod = 0;
					break;
				}
			} else {
				deliveryMethod = 0;
			}    		
        	
			DocumentRepository Rep= new DocumentRepository(this);
			Date minDeliveryDate = Rep.GetNearestDeliveryDate(deliveryMethod, D.Branch_ID);
	        
	        // Example: a stored Monday with a nearest possible Wednesday becomes Wednesday, while
	        // a stored Friday stays Friday.
	        selectedDeliveryDate = Calendar.getInstance();
	        // if date is set - check it with minimal date
	        if (D.DeliveryDate != null) {
		        if (D.DeliveryDate.before(minDeliveryDate)) {
		        	selectedDeliveryDate.setTime(minDeliveryDate);
		        }
		        else {
		        	selectedDeliveryDate.setTime(D.DeliveryDate);
		        }
	        }
	        // if date is not set - set it to minimal date
	        else {
	        	selectedDeliveryDate.setTime(minDeliveryDate);
	        }
	        // shift the date by 11 hours
	        selectedDeliveryDate.add(Calendar.HOUR, 11);
	        

	        // DEFAULT formats only the date in the device locale, so the added hours never appear
	        // on the button.
	        DateFormat current_date_format = DateFormat.getDateInstance(DateFormat.DEFAULT);
	        datePickerButton.setText(current_date_format.format(selectedDeliveryDate.getTime()).toString());
        }
        
        // Restores the previously chosen address. Type 1 entries are matched against D.Addr_ID,
        // type 0 entries against D.Account_AlternativeDeliveryAddressLBNR, and other types are
        // skipped; the first match wins. Without a match, the first entry chosen by
        // loadDeliveryAddressList stays selected.
        if(AL.Items.size()>0)
        {
        	getResources().getString(R.string.select_delivery_address);
        	Address select_address = null;
        	for(int i=0; i<AL.Items.size();i++)
        	{
        		if(AL.Items.get(i).DeliveryAddressType == 1)//general address
        		{
        			if(AL.Items.get(i).ID == D.Addr_ID)
        			{
        				select_address = AL.Items.get(i);
        				break;
        			}
        		} else if(AL.Items.get(i).DeliveryAddressType == 0)//alternative address
        		{
        			if(AL.Items.get(i).ID == D.Account_AlternativeDeliveryAddressLBNR)
        			{
        				select_address = AL.Items.get(i);
        				break;
        			}
        		}
        	}
        	
        	
           	if(select_address !=null)
        	{
        		selectedDeliveryAddress=select_address;
        		btnDeliveryAddress = (Button) this.findViewById(R.id.txtDeliveryAddress);
        		// One line each for name, both address lines, zip with city, and country.
        		String text = select_address.Name + "\n" + 
        				select_address.AddressLine1 + "\n" + select_address.AddressLine2 + "\n" + select_address.Zip 
        				+ " " + select_address.City + "\n" + select_address.Country;
        		        		
        		btnDeliveryAddress.setText(text);
        	}
        	
        }        
        	
    	// A new delivery method rechecks the date against that method's nearest date. Branch
    	// pickup (2) with no branch yet resets the date to now. Otherwise an earlier date is
    	// raised to the nearest date plus 11 hours and a later one is kept. Pickup and drive-out
    	// then reload branches and open the branch list; the other methods reload addresses.
    	ddlDM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                DocumentRepository Rep= new DocumentRepository(getApplicationContext());
                int selectedDM = Integer.parseInt(ddlDM.getSelectedItem().Value);
                // Branch ID 0 stands for no branch selected, here and in every other branch check.
                int selectedBranchID = ddlBranch.getSelectedItem()!=null? Integer.parseInt(ddlBranch.getSelectedItem().Value):0;

                if(selectedDM == 2 && selectedBranchID == 0)
                {
                    selectedDeliveryDate = Calendar.getInstance();
                }
                else
                {
                    Date minDeliveryDate = Rep.GetNearestDeliveryDate(selectedDM, selectedBranchID);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(minDeliveryDate);
                    if (selectedDeliveryDate != null && selectedDeliveryDate.before(cal))
                    {
                        selectedDeliveryDate.setTime(minDeliveryDate);
                        selectedDeliveryDate.add(Calendar.HOUR, 11);
                    }
                }


                if(Integer.parseInt(ddlDM.getSelectedItem().Value) == 2)
                {

                    setupBranches(false);
                    // performClick opens the branch list at once. Its listener then sets the
                    // pickup date or, for drive-out, opens the address list.
                    ddlBranch.performClick();
                }
		    	else if(Integer.parseInt(ddlDM.getSelectedItem().Value) == 3)
		    	{

                    setupBranches(true);
                    ddlBranch.performClick();
		    	}
		    	else
		    	{
		    		loadDeliveryAddressList();
		    		//set standard address on first page
					if (AL.Items.size() > 0) {
						Button btnDeliveryAddress = (Button) findViewById(R.id.txtStandardDeliveryAddress);
						btnDeliveryAddress.setText(AL.Items.get(0).toString());
						}
		    	}
                // When blank dates are allowed and none is chosen, the button stays empty instead
                // of formatting a null date.
                if(CountryFactory.getCountry().allowBlankDeliveryDate() && selectedDeliveryDate == null) {
                    datePickerButton.setText("");
                }
                else {
                    DateFormat current_date_format = DateFormat.getDateInstance(DateFormat.DEFAULT);
                    datePickerButton.setText(current_date_format.format(selectedDeliveryDate.getTime()).toString());
                }

                setupEnabled();

		    }
		 
		    public void onNothingSelected(AdapterView<?> parent) {
		    	setupEnabled();
		    }
		});
    	
    	// A chosen project account resets the delivery method to the first entry and reloads
    	// addresses for that project number. setupEnabled then locks delivery method and branch
    	// while any entry other than "not selected" is chosen.
    	ddlProjectAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			  ddlDM.setSelection(0);
		      loadDeliveryAddressList();
		      if (AL.Items.size() > 0) {
		      	Button btnDeliveryAddress = (Button) findViewById(R.id.txtStandardDeliveryAddress);
		      	btnDeliveryAddress.setText(AL.Items.get(0).toString());    		
		      	}
			  setupEnabled();
		    }
		    
		    public void onNothingSelected(AdapterView<?> parent) {
		    	setupEnabled();
		    }
		});
        
    	ddlBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                     // For drive-out the address is picked after the branch, so choosing a branch
                     // opens the address list.
                     if(Integer.parseInt(ddlDM.getSelectedItem().Value) == 3)
                     {
                        selectDeliveryAddress();
                     }


                    // For branch pickup, the date is set to that branch's nearest date, even when
                    // the current date is later. A blank date (where allowed) stays blank.
                    if(Integer.parseInt(ddlDM.getSelectedItem().Value) == 2 && selectedDeliveryDate != null)
                    {
                        DocumentRepository rep = new DocumentRepository(getApplicationContext());
                        Date deliveryDate = rep.GetNearestDeliveryDate(Integer.parseInt(ddlDM.getSelectedItem().Value),Integer.parseInt(ddlBranch.getSelectedItem().Value));
                        selectedDeliveryDate.setTime(deliveryDate);
                        DateFormat current_date_format = DateFormat.getDateInstance(DateFormat.DEFAULT);
                        datePickerButton.setText(current_date_format.format(selectedDeliveryDate.getTime()).toString());

                    }
    		    }

    		    public void onNothingSelected(AdapterView<?> parent) {

    		    	setupEnabled();

    		    }

    		});       
                
                
    }
    
    @Override
	public void onStart() {
    	// Reports a page view on every start, not only the first.
    	super.onStart();
    	tracker.trackPageView("/MainMenu/WebShop/CartHead");
    }

    /**
     * Asks for confirmation before checkOrder. When a password layout is present, OK continues
     * only if the typed text equals Global.currentPassword ignoring case, so "Abc" matches "aBC";
     * a mismatch shows a toast. btnCheckoutClicked is cleared once the dialog is shown, so
     * cancelling leaves the button usable again.
     */
    private void proceedWithSending() {
        // show dialog with checkout order
        final AlertDialog.Builder builder = new AlertDialog.Builder(frmOrderHead.this);
        builder.setTitle(getResources().getString(R.string.checkout));

        String message = "";
        if (Global.productionMode) {
            message = getResources().getString(R.string.checkout_question);
        }
        message = getResources().getString(R.string.checkout_question);
        builder.setMessage(message);

        builder.setPositiveButton(getApplicationContext().getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean allow = true;
                if (layoutPassword != null) {
                    TextView passwordEditBox = (TextView) layoutPassword.findViewById(R.id.txtPassword);
                    if (passwordEditBox.getText().toString() == null) return;

                    allow = ((passwordEditBox.getText().toString().toLowerCase()).equals(Global.currentPassword.toLowerCase()));
                }

                if (allow) {
                    checkOrder();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_incorrect), Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        btnCheckoutClicked =false;
    }
	
    /**
     * Returns at once while a send is in progress. The form is saved into D before validateForm,
     * because validation reads D.Branch_ID and D.DeliveryDate as saveDocument set them.
     */
    private void checkOrder() {
        if(sendingOrder)
        {
            return;
        }

        D = saveDocument();
        if (validateForm()) {
            FastboxRepository repository = new FastboxRepository(this);
            // The fee depends on account, alternative address, branch and address. With no fee or
            // no scales, the order is sent without a prompt.
            SmallOrderFee fee = repository.loadSmallOrderFee(FastboxRepository.OrderType.NORMAL,
                    D.Account_No,
                    D.Account_AlternativeDeliveryAddressLBNR,
                    D.Branch_ID,
                    D.Addr_ID);

            if (fee != null && fee.Scale != null) {
                String currency = fee.Currency;

                float feePrice = 0.0f;
                float minimumOrderValue = 0.0f;
                float totalAmmount = D.getNettoTotalAmount();

                // Picks the first scale, in list order, whose ScaleValue is above the net total.
                // Example: a total of 150 with scales (100, price 40) then (200, price 20) gives
                // fee 20 and minimum 200. At a total of 250 no scale matches, feePrice stays 0 and
                // the order goes straight to sendOrder.
                for (Scale scale : fee.Scale) {
                    if (totalAmmount < scale.ScaleValue) {
                        feePrice = scale.Price;
                        minimumOrderValue = scale.ScaleValue;
                        break;
                    }
                }
	    		        		
	    		if (feePrice > 0) {
		    		String smallOrderFeeMessage = getResources().getString(R.string.small_order_fee_format);
                    // Price level 0 swaps in the variant of the message; both variants get
                    // minimum, currency and fee in that order.
                    if (Global.getStaticAuth().User.PriceLevel == 0)// no prices shown
                        smallOrderFeeMessage = getResources().getString(R.string.small_order_fee_format_no_price);
                    smallOrderFeeMessage = String.format(smallOrderFeeMessage, minimumOrderValue, currency, feePrice);

		    		AlertDialog.Builder builder = new AlertDialog.Builder(this)
    			    	.setTitle(R.string.small_order_fee_title)
    			        .setMessage(smallOrderFeeMessage)
    			        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The order is sent only after OK. Cancel leaves it unsent and the
								// form open.
								sendOrder();
								dialog.dismiss();								
							}
						});
		    		
		    		AlertDialog dialog = builder.create();		    		
		    		dialog.show();
	    		}
	    		else {
	        		sendOrder();
	    		}
            }
	    	else  {
	    		sendOrder();
	    	}
    	}
    }
    
    /**
     * Stores the document with SaveInWeblinkDB and sends it only if that succeeds. Both calls
     * return before the result dialog is built, and the progress dialog is dismissed on either
     * path. isError, set from the reply, decides whether the callback is notified and what OK does
     * afterwards.
     */
    private void sendOrder() {
    	
        // Set before any work so that checkOrder refuses a second send until this one is settled.
        sendingOrder = true;
    	Progress = G.showProgress(this, getApplicationContext());
    	if (D.SaveInWeblinkDB(getApplicationContext())) {
    		Message m = D.SendOrder(getApplicationContext());
    		
    		AlertDialog.Builder orderResultBuilder = new AlertDialog.Builder(this);
    		orderResultBuilder.setTitle(getResources().getString(R.string.checkout));	
    		
            //# check what message was received
    		if (m.Text != null && m.Text.length() > 0) {
    			// Type 3 is an error and keeps the form open. Type 2 shows the host message as a
    			// warning. Types 0 and 1 confirm the order and clear the document. A reply with an
    			// empty text is also treated as success (no reply at all comes as type 3).
    			switch (m.Type) {
	    			case 3: // error
	    				orderResultBuilder.setTitle(getResources().getString(R.string.error));	    	    		
	    	    		orderResultBuilder.setMessage(m.Text);
                        isError =true;
	    				break;
	    			case 2: // warning
	    				isError =false;
	    				orderResultBuilder.setTitle(getResources().getString(R.string.warning));
	    				orderResultBuilder.setMessage(m.Host_Message);
	    				break;
	    			case 1:
	    				isError =false;
	    				orderResultBuilder.setMessage(getResources().getString(R.string.order_sent) + "\n" + m.Text);
	    				clearCurrentDocument();					
						break;
					case 0:
                        isError =false;
						orderResultBuilder.setMessage(getResources().getString(R.string.order_sent) + "\n" + m.Text);
						clearCurrentDocument();
						break;
					// Types other than 0 to 3 show the sent message but leave the document as it
					// is.
					default:
						isError =false;
						orderResultBuilder.setMessage(getResources().getString(R.string.order_sent));
						break;
	    			}
    			}
    			else {
                    isError =false;
    				orderResultBuilder.setMessage(getResources().getString(R.string.order_sent));
    				clearCurrentDocument();
    		    }

            // The order number is reported to the callback at most once, and the shared data is
            // then cleaned up. An error result reports nothing and keeps the data for a retry.
            if (!isError && MinubaData.shareObject.minubaCallbackUrl != null && MinubaData.shareObject.minubaCallbackUrl.length() > 0) {
				sendMinuba(m.Host_OrderNo, MinubaData.shareObject.minubaCallbackUrl);
				MinubaData.shareObject.cleanUp();
			}

			orderResultBuilder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
                   // Clears sendingOrder first so a failed attempt can be sent again. On success
                   // closingMode is set before leaving, so the onPause that follows does not save
                   // the form over the new document.
                   sendingOrder =false;
                    if(!isError)
                    {
                        closingMode = true;
                        G.goHome(frmOrderHead.this);
                    }
                    else
                    {
                        closingMode =false;
                    }
				}
			});

    		Progress.dismiss();
    		
    		AlertDialog dialog = orderResultBuilder.create();
    		dialog.show();
    	}
    	else {
    		Progress.dismiss();
    		// When storing fails, the document's error text, if any, is shown, and sendingOrder is
    		// cleared so checkout can be retried.
    		if (D.errorMessage != null)
	    		G.alert(this, D.errorMessage.Text, D.errorMessage.Text);
            sendingOrder =false;
    	}
    }

	//# Notify the Minuba callback URL with the confirmed order number.
	private void sendMinuba(String orderNo, String callback) {
		// Replaces each "<confirmed_order_id>" in the callback with the order number; for example
		// "id=<confirmed_order_id>" with order 123 gives "id=123". Both outcomes of the web call
		// are only logged, so its failure does not change the order result.
		String theURL = callback.replaceAll("<confirmed_order_id>", orderNo);
		Log.d("MINUBA >>>>", "SEND!");
		MinubaData.WebService theTask = new MinubaData.WebService(this, theURL, new MinubaData.OnTaskDoneListener() {
			@Override	public void onTaskDone(String responseText) {
				Log.d("MINUBA >>>>", "SENDED AND OK!");
			}
			@Override
			public void onError() {
				Log.d("MINUBA >>>>", "ERROR");
			}
		});
		theTask.execute();
	}

    /**
     * Replaces D with a new Document that has no lines and an empty title, and stores it so the
     * next order starts blank. It always returns true.
     */
    public boolean clearCurrentDocument() {
    	D = Document.createNewInstance();
    	D.Lines.clear();
    	D.Title="";
    	D.saveDocumentInstance(getApplicationContext());    
    	return true;
	}
    
    @Override
	public void onPause() {
	    // Persists the form whenever the screen leaves the foreground, for instance while the
	    // address list is open. After a successful send, closingMode turns this into a no-op.
	    super.onPause();
	    saveDocument();
	}
    
    /**
     * Opens the delivery address list with request code 0; the chosen address comes back through
     * onActivityResult.
     */
    private void selectDeliveryAddress() {
        /* Start delivery address list */
        Intent AddressLocatorIntent = new Intent(this.getApplicationContext(), frmDeliveryAddressList.class);
        this.startActivityForResult(AddressLocatorIntent, 0);
    }
    
    

    
    /**
     * Fills the account list and selects the entry whose ID equals D.Account_No, falling back to
     * the first entry. With no accounts nothing is selected. An exception is logged and leaves the
     * list as built so far.
     */
    private void setupAccount() {    	
		
    	try	{
			ddlAccount.Items.clear();

			AccountList al = new AccountList(this.getApplicationContext());
			if(al.loadList() > 0) {   
				for(int i=0;i<al.Items.size();i++)	{	
					DropDownItem item = new DropDownItem(al.Items.get(i).toString(), al.Items.get(i).ID);
					this.ddlAccount.addItem(item);
					if  (al.Items.get(i).ID.equals(D.Account_No)) {
						ddlAccount.setSelectedItem(item);
					}
				}
				if (ddlAccount.getSelectedItem() == null && ddlAccount.Items.size() > 0) {
					ddlAccount.setSelectedItem(ddlAccount.Items.get(0));
				}
			}
		}
    	catch(Exception e)	{			
    		Log.e("Weblink", "Error in setupAccount: " + e);
		}
	}
    
    /**
     * Runs only when projects are shown. Each item carries its Project in Tag, which saveDocument
     * reads back. The entry whose ID equals D.Project_ID is selected; without a match no selection
     * is set here.
     */
    private void setupProjects() {

    	if (Global.show_Projects == false) {
    		return;
    	}
    	
    	this.ddlProject.Items.clear();   	
    	
    	ProjectList projects = new ProjectList();
    	if (projects.load(this.getApplicationContext())) {
    		for (Project p : projects.Items) {
    			DropDownItem item  = new DropDownItem(p.Title, Integer.toString(p.ID), p);
    			this.ddlProject.addItem(item);
    			if (p.ID == D.Project_ID) {
    				this.ddlProject.setSelectedItem(item);
    			}
    		}
    	}
    }
    
    /**
     * Rebuilds the list for the selected account with "not selected" (value "") first. With no
     * stored project number, the account's default project account is selected; otherwise the one
     * whose ProjectNumber equals D.Customer_ProjectNo. With no match the list stays at the
     * position 0 set beforehand. Any exception, such as having no account selected, is swallowed.
     */
    private void setupProjectAccount() {
  	
		try 
			{
			String actnr = ddlAccount.getSelectedItem().Value;
			this.ddlProjectAccount.Items.clear();
			ddlProjectAccount.Items.add(new DropDownItem(getResources().getString(R.string.not_selected), ""));
			ddlProjectAccount.setSelection(0);
			
			PAL = new ProjectAccountList(this.getApplicationContext());
			if(PAL.loadList(actnr) > 0)			
				{   
				for(int i=0;i< PAL.Items.size();i++)                              	// Looking for default account no. 
					{	
					DropDownItem item = new DropDownItem(PAL.Items.get(i).toString(), PAL.Items.get(i).toString());
	                this.ddlProjectAccount.Items.add(item);
					
					if( (D.Customer_ProjectNo == null)||(D.Customer_ProjectNo.isEmpty()) )
						{
					    if( (PAL.Items.get(i).IsDefaultProjectAccount))
			                {
			                this.ddlProjectAccount.setSelectedItem(item);
			                }
						}
						else
						{
						if(PAL.Items.get(i).ProjectNumber.equals(D.Customer_ProjectNo))
							ddlProjectAccount.setSelectedItem(item);
						}
					}
    			
				
				}
			}
    	catch(Exception e)	
    		{			
				}
    }
    
    /**
     * Loads branches, sorts them by name and adds each one with its name as text (its city when
     * the name is empty) and its ID as value. With enabledForDriveOut true, only branches with
     * DriveOutEnabled are added. The item whose ID equals D.Branch_ID is passed to
     * setSelectedItem. Exceptions are swallowed.
     */
    private void setupBranches(boolean enabledForDriveOut) {
    	
		try {
			ddlBranch.Items.clear();
			ddlBranch.setTitle(getResources().getString(R.string.choose_branch));

			BL = new BranchList(this.getApplicationContext());
			
			int count = BL.loadList(true) ;
			if( count> 0) {
				
				//sort by branch name
				Collections.sort(BL.Items, BranchList.NameComparator);
				
				for(int i=0;i<BL.Items.size();i++) {	
					DropDownItem item = new DropDownItem();
					
					
					if(BL.Items.get(i).Name.length() > 0) {
						item.Text=BL.Items.get(i).Name;
					} else {
						item.Text=BL.Items.get(i).City;
					}
					item.Value= Integer.toString(BL.Items.get(i).ID);


                    if(enabledForDriveOut==false)
                    {
                        this.ddlBranch.addItem(item);
                    }
                    else
                    {
                        if(BL.Items.get(i).DriveOutEnabled){
                            this.ddlBranch.addItem(item);
                        }
                    }
						if (BL.Items.get(i).ID == D.Branch_ID) {
							this.ddlBranch.setSelectedItem(item);
						}
					
				}
			}
		} catch (Exception e) {
		}
    }
    


    
    /**
     * Shows or hides each optional field together with its label and table row, based on its
     * Global.show_ flag. GONE removes them from the layout, but saveDocument still reads every
     * field whatever its visibility.
     */
    private void setupForm() {

        TextView lblCustomerLabel = (TextView)this.findViewById(R.id.lblCustomerLabel);
        EditText txtCustomerLabel = (EditText)this.findViewById(R.id.txtCustomerLabel);
        TableRow tr_txtCustomerLabel = (TableRow)this.findViewById(R.id.tr_txtCustomerLabel);
        int visibilityCustomerLabel;

        if (Global.show_CustomerLabel) {
        	visibilityCustomerLabel = View.VISIBLE;
        }
        else {
        	visibilityCustomerLabel = View.GONE;
        }
        
        lblCustomerLabel.setVisibility(visibilityCustomerLabel);
        txtCustomerLabel.setVisibility(visibilityCustomerLabel);
        tr_txtCustomerLabel.setVisibility(visibilityCustomerLabel);
        
    	int visibilityProject;
    	if (Global.show_Projects) {
    		visibilityProject = View.VISIBLE;
    	}
    	else {
    		visibilityProject = View.GONE;
    	}
    	
    	((TextView)this.findViewById(R.id.lblProject)).setVisibility(visibilityProject);
    	((DropDownList)this.findViewById(R.id.ddlProject)).setVisibility(visibilityProject);
    	((TableRow)this.findViewById(R.id.tr_ddlProject)).setVisibility(visibilityProject);
    	
    	
    	
    	int visibilityProjectAccount;
    	if (Global.show_ProjectAccount) {
    		visibilityProjectAccount = View.VISIBLE;
    	}
    	else {
    		visibilityProjectAccount = View.GONE;
    	}
    	
      	((TextView)this.findViewById(R.id.lblProjectAccount)).setVisibility(visibilityProjectAccount);
      	((DropDownList)this.findViewById(R.id.ddlProjectAccount)).setVisibility(visibilityProjectAccount);
      	((TableRow)this.findViewById(R.id.tr_ddlProjectAccount)).setVisibility(visibilityProjectAccount);
	        		
        int visibilityCustomerMessage;
        if (Global.show_CustomerMessage) {
        	visibilityCustomerMessage = View.VISIBLE;
        }
        else {
        	visibilityCustomerMessage = View.GONE;
        }
       
        ((TextView)this.findViewById(R.id.lblCustomerMessage)).setVisibility(visibilityCustomerMessage);
        ((EditText)this.findViewById(R.id.txtCustomerMessage)).setVisibility(visibilityCustomerMessage);
        ((TableRow)this.findViewById(R.id.tr_txtCustomerMessage)).setVisibility(visibilityCustomerMessage);    
        
        int visibilityCustomerPurchaseNo;        
        if (Global.show_CustomerPurchaseNo) {
        	visibilityCustomerPurchaseNo = View.VISIBLE;
        }
        else {
        	visibilityCustomerPurchaseNo = View.GONE;
        }
        
      	((TextView)this.findViewById(R.id.lblCustomerPurchaseNo)).setVisibility(visibilityCustomerPurchaseNo);
      	((EditText)this.findViewById(R.id.txtCustomerPurchaseNo)).setVisibility(visibilityCustomerPurchaseNo);

        
        
      	int visibilityCustomerOrderNo;
        if (Global.show_CustomerOrderNo) {
        	visibilityCustomerOrderNo = View.VISIBLE;
        }
        else {
        	visibilityCustomerOrderNo = View.GONE;
        }
        
        ((TextView)this.findViewById(R.id.lblCustomerOrderNo)).setVisibility(visibilityCustomerOrderNo);
        ((EditText)this.findViewById(R.id.txtCustomerOrderNo)).setVisibility(visibilityCustomerOrderNo);
        ((TableRow)this.findViewById(R.id.tr_txtCustomerOrderNo)).setVisibility(visibilityCustomerOrderNo);
        
        int visibilityCustomerStoragePlace;
        if (Global.show_CustomerStoragePlace) {
        	visibilityCustomerStoragePlace = View.VISIBLE;
        }
        else {
        	visibilityCustomerStoragePlace = View.GONE;
        }
        
        ((TextView)this.findViewById(R.id.lblCustomerStoragePlace)).setVisibility(visibilityCustomerStoragePlace);
        ((EditText)this.findViewById(R.id.txtCustomerStoragePlace)).setVisibility(visibilityCustomerStoragePlace);
        ((TableRow)this.findViewById(R.id.tr_txtCustomerStoragePlace)).setVisibility(visibilityCustomerStoragePlace);
        
        int visibilityCustomerContact;
        if (Global.show_CustomerContact) {
        	visibilityCustomerContact = View.VISIBLE;
        }
        else {
        	visibilityCustomerContact = View.GONE;
        }
        
        ((TextView)this.findViewById(R.id.lblCustomerContact)).setVisibility(visibilityCustomerContact);
        ((EditText)this.findViewById(R.id.txtCustomerContact)).setVisibility(visibilityCustomerContact);        
        
    }
    
    
    /**
     * Any project account other than "not selected" disables delivery method and branch and shows
     * the selected-project-account label. AllowedToChangeProjAcc decides whether the project
     * account list can be changed. The standard address row is always hidden. Methods 0 and 1 show
     * the address row and hide the branch row, while 2 and 3 do the reverse. The date button is
     * enabled in all four cases.
     */
    private void setupEnabled() {
    	
		ddlDM.setEnabled(ddlProjectAccount.getSelectedItemPosition() == 0);
		ddlBranch.setEnabled(ddlProjectAccount.getSelectedItemPosition() == 0);
		((TextView)findViewById(R.id.lblProjectAccountSelected)).setVisibility(ddlProjectAccount.getSelectedItemPosition() == 0 ? View.GONE : View.VISIBLE);

		if(Global.getStaticAuth().User.AllowedToChangeProjAcc) {
            ddlProjectAccount.setEnabled(true);
        }
        else {
            ddlProjectAccount.setEnabled(false);

        }
		
			((Button)findViewById(R.id.txtStandardDeliveryAddress)).setVisibility(View.GONE);		
			((TextView)findViewById(R.id.lblStandardDeliveryAddress)).setVisibility(View.GONE);
			
			((TableRow)findViewById(R.id.tr_txtStandardDeliveryAddress)).setVisibility(View.GONE);
		
		
		switch(Integer.parseInt(ddlDM.getSelectedItem().Value))
		{
			case 0:
			
				((Button)findViewById(R.id.btnDeliveryDate)).setEnabled(true);
				((Button)findViewById(R.id.txtDeliveryAddress)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.lblDeliveryAddress)).setVisibility(View.VISIBLE);
				
				((TableRow)findViewById(R.id.tr_txtDeliveryAddress)).setVisibility(View.VISIBLE);
				
				((TextView)findViewById(R.id.lblBranch)).setVisibility(View.GONE);
				((DropDownList)findViewById(R.id.ddlBranch)).setVisibility(View.GONE);
				((TableRow)findViewById(R.id.tr_ddlBranch)).setVisibility(View.GONE);

				
				break;
			case 1:
			
				((Button)findViewById(R.id.btnDeliveryDate)).setEnabled(true);
				((Button)findViewById(R.id.txtDeliveryAddress)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.lblDeliveryAddress)).setVisibility(View.VISIBLE);
				
				((TableRow)findViewById(R.id.tr_txtDeliveryAddress)).setVisibility(View.VISIBLE);
				
				((TextView)findViewById(R.id.lblBranch)).setVisibility(View.GONE);
				((DropDownList)findViewById(R.id.ddlBranch)).setVisibility(View.GONE);
				((TableRow)findViewById(R.id.tr_ddlBranch)).setVisibility(View.GONE);

				break;
			case 2:
			
				((Button)findViewById(R.id.btnDeliveryDate)).setEnabled(true);
				((Button)findViewById(R.id.txtDeliveryAddress)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.lblDeliveryAddress)).setVisibility(View.GONE);
			
				((TableRow)findViewById(R.id.tr_txtDeliveryAddress)).setVisibility(View.GONE);
			
				((TextView)findViewById(R.id.lblBranch)).setVisibility(View.VISIBLE);
				((DropDownList)findViewById(R.id.ddlBranch)).setVisibility(View.VISIBLE);
                ((TableRow)findViewById(R.id.tr_ddlBranch)).setVisibility(View.VISIBLE);


				break;
			case 3:
			
				((Button)findViewById(R.id.btnDeliveryDate)).setEnabled(true);
				((Button)findViewById(R.id.txtDeliveryAddress)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.lblDeliveryAddress)).setVisibility(View.GONE);
			
				((TableRow)findViewById(R.id.tr_txtDeliveryAddress)).setVisibility(View.GONE);
			
				((TextView)findViewById(R.id.lblBranch)).setVisibility(View.VISIBLE);
				((DropDownList)findViewById(R.id.ddlBranch)).setVisibility(View.VISIBLE);
                ((TableRow)findViewById(R.id.tr_ddlBranch)).setVisibility(View.VISIBLE);

				
				break;
		}
    }
		

    /**
     * Values are fixed ("0" to "3"), but positions vary with which methods are enabled. With daily
     * distribution hidden and drive-out enabled the list is "0", "2", "3", so position 1 holds
     * "2"; that is why the stored DistCode is matched by Value. If reading the drive-out setting
     * throws, drive-out is simply left out.
     */
    private void setupDeliveryMethod() {

	  	// Array index equals the value given to each item, so the resource array must keep that
	  	// order.
	  	final String[] deliveryMethods = getApplicationContext().getResources().getStringArray(R.array.document_delivery_methods);
	  	ddlDM.Items.clear();
        ddlDM.addItem(new DropDownItem(deliveryMethods[0].toString(),"0"));

	    if(Global.show_DailyDistributionMethod){ddlDM.addItem(new DropDownItem(deliveryMethods[1].toString(),"1"));}

        ddlDM.addItem(new DropDownItem(deliveryMethods[2].toString(),"2"));



        try {
            if(Global.getStaticAuth().Settings.DriveOutEnabled){
                ddlDM.addItem(new DropDownItem(deliveryMethods[3].toString(),"3"));
	    	}
    	} catch (Exception e) {
    	}
        
        ddlDM.setTitle(getApplicationContext().getResources().getString(R.string.delivery_method));
    	//set current delivery method...    	
    	if (D.DistCode.equals("C")) {
    		for (DropDownItem item : ddlDM.Items) {
    			if (item.Value.equals("1")) {
    				ddlDM.setSelectedItem(item);
    			}
    		}
    	}
    	else if (D.DistCode.equals("A")) {
    		for (DropDownItem item : ddlDM.Items) {
    			if (item.Value.equals("2")) {
    				ddlDM.setSelectedItem(item);
    			}
    		}
            // Branch-based methods load the branch list now, so the stored branch is selected
            // again before anything reads ddlBranch.
            setupBranches(false);
    	}
		else if (D.DistCode.equals("D")) {
			for (DropDownItem item : ddlDM.Items) {
				if (item.Value.equals("3")) {
					ddlDM.setSelectedItem(item);
				}
			}
            setupBranches(true);
		}
    	else {
    		for (DropDownItem item : ddlDM.Items) {
    			if (item.Value.equals("0")) {
    				ddlDM.setSelectedItem(item);
    			}
    		}
    	}
		setupEnabled();

	}
	
    /**
     * Copies the form into the shared Document, stores it and returns it. Once closingMode is set
     * it returns null without saving.
     */
    private Document saveDocument() {
    	
    	if (closingMode) {
    		return null;
    	}
    	
        Document D = Document.getInstance(getApplicationContext());
        D.Title = ((EditText)this.findViewById(R.id.txtTitle)).getText().toString();
        D.Customer_PurchaseNo = ((EditText)this.findViewById(R.id.txtCustomerPurchaseNo)).getText().toString();
        D.Customer_OrderNo = ((EditText)this.findViewById(R.id.txtCustomerOrderNo)).getText().toString();
        D.Customer_StoragePlace = ((EditText)this.findViewById(R.id.txtCustomerStoragePlace)).getText().toString();
        D.Customer_Contact = ((EditText)this.findViewById(R.id.txtCustomerContact)).getText().toString();
        D.Customer_Message = ((EditText)this.findViewById(R.id.txtCustomerMessage)).getText().toString();
        D.Customer_Label = ((EditText)this.findViewById(R.id.txtCustomerLabel)).getText().toString();
        D.Account_No = this.ddlAccount.getSelectedItem().Value;
        // Type is always 2, whatever the document held before.
        D.Type = 2;
        if(selectedDeliveryDate == null) {
	       D.DeliveryDate = null;
        }
        else {
	        // Only the hour of day is forced to 11; the minutes are kept, so a date set at 15:30
	        // is stored as 11:30.
	        selectedDeliveryDate.set(Calendar.HOUR_OF_DAY,11);
	        D.DeliveryDate = selectedDeliveryDate.getTime();
        }
        if (Global.show_Projects) {
	        DropDownItem item = ddlProject.getSelectedItem();
	        if (item != null && item.Tag != null) {
	        	Project p = (Project)item.Tag;
	        	if(p.ID > 0) {
	        		D.Project_ID = p.ID;
                    D.ObjectNr = p.ObjectNr;
	        	}
	        }
        }
        if(Global.show_SendOrderConfirmation)
        {
        	
        }
        
                
        // Branch, address IDs and project number are cleared before the switch, so only the fields
        // of the current method survive. Switching from pickup at branch 7 to method 0 stores
        // Branch_ID 0. ExternalId is overwritten only when a non-empty ID is shared; otherwise its
        // old value stays.
        D.Branch_ID = 0;
        D.Addr_ID = 0;
        D.Account_AlternativeDeliveryAddressLBNR = 0;
        D.Customer_ProjectNo = "";   
        if( MinubaData.shareObject.minubaUniqueAttributionId != null && MinubaData.shareObject.minubaUniqueAttributionId.length() >0 ) D.ExternalId = MinubaData.shareObject.minubaUniqueAttributionId;
            switch (Integer.parseInt(ddlDM.getSelectedItem().Value)) {
                case 0:
                    // Method 0 is written as a single space, which setupDeliveryMethod later maps
                    // back to value "0" through its else branch.
                    D.DistCode = " ";
                    if(selectedDeliveryAddress != null)
                    {
                            switch(selectedDeliveryAddress.DeliveryAddressType)
                            {
                                case 0:
                                    D.Account_AlternativeDeliveryAddressLBNR=selectedDeliveryAddress.ID;
                                    break;
                                case 1:
                                    D.Addr_ID=selectedDeliveryAddress.ID;
                                    break;
                            }

                    }
                    break;
                case 1:
                   D.DistCode = "C";
                    if(selectedDeliveryAddress != null)
                    {
                        switch(selectedDeliveryAddress.DeliveryAddressType)
                        {
                            case 0:
                                D.Account_AlternativeDeliveryAddressLBNR=selectedDeliveryAddress.ID;
                                break;
                            case 1:
                                D.Addr_ID=selectedDeliveryAddress.ID;
                                break;
                        }

                    }
                    break;
                case 2:
                   D.DistCode = "A";
                    if(ddlBranch.getSelectedItem() != null)
                    {
                        D.Branch_ID = Integer.parseInt(ddlBranch.getSelectedItem().Value);
                    }
                    break;
                case 3:
                    D.DistCode = "D";
                    if(ddlBranch.getSelectedItem() != null)
                    {

                        D.Branch_ID = Integer.parseInt(ddlBranch.getSelectedItem().Value);
                        // Drive-out stores the typed phone number; the date written below replaces
                        // the hour-11 date set above with the current moment.
                        D.XtraInfo = driveOutPhoneNumber;
                        if(selectedDeliveryAddress != null)
                        {
                            switch(selectedDeliveryAddress.DeliveryAddressType)
                            {
                                case 0:
                                    D.Account_AlternativeDeliveryAddressLBNR=selectedDeliveryAddress.ID;
                                    break;
                                case 1:
                                    D.Addr_ID=selectedDeliveryAddress.ID;
                                    break;
                            }

                        }
                        // drive-out delivery is set to the current day
                        selectedDeliveryDate = Calendar.getInstance();
                        DateFormat current_date_format = DateFormat.getDateInstance(DateFormat.DEFAULT);
                        datePickerButton.setText(current_date_format.format(selectedDeliveryDate.getTime()).toString());
                        D.DeliveryDate = selectedDeliveryDate.getTime();
                    }
                    break;
            }
        
        // Only when project accounts are shown and one is chosen; the position is shifted by one
        // to skip the "not selected" entry.
        if (Global.show_ProjectAccount &&(ddlProjectAccount.getSelectedItemPosition() > 0) ) {

			String projectAccountNumber = this.PAL.Items.get(this.ddlProjectAccount.getSelectedItemPosition() - 1).ProjectNumber;

			D.Customer_ProjectNo = projectAccountNumber;
		}

        D.saveDocumentInstance(getApplicationContext());
        return D;    	
    }
    
    
    /**
     * Checks title, then the method-specific field, then the date. Each check runs only while the
     * earlier ones passed, so a single toast names the first problem. Methods 0 and 1 need an
     * address and open the address list when it is missing. Methods 2 and 3 need a nonzero
     * D.Branch_ID, which only saveDocument sets.
     */
    private boolean validateForm() {
    	
        if (D == null) {
            Document.getInstance(getApplicationContext());
        }
        
        boolean success = true;
        String msg = "";
          
        String Title = ((EditText)findViewById(R.id.txtTitle)).getText().toString();
        if( Title == null) {
        		msg = getResources().getString(R.string.error_blank_title);
        		((EditText)findViewById(R.id.txtTitle)).requestFocus();
        		success = false;
        		
        } 
        else if (Title.length() == 0) {
              	msg = getResources().getString(R.string.error_blank_title);
              	((EditText)findViewById(R.id.txtTitle)).requestFocus();
              	success = false;        	
        }
              
        if (success) {
            switch(Integer.parseInt(ddlDM.getSelectedItem().Value))
            {
                case 0:
                    //# Normal shipping, addres must be provided.
                    if(selectedDeliveryAddress ==null)
                    {
                        msg = getResources().getString(R.string.error_deliveryaddress_not_selected);
                        ((Button)findViewById(R.id.txtDeliveryAddress)).requestFocus();
                        selectDeliveryAddress();
                        success =false;
                    }
                    break;
                case 1:
                    //# Courier shipping, addres must be provided.
                    if(selectedDeliveryAddress ==null)
                    {
                        msg = getResources().getString(R.string.error_deliveryaddress_not_selected);
                        ((Button)findViewById(R.id.txtDeliveryAddress)).requestFocus();
                        selectDeliveryAddress();
                        success =false;
                    }
                break;
                case 2:
                    //# Delivery by branch, branch must be provided.
                    if(D.Branch_ID ==0)
                    {
                        msg = getResources().getString(R.string.error_branch_not_selected);
                        ddlBranch.requestFocus();
                        success =false;
                    }
                    break;

                case 3:
                    //# Drive out, branch must be provided.
                    if(D.Branch_ID ==0)
                    {
                        msg = getResources().getString(R.string.error_branch_not_selected);
                        ddlBranch.requestFocus();
                        success =false;
                    }
                    break;

            }
        }

        // check against the nearest possible delivery date
        if (success ) {
                // A null date passes this check; a date before the method's and branch's nearest
                // date fails.
                DocumentRepository Rep = new DocumentRepository(getApplicationContext());
                Date minDeliveryDate = Rep.GetNearestDeliveryDate(Integer.parseInt(ddlDM.getSelectedItem().Value),
                                        ddlBranch.getSelectedItem() != null ? Integer.parseInt(ddlBranch.getSelectedItem().Value) : 0 );
                if(D.DeliveryDate != null && D.DeliveryDate.before(minDeliveryDate)){
                    msg = getResources().getString(R.string.delivery_date_wrong);
                    success =false;
                }
            }        

        
        if(success == false) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

        return success;
    }
    
    /**
     * Uses the selected account, falling back to D.Account_No when nothing is selected. The
     * project number comes from the chosen project account, and the method value is mapped to a
     * dist code as in saveDocument.
     */
    private void loadDeliveryAddressList() {
    	
		String actno = "";
		if (ddlAccount != null && ddlAccount.getSelectedItem() != null) {   
			actno = ddlAccount.getSelectedItem().Value;
		}
		
		if (actno.equals(""))
		{
			actno = D.Account_No;
		}
		
        String projectno = "";
        String dist_code = " ";

        // The selection and button label are reset before loading, so an empty result leaves no
        // address chosen and the prompt visible.
        selectedDeliveryAddress = null;
        TextView txtDeliveryAddress = (TextView)this.findViewById(R.id.txtDeliveryAddress);
        txtDeliveryAddress.setText(getResources().getString(R.string.select_delivery_address));

        if (ddlProjectAccount.getSelectedItemPosition() == 0) {
        	projectno = "";
        }
        else {
    		if (Global.show_ProjectAccount ) {
    			projectno = this.PAL.Items.get(ddlProjectAccount.getSelectedItemPosition() -1).ProjectNumber;
    		}
        }
        
        
		switch (Integer.parseInt(ddlDM.getSelectedItem().Value)) {
		case 0:
			dist_code = " ";
			break;
		case 1:
			dist_code = "C";
			break;
		case 2:
			dist_code = "A";
			break;
		case 3:
			dist_code = "D";
			break;
		}
        
        AL = new AddressList(this.getApplicationContext());
        AL.loadDeliveryAddressList(actno, projectno, dist_code);
        
        // The first address returned becomes the selection, replacing any earlier choice.
        if (AL.Items.size() > 0) {
    	   selectedDeliveryAddress = AL.Items.get(0);
      	   TextView txtDeliveryAddress_mod = (TextView)this.findViewById(R.id.txtDeliveryAddress);
       	   txtDeliveryAddress_mod.setText(AL.Items.get(0).toString());
        }
	}
    
            
    /**
     * Reads the chosen address as JSON from a fixed extra key. No data, a missing extra or an
     * empty string leaves the current selection unchanged. Every result is also passed to
     * G.onActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       
    	super.onActivityResult(requestCode, resultCode, data);
        
        Address da = null;
        if (data != null) {
            String Key = "eu.solrivex.mobile.address";
            if (data.hasExtra(Key)) {
                String address_data = data.getStringExtra(Key);
                if (!address_data.equals("")) {
			        Type type = new TypeToken<Address>() {}.getType();
			        da = JSON.getGson().fromJson(address_data, type);
			        
			    	selectedDeliveryAddress = da;
	            	TextView txtDeliveryAddress = (TextView)this.findViewById(R.id.txtDeliveryAddress);
			        txtDeliveryAddress.setText(da.toString());
                }
	        }    	
        }

	    if (Global.debugLogging) { Log.d("Weblink", "Event: frmOrderHead.onActivityResult (" + "resultCode='" + Integer.toString(resultCode) + "')"); }
		
		G.onActivityResult(this, requestCode, resultCode, data);
    }
	
    
    
    
 // the callback received when the user "sets" the Date in the DatePickerDialog
    private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // When the date is null, the pick is ignored and the button stays blank. Otherwise year,
        // month and day are set, keeping the time of day.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	
        	if (selectedDeliveryDate == null) {
        		datePickerButton.setText("");
        	}
        	else {
	        	selectedDeliveryDate.set(year, monthOfYear, dayOfMonth);
				DocumentRepository Rep= new DocumentRepository(getApplicationContext());
				int selectedDM = Integer.parseInt(ddlDM.getSelectedItem().Value);//= Order Method
				int selectedBranchID = (ddlBranch.getSelectedItem() != null ? Integer.parseInt(ddlBranch.getSelectedItem().Value) :0);
                // Outside the branch-without-selection case, a pick before the nearest date is
                // raised to it plus 11 hours. For example, picking the 8th when the 10th is the
                // nearest date gives the 10th.
                if( selectedDM == 2 && selectedBranchID ==0) //# branch delivery without a selected branch: no minimum date check
                {

                }
                else
                {
                    Date minDeliveryDate = Rep.GetNearestDeliveryDate(selectedDM,selectedBranchID);
                    if (selectedDeliveryDate.getTime().before(minDeliveryDate) ) {
                        selectedDeliveryDate.setTime(minDeliveryDate);
                        selectedDeliveryDate.add(Calendar.HOUR, 11);
                    }
                }


				// A day that MyDate.isWorkingDay rejects is moved to MyDate.nextWorkingDay, and a
				// toast tells the user the pick changed.
				if (MyDate.isWorkingDay(selectedDeliveryDate) == false) {
					selectedDeliveryDate = MyDate.nextWorkingDay(selectedDeliveryDate);
					Toast.makeText(frmOrderHead.this, R.string.not_a_weekday, Toast.LENGTH_LONG).show();
				}

	            DateFormat current_date_format = DateFormat.getDateInstance(DateFormat.DEFAULT);
	            datePickerButton.setText(current_date_format.format(selectedDeliveryDate.getTime()).toString());
        	}
        }
    };
    
    
    /**
     * Guards against a second dialog from a quick double tap; it is released once the dialog is
     * shown.
     */
    private boolean datePickerButtonClicking = false;
    private View.OnClickListener datePickerButtonOnClickListener = new View.OnClickListener() {    	
    	
		@Override
		public void onClick(View v) {
			 if (datePickerButtonClicking){
	                return;
	            }
	            else{
	            	datePickerButtonClicking = true;
	            }
			
	    	// Opening the dialog on a blank date sets selectedDeliveryDate to now, so the dialog
	    	// has a day to start from.
	    	if (selectedDeliveryDate == null) {
	    		selectedDeliveryDate = Calendar.getInstance();
	    	}
	    	DatePickerDialog dateDialog = new DatePickerDialog(eu.solrivex.mobile.views.webshop.frmOrderHead.this, myDateSetListener, selectedDeliveryDate.get(Calendar.YEAR),selectedDeliveryDate.get(Calendar.MONTH),selectedDeliveryDate.get(Calendar.DAY_OF_MONTH));
	    	// The clear button is added only where blank dates are allowed. It sets the date to
	    	// null, which saveDocument then stores as no date.
	    	if (CountryFactory.getCountry().allowBlankDeliveryDate()) {
		    	dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.clear_date),
		    			new DialogInterface.OnClickListener() {				    	            
		    	            @Override
		    	            public void onClick(DialogInterface dialog, int which) {
		    	            	// clear date
		    	            	selectedDeliveryDate = null;
		    	            	Button btn = (Button)findViewById(R.id.btnDeliveryDate);
		    	            	btn.setText("");
		    	            }
		    	        });
	    	}
	    	
	    	dateDialog.show();
            datePickerButtonClicking = false;
		}
	};
	
    
    static final int ID_DATEPICKER = 0;
    
}

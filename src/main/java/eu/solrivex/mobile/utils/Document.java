/*
 * Holds one order document (head fields plus lines) that is stored as JSON in a private per-user
 * file and exchanged with a web service. getInstance reads the stored file for the logged-in user.
 * On the first load that has lines, it refreshes each line from the product service and writes the
 * file back. SaveInWeblinkDB posts the whole object and takes the server-assigned ID from the
 * reply, which SendOrder then needs in order to submit the order. The getDocument overloads fetch
 * a document through SavedDocumentJSON, which acts as a one-shot cache. The totals, surcharge and
 * ATP methods read or update the lines by position.
 */
package eu.solrivex.mobile.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.utils.Message;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.models.webshop.SurchargeItem;
import eu.solrivex.mobile.models.webshop.SurchargeList;
import eu.solrivex.mobile.repositories.DocumentRepository;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Document {
    /**
     * Last document returned by getInstance or createInstance; createNewInstance leaves it
     * unchanged.
     */
    private static Document mInstance = null;
	private static final String TAG = Document.class.getSimpleName();

    /**
     * The prefix depends on the current Constants.actionType, so fastbox mode and every other mode
     * read and write separate files for the same user.
     */
    private static class DocumentNameFactory {
        public static String getName() {
            switch (Constants.actionType) {
                case FASTBOX:
                    return "CurrentFastbox";
                default:
                    return "CurrentDocument";
            }
        }
    }
	
	//region Fields
	public int ID = 0;
	public int Update_ID = 0;
	public String Update_SessionID;
	public boolean IsLoaded = false;
	public int CreatedBy_ID = 0;
	public Date CreatedDate;
	public int ModifiedBy_ID = 0;
	public Date ModifiedDate ;
	public String ObjectNr;
	public String ExternalId;
	public int Branch_ID = 0;
	public int Project_ID = 0;
	public int Account_AlternativeDeliveryAddressLBNR = 0;
	public String Account_No;
	public int Addr_ID = 0;
	public int EndUserID = 0;

	public Date DeliveryDate ;
	public String Customer_Label;
	public String Customer_PurchaseNo;
	public String Title;
	public String Customer_OrderNo;
	public String Customer_StoragePlace;
	public String Customer_ProjectNo;
	public String Customer_ProjectKto;
	public String Customer_Contact;
	public String Customer_Message;
	public Boolean XtraDay;
	public String XtraInfo;
	public byte PriceType = 0;
	public Boolean RequiresEndUser;
	public Boolean DeliveryTogether;
	public int CID = 0;
	public int ReturnColli = 0;
	public int State = 0;
	public Date SentDate ;
	public int SentBy_ID = 0;
	public float Inst_Total = 0;
	public float Netto_Total = 0;
	public float Sale_Total = 0;
	public byte Return_Cause = 0;
	public String Host_OrderNo;
	public String Host_Message;
	public String DocumentSettings;
	public int FastboxZoneId = 0;
    public byte Type;
    public String DistCode = " ";
    public Message errorMessage;

	/**
	 * Indexed by position throughout; getSurcharges uses the position as the tag that matches
	 * service replies back to lines.
	 */
	public LinkedList<DocumentLine> Lines = new LinkedList<DocumentLine>();
	//endregion
    public String SavedDocumentJSON = "";

	/**
	 * Protected so callers use the factory methods below; Gson still builds instances reflectively
	 * when parsing JSON.
	 */
	protected Document() { }

    /*
    * Loads the current Document from disk, or creates a new one if none is stored
    * @return Document
    * */
    public synchronized static Document getInstance(Context context) {
        // The file is read again on every call, so edits to an earlier instance only show up here
        // after saveDocumentInstance. A null result (no user, no file, parse error) falls back to
        // an empty document.
        mInstance = loadDocumentInstance(context);
        if (mInstance == null )
            mInstance =  new Document();

        return mInstance;
    }

    /**
     * Replaces the shared instance with an empty document without touching the stored file.
     */
    public synchronized static Document createInstance() {
            mInstance = new Document();
        return mInstance;
    }

    /**
     * Returns a document that is not kept as the shared instance.
     */
    public static Document createNewInstance() {
        return new Document();
    }

	public boolean SaveInWeblinkDB(Context context)
	{
		Global mGlobal = Global.getInstance();

        if (Global.debugLogging) Log.d("Weblink", "Method: Document.Save()");

        // Cleared first so an error from an earlier call is not reported after a success.
        errorMessage = null;
        // Posts this whole object as the order parameter; the reply is expected to be the saved
        // document as JSON.
        String result = WebService.Builder( "/Mobile/OrderSend.aspx", "set", "save")
                .addPostParameter("order", this)
                .build()
                .executeWebPost(context);

		// A null reply and a reply that handleAsMessage treats as a message both end in the else
		// branch, which wraps the reply in errorMessage.
		if ( result != null && mGlobal.handleAsMessage(result) == false)
		{
            if (Global.debugLogging) Log.d("Weblink", "Method: Document.Save() -> Document saved.");
			// The reply stays cached, so a later getDocument call parses it instead of requesting
			// the document again.
			this.SavedDocumentJSON = result;
			try
			{
				Type type = new TypeToken<Document>() {}.getType(); 
				Document tmp_doc = JSON.getGson().fromJson( this.SavedDocumentJSON, type ); 
				// Only the ID is copied from the reply; any other server-side values stay in
				// SavedDocumentJSON. A parse failure returns false with the reply still cached.
				this.ID = tmp_doc.ID;
			} catch ( Exception e ) {
				return false;
			}
			
			return true;
		}
		else
		{
            errorMessage = new Message(result);
            if (Global.debugLogging) Log.d("Weblink", "Method: Document.Save() -> Document NOT saved.");
            return false;
		}
    }

    public Message SendOrder(Context context)
    {
        // Only a document with a server ID, as set by SaveInWeblinkDB, is submitted; otherwise an
        // empty Message is returned.
        if( this.ID > 0 )
        {
            String result = WebService.Builder("/Mobile/OrderSend.aspx")
                    .addQueryParameter("submitOrder" , Integer.toString(this.ID) )
                    .addQueryParameter("orderCreationDetails" , "1")
                    .build().executeWebPost(context);
            if (result.length() == 0) {
                // No reply: the order was not sent, which the order head shows as an error
                Message failed = new Message();
                failed.Type = 3;
                failed.Text = context.getResources().getString(R.string.offline);
                return failed;
            }
            // A reply that Message cannot parse yields an empty Message rather than an exception.
            try {
                return new Message(result);
            } catch (Exception e) {
                return new Message();
            }
        }

        return new Message();

    }
	
	public Document getDocument(Context context, int DocumentID )
	{
		// When SavedDocumentJSON already holds a reply, for example from SaveInWeblinkDB, no
		// request is made and DocumentID is ignored.
		if ( this.SavedDocumentJSON.length() == 0 )
		{
			this.SavedDocumentJSON = loadDocument(context, DocumentID);
		}

		Type type;
		
		Document d = null;
		
		// An empty reply gives null.
		if ( this.SavedDocumentJSON.length() > 0 )
		{
			type = new TypeToken<Document>() {}.getType();
			d = JSON.getGson().fromJson( this.SavedDocumentJSON, type );
		}

		// clear the cached JSON so the next call loads the document again
		this.SavedDocumentJSON = "";
		
		return d;
	}

    /**
     * Returns the raw reply of the get request; getDocument treats an empty string as not found.
     */
    public String loadDocument(Context context, int DocumentID ){
        return WebService.Builder("/Mobile/Document.aspx")
                .addQueryParameter("get",Integer.toString(DocumentID))
                .build().executeWebPost(context);
    }

    public Document getDocument(Context context,String ExtKey )
    {
        // Same flow as the ID variant, with ExtKey sent as getbyorderno.
        if ( this.SavedDocumentJSON.length() == 0 )
        {
            this.SavedDocumentJSON = loadDocument(context, ExtKey);
        }

        Type type;

        Document d = null;

        if ( this.SavedDocumentJSON.length() > 0 )
        {
            type = new TypeToken<Document>() {}.getType();
            d = JSON.getGson().fromJson( this.SavedDocumentJSON, type );
        }

        // clear the cached JSON so the next call loads the document again
        this.SavedDocumentJSON = "";

        return d;
    }

    public String loadDocument(Context context, String ExternalKey) {
        return WebService.Builder("/Mobile/Document.aspx")
                    .addQueryParameter("getbyorderno" , ExternalKey)
                    .build().executeWebPost(context);
    }

    private static Document loadDocumentInstance(Context context) {
        Global global = Global.getInstance();
        Document ret = null;
        InputStreamReader isr;

        try {
            //prüfen ob ein user angemeldet ist
            global.Auth = global.getAuth(context);
            if (global.Auth != null && global.Auth.User != null) {
                Log.e("Weblink", "Document loading from disk");
                //datei auslesen und document instanzieren
                FileInputStream fis;
                // Example: user ID 42 outside fastbox mode gives CurrentDocument42.json.
                String fileName = DocumentNameFactory.getName() + Integer.toString(global.Auth.User.ID) + ".json";

                //wenn vorhanden Document einlesen
                if (context.getFileStreamPath(fileName).exists()) {
                    fis = context.openFileInput(fileName);

                    if (fis != null) {
                        isr = new InputStreamReader(fis);

                        BufferedReader bufferedReader = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String line = null;

                        // Lines are joined without separators, which keeps the JSON intact because
                        // line breaks between tokens are only whitespace.
                        while ((line = bufferedReader.readLine()) != null)
                            sb.append(line);
                        bufferedReader.close();

                        Type type = new TypeToken<Document>() {
                        }.getType();

                        try {
                            ret = JSON.getGson().fromJson(sb.toString(), type);

                            // The service refresh runs only until global.basketLoadedFromDisk is
                            // set, which happens after the first load that finds at least one
                            // line. Later getInstance calls therefore skip reloading every
                            // product.
                            if (!global.basketLoadedFromDisk) {
                                if (ret.Lines != null && ret.Lines.size() > 0) {
                                    // updateLinesFromService also writes the refreshed document
                                    // back to the same file.
                                    ret.updateLinesFromService(context);
                                    global.basketLoadedFromDisk = true;
                                }
                            }

                            Log.e("Weblink", "Document loading finished");
                        } catch (Exception e) {
                            Log.e("Weblink", "" + e);
                            e.printStackTrace();
                            // A parse or refresh failure discards the stored document, and
                            // getInstance then starts an empty one.
                            ret = null;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Log.e("Weblink", "" + ex);
            ex.printStackTrace();
        }

        return ret;
    }

    public boolean saveDocumentInstance(Context context) {
        boolean ret = false;
        Global global = Global.getInstance();
        // Auth is read again to build the same per-user file name that loadDocumentInstance uses.
        global.Auth = global.getAuth(context);

        Type type = new TypeToken<Document>() {}.getType();
        String basket = JSON.getSerializeGson().toJson(this, type);

        OutputStreamWriter out = null;
        try
        {
            String fileName = DocumentNameFactory.getName() + Integer.toString(global.Auth.User.ID) + ".json";
            // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
            FileOutputStream fos = context.openFileOutput(fileName, context.MODE_PRIVATE);
            out = new OutputStreamWriter(fos);

            if ( out != null )
            {
                out.write(basket);
                out.flush();
                out.close();

                // True only after write, flush and close all succeed; an I/O error is logged and
                // false is returned.
                ret = true;
            }
        } catch (FileNotFoundException e) {
            Log.e("Weblink", "" + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Weblink", "" + e);
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Sums each line's own netto total; a null or empty list gives 0.
     */
    public float getNettoTotalAmount() {
        float ret = 0;

        if (Lines != null && Lines.size() > 0)
        {
            for (int i=0; i<Lines.size(); i++) {
                ret += Lines.get(i).getLineNettoPriceTotal();
            }
        }

        return ret;
    }

    /**
     * Same summation over each line's list price total.
     */
    public float getListTotalAmount() {
        float ret = 0;

        if (Lines != null && Lines.size() > 0)
        {
            for (int i=0; i<Lines.size(); i++) {
                ret += Lines.get(i).getLineListPriceTotal();
            }
        }

        return ret;
    }

    /**
     * Same summation over each line's sale price total.
     */
    public float getSalesTotalAmount() {
        float ret = 0;

        if (Lines != null && Lines.size() > 0)
        {
            for (int i=0; i<Lines.size(); i++) {
                ret += Lines.get(i).getLineSalePriceTotal();
            }
        }

        return ret;
    }

    /**
     * With update false, only the Surcharge values already on the lines are summed, and no request
     * is made.
     */
    public float getSurcharges(Context context, boolean update) {
        float ret = 0;

        if (update)
        {
            SurchargeList surcharges = new SurchargeList();

            if (Lines != null && Lines.size() > 0)
            {
                //extrahiere die aufzuschlagenen artikel
                for (int i=0; i<Lines.size(); i++) {
                    SurchargeItem surcharget = new SurchargeItem();

                    // The line index as tag ties each reply item back to its line; for example,
                    // the third line gets tag "2".
                    surcharget.Tag = Integer.toString(i);
                    surcharget.GNO = Lines.get(i).GNO;
                    surcharget.PCS = Lines.get(i).Pcs;

                    surcharges.Items.add(surcharget);
                }

                //berechne zuschlag
                if (surcharges.getAmounts(context)) {
                    for (int i=0; i<Lines.size(); i++) {
                        SurchargeItem item = surcharges.getItemByTag(Integer.toString(i));

                        // A line with no matching reply item keeps its old Surcharge.
                        if (item != null)
                            Lines.get(i).Surcharge = item.Amount;
                    }
                }
            }
        }

        if (Lines != null && Lines.size() > 0)
        {
            for (int i=0; i<Lines.size(); i++) {
                ret += Lines.get(i).Surcharge;
            }
        }

        return ret;
    }

    private void updateLinesFromService(Context context) {
        if (Lines != null && Lines.size() > 0)
        {
            for (int i=0; i<Lines.size(); i++) {
                ProductDetail product = new ProductDetail(context);
                // One product request per line, so n lines cause n requests, plus n surcharge
                // requests when metal surcharges are shown.
                product = product.loadProduct(Lines.get(i).GNO, true);

                // A line whose product fails to load keeps the values read from disk.
                if (product != null && product.isLoaded) {
                    Lines.get(i).Art_Text = product.Name;
                    Lines.get(i).SalesPrice = product.SalesPrice;
                    Lines.get(i).Art_Price = product.ListPrice;
                    Lines.get(i).NTNT = product.NettoPrice;

                    Lines.get(i).Unit = product.Unit;
                    Lines.get(i).OnStock = product.OnStock;
                    Lines.get(i).StockStatus = product.StockStatus;
                    Lines.get(i).Packing = product.Packing;
                    Lines.get(i).PriceQuantity = product.PriceQuantityCode;
                    Lines.get(i).StockLevel = Integer.toString(product.StockAmount);

                    // Only the first image URL is kept.
                    if (product.ImageURLs != null && product.ImageURLs.size() > 0)
                        Lines.get(i).ImageURL = product.ImageURLs.get(0);
                    if (Global.show_MetalSurcharges) {
                        SurchargeItem item = new SurchargeItem();
                        item.PCS = Lines.get(i).Pcs;
                        item.GNO = product.GNO;

                        SurchargeList sList = new SurchargeList();
                        if (sList.getAmounts(context, item)) {
                            if (sList.Items.size() > 0)
                                Lines.get(i).Surcharge = sList.Items.get(0).Amount;
                        }
                    }
                }
            }

            // Saved even when no product loaded, which rewrites the file with unchanged content.
            saveDocumentInstance(context);
        }
    }

    public boolean DoAtpCheck(Context context) {
	    if (Global.debugLogging) Log.i(TAG, "Start ATP-Check");

        boolean ok = true;

        // An empty or null basket returns true without any request or save.
        if (Lines != null && Lines.size() > 0)
        {
            // One repository call checks all lines together and returns the matching products with
            // their stock amounts.
            DocumentRepository repository = new DocumentRepository(context);
            List<ProductDetail> products = repository.AtpCheck(this);
            if(products != null) {
                ok = true;
                for (int i = 0; i < Lines.size(); i++) {
                    DocumentLine line = Lines.get(i);

                    // The level is reset to "0" first, so a line whose GNO is missing from the
                    // reply shows zero stock. However, ok is only cleared when Pcs exceeds a
                    // matched amount.
                    line.StockLevel = "0";
                    for (ProductDetail product : products) {
                        if (line.GNO.equals(product.GNO)) {
                            int amount = product.StockAmount;
                            line.StockLevel = Integer.toString(amount);

                            // Example: Pcs 5 against StockAmount 3 sets ok to false while
                            // StockLevel shows 3. The loop goes on so every line still gets its
                            // level.
                            if (line.Pcs > amount)
                                ok = false;
                            break;
                        }
                    }

                }
            }
            else {
                // A null reply counts as failed, and the lines keep their previous StockLevel.
                ok = false;
            }

            // Saved in both cases, so the updated stock levels persist with the basket.
            saveDocumentInstance(context);
        }

        if (Global.debugLogging) Log.i(TAG, "END of ATP-Check");

        return ok;
    }

}

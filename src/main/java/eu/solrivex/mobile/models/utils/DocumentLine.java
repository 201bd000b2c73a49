/*
 * One line of a document, with article, pricing, host and stock fields. The three price totals
 * scale a unit price by Pcs, first dividing by PriceQuantity when it exceeds 1.
 * ShowHighPriceWarning picks one of these totals by the signed-in user's PriceLevel and compares
 * it with the configured threshold. copy duplicates every field into a new line, including the
 * identifier, which getIdentifier otherwise creates on first use.
 */
package eu.solrivex.mobile.models.utils;

import eu.solrivex.mobile.utils.DeepCopy;
import eu.solrivex.mobile.utils.Global;

import java.util.Date;

public class DocumentLine extends DeepCopy {
    public int ID;
    public int Doc_ID;
    public int Line_No;
    public int Pcs;
    public int BranchId;
    public int AmmountChange;
    public String Unit;
    public String Art_No;
    public String EAN;
    public String GNO;
    public String Art_Text;
    public String Own_Art_Text;
    public float Art_Price;
    public float Profit;
    public float NTNT;
    public float SalesPrice;
    public float Discount;
    public float PriceQuantity;
    public String DiscountLevel;
    public String Host_OrderNo;
    public int Host_EDP;
    public String Host_Message;
    public String Host_DeliveryCode;
    public Boolean Host_FatalError;
    public float Quo_Price;
    public String LineType;
    public String TypeDesc;
    public int Packing;
    public Boolean HasAlternative;
    /**
     * Starts as the string "0" rather than null.
     */
    public String StockLevel ="0";
    public Boolean MarketArticle;
    public Boolean ServiceArticle;
    public float AdditionalDiscount;
    public Date ModifiedDate;
    public String HWSNO;
    public Boolean CableCutting;
    public Boolean CISCOEndUser;
    public int ConceptCode;
    public float Surcharge;
    public String ConceptArtNo;
    public int SpecialOffers;
    private String identifier;
    public String ImageURL;
    public Boolean OnStock;
    public int StockStatus;


    public Boolean IsLoaded;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Creates a random UUID on the first call and returns that same value afterwards, so an
     * identifier exists even for a line never given one.
     */
    public String getIdentifier() {
        if (identifier == null) identifier = java.util.UUID.randomUUID().toString();
        return identifier;
    }

    /**
     * When PriceQuantity exceeds 1, the price covers that many units: price 50, PriceQuantity 100
     * and Pcs 30 give 50 / 100 * 30 = 15. At 0 or 1 the total is price times Pcs, for example 12.5
     * * 4 = 50.
     */
    public Float getLineListPriceTotal() {
        return (PriceQuantity > 1) ? Art_Price / PriceQuantity * Pcs : Art_Price * Pcs;
    }

    public Float getLineSalePriceTotal() {
        return (PriceQuantity > 1) ? SalesPrice / PriceQuantity * Pcs : SalesPrice * Pcs;
    }

    public Float getLineNettoPriceTotal() {

        return (PriceQuantity > 1) ? NTNT / PriceQuantity * Pcs : NTNT * Pcs;
    }

    /**
     * Needs a static auth with User and Settings set. SALES_PRICE uses the sale total and
     * NETTO_PRICE the netto total; NONE, INST_PRICE and any other level use the list total.
     */
    public boolean ShowHighPriceWarning(){
        float itemLinePrice = 0;
        switch (Global.getStaticAuth().User.PriceLevel){
            case UserDetail.NONE:
                itemLinePrice = getLineListPriceTotal();break;
            case UserDetail.SALES_PRICE:
                itemLinePrice = getLineSalePriceTotal();break;
            case UserDetail.INST_PRICE:
                itemLinePrice = getLineListPriceTotal();break;
            case UserDetail.NETTO_PRICE:
                itemLinePrice = getLineNettoPriceTotal();break;
            default:itemLinePrice = getLineListPriceTotal();
        }
        // The comparison is strict, so a total equal to the threshold shows no warning; the int
        // threshold is widened to float.
        return (itemLinePrice > Global.getStaticAuth().Settings.HeighPriceWarning) ;
    }


    /**
     * Field-by-field copy; new fields must be added here by hand or they are lost.
     */
    public DocumentLine copy(){
        // Fields are assigned one by one, so reference fields such as ModifiedDate point to the
        // same objects as in the source line.
        DocumentLine line=new DocumentLine();
        line.ID=this.ID;
        line.Doc_ID=this.Doc_ID;
        line.Line_No=this.Line_No;
        line.Pcs=this.Pcs;
        line.Unit=this.Unit;
        line.Art_No=this.Art_No;
        line.Art_Text=this.Art_Text;
        line.Art_Price=this.Art_Price;
        line.Profit=this.Profit;
        line.Host_OrderNo=this.Host_OrderNo;
        line.Host_EDP=this.Host_EDP;
        line.Host_DeliveryCode=this.Host_DeliveryCode;
        line.Host_Message=this.Host_Message;
        line.Host_FatalError=this.Host_FatalError;
        line.Quo_Price=this.Quo_Price;
        line.LineType=this.LineType;
        line.HasAlternative=this.HasAlternative;
        line.StockLevel=this.StockLevel;
        line.MarketArticle=this.MarketArticle;
        line.NTNT=this.NTNT;
        line.SalesPrice=this.SalesPrice;
        line.Discount=this.Discount;
        line.DiscountLevel=this.DiscountLevel;
        line.ModifiedDate=this.ModifiedDate;
        line.BranchId=this.BranchId;
        line.HWSNO=this.HWSNO;
        line.AdditionalDiscount=this.AdditionalDiscount;
        line.TypeDesc=this.TypeDesc;
        line.Own_Art_Text=this.Own_Art_Text;
        line.EAN=this.EAN;
        line.GNO=this.GNO;
        line.CISCOEndUser=this.CISCOEndUser;
        line.ConceptCode=this.ConceptCode;
        line.SpecialOffers=this.SpecialOffers;
        line.PriceQuantity=this.PriceQuantity;
        line.ServiceArticle=this.ServiceArticle;
        line.Surcharge=this.Surcharge;
        line.ImageURL=this.ImageURL;
        line.OnStock=this.OnStock;
        line.StockStatus=this.StockStatus;
        line.IsLoaded=this.IsLoaded;
        line.AmmountChange=this.AmmountChange;
        // The raw field is copied, not the getter result: an unset identifier stays null, so the
        // copy later draws its own UUID, while a set one is shared by both lines.
        line.identifier=this.identifier;
        line.IsMaxi=this.IsMaxi;
        line.Packing=this.Packing;
        line.CableCutting=this.CableCutting;
        line.ConceptArtNo=this.ConceptArtNo;
        return line;
    }



    /**
     * Included in copy like the fields declared above.
     */
    public Boolean IsMaxi;
}

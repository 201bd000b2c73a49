/*
 * Header of one document as parsed by DocumentHeaderList, with its state, account and three
 * totals.
 */
package eu.solrivex.mobile.models.utils;

public class DocumentHeader {
    public int ID;
    public int Type;
    public int State;
    public int CreatedBy_ID;
    public int ModifiedBy_ID;
    public String CreatedDate;
    public String CreatedByInit;
    public String Account_No;
    public String DistCode;
    public String Host_OrderNo;
    public int PriceType;
    public float Inst_Total;
    public float Sale_Total;
    public float Netto_Total;
    public int Update_ID;
    public String Update_SessionID;
    public String Title;
    /**
     * Starts as an empty string rather than null.
     */
    public String Icon = "";

}

/*
 * Plain record of one support contact, parsed from the support list response.
 */
package eu.solrivex.mobile.models.settingssupport;

public class SupportItem {
    public int ID;
    public int BID;
    public String SupportArea;
    public String Name;
    public String Address;
    public String City;
    public String Zip;
    public String Phone;
}

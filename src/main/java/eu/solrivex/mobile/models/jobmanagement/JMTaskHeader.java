/*
 * Summary row for a task list: identifiers, a display start date, the customer's address and a
 * numeric state.
 */
package eu.solrivex.mobile.models.jobmanagement;

public class JMTaskHeader {
   public JMTaskHeader() {}

    public int Id;
    public String Title;
    public String ErpId;
    public String StartDateString;

    public String CustomerName;
    public String Adress1;
    public String Adress2;
    public String Zip;
    public String City;
    public int State;
}

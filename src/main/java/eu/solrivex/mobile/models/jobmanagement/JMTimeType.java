/*
 * Data holder for a time type; toString returns Description, so converting it to a string shows
 * the description.
 */
package eu.solrivex.mobile.models.jobmanagement;

public class JMTimeType {
   public JMTimeType() {}

    public int Id;
    public int Cid;
    public String Code;
    public String Description;

    @Override
    public String toString() {
        return this.Description;
    }
}

/*
 * Plain data holder for one SKS question, tied to a template and version.
 */
package eu.solrivex.mobile.models.jobmanagement;

public class JMSKSQuestion {
    public int Id;
    public String Text;
    public int Type;
    public int TemplateId;
    public int SKSVersion;
}

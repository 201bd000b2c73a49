/*
 * Plain data holder for one answer value, keyed by question, template and record id.
 */
package eu.solrivex.mobile.models.jobmanagement;

public class JMSKSValue {
    public int Id;
    public int TemplateId;
    public int QuestionId;
    public String Value;
}

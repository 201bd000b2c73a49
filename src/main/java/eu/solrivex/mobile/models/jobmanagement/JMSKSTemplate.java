/*
 * Data holder for an SKS template and its questions; both constructors start with an empty list,
 * and the context argument is not used.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;

import java.util.LinkedList;

public class JMSKSTemplate {
    public JMSKSTemplate() {}
    public JMSKSTemplate(Context context) {
        this.Questions = new LinkedList<JMSKSQuestion>();

    }
    public int Id;
    public String Title;
    public LinkedList<JMSKSQuestion> Questions = new LinkedList<JMSKSQuestion>();
    public int SKSVersion;


}

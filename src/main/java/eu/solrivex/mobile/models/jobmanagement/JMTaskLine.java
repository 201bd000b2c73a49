/*
 * Data holder for one article line of a task: amount, four prices, article codes and text, an
 * image field and an action code. TypeDesc starts as an empty string rather than null.
 */
package eu.solrivex.mobile.models.jobmanagement;

import java.util.Date;

public class JMTaskLine {
    public int LineId;
    public int TaskId;
    public int ArticleType;
    public String TypeDesc = "";
    public float Amount;
    public float NettoPrice;
    public float ListPrice;
    public float SalesPrice;
    public Date CreatedDate;
    public String EAN;
    public String GNO;
    public String HWSNO;
    public String ArtText;
    public String SapMatNo;
    public String Image;
    public int CreatedBy;
    public int action;
}

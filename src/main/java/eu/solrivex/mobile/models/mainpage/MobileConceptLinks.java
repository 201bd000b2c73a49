/*
 * Data holder for one link of a concept, with its title, URL, sort order and timestamp.
 */
package eu.solrivex.mobile.models.mainpage;

import java.util.Date;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MobileConceptLinks {
    public int ID;
    public int ConceptID;
    public String Title;
    public String URL;
    public int CreateById;
    public Date TS;
    public int SortOrder;
    public boolean IsLoaded;
}

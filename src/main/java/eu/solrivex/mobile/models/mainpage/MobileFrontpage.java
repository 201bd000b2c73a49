/*
 * Data holder for one front-page tile, with a field-by-field copy method.
 */
package eu.solrivex.mobile.models.mainpage;

import java.util.Date;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MobileFrontpage {
    public int ID;
    public int BID;
    public String Title;
    public String ImageURL;
    public int ActionID;
    public int SortOrder;
    public int CreatedById;
    public Date TS;
    public String ValidFrom;
    public String ValidTo;
    public boolean IsLoaded;
    public int DrawableID;
    public int BadgeCount;
    public boolean DownloadImage;

    // Returns a new instance with every field assigned from this one. TS still refers to the same
    // Date object, so changing that Date through either instance affects both. A field added to
    // the class must also be assigned here, or copies lose it.
    public MobileFrontpage Copy(){
        MobileFrontpage mcl = new MobileFrontpage();
        mcl.ID = this.ID;
        mcl.BID = this.BID;
        mcl.Title = this.Title;
        mcl.ImageURL = this.ImageURL;
        mcl.ActionID = this.ActionID;
        mcl.SortOrder = this.SortOrder;
        mcl.CreatedById = this.CreatedById;
        mcl.TS = this.TS;
        mcl.ValidFrom = this.ValidFrom;
        mcl.ValidTo = this.ValidTo;
        mcl.IsLoaded = this.IsLoaded;
        mcl.DrawableID = this.DrawableID;
        mcl.BadgeCount = this.BadgeCount;
        mcl.DownloadImage = this.DownloadImage;
        return mcl;
    }
    
}

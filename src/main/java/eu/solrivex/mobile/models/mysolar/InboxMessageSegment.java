/*
 * Data holder for one inbox segment: an ID with a display name.
 */
package eu.solrivex.mobile.models.mysolar;

@SuppressWarnings({"WeakerAccess", "unused"})
public class InboxMessageSegment {
    public int ID;
    public String Name;
}

/*
 * One opening-hours entry: a day range, open and close times as text, and a closed flag.
 */
package eu.solrivex.mobile.models.findsolar;

public class OpeningHoursItem {
    public int Identifier;
    public boolean IsClosed;
    public String OpenTime;
    public String CloseTime;
    public String BeginDay;
    public String EndDay;
    public int SortOrder;
}

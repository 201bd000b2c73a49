/*
 * Wraps a branch's opening-hours entries in a list that starts empty rather than null.
 */
package eu.solrivex.mobile.models.findsolar;

import java.util.LinkedList;

public class OpeningHoursItemList {
    public LinkedList<OpeningHoursItem> Items;

    public OpeningHoursItemList()
    {
        this.Items = new LinkedList<OpeningHoursItem>();
    }
}

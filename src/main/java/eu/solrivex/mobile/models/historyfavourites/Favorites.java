/*
 * One favourite group, with a flag marking the default group.
 */
package eu.solrivex.mobile.models.historyfavourites;

public class Favorites {
    public int ID;
    public String Name;
    public boolean IsDefaultFavoriteGroup;
}

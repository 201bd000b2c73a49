/*
 * Plain data holder for one personal favourite product and its image link.
 */
package eu.solrivex.mobile.models.historyfavourites;

public class PersonalFavourite {
    public String ArtNo;
    public String HwsNo;
    public String Name;
    public String ImageUrl;
}

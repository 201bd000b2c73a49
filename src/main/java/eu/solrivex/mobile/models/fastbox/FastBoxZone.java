/*
 * Plain data holder for a zone, with its IDs, description and a float price.
 */
package eu.solrivex.mobile.models.fastbox;

public class FastBoxZone {
	public int ID;
	public int ZoneId;
	public String Description;
	public float Price;
	
}

/*
 * Plain data holder pairing a city name with its zip code.
 */
package eu.solrivex.mobile.models;

public class CityInformation {
	public String Name;
	public String ZipCode;
}

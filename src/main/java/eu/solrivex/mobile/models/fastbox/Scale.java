/*
 * Plain data holder for one scale entry: its labels, a scale value and its price.
 */
package eu.solrivex.mobile.models.fastbox;

public class Scale {
public String ScaleLine;
public String ScaleType;
public float ScaleValue;
public float Price;
}

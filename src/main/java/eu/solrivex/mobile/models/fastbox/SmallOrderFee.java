/*
 * Plain data holder for a fee condition, with its price, type, currency, a log string and a list
 * of Scale entries.
 */
package eu.solrivex.mobile.models.fastbox;

import java.util.LinkedList;

public class SmallOrderFee {
	public LinkedList<Scale> Scale;
	public float ConditionPrice;
	public String ConditionType;
	public String Currency;
	public String Log;
}

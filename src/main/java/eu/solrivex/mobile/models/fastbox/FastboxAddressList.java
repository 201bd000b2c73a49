/*
 * Plain data holder grouping FastboxAddress entries into standard, project and own lists.
 */
package eu.solrivex.mobile.models.fastbox;

import java.util.LinkedList;

public class FastboxAddressList {
public LinkedList<FastboxAddress> StandardAddresses;
public LinkedList<FastboxAddress> ProjectAddresses;
public LinkedList<FastboxAddress> OwnAddresses;
}

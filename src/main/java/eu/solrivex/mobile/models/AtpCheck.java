/*
 * Plain data holder pairing a branch ID with a list of GNOs strings.
 */
package eu.solrivex.mobile.models;

import java.util.List;

public class AtpCheck {

	public int BranchId;
	public List<String> GNOs;

}

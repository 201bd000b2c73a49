/*
 * Plain data holder linking a branch to FastBox zones with closing details. It nests another
 * BranchZone in AlternativeBranch, so entries can refer to one another.
 */
package eu.solrivex.mobile.models.fastbox;

import eu.solrivex.mobile.models.findsolar.Branch;

import java.util.Date;

public class BranchZone {
	public int BranchId;
	public int ZoneId;
	public int Type;
	public Branch Branch;
	public FastBoxZone FastBoxZone;
	public boolean IsClosed;
	public Date ClosingHour;
	public String ZipCode;
	public FastBoxZone FastBoxMaxiZone;
	public BranchZone AlternativeBranch;
	
}

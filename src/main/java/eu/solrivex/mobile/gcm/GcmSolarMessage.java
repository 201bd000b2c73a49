/*
 * Holds a pushed message read from a Bundle of string extras: a numeric ID, a title and a command,
 * with the whole Bundle kept in Object.
 */
package eu.solrivex.mobile.gcm;

import android.os.Bundle;
import android.text.TextUtils;

public class GcmSolarMessage {
	public int ID;
	public String Title;
	public String Command;
	public Object Object;
	
	public GcmSolarMessage(){
		
	}
	
	public GcmSolarMessage(Bundle extras){
		// A missing or empty ID extra yields 0. Otherwise the string is parsed, so a non-numeric
		// value such as "abc" throws NumberFormatException.
		if (TextUtils.isEmpty(extras.getString("ID"))){
			this.ID =0;
		} else {
			this.ID=Integer.parseInt(extras.getString("ID"));
		} 
		this.Title = extras.getString("Title");
		this.Command = extras.getString("Command");
		this.Object = extras;	
	}
}

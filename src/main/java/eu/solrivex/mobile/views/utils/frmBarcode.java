/*
 * Barcode reader screen: the activity only runs the base setup and then inflates its layout.
 */
package eu.solrivex.mobile.views.utils;

import android.os.Bundle;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.BaseActivity;

/**
 * Barcode reader
 */
public class frmBarcode extends BaseActivity
{   public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
        setContentView(R.layout.frmbarcode);
	}
}

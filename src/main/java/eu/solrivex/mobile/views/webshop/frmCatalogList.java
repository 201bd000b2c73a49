/*
 * Screen that runs the base activity setup and then shows the catalog list layout, with no further
 * logic.
 */
package eu.solrivex.mobile.views.webshop;

import android.os.Bundle;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.BaseActivity;

public class frmCatalogList extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmcataloglist);		
	}
	
}

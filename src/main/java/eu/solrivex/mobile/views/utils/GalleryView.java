/*
 * Gallery widget subclass that, when inflated from XML with attributes, keeps the context it was
 * created with in its own field.
 */
package eu.solrivex.mobile.views.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class GalleryView extends Gallery{

	private Context context;
	@SuppressWarnings("unused")
	private int Mode;
	
	public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}

/*
 * Shows the inbox segments in a grid so the user can choose which ones filter the inbox. onCreate
 * sets up a back button and fills the grid once from a freshly loaded segment list.
 */
package eu.solrivex.mobile.views.mysolar;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSeqmentList;
import eu.solrivex.mobile.models.mysolar.InboxMessageSegmentList;
import eu.solrivex.mobile.utils.Global;

public class frmSeqments extends MasterActivity {
	private GridView GV;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.inbox_filter));
		setContentView(R.layout.frmseqments);
        // Clears the shared goingHome flag on entry; the back button clears it again before
        // finishing.
        Global.goingHome = false;

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View v) {

            }
        });

		GV = (GridView)findViewById(R.id.GV);
		loadListOfSeqments();

	}

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/Settings/Seqments");
    }
	  

	private void loadListOfSeqments()
	{
			InboxMessageSegmentList SL=new InboxMessageSegmentList(getApplicationContext());

			// LoadList returns the number of segments loaded. When it returns zero, the grid gets
			// no adapter and stays empty.
			int count = SL.LoadList();
			if (count>0)
			{
				AdapterSeqmentList adapter = new AdapterSeqmentList(getApplicationContext(), SL);
		        GV.setAdapter(adapter);
			}
	}

}

/*
 * Lists inbox messages in a grid and lets the user open the segment filter screen. onCreate sets
 * up the toolbar. When no segments are selected, it shows a dialog whose OK button leads to the
 * filter screen. onResume runs every time the activity comes to the foreground. It reloads the
 * shared message list, sorts it, binds a fresh adapter and writes the unread count into the
 * header, so changes made on other screens show up on return.
 */
package eu.solrivex.mobile.views.mysolar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterInboxList;
import eu.solrivex.mobile.models.mysolar.InboxMessageList;
import eu.solrivex.mobile.models.mysolar.InboxMessageSegmentList;
import eu.solrivex.mobile.utils.Global;

import java.util.Collections;

public class frmInboxList extends MasterActivity {
    private GridView gvInboxList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The header text passed here is empty; onResume replaces it with the inbox title and
        // unread count.
        super.onCreate(savedInstanceState, false, MENU_MYSOLAR, "");
        setContentView(R.layout.frminboxlist);
        if(Global.debugLogging) Log.d("Weblink", "Event: frmInboxList.onCreate");

        super.setSelectedMenuButton(1);
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));
        super.setTopRightActionButtonDrawable(true, R.drawable.button_settings_wheel_selector);

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                G.goHome(frmInboxList.this);
            }

            @Override
            public void onRightActionButtonClick(View v) {
                Intent calledIntent = new Intent(getApplicationContext(), frmSeqments.class);
                startActivityForResult(calledIntent, 0);
            }
        });
    	
        gvInboxList = (GridView)findViewById(R.id.gvInboxList);

        InboxMessageSegmentList sl=new InboxMessageSegmentList(getApplicationContext());
        // A result of zero selected segments brings up the prompt. Any other count skips it and
        // leaves the list to onResume.
        int selectedSegments=sl.loadSelectedSeqments();
        if (selectedSegments==0)
        {
            android.app.AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(getResources().getString(R.string.inbox_filter_explain)+"?");
            alert.setMessage(getResources().getString(R.string.not_selected_seqments));

            alert.setPositiveButton(getApplicationContext().getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent calledIntent = new Intent(getApplicationContext(), frmSeqments.class);
                    startActivityForResult(calledIntent, 0);
                }
            });

            alert.create().show();
        }

    }
    
    @Override
    protected void onResume() {
    	super.onResume();

        // The variable is declared outside the try so the unread count below can still be read
        // when loading, sorting or binding fails after the list was obtained. It stays null only
        // if getInboxMessageList itself throws.
        InboxMessageList list = null;

        try {
          list = Global.getInboxMessageList(getApplicationContext());
    	  list.LoadList();

          // Sorts the list's Items in place with the model's comparator, so the grid shows them in
          // that order.
          Collections.sort(list.Items, InboxMessageList.MakeComparator);

          AdapterInboxList adapter = new AdapterInboxList(getBaseContext(), list);
          gvInboxList.setAdapter(adapter);
        }
        catch(Exception e)
        {
        	// Any failure in loading, sorting or binding appears as an error dialog with the
        	// exception text, and the screen stays open.
        	G.alert(frmInboxList.this, getResources().getString(R.string.error), e.toString());   
        }

        // Falls back to 0 when no list was obtained. With 3 unread messages the header reads the
        // inbox string followed by (3).
        int unreadCount = (list != null)? list.getUnreadCount() : 0;
        super.setHeaderText(getResources().getString(R.string.inbox)+"("+unreadCount+")");
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/MySolar/InboxList");
    }
}

/*
 * Shows one inbox message, chosen by an ID in the launching intent, and marks it read. The message
 * is looked up in the shared inbox list and its body is loaded. Date, subject and content then go
 * into labels. A link button appears only when both a mobile URL and its title are non-empty, and
 * clicking it opens that URL in a viewer. Loading failures fall back to error text in the content
 * label. onResume refreshes the header with the current unread count.
 */
package eu.solrivex.mobile.views.mysolar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.mysolar.InboxMessage;
import eu.solrivex.mobile.models.mysolar.InboxMessageList;
import eu.solrivex.mobile.utils.Global;

public class frmInboxMessage extends MasterActivity {
	private InboxMessage im;
    private Button btnEmail;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, MENU_MYSOLAR, "");
	    setContentView(R.layout.frminboxmessage);

        super.setSelectedMenuButton(1);
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                // Resets the shared goingHome flag, then finishes to return to the previous
                // activity.
                G.goingHome = false;
                frmInboxMessage.this.finish();
            }

            @Override
            public void onRightActionButtonClick(View v) {
            }
        });

        btnEmail = (Button)findViewById(R.id.btnEmail);
    	
        // We expect that an ID has been passed into this activity
        Bundle extras = getIntent().getExtras();
        String sp_messageID = extras.getString("inboxMessageID");
        // The ID arrives as a string extra and is parsed here. Non-numeric text throws
        // NumberFormatException at this point, outside any try.
        Integer messageID = Integer.parseInt(sp_messageID);
        
       	InboxMessageList list = Global.getInboxMessageList(getApplicationContext());
    	// Returns null when no message in the list has this ID, which selects the error branch
    	// below.
    	im = list.getItemByID(messageID);
    	TextView lblDate = (TextView)findViewById(R.id.lblDate);
    	TextView lblSubject = (TextView)findViewById(R.id.lblSubject);
    	TextView lblContent = (TextView)findViewById(R.id.lblContent);

        if(im != null) {
            try {
                // Loads the message body. If this throws, the catch keeps the date and subject but
                // replaces the content with a load error.
                im.Load(getApplicationContext());

                lblDate.setText(DateFormat.format("dd. MMM. yyyy", im.PublishedDate));
                lblSubject.setText(im.Subject);
                // Turns each two-character backslash-n sequence into a real newline, so content
                // stored as a, backslash, n, b shows on two lines.
                lblContent.setText(im.Content.toString().replace("\\n", "\n"));

                // Show the link button only when the message has both a mobile URL and a title
                if (im.MobileUrl!=null && im.MobileUrlTitle!=null) {
                    // Empty strings count as missing, so a URL without a title, or a title without
                    // a URL, hides the button.
                    if (im.MobileUrl.equals("") || im.MobileUrlTitle.equals("")) {
                        btnEmail.setVisibility(View.GONE);
                    } else {
                        btnEmail.setText(im.MobileUrlTitle);
                        btnEmail.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnEmail.setVisibility(View.GONE);
                }

                // Mark the message as read
                im.IsRead = true;
            }
            catch(Exception e) {
                // Date and subject come from the list entry itself, so they still show when only
                // the body failed to load.
                lblDate.setText(DateFormat.format("dd. MMM. yyyy", im.PublishedDate));
                lblSubject.setText(im.Subject);
                lblContent.setText(getResources().getString(R.string.inbox_message_content_load_error));
                btnEmail.setVisibility(View.GONE);
            }
        }
        else {
            lblDate.setText("");
            lblSubject.setText("");
            lblContent.setText(getResources().getString(R.string.inbox_message_load_error));
            btnEmail.setVisibility(View.GONE);
        }
        if(Global.debugLogging) Log.d("Weblink", "Event: frmInboxMessage.onCreate");
	}

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/MySolar/InboxMessage");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With 2 unread messages the header reads the inbox string plus (2). At zero the count
        // suffix is dropped.
        int unreadCount = Global.getInboxMessageList(getApplicationContext()).getUnreadCount();
        if(unreadCount>0)
        super.setHeaderText(getResources().getString(R.string.inbox)+"("+unreadCount+")");
        else
        super.setHeaderText(getResources().getString(R.string.inbox));
    }

    public void btnReadMoreClick(View v)
    {
        try
        {
            // Opens the message's mobile URL. A null URL, or one no app can handle, lands in the
            // catch and shows a toast.
            Intent usageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(im.MobileUrl));
            startActivity(usageIntent);
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), 	getResources().getString(R.string.inbox_message_content_load_error), Toast.LENGTH_LONG).show();
        }
    }

}

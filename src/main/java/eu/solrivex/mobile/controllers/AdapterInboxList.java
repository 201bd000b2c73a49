/*
 * Adapts an InboxMessageList for a list or grid view. Each row shows a read mark and the subject,
 * with the publish date on a second line, and a click starts frmInboxMessage with the message ID
 * as a string extra. getCount treats a null list or null Items as empty, while the other accessors
 * read list.Items directly.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.mysolar.InboxMessage;
import eu.solrivex.mobile.models.mysolar.InboxMessageList;
import eu.solrivex.mobile.views.mysolar.frmInboxMessage;

/**
 * Inbox messages with subject, date and read mark; tapping a row opens the message.
 */
public class AdapterInboxList extends BaseAdapter {

    private InboxMessageList list;

    public AdapterInboxList(Context context, InboxMessageList list) {
        this.list = list;
    }

    public int getCount() {
        if (list != null && list.Items != null) return list.Items.size();
        else return 0;
    }

    public InboxMessage getItem(int position) {
        return list.Items.get(position);
    }

    public long getItemId(int position) {
        // The message's ID is used as the row id.
        return list.Items.get(position).ID;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final InboxMessage entry = list.Items.get(position);

        // Rows are inflated from the grid's own (activity) context, so they can start the message
        // screen.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inboxlistitem, null);

        ImageView imgRead = (ImageView) convertView.findViewById(R.id.imgRead);
        // The mark is set on every bind, because a recycled row still shows the mark of the
        // message it showed before.
        imgRead.setBackgroundResource(entry.IsRead ? R.drawable.iphone_checkbox_checked : R.drawable.iphone_checkbox_unchecked);

        TextView txtSubject = (TextView) convertView.findViewById(R.id.lblSubject);
        // The second line uses a two-digit day, the abbreviated month name and a four-digit year,
        // each of the first two followed by a dot, with month names in the device locale.
        if (entry.PublishedDate != null)
            txtSubject.setText(entry.Subject + "\n" + DateFormat.format("dd. MMM. yyyy", entry.PublishedDate));
        else
            txtSubject.setText(entry.Subject);

        // A new listener is set on each bind, so a recycled row opens the message it now shows,
        // which is captured through the final entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), frmInboxMessage.class);
                // The ID is put in the intent as text, not as an int extra.
                i.putExtra("inboxMessageID", Integer.toString(entry.ID));
                v.getContext().startActivity(i);
            }
        });
        return convertView;
    }
}

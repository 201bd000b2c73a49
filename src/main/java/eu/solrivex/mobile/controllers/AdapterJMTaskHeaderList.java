/*
 * Shows job task headers as rows with a state icon, title, ErpId and start date text. Tapping a
 * row starts the task main screen for a result, passing the header's Id as a string under
 * JMTaskHeaderID. The adapter reads from the list object passed in and never changes it.
 */
package eu.solrivex.mobile.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMTaskHeader;
import eu.solrivex.mobile.models.jobmanagement.JMTaskHeaderList;
import eu.solrivex.mobile.views.jobmanagement.frmJMTaskMain;

public class AdapterJMTaskHeaderList extends BaseAdapter
{
    private JMTaskHeaderList list;
    private Context context;

    public AdapterJMTaskHeaderList(Context context, JMTaskHeaderList list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        if (list != null)
        {
            return list.Items.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        if (list != null)
        {
            return list.Items.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they do not follow a header when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Reads the list directly; getCount returns 0 for a null list, so getView only runs when a
        // list exists.
        final JMTaskHeader item = list.Items.get(position);

        // only inflate the view if it's null
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jmtaskheaderlistitem, null);
        }

        ImageView imgread = (ImageView) convertView.findViewById(R.id.imgReadTaskHeader);
        // State values 0 to 3 each pick an icon; any other value leaves the background as the
        // inflated or recycled view had it.
        switch (item.State)
        {
            case 1: // new
                imgread.setBackgroundResource(R.drawable.task_new_40x40);
                break;
            case 0: // draft
                imgread.setBackgroundResource(R.drawable.task_draft_40x40);
                break;
            case 2: // in progress
                imgread.setBackgroundResource(R.drawable.task_progress_40x40);
                break;
            case 3: // completed
                imgread.setBackgroundResource(R.drawable.task_completed_40x40);
                break;
        }
        TextView tv1 = (TextView) convertView.findViewById(R.id.lblTitleTaskHeader);
        tv1.setText(item.Title);

        TextView tv2 = (TextView) convertView.findViewById(R.id.lblErpIdTaskHeader);
        tv2.setText(item.ErpId);

        TextView tv3 = (TextView) convertView.findViewById(R.id.lblStartDateString);
        tv3.setText(item.StartDateString);

        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses startActivityForResult with request code 0, so the row's context must be an
                // Activity or the cast fails.
                Intent intent = new Intent(v.getContext(), frmJMTaskMain.class);
                intent.putExtra("JMTaskHeaderID", Integer.toString(item.Id));
                ((Activity) v.getContext()).startActivityForResult(intent, 0);

            }
        });

        return convertView;
    }
}

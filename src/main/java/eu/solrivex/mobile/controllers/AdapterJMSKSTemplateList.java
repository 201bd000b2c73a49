/*
 * Lists SKS templates by title and opens the template screen for the tapped row, passing the
 * template's Id as a string under TemplateID. The list lives in a static field, so every instance
 * of this adapter reads the list most recently passed to any constructor.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMSKSTemplate;
import eu.solrivex.mobile.models.jobmanagement.JMSKSTemplateList;
import eu.solrivex.mobile.views.jobmanagement.frmJMSKSTemplate;

public class AdapterJMSKSTemplateList extends BaseAdapter implements OnClickListener
{

    /**
     * Static, so constructing a new adapter replaces the list seen by adapters created earlier.
     */
    private static JMSKSTemplateList jmSKSTemplateList = null;
    private Context context;

    /**
     * Constructor
     */
    public AdapterJMSKSTemplateList(Context context, JMSKSTemplateList jmSKSTemplateList)
    {
        this.context = context;

        AdapterJMSKSTemplateList.jmSKSTemplateList = jmSKSTemplateList;
    }

    @Override
    public int getCount()
    {
        // Counts zero when the Items collection is null.
        if (jmSKSTemplateList.Items != null)
        {
            return jmSKSTemplateList.Items.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public JMSKSTemplate getItem(int position)
    {
        if (jmSKSTemplateList != null)
        {
            return jmSKSTemplateList.Items.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (jmSKSTemplateList != null)
        {
            // The row id is the template's own Id.
            return jmSKSTemplateList.Items.get(position).Id;
        } else
        {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final JMSKSTemplate item = getItem(position);

        // only inflate the view if it's null
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jmsksvaluelistitem, null);
        }
        if (item != null)
        {
            TextView tv1 = (TextView) convertView.findViewById(R.id.lblTitleSKSValue);
            tv1.setText(item.Title);
        }

        // Keeps the template on the row view; the click listener below uses the entry captured at
        // bind time.
        convertView.setTag(item);

        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The intent is built from the view's context but started from the adapter's
                // context; FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                // Activity.
                Intent intent = new Intent(v.getContext(), frmJMSKSTemplate.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TemplateID", Integer.toString(item.Id));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        notifyDataSetChanged();
    }
}

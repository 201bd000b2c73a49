/*
 * Lists the time registrations of a task with time type description, hours, work date and user
 * name. Type and user are looked up per row by id in the two lookup lists. The remove button takes
 * the registration out of the list and deletes its stored record, and tapping a row starts the
 * registration screen for a result with ACTION "1". editMode 0 hides the remove button.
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
import android.widget.ImageButton;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMTimeRegistration;
import eu.solrivex.mobile.models.jobmanagement.JMTimeRegistrationList;
import eu.solrivex.mobile.models.jobmanagement.JMTimeType;
import eu.solrivex.mobile.models.jobmanagement.JMTimeTypeList;
import eu.solrivex.mobile.models.jobmanagement.JMUser;
import eu.solrivex.mobile.models.jobmanagement.JMUserList;
import eu.solrivex.mobile.views.jobmanagement.frmJMRegistration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class AdapterJMTimeRegistrationList extends BaseAdapter implements OnClickListener
{

    private JMTimeRegistrationList list;
    /**
     * Lookup tables, searched from the start for each bound row.
     */
    private JMTimeTypeList typeList;
    private JMUserList userList;

    private Context context;
    private int editMode;

    public AdapterJMTimeRegistrationList(Context context, JMTimeRegistrationList list, JMTimeTypeList typeList, JMUserList userList, int editMode)
    {
        this.context = context;
        this.list = list;
        this.typeList = typeList;
        this.userList = userList;
        this.editMode = editMode;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final JMTimeRegistration item = list.Items.get(position);
        // Both lookups give null when nothing matches; the title or user label then keeps whatever
        // text it held before.
        final JMTimeType jmTimeType = linkedTimeType(typeList.Items, item);
        final JMUser jmUser = linkedUser(userList.Items, item);

        // only inflate the view if it's null
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jmtimeregistrationlistitem, null);
        }

        ImageButton btn = (ImageButton) convertView.findViewById(R.id.btnRemoveTimeReg);
        // Only 0 hides the button; any other value leaves it as inflated.
        if (editMode == 0) // read-only
        {
            btn.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Removed from memory first, then the stored record is deleted; the refresh
                // rebinds rows so later positions shift down by one.
                JMTimeRegistration registration = list.Items.get(position);
                list.Items.remove(position);
                registration.delete(context);
                notifyDataSetChanged();
            }
        });
        if (item != null)
        {
            if (jmTimeType != null)
            {
                TextView lbl1 = (TextView) convertView.findViewById(R.id.lblTitleTimeRegistration);
                lbl1.setText(jmTimeType.Description);
            }

            TextView lbl2 = (TextView) convertView.findViewById(R.id.txtAmountHoursTimeRegistration);
            lbl2.setText(Float.toString(item.Amount));

            TextView lbl3 = (TextView) convertView.findViewById(R.id.txtWorkDateTimeRegistration);
            // DateFormat.getInstance gives the default locale's short date and time format.
            java.text.DateFormat df = java.text.SimpleDateFormat.getInstance();
            // the work date is the time of day as UTC: shift it by the time zone offset (minutes,
            // positive west of UTC) so the local format shows that time
            int offset = item.WorkDate.getTimezoneOffset();
            // In a zone at UTC+2 the offset is -120, so -7,200,000 ms are added: a work date of
            // 08:00 UTC, normally shown as 10:00, is shown as 08:00.
            lbl3.setText(df.format(new Date(item.WorkDate.getTime() + (offset * 60 * 1000))));

            if (jmUser != null)
            {
                TextView lbl4 = (TextView) convertView.findViewById(R.id.txtUserNameTimeRegistration);
                lbl4.setText(jmUser.Name);
            }

        }
        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Ids and the ACTION value all travel as decimal strings; the view's context must
                // be an Activity for startActivityForResult.
                Intent intent = new Intent(view.getContext(), frmJMRegistration.class);
                intent.putExtra("JMTimeRegistrationID", Integer.toString(item.Id));
                intent.putExtra("JMTaskHeaderID", Integer.toString(item.TaskId));
                intent.putExtra("ACTION", Integer.toString(1));
                ((Activity) view.getContext()).startActivityForResult(intent, 0);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v)
    {

    }
    
    /**
     * Returns the first type whose Id equals the registration's TimeTypeId, or null when there is
     * none or the list is empty.
     */
    public JMTimeType linkedTimeType(LinkedList<JMTimeType> timeType, JMTimeRegistration item)
    {
        for (JMTimeType j : timeType)
        {
            if (j.Id == item.TimeTypeId)
            {
                return j;
            }
        }

        return null;
    }

    /**
     * Returns the first user whose Id equals the registration's UserId, or null when there is
     * none.
     */
    public JMUser linkedUser(LinkedList<JMUser> user, JMTimeRegistration item)
    {
        for (JMUser u : user)
        {
            if (u.Id == item.UserId)
            {
                return u;
            }
        }
        return null;
    }
}

/*
 * Shows a task's lines with GNO, ArtText, Amount and an image loaded from the server. Edits are
 * recorded in each line's action field, not by removing or saving: 3 marks a line deleted and
 * hides its row, 2 marks an amount change. mode 0 is read-only; 1 allows removal and amount
 * editing; any other nonzero value allows removal only. Each row is inflated fresh on every bind
 * because deleted lines use a different, empty layout.
 */
package eu.solrivex.mobile.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMTaskLine;
import eu.solrivex.mobile.utils.Global;

import java.util.LinkedList;

public class AdapterJMTaskLineList extends BaseAdapter
{
    /**
     * Used only by the setImage methods to build the image address and load the bitmap.
     */
    private Global G = Global.getInstance();
    private Context context;
    private LinkedList<JMTaskLine> list;
    private int mode;
    /**
     * Overwritten on every bind, so it holds the icon view of the most recently bound row.
     */
    private ImageView imgReadtaskLine;

    public AdapterJMTaskLineList(Context context, LinkedList<JMTaskLine> list, int mode)
    {
        this.context = context;
        this.list = list;
        this.mode = mode;
    }

    @Override
    public int getCount()
    {
        if (list != null)
        {
            return list.size();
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
            return list.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, not line identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final JMTaskLine item = list.get(position);

        // Deleted lines stay in the list and in getCount, but get a hidden placeholder row that
        // takes no space.
        if (item.action == 3) // deleted
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_null, null);
            convertView.setVisibility(View.GONE);

        } else
        {

            // convertView is ignored here because a recycled view may be the placeholder, which
            // lacks these child views.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jmtasklinelistitem, null);

            imgReadtaskLine = (ImageView) convertView.findViewById(R.id.imgReadtaskLine);
            setImage(context, item, imgReadtaskLine);

            TextView tv1 = (TextView) convertView.findViewById(R.id.lblGNOtaskLine);
            tv1.setText(item.GNO);

            TextView tv2 = (TextView) convertView.findViewById(R.id.lblDescriptiontaskLine);
            tv2.setText(item.ArtText);

            TextView tv3 = (TextView) convertView.findViewById(R.id.lblAmountTaskline);
            // Float.toString prints 2.5f as "2.5" and 3f as "3.0".
            tv3.setText(Float.toString(item.Amount));

            ImageButton btnRemoveTaskLine = (ImageButton) convertView.findViewById(R.id.btnRemoveTaskLine);
            if (mode == 0) // read-only
            {
                btnRemoveTaskLine.setVisibility(View.GONE);
            } else
            {
                btnRemoveTaskLine.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Marks the line instead of removing it; after the refresh this position
                        // binds to the hidden placeholder and the line stays in the list for its
                        // owner to handle.
                        item.action = 3;
                        notifyDataSetChanged();
                    }
                });
            }
            if (mode == 1) // edit
            {
                // amount
                convertView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final EditText input = new EditText(v.getContext());
                        // Both raw and normal input type are set to signed decimal numbers.
                        input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        input.setText(Float.toString(item.Amount));

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle(R.string.amount);
                        builder.setView(input);
                        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {

                                // If the text is not a number, for example empty, Amount keeps its
                                // old value but action is still set to 2; this row's text is not
                                // refreshed here and shows the new amount only on a later rebind.
                                try
                                {
                                    item.Amount = Float.parseFloat(input.getText().toString());
                                } catch (Exception ex)
                                {
                                }

                                item.action = 2;

                            }
                        });
                        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // canceled.
                            }
                        });
                        builder.show();
                    }
                });

            }
        }
        return convertView;
    }

    private void setImage(Context context, JMTaskLine item)
    {
        if (!TextUtils.isEmpty(item.Image))
        {
            String fileName = item.Image.toLowerCase();
            fileName = fileName.replace("\\", "/");
            fileName = fileName.replace(" ", "%20");
            fileName = fileName.replace("/sz2/", "/sz4/");
            String uri = "https://" + G.Host(context, true) + "/media/pics" + fileName;
            Bitmap bmp = G.getImageBitmap(uri);

            if (bmp != null)
            {
                imgReadtaskLine.setImageBitmap(bmp);
            }
        }
    }

    private void setImage(Context context, JMTaskLine item, ImageView image)
    {
        if (!TextUtils.isEmpty(item.Image))
        {
            String fileName = item.Image.toLowerCase();
            fileName = fileName.replace("\\", "/");
            fileName = fileName.replace(" ", "%20");
            fileName = fileName.replace("/sz2/", "/sz4/");
            String uri = "https://" + G.Host(context, true) + "/media/pics" + fileName;
            G.getImageBitmap(uri, image);
        }
    }
}

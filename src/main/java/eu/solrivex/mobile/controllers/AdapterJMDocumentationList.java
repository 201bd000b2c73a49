/*
 * Backs a list view of a job task's documentation entries, showing each entry's title, a type
 * label and an icon picked by its numeric type (1 image, 2 SKS, 3 and up anything else). getView
 * binds one row, stores the entry as the row's tag and attaches two listeners. The remove button
 * takes image entries out of the shared list and deletes their stored image. A row tap opens the
 * image viewer or the SKS screen, or hands other entries to another app as a file chosen by MIME
 * type. editMode decides where the remove button shows, and removals change the list object the
 * caller passed in.
 */
package eu.solrivex.mobile.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMDocumentation;
import eu.solrivex.mobile.models.jobmanagement.JMDocumentationList;
import eu.solrivex.mobile.models.jobmanagement.JMImage;
import eu.solrivex.mobile.utils.DocumentationType;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.jobmanagement.frmJMSKS;
import eu.solrivex.mobile.views.utils.frmImageView;

import java.io.File;

public class AdapterJMDocumentationList extends BaseAdapter implements OnClickListener
{
    /**
     * Used here only as an argument to the entry's thumbnail loader in getView.
     */
    Global G = Global.getInstance();
    private Context context;
    private JMDocumentationList docList;

    /**
     * 0 hides the remove button on every row; 1 shows it on every row except SKS entries; any
     * other value leaves the button as the inflated or recycled view had it.
     */
    private int editMode;

    /**
     * Constructor
     */
    public AdapterJMDocumentationList(Context context, JMDocumentationList docList, int editMode)
    {
        this.context = context;
        this.docList = docList;
        this.editMode = editMode;
    }

    @Override
    public int getCount()
    {
        if (docList != null)
        {
            return docList.Items.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public JMDocumentation getItem(int position)
    {
        if (docList != null)
        {
            return docList.Items.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (docList != null)
        {
            // The row id is the entry's own Id, not its position, so an id stays with its entry
            // when removals shift positions.
            return docList.Items.get(position).Id;
        } else
        {
            return 0;
        }
    }

    public int getItemType(int position)
    {
        // Returns the entry's raw numeric type; with no list it falls back to the ordinal of
        // DocumentationType.Undefined.
        if (docList != null)
        {
            return docList.Items.get(position).DocumentationType;
        } else
        {
            return DocumentationType.Undefined.ordinal();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Read through getItem so a null list yields null and the binding below is skipped.
        final JMDocumentation item = getItem(position);

        // only inflate the view if it's null
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jmdocumentationlistitem, null);
        }

        if (item != null)
        {
            ImageView iv = (ImageView) convertView.findViewById(R.id.imageViewThumb);
            TextView lbl1 = (TextView) convertView.findViewById(R.id.lblTitleDocumentation);
            TextView lbl2 = (TextView) convertView.findViewById(R.id.txtTypeDocumentation);
            lbl1.setText(item.Title);

            if (item.DocumentationType == 1) // image
            {
                lbl2.setText(R.string.imagetype);
                // The thumbnail is produced at 60 by 60 on every bind, through the entry's own
                // loader.
                Bitmap img = item.getThumbnailImage(context, G, 60, 60);
                iv.setImageBitmap(img);
            } else if (item.DocumentationType == 2) // sks
            {
                lbl2.setText(R.string.skstype);
                Bitmap sksimg = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_sks);
                iv.setImageBitmap(sksimg);
            } else if (item.DocumentationType >= 3)
            {
                iv.setImageBitmap(null);
                lbl2.setText("");
            }
        }

        // The tag lets the row click listener read the entry back from the clicked view.
        convertView.setTag(item);

        ImageButton btn = (ImageButton) convertView.findViewById(R.id.btnRemoveDoc);
        if (editMode == 0) // read-only
        {
            btn.setVisibility(View.GONE);
        } else if (editMode == 1) // edit
        {
            // SKS documents can't be removed locally
            if (item.DocumentationType == 2) // sks
            {
                btn.setVisibility(View.GONE);
            } else
            {
                btn.setVisibility(View.VISIBLE);
            }
        }

        // Rebuilt on every bind with this row's position. Only image entries (type 1) are removed
        // and their stored image deleted; for any other type the click just refreshes the list.
        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                JMDocumentation doc = docList.Items.get(position);
                if (doc.DocumentationType == 1)
                {

                    // The entry leaves the list before its stored image is loaded by task id and
                    // entry id and deleted. Removing index 1 of three entries moves the old index
                    // 2 to index 1; the refresh below rebinds rows so each captured position
                    // matches again.
                    docList.Items.remove(position);

                    JMImage jmImage = new JMImage();
                    jmImage.Load(context, doc.TaskId, doc.Id);
                    jmImage.delete(context);
                }

                notifyDataSetChanged();
            }
        });

        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = null;

                // The entry's type, read back from the row tag, decides which screen opens.
                final JMDocumentation doc = (JMDocumentation) view.getTag();
                switch (doc.DocumentationType)
                {
                    case 1: {
                        // frmImage
                        intent = new Intent(context, frmImageView.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Both ids travel as decimal strings under the keys JMTaskHeaderID and
                        // JMDocumentationID; the SKS case below uses the same keys.
                        intent.putExtra("JMTaskHeaderID", Integer.toString(item.TaskId));
                        intent.putExtra("JMDocumentationID", Integer.toString(item.Id));
                        context.startActivity(intent);
                        break;
                    }
                    case 2: {
                        // frmSKS
                        intent = new Intent(context, frmJMSKS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("JMTaskHeaderID", Integer.toString(item.TaskId));
                        intent.putExtra("JMDocumentationID", Integer.toString(item.Id));
                        context.startActivity(intent);
                        break;
                    }
                    default: // try to open as file
                    {
                        // The stored record is loaded and written out by Save; a null or
                        // non-existent file means nothing opens.
                        JMImage jmImage = new JMImage();
                        jmImage.Load(context, item.TaskId, item.Id);
                        File file = jmImage.Save(context);
                        if (file != null)
                        {
                            if (file.exists())
                            {
                                String extension = null;
                                String mimetype = null;
                                // The extension is the text after the last dot, so "report.pdf"
                                // gives "pdf" and MimeTypeMap gives "application/pdf"; a name
                                // without a dot or with an unknown extension falls back to the
                                // generic type.
                                if (file.getName().lastIndexOf(".") != -1)
                                {
                                    extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                                    mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                }
                                if (mimetype == null)
                                    mimetype = "*/*"; // use generic
                                Uri path = Uri.fromFile(file);
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(path, mimetype);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // Without a matching app, startActivity would throw
                                // ActivityNotFoundException; this check makes the tap do nothing
                                // instead.
                                if (intent.resolveActivity(context.getPackageManager()) != null)
                                {
                                    context.startActivity(intent);
                                }
                            }
                        }
                        break;
                    }
                }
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

/*
 * Loads the inbox messages for an authenticated user from the inbox endpoint. It keeps only
 * messages tagged with a segment the user selected, as stored locally by InboxMessageSegmentList.
 * LoadList must run first; lookup and the unread count then read Items.
 */
package eu.solrivex.mobile.models.mysolar;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class InboxMessageList
{
    public LinkedList<InboxMessage> Items = null;
    private InboxMessageSegmentList IMSL = null;
    private Context context;

    // Orders messages newest first by PublishedDate; a null date on either message throws.
    public static Comparator<InboxMessage> MakeComparator = new Comparator<InboxMessage>() {
        public int compare(InboxMessage i1, InboxMessage i2) {
            Date date1 = i1.PublishedDate;
            Date date2 = i2.PublishedDate;
            return date2.compareTo(date1);
        }
    };

    public InboxMessageList(Context context)
    {
        this.context = context;
        Items = new LinkedList<>();
        IMSL = new InboxMessageSegmentList(context);
    }

    // Throws when no host is configured and rethrows network or parse errors. Returns 0 without
    // any request when there is no non-empty auth ticket.
    public int LoadList() throws Exception{
        Global g = Global.getInstance();

        if (g.Host(context, false).equals("")){
            throw new Exception("Hostname is empty. Country not yet set.");
        }

        AuthenticationSummary auth = g.getAuth(context);
        if (auth != null && auth.Ticket != null && auth.Ticket.length() > 0) {
            String ReturnData;

            try {
                ReturnData = WebService.Builder("/mobile/inbox.aspx", "get", "list")
                        .build().executeWebPost(context);
                Type type = new TypeToken<LinkedList<InboxMessage>>() {
                }.getType();
                this.Items = JSON.getGson().fromJson(ReturnData, type);
            } catch (Exception e) {
                throw e;
            }

            // Replaces the segment list's Items with the locally saved selection, which the filter
            // below compares against.
            this.IMSL.loadSelectedSeqments();

            //strip msg, that are not part of selected seqments
            if (this.Items != null) {
                // Walks backwards so that removing an element does not shift the indexes still to
                // be visited; with no saved selection, every message is removed.
                for (int i = this.Items.size()-1; i >= 0; i--) {
                    if (!this.Items.get(i).matchesSelectedSeqments(this.IMSL)){
                        this.Items.remove(this.Items.get(i));
                    }
                }
                return this.Items.size();
            } else {
                return 0;
            }
        }
        return 0;
    }

    // The Integer argument is unboxed for the comparison, so null throws; Items must be non-null.
    public InboxMessage getItemByID(Integer id)
    {
        for (InboxMessage IM : Items) {
            if (IM.ID == id) {
                return IM;
            }
        }
        return null;
    }

    // Counts messages whose IsRead flag is false, and returns 0 when Items is null or empty.
    public int getUnreadCount()
    {
        int result = 0;
        if (this.Items != null && this.Items.size() > 0)
        {
            for (InboxMessage IM : this.Items) {
                if (!IM.IsRead){
                    result = result + 1;
                }
            }
        }
        return result;
    }
}

/*
 * Represents one inbox message that can refresh its own details from the inbox endpoint by ID. It
 * can also report whether it belongs to any of a set of selected segments, a test that
 * InboxMessageList uses to filter the messages it loads.
 */
package eu.solrivex.mobile.models.mysolar;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class InboxMessage {
    public LinkedList<InboxMessageSegment> InboxMessageSegmentList;
    public int ID;
    public String Subject;
    public String Content;
    public Date PublishedDate;
    public Date ExpireDate;
    public boolean PublishedOnWebsites;
    public boolean PublishedOnMobile;
    public String MobileUrl;
    public String MobileUrlTitle;
    public boolean IsRead;

    // The segment list starts empty rather than null, so a new message matches no segment until
    // segments are added or deserialized.
    public InboxMessage()
    {
        this.InboxMessageSegmentList = new LinkedList<>();
    }

    // ID must be set before calling, because the request asks the server for the message with that
    // ID. Errors are caught and only logged, so the caller cannot tell a failed refresh from a
    // successful one.
    public void Load(Context context)
    {
        String ReturnData = "";

        try
        {
            WebService.Builder builder = WebService.Builder("/mobile/inbox.aspx")
                    .addQueryParameter("get", Integer.toString(this.ID));

            ReturnData = builder.build().executeWebPost(context);

            Type type = new TypeToken<InboxMessage>() {}.getType();
            InboxMessage IMO;
            if (ReturnData.length() > 0)
            {
                IMO = JSON.getGson().fromJson(ReturnData, type);
                // Fields are copied only when the reply carries the same ID, so a mismatched reply
                // leaves this message unchanged; the segment list is never replaced here.
                if (IMO.ID == this.ID)
                {
                    this.Subject = IMO.Subject;
                    this.Content = IMO.Content;
                    this.PublishedDate = IMO.PublishedDate;
                    this.ExpireDate = IMO.ExpireDate;
                    this.PublishedOnWebsites = IMO.PublishedOnWebsites;
                    this.PublishedOnMobile = IMO.PublishedOnMobile;
                    this.MobileUrl = IMO.MobileUrl;
                    this.MobileUrlTitle = IMO.MobileUrlTitle;
                    this.IsRead = IMO.IsRead;
                }
            }
        }
        catch (Exception e) {
            if (Global.debugLogging)
                Log.e("Weblink",e+"");
            e.printStackTrace();
        }
    }

    // Returns true as soon as any segment ID of this message equals any selected ID; for example,
    // segments {3, 7} against a selection of {7} give true. A null list or an empty selection
    // gives false.
    public boolean matchesSelectedSeqments(InboxMessageSegmentList selectedSeqments)
    {
        try
        {
            if (this.InboxMessageSegmentList != null)
            {
                if (selectedSeqments != null)
                {
                    for (InboxMessageSegment IMS : this.InboxMessageSegmentList) {
                        for (InboxMessageSegment IMSS : selectedSeqments.Items){
                            if (IMS.ID == IMSS.ID)
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            if (Global.debugLogging)
                Log.e("Weblink",e+"");
            e.printStackTrace();
        }
        return false;
    }
}

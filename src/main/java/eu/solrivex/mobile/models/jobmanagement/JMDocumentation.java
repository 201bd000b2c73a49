/*
 * Metadata for one documentation entry of a task, with helpers that fetch its image either as a
 * thumbnail or as the full picture.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.graphics.Bitmap;

import eu.solrivex.mobile.utils.Global;

import java.util.Date;

public class JMDocumentation {
	public int Id;
	public int TaskId;
	public String Title;
	public int DocumentationType;
	public int CreatedBy;
	public Date CreatedDate;

	/**
	 * Builds an HTTPS image URL from the host, the entry and task IDs, the static auth ticket and
	 * the requested size, then lets Global download and decode it.
	 */
	public Bitmap getThumbnailImage(Context context, Global my, int scaleX, int scaleY)
    {
        String image_url = "https://" + my.Host(context, true) + "/Mobile/JobManagement.aspx?get=JMIMAGETHUMBNAIL&documentationId=" + this.Id +
                    "&taskId=" + this.TaskId + "&ticket=" + Global.getStaticAuth().Ticket + "&scaleX=" + scaleX + "&scaleY=" + scaleY;

        return my.getImageBitmap(image_url);
    }

    /**
     * Same as the thumbnail request but without scale parameters, so the full picture is fetched.
     */
    public Bitmap getPictureImage(Context context, Global my)
    {
        String image_url = "https://" + my.Host(context, true) + "/Mobile/JobManagement.aspx?get=JMIMAGEPICTURE&documentationId=" + this.Id +
                "&taskId=" + this.TaskId + "&ticket=" + Global.getStaticAuth().Ticket;

        return my.getImageBitmap(image_url);
    }
}

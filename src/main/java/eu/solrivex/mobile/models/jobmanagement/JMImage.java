/*
 * Holds an image attached to a job-management task, carried as base64 text in FileData. Load
 * copies a server copy into this object, and add and delete post this object with an action.
 * putImage and getImage convert between a Bitmap and FileData, and Save writes the decoded bytes
 * to external storage. Each "+" of the encoded text is stored as "%2B", and every decoder here
 * reverses that before decoding.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;

public class JMImage {
	public int Id;
	public int TaskId;
	public int DocumentationId;
	public int CreatedBy;
	public int Cid;
	public String CreatedDate;
	public String FileData;
	public String FileName;

	public JMImage() {	};

	/**
	 * Copies each field of the parsed reply into this instance and returns true; an empty reply, a
	 * null parse or any exception leaves the fields unchanged and returns false.
	 */
	public boolean Load(Context context, int taskid, int documentationid) {
		boolean retour = false;
		try
		{
			// aanmaken en uitvoeren HTTP-request:
	        String jsonmessage = WebService.Builder("/Mobile/JobManagement.aspx").addQueryParameter("get", "JMIMAGE").addQueryParameter("taskId",Integer.toString(taskid)).addQueryParameter("documentationId",Integer.toString(documentationid)).build().executeWebPost(context);
	        
			if (jsonmessage.length()>0)
			{
				JMImage m = JSON.getGson().fromJson(jsonmessage, JMImage.class);
				if (m != null)
				{
					this.Id=m.Id;
					this.TaskId=m.TaskId;
					this.DocumentationId=m.DocumentationId;
					this.CreatedBy=m.CreatedBy;
					this.Cid=m.Cid;
					this.CreatedDate=m.CreatedDate;
					this.FileData=m.FileData;
					this.FileName=m.FileName;
					retour = true;
				}
			}
		} catch (Exception ex) {
			if (Global.debugLogging) {
				Log.e("Weblink", ""+ex);
			}
			ex.printStackTrace();
		}

		return retour;
	}

    /**
     * Posts this object with action ADD and the task ID; the reply is parsed and then discarded,
     * so a malformed answer shows up only as a logged exception.
     */
    public void add(Context context) {
        if (Global.debugLogging) {
            Log.d("Weblink", "Method: JMIMAGE.add()");
        }

        String result = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMIMAGE").addPostParameter("object", this).addPostParameter("action", "ADD").addPostParameter("taskid", this.TaskId).build().executeWebPost(context);

        Log.d("Weblink", "JMIMAGE result : " + result);

        try {
            Type collectionType = new TypeToken<JMImage>() {
            }.getType();

            JSON.getGson().fromJson(result, collectionType);
        } catch (Exception ex) {
            if (Global.debugLogging) {
                Log.e("Weblink", ""+ex);
            }
            ex.printStackTrace();
        }
    }

	/**
	 * Same request as add, with action REMOVE.
	 */
	public void delete(Context context) {
        if (Global.debugLogging) {
            Log.d("Weblink", "Method: JMIMAGE.add()");
        }

        String result = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMIMAGE").addPostParameter("object", this).addPostParameter("action", "REMOVE").addPostParameter("taskid", this.TaskId).build().executeWebPost(context);

        Log.d("Weblink", "JMIMAGE result : " + result);

        try {
            Type collectionType = new TypeToken<JMImage>() {
            }.getType();

            JSON.getGson().fromJson(result, collectionType);
        } catch (Exception ex) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + ex);
            }
            ex.printStackTrace();
        }
	}

    /**
     * Encodes the bitmap as JPEG at quality 100 and stores the base64 text in FileData.
     */
    public void putImage(Bitmap bmp) {
        FileData = encodeTobase64(bmp);
    }

    /**
     * Returns null for a null or empty FileData instead of trying to decode it.
     */
    public Bitmap getImage() {
        if(FileData == null || FileData.equals("")) return null;
        return decodeBase64(FileData);
    }

    private static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        // For example "ab+c" is stored as "ab%2Bc"; decodeBase64 and Save turn it back.
        imageEncoded = imageEncoded.replace("+", "%2B");
        Log.e("Weblink", imageEncoded);

        return imageEncoded;
    }

    private static Bitmap decodeBase64(String input)
    {
        // Reverses the "%2B" escape before decoding; BitmapFactory returns null for bytes it
        // cannot decode.
        input = input.replace("%2B", "+");
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Returns the written file, or null when FileData is null or any step fails; a failure message
     * appears as a toast only when debug logging is on.
     */
    public File Save(Context context) {
        File photo = null;
        try {
            if(FileData!=null) {
                File baseDir = Environment.getExternalStorageDirectory();
                File target = new File(baseDir, FileName);
                // Rejects a FileName such as "../x.jpg" that resolves outside the storage root by
                // comparing canonical paths. The trailing separator also rejects a sibling folder
                // whose name merely starts with the root's name.
                if (!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    throw new IllegalArgumentException("Invalid file name: " + FileName);
                }
                photo = target;
                FileOutputStream fos = new FileOutputStream(photo);
                fos.write(Base64.decode(FileData.replace("%2B", "+"), Base64.DEFAULT));
                fos.flush();
                fos.close();
            }
        }
        catch (Exception e) {
            photo = null;
            if(Global.debugLogging)
            {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return photo;
    }
}

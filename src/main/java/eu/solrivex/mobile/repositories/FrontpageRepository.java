/*
 * Builds the main-page menu from the icon entries returned by /Mobile/Frontpage.aspx and lets
 * callers put extra entries in front. getMobileFrontpageList replaces the shared Items list on
 * each call and maps each entry's image name to a local drawable. insertMenuItem adds to that same
 * list, so getMobileFrontpageList must have run first.
 */
package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.models.mainpage.MobileFrontpage;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class FrontpageRepository {

    Context mContext;
    LinkedList<MobileFrontpage> Items;

    public FrontpageRepository(Context context) {
        mContext = context;
    }

    public LinkedList<MobileFrontpage> getMobileFrontpageList() {

        Items = new LinkedList<>();

        try {
            String data = new WebService.Builder("/Mobile/Frontpage.aspx")
                    .addQueryParameter("get", "icons")
                    .addQueryParameter("baseicons", "true")
                    .build().executeWebPost(mContext);

            Type jsonListType = new TypeToken<LinkedList<MobileFrontpage>>() {
            }.getType();
            Items = JSON.getGson().fromJson(data, jsonListType);

            // A null parse result (no reply) throws here and is caught; the menu is then empty.
            for (MobileFrontpage MFP : Items) {
                // The ".png" is stripped to find a drawable of that name; for example, "cart.png"
                // looks up drawable "cart". getIdentifier gives 0 when no such resource exists.
                MFP.DrawableID = mContext.getResources().getIdentifier(MFP.ImageURL.replace(".png", ""), "drawable", mContext.getPackageName());
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "" + err);
            err.printStackTrace();
        }
        // Ensures callers get a list even when parsing gave null.
        if (Items == null)
            Items = new LinkedList<MobileFrontpage>();
        return Items;
    }

    public LinkedList<MobileFrontpage> insertMenuItem(String title, int drawableId, int actionId, int badgeCount) {
        MobileFrontpage mobileFrontpage = new MobileFrontpage();
        mobileFrontpage.Title = title;
        mobileFrontpage.ImageURL = "";
        mobileFrontpage.DrawableID = drawableId;
        mobileFrontpage.ActionID = actionId;
        mobileFrontpage.BadgeCount = badgeCount;
        // Added at the front, so inserted entries come before the server's; after several calls,
        // the last one inserted is first.
        Items.addFirst(mobileFrontpage);
        return Items;
    }

}

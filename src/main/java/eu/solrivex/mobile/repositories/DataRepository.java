/*
 * Fetches city information lists from the /Mobile/Data.aspx service. Both methods start from an
 * empty list and return it unchanged when the reply is empty or any step throws. Errors are only
 * logged, and only when debug logging is on.
 */
package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.models.CityInformation;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class DataRepository {

    private static final String TAG = ProductRepository.class.getSimpleName();
    Context mContext;
    static LinkedList<CityInformation> cityInformationList;

    public DataRepository(Context context) {
        mContext = context;
    }

    public LinkedList<CityInformation> GetCityInformation() {

        // Starts as an empty list, which is returned if the request fails or sends nothing back.
        LinkedList<CityInformation> list = new LinkedList<>();

        try {
            String data = new WebService.Builder("/Mobile/Data.aspx")
                    .addQueryParameter("get", "CITYINFORMATION")
                    .addQueryParameter("maxhit", "100")
                    .build().executeWebPost(mContext);

            // An empty reply skips parsing; a failed request throws, is caught, and the empty list
            // is returned.
            if (data.length() > 0) {

                Type jsonListType = new TypeToken<LinkedList<CityInformation>>() {
                }.getType();
                list = JSON.getGson().fromJson(data, jsonListType);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.d(TAG, err + "");
        }
        return list;
    }

    public LinkedList<CityInformation> FindCityByZipCode(String zipCode) {
        LinkedList<CityInformation> list = new LinkedList<>();

        try {
            // The get key goes in the query string, while the filter and maxhit go in the post
            // body.
            String data = new WebService.Builder("/Mobile/Data.aspx")
                    .addQueryParameter("get", "CITYINFORMATION")
                    .addPostParameter("filter", zipCode.replaceAll("\\s", "").toUpperCase())
                    .addPostParameter("maxhit", 100)
                    .build().executeWebPost(mContext);

            if (data.length() > 0) {

                Type jsonListType = new TypeToken<LinkedList<CityInformation>>() {
                }.getType();
                list = JSON.getGson().fromJson(data, jsonListType);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.d(TAG, err + "");
        }
        return list;
    }
}

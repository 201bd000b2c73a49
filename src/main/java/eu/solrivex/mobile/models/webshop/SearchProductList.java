/*
 * Loads product search results from the /Mobile/Search.aspx service and keeps them, with their
 * paging counters, in public fields. Either doSearch overload clears the Finished and EOL flags,
 * posts the query and passes the reply to fill. fill parses the reply with Gson into a temporary
 * object and copies the counts and the product list onto this one. getMoreResults then fetches
 * further pages of 20 and appends them to SearchProducts, so a doSearch that produced a list must
 * come first. In Fastbox mode each request also carries the id of the selected branch.
 */
package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;

import java.lang.reflect.Type;
import java.util.List;

public class SearchProductList {
    private Context _context = null;

    public int SearchCataloug, TotalRecordCount, StartIndex;
    public List<SearchProduct> SearchProducts;

    public int RecordCount;

    public String JSON = "";
    public boolean Finished = false;
    public boolean isLoading = false;

    /**
     * Set once a page comes back with fewer than 20 items or none; getMoreResults then fetches
     * nothing until a doSearch clears it.
     */
    private boolean EOL = false;

    public SearchProductList()
    {
    }

    public SearchProductList(Context context)
    {
        _context = context;
    }

    //Maps the JSON response onto this object
    public int fill(String data)
    {
        // A null or empty reply returns -1 and leaves every field, Finished included, as it was; a
        // parse failure returns 0 but still sets Finished.
        if(data == null){
            return -1;
        }else if(data.equals("")){
            return -1;
        }
        try
        {
            // The reply is parsed into a separate instance and only the data fields are copied, so
            // this object's context, isLoading and EOL are not overwritten.
            Type type = new TypeToken<SearchProductList>() { }.getType();
            SearchProductList def = new Gson().fromJson(data, type);

            this.SearchCataloug = def.SearchCataloug;
            this.TotalRecordCount = def.TotalRecordCount;
            this.StartIndex = def.StartIndex;
            this.SearchProducts = def.SearchProducts;
            this.RecordCount = def.RecordCount;
            this.JSON = data;
            this.Finished = true;

            // Returns the server's total rather than the size of this page; for example, a total
            // of 57 with 20 products in the page returns 57.
            return this.TotalRecordCount;
        }
        catch (Exception err)
        {
            if (Global.debugLogging)
                Log.e("Weblink", err + "");
            err.printStackTrace();
            this.Finished = true;
            return 0;
        }
    }

    public int doSearch(String searchText, int searchparam, int FavoriteGroupID, int supplierId, int ConceptCode)
    {
        Finished = false;
        EOL = false;
        WebService.Builder builder = new WebService.Builder("/Mobile/Search.aspx")
                .addPostParameter("text", searchText)
                .addPostParameter("searchcatalog", searchparam)
                .addPostParameter("SupplierID", supplierId)
                .addPostParameter("FavoriteGroupID", FavoriteGroupID)
                .addPostParameter("ConceptCode", ConceptCode);
        // Needs frmFastboxMain.selectedBranchZone to be set whenever the app runs in Fastbox mode.
        if (Constants.actionType == Constants.ActionType.FASTBOX)
            builder.addPostParameter("branchId", frmFastboxMain.selectedBranchZone.BranchId);
        String data = builder.build().executeWebPost(_context);
        return fill(data);
    }

    /**
     * Category search sends only the category id, with none of the text, supplier or group
     * filters.
     */
    public int doSearch(int categoryId){
        Finished = false;
        EOL = false;
        WebService.Builder builder = new WebService.Builder("/Mobile/Search.aspx")
                .addPostParameter("categoryId", categoryId);
        if (Constants.actionType == Constants.ActionType.FASTBOX)
            builder.addPostParameter("branchId", frmFastboxMain.selectedBranchZone.BranchId);
        String data = builder.build().executeWebPost(_context);
        return fill(data);
    }

    public int getMoreResults(int StartIndex)
    {
        // A call made while another page is loading, or after the last page, returns 0 at once and
        // sends no request.
        if (isLoading == true)
            return 0;

        if (EOL == true)
            return 0;

        isLoading = true;

        // Paging values go in the query string, and the page size of 20 matches the short-page
        // check below.
        WebService.Builder builder = new WebService.Builder("/Mobile/Search.aspx")
                .addQueryParameter("PageStartIndex", Integer.toString(StartIndex))
                .addQueryParameter("PageCount", "20");
        if (Constants.actionType == Constants.ActionType.FASTBOX)
            builder.addQueryParameter("branchId", Integer.toString(frmFastboxMain.selectedBranchZone.BranchId));
        String data = builder.build().executeWebPost(_context);

        // The page is parsed into a fresh instance so that this object's counts stay those of the
        // first search.
        SearchProductList spl = new SearchProductList();
        spl.fill(data);

        if (spl.SearchProducts != null)
        {
            // For example, a page of 13 items marks the end, but those 13 are still appended.
            if (spl.SearchProducts.size() < 20)
                EOL = true;

            SearchProducts.addAll(spl.SearchProducts);
        }
        else
        {
            EOL = true;
        }

        isLoading = false;

        // Returns how many products are held now, for example 20 + 13 = 33 after one extra short
        // page.
        return SearchProducts.size();
    }
}

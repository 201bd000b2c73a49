package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

import java.util.LinkedList;

/**
 * One node of the product catalog: its sub-categories, or for a leaf its products. ParentID 0 is
 * the root.
 */
public class CatalogList {
    /**
     * Gson skips transient fields, so the context is never read from or written to JSON. loadRoot
     * copies it onto the parsed root.
     */
    private transient Context _context = null;

    public int ParentID;
    public String Name;
    public LinkedList<Category> Categories = new LinkedList<>();
    public LinkedList<Product> Products = new LinkedList<>();

    public CatalogList() {
    }

    public CatalogList(Context context) {
        _context = context;
    }

    /**
     * Copies the node in the JSON into this object; missing or unreadable JSON leaves it as it is.
     */
    public void fill(String json) {
        try {
            CatalogList def = new Gson().fromJson(json, CatalogList.class);
            if (def == null)
                return;
            this.ParentID = def.ParentID;
            this.Name = def.Name;
            // If the JSON leaves out either list, the lists already held stay in place, so callers
            // can iterate without null checks.
            if (def.Categories != null)
                this.Categories = def.Categories;
            if (def.Products != null)
                this.Products = def.Products;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: CatalogList.fill() -> " + err);
        }
    }

    /**
     * Loads the catalog root. An empty answer (offline) throws a NullPointerException, which the
     * caller shows as the offline message.
     */
    public CatalogList loadRoot() {
        String json = WebService.Builder("/Mobile/Catalog.aspx").build().executeWebPost(_context);
        CatalogList root = new Gson().fromJson(json, CatalogList.class);
        // Gson builds the root without a context, so it is carried over from this instance for any
        // later calls.
        root._context = _context;
        return root;
    }
}

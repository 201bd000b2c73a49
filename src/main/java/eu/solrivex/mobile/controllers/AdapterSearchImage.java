/*
 * Serves one of several product lists to an Android list view, in a mode fixed by the constructor:
 * search results, catalog products, mobile favourites or personal favourites. getCount, getItem
 * and getView each switch on Mode to pick the backing collection, and getView fills the shared
 * master_product_item layout with image, name, number, price, stock and a favourite marker. In
 * search mode, getView also asks the result list for more results when it draws one of the last
 * rows. Tapping a row first calls an optional outside listener and then opens the product details;
 * users who are not guests also get a context menu built by Global.
 */
package eu.solrivex.mobile.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.models.historyfavourites.MobileFavourite;
import eu.solrivex.mobile.models.historyfavourites.PersonalFavourite;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.UserDetail;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.Product;
import eu.solrivex.mobile.models.webshop.SearchProduct;
import eu.solrivex.mobile.models.webshop.SearchProductList;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Format;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.StockIconFactory;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

import java.util.List;

public class AdapterSearchImage extends BaseAdapter implements
        DialogInterface.OnClickListener, View.OnFocusChangeListener {
    /**
     * The shared singleton, used here for image loading, host lookup, authentication, context
     * menus and opening product details.
     */
    Global G = Global.getInstance();
    private Context context;
    private SearchProductList listProducts;
    private CatalogList listCatalogProducts;
    private List<MobileFavourite> mobileFavourites;
    private List<PersonalFavourite> personalFavourites;
    private DataBaseHelper db;
    private AuthenticationSummary Auth;
    /**
     * Stays NONE until a constructor sets it. In NONE, getCount returns 0, getItem returns a boxed
     * 0, and getView hands back the recycled view untouched.
     */
    private MODE Mode = MODE.NONE;
    public boolean isSignedOn = false;
    /**
     * Optional hook that runs before the adapter's own navigation on each row tap; null means only
     * the navigation happens.
     */
    private View.OnClickListener onClickListener;

    /**
     * Personal favourites are loaded before any row is drawn, so getView can mark favourite rows.
     * The same applies to the catalog constructor.
     */
    public AdapterSearchImage(Context c, SearchProductList products) {
        this.context = c;
        this.listProducts = products;
        loadPersonalFavourites();
        Mode = MODE.SEARCH_PRODUCT_LIST;
        db = new DataBaseHelper(context, false);
        Auth = G.getAuth(c);
    }

    public AdapterSearchImage(Context c, CatalogList catproducts) {
        this.context = c;
        this.listCatalogProducts = catproducts;
        loadPersonalFavourites();
        Mode = MODE.CATALOG_LIST;
        db = new DataBaseHelper(context, false);
        Auth = G.getAuth(c);
    }

    /**
     * Here the given list is both what is displayed and what would be searched for favourites. No
     * database helper is created in this mode.
     */
    public AdapterSearchImage(Context c, List<PersonalFavourite> personalFavourites) {
        this.context = c;
        this.personalFavourites = personalFavourites;
        Mode = MODE.PERSONAL_FAVOURITE_LIST;
        Auth = G.getAuth(context);
    }

    /**
     * Reads every personal favourite once through the repository. Later changes are not seen until
     * a new adapter is built.
     */
    private void loadPersonalFavourites(){
        PersonalFavouriteRepository pfRepo = new PersonalFavouriteRepository(context);
        this.personalFavourites = pfRepo.getAll();
    }

    /**
     * Linear scan that stops at the first favourite whose ArtNo equals the given number. It runs
     * once per drawn row in search and catalog modes, where the constructors have loaded the list,
     * and every stored ArtNo must be non-null.
     */
    private boolean isInPersonalFavourites(String gno ){
        boolean result = false;
        for (PersonalFavourite pf : this.personalFavourites){
            if (pf.ArtNo.equals(gno)){
                result = true;
                break;
            }
        }
        return result;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Returns the size of whichever collection Mode selects; for example, a catalog holding 12
        // products gives 12.
        int c = 0;
        switch (this.Mode) {
            case SEARCH_PRODUCT_LIST:
                c = this.listProducts.SearchProducts.size();
                break;
            case CATALOG_LIST:
                c = this.listCatalogProducts.Products.size();
                break;
            case MOBILE_FAVOURITE_LIST:
                c = this.mobileFavourites.size();
                break;
            case PERSONAL_FAVOURITE_LIST:
                c = this.personalFavourites.size();
                break;
        }
        return c;
    }

    @Override
    public Object getItem(int position) {
        // Starts as a boxed 0, which is what callers get back in NONE mode.
        Object item = 0;
        switch (this.Mode) {
            case SEARCH_PRODUCT_LIST:
                item = this.listProducts.SearchProducts.get(position);
                break;
            case CATALOG_LIST:
                item = this.listCatalogProducts.Products.get(position);
                break;
            case MOBILE_FAVOURITE_LIST:
                item = this.mobileFavourites.get(position);
                break;
            case PERSONAL_FAVOURITE_LIST:
                item = this.personalFavourites.get(position);
                break;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only valid for the current contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Start time for the duration logged at the end when debug logging is on.
        long start = System.currentTimeMillis();
        View view;
        if (this.Mode == MODE.SEARCH_PRODUCT_LIST) {
            // Load the next page when nearing the end of the list
            if (this.listProducts.SearchProducts.size() - position <= 5) {
                if (this.listProducts.SearchProducts.size() - position <= 5) {
                    // The current result count is passed as the offset from which the next page is
                    // requested.
                    this.listProducts.getMoreResults(this.listProducts.SearchProducts
                            .size());
                    notifyDataSetChanged();
                }
            }
            // Declared final so the click and context-menu listeners below can capture it.
            final SearchProduct p = this.listProducts.SearchProducts
                    .get(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.master_product_item, null);
            } else {
                view = convertView;
            }
            // Rows in this adapter are tagged with the GNO string, not with the product object.
            view.setTag(p.GNO);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.icon_image);
            if (p.Image != null) {
                if (!p.Image.equals("")) {
                    // Uses a fixed media host rather than G.Host. The path is lowercased first, so
                    // the /sz4/ to /sz2/ swap also matches uppercase folders; for example,
                    // "\Pics\SZ4\A B.jpg" becomes "/pics/sz2/a%20b.jpg".
                    G.getImageBitmap(
                            "https://media.example/media/pics"
                                    + p.Image.toLowerCase().replace("\\", "/")
                                    .replace(" ", "%20")
                                    .replace("/sz4/", "/sz2/"), imageView);
                } else {
                    // Clearing the image is needed because a recycled row would otherwise keep the
                    // last product's picture.
                    imageView.setImageBitmap(null);
                }
            } else {
                imageView.setImageBitmap(null);
            }

            TextView txt = (TextView) view.findViewById(R.id.txtName);
            txt.setText(p.Name);
            // Falls back to the GNO label when the HWS number is null or empty, even if the user
            // prefers HWS numbers.
            if (Global.getStaticAuth().User.HWSAsDefault && p.HWSNO != null) {
                if ((p.HWSNO.length()) > 0) {
                    txt = (TextView) view.findViewById(R.id.txtGNO);
                    txt.setText(view.getResources().getString(R.string.hwsno) + ": " + Format.formatHWS(p.HWSNO));
                } else {
                    txt = (TextView) view.findViewById(R.id.txtGNO);
                    txt.setText(view.getResources().getString(R.string.gno) + ": " + Format.formatGNO(p.GNO));
                }
            } else {
                txt = (TextView) view.findViewById(R.id.txtGNO);
                txt.setText(view.getResources().getString(R.string.gno) + ": " + Format.formatGNO(p.GNO));
            }
            txt = (TextView) view.findViewById(R.id.txtPrice);
            // Every price level except NONE shows the formatted price. If Auth or its user is
            // null, the price field keeps the text and visibility it had before.
            if (Auth != null && Auth.User != null) {
                switch (Auth.User.PriceLevel) {
                    case UserDetail.NONE:
                        txt.setText("");
                        txt.setVisibility(View.GONE);
                        break;
                    case UserDetail.SALES_PRICE:
                        txt.setText(Format.formatCurrency(p.Price));
                        txt.setVisibility(View.VISIBLE);
                        break;
                    case UserDetail.INST_PRICE:
                        txt.setText(Format.formatCurrency(p.Price));
                        txt.setVisibility(View.VISIBLE);
                        break;
                    case UserDetail.NETTO_PRICE:
                        txt.setText(Format.formatCurrency(p.Price));
                        txt.setVisibility(View.VISIBLE);
                        break;
                }
            }

            txt = (TextView) view.findViewById(R.id.txtStockAmount);
            // Shows the amount in parentheses; for example, a stock of 12 becomes "(12)".
            txt.setText("(" + p.StockAmount + ")");

            ImageView img = (ImageView) view.findViewById(R.id.imgOnStock);
            // The on-stock icon resource is chosen from the whole product by StockIconFactory.
            img.setImageResource(StockIconFactory.getStockIconResource(p));

            //Prieine, Favoriten
            TextView x = (TextView) view.findViewById(R.id.txtPrice);
            // This runs after the price-level switch, so for guests it hides the price and stock
            // amount no matter what the switch decided.
            x.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
            x = (TextView) view.findViewById(R.id.txtStockAmount);
            x.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
            // The marker is shown only for products in the personal favourites and only to users
            // who are not guests. It is hidden explicitly in the other case because the row may be
            // recycled.
            boolean isFavourite = this.isInPersonalFavourites( p.GNO);
            if (isFavourite) {
                ImageView f = (ImageView) view.findViewById(R.id.imgFavourite);
                f.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
            } else {
                ImageView f = (ImageView) view.findViewById(R.id.imgFavourite);
                f.setVisibility(View.GONE);
            }

            //Artikel Details
            view.setOnClickListener(new View.OnClickListener() {
                // The view's context must be an Activity for this cast. The details screen
                // receives the GNO, EAN and the search catalog of the result list, and is started
                // for a result with request code 0.
                public void onClick(View v) {
                    if (AdapterSearchImage.this.onClickListener != null)
                        AdapterSearchImage.this.onClickListener.onClick(v);
                    Activity activity = (Activity) v.getContext();
                    Intent intent = new Intent(activity, frmProductDetails.class);
                    intent.putExtra("GNO", p.GNO);
                    intent.putExtra("EAN", p.EAN);
                    intent.putExtra("SearchCatalog", AdapterSearchImage.this.listProducts.SearchCataloug);
                    activity.startActivityForResult(intent, 0);
                }
            });
            // Only users who are not guests get a context menu, built by Global for this row's
            // GNO.
            if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        G.onCreateContextMenu(menu, v, menuInfo, p.GNO);
                    }
                });
            }

            // The concept-art image is hidden in every mode.
            ImageView i = (ImageView) view.findViewById(R.id.imgConceptArt);
            i.setVisibility(View.GONE);

        } else if (this.Mode == MODE.CATALOG_LIST) {
            // Catalog mode uses the same layout but reads the full Product model.
            final Product p = this.listCatalogProducts.Products.get(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.master_product_item, null);
            } else {
                view = convertView;
            }
            view.setTag(p.GNO);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.icon_image);
            if (p.ImageURL != null) {
                if (!p.ImageURL.equals("")) {
                    // Same path rules as search mode, but the host comes from G.Host for the
                    // current context.
                    G.getImageBitmap(
                            "https://" + G.Host(this.context, true) + "/media/pics"
                                    + p.ImageURL.toLowerCase()
                                    .replace("\\", "/").replace(" ", "%20")
                                    .replace("/sz4/", "/sz2/"), imageView);
                } else {
                    imageView.setImageBitmap(null);
                }
            } else {
                imageView.setImageBitmap(null);
            }

            TextView txt = (TextView) view
                    .findViewById(R.id.txtName);
            txt.setText(p.Name);
            // Any exception while choosing the number, such as a null user on the static
            // authentication, falls back to the GNO. If even that fails, the previous text stays.
            // Catalog rows show the bare number in parentheses, with no label.
            try {
                if (Global.getStaticAuth().User.HWSAsDefault && p.HWSNO != null) {
                    if ((p.HWSNO.length()) > 0) {
                        txt = (TextView) view.findViewById(R.id.txtGNO);
                        txt.setText("(" + Format.formatHWS(p.HWSNO) + ")");
                    } else {
                        txt = (TextView) view.findViewById(R.id.txtGNO);
                        txt.setText("(" + Format.formatGNO(p.GNO) + ")");
                    }
                } else {
                    txt = (TextView) view.findViewById(R.id.txtGNO);
                    txt.setText("(" + Format.formatGNO(p.GNO) + ")");
                }
            } catch (Exception e) {
                try {
                    txt = (TextView) view.findViewById(R.id.txtGNO);
                    txt.setText("(" + Format.formatGNO(p.GNO) + ")");
                } catch (Exception ex) {
                }
            }
            txt = (TextView) view
                    .findViewById(R.id.txtPrice);
            // The price text is set before the switch; NONE then clears and hides it, and the
            // other levels only decide whether guests see it.
            txt.setText(Format.formatCurrency(p.Price));
            if (Auth != null && Auth.User != null) {
                switch (Auth.User.PriceLevel) {
                    case UserDetail.NONE:
                        txt.setText("");
                        txt.setVisibility(View.GONE);
                        break;
                    case UserDetail.SALES_PRICE:
                        txt.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
                        break;
                    case UserDetail.INST_PRICE:
                        txt.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
                        break;
                    case UserDetail.NETTO_PRICE:
                        txt.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
                        break;
                }
            }

            txt = (TextView) view
                    .findViewById(R.id.txtStockAmount);
            // Stock is shown as the amount followed by a space, and is hidden for guests.
            txt.setText(p.StockAmount + " ");
            txt.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);


            ImageView img = (ImageView) view.findViewById(R.id.imgOnStock);
            img.setImageResource(StockIconFactory.getStockIconResource(p));

            //Prieine, Favoriten
            long FavBenchmark = System.currentTimeMillis();
            boolean isFavourite = this.isInPersonalFavourites( p.GNO);
            if (isFavourite) {
                ImageView f = (ImageView) view.findViewById(R.id.imgFavourite);
                f.setVisibility(Global.getStaticAuth().isSignedOnAsGuest() ? View.GONE : View.VISIBLE);
            } else {
                ImageView f = (ImageView) view.findViewById(R.id.imgFavourite);
                f.setVisibility(View.GONE);
            }
            long duration = System.currentTimeMillis() - FavBenchmark;
            if (Global.debugLogging)
            Log.i("Weblink", "Method: AdapterSearchImage.getView.FavouriteLoad -> Duration: " + duration + " miliseconds.");

            // Unlike search mode, details open through G.showProductDetails with only the GNO.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AdapterSearchImage.this.onClickListener != null)
                        AdapterSearchImage.this.onClickListener.onClick(v);
                    Activity activity = (Activity) v.getContext();
                    G.showProductDetails(activity, p.GNO);

                }
            });
            if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        // In this mode only, the product returned by the menu builder is kept in
                        // Global.currentProduct for later menu handling.
                        Global.currentProduct = G.onCreateContextMenu(menu, v, menuInfo, p.GNO);
                    }
                });
            }

            ImageView i = (ImageView) view.findViewById(R.id.imgConceptArt);
            i.setVisibility(View.GONE);

        } else if (this.Mode == MODE.MOBILE_FAVOURITE_LIST) {
            // Mobile favourite rows show only image, name and number; price, stock amount and
            // stock icon are hidden.
            final MobileFavourite p = this.mobileFavourites.get(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.master_product_item, null);
            } else {
                view = convertView;
            }
            view.setTag(p.GNO);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.icon_image);
            if (p.ImageURL != null) {
                if (!p.ImageURL.equals("")) {
                    G.getImageBitmap(
                            "https://" + G.Host(this.context, true) + "/media/pics"
                                    + p.ImageURL.toLowerCase()
                                    .replace("\\", "/").replace(" ", "%20")
                                    .replace("/sz4/", "/sz2/"), imageView);
                } else {
                    imageView.setImageBitmap(null);
                }
            } else {
                imageView.setImageBitmap(null);
            }

            TextView txt = (TextView) view
                    .findViewById(R.id.txtName);
            txt.setText(p.Name);
            // TextUtils.isEmpty treats both null and "" as missing, so the GNO is shown in either
            // case.
            if (Global.getStaticAuth().User.HWSAsDefault && !TextUtils.isEmpty(p.HWSNo)) {
                txt = (TextView) view.findViewById(R.id.txtGNO);
                txt.setText("(" + Format.formatHWS(p.HWSNo) + ")");
            } else {
                txt = (TextView) view.findViewById(R.id.txtGNO);
                txt.setText("(" + Format.formatGNO(p.GNO) + ")");
            }

            txt = (TextView) view.findViewById(R.id.txtPrice);
            txt.setVisibility(View.GONE);
            txt = (TextView) view.findViewById(R.id.txtStockAmount);
            txt.setVisibility(View.GONE);

            ImageView img = (ImageView) view.findViewById(R.id.imgOnStock);
            img.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AdapterSearchImage.this.onClickListener != null)
                        AdapterSearchImage.this.onClickListener.onClick(v);
                    Activity activity = (Activity) v.getContext();
                    G.showProductDetails(activity, p.GNO);

                }
            });
            if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        G.onCreateContextMenu(menu, v, menuInfo, p.GNO);
                    }
                });
            }

            ImageView i = (ImageView) view.findViewById(R.id.imgConceptArt);
            i.setVisibility(View.GONE);

        } else if (this.Mode == MODE.PERSONAL_FAVOURITE_LIST) {
            // Personal favourites use ArtNo wherever the other modes use GNO: for the tag, the
            // number text, the details screen and the context menu.
            final PersonalFavourite pf = this.personalFavourites.get(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.master_product_item, null);
            } else {
                view = convertView;
            }
            view.setTag(pf.ArtNo);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.icon_image);
            // Here a single isEmpty check handles both the null and the empty image path.
            if (!TextUtils.isEmpty(pf.ImageUrl)) {
                G.getImageBitmap(
                        "https://" + G.Host(this.context, true) + "/media/pics"
                                + pf.ImageUrl.toLowerCase()
                                .replace("\\", "/").replace(" ", "%20")
                                .replace("/sz4/", "/sz2/"), imageView);
            } else {
                imageView.setImageBitmap(null);
            }

            TextView txt = (TextView) view
                    .findViewById(R.id.txtName);
            txt.setText(pf.Name);
            if (Global.getStaticAuth().User.HWSAsDefault && !TextUtils.isEmpty(pf.HwsNo)) {
                txt = (TextView) view.findViewById(R.id.txtGNO);
                txt.setText("(" + Format.formatHWS(pf.HwsNo) + ")");
            } else {
                txt = (TextView) view.findViewById(R.id.txtGNO);
                txt.setText("(" + Format.formatGNO(pf.ArtNo) + ")");
            }

            txt = (TextView) view.findViewById(R.id.txtPrice);
            txt.setVisibility(View.GONE);
            txt = (TextView) view.findViewById(R.id.txtStockAmount);
            txt.setVisibility(View.GONE);

            ImageView img = (ImageView) view.findViewById(R.id.imgOnStock);
            img.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AdapterSearchImage.this.onClickListener != null)
                        AdapterSearchImage.this.onClickListener.onClick(v);
                    Activity activity = (Activity) v.getContext();
                    G.showProductDetails(activity, pf.ArtNo);

                }
            });
            if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        G.onCreateContextMenu(menu, v, menuInfo, pf.ArtNo);
                    }
                });
            }

            ImageView i = (ImageView) view.findViewById(R.id.imgConceptArt);
            i.setVisibility(View.GONE);
        } else
            view = convertView;
        // Total time spent building this row, logged only with debug logging.
        long duration = System.currentTimeMillis() - start;
        if (Global.debugLogging)
        Log.i("Weblink", "Method: AdapterSearchImage.getView -> Duration: " + duration + " miliseconds.");
        return view;
    }

    /**
     * When the watched view loses focus, every visible row is redrawn.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * NONE is the state before any constructor assigns a mode.
     */
    enum MODE {NONE, SEARCH_PRODUCT_LIST, CATALOG_LIST, MOBILE_FAVOURITE_LIST, PERSONAL_FAVOURITE_LIST}
}

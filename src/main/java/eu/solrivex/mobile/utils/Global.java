/*
 * Acts as the app's Application object and as a process-wide hub of static state and helpers that
 * screens share. On start it stores itself as the singleton and configures the TPA library
 * according to the build type. The main flow builds basket lines from a ProductDetail. The product
 * context menu (onCreateContextMenu, then onContextItemSelected) asks for a quantity and calls
 * addProductToActiveDocument, which rounds the amount to whole packings, attaches price, stock and
 * surcharge data, and saves the Document. Going back to the main screen uses a close_stack result
 * that goHome and onActivityResult pass up the activity chain, while sign-on, host and image work
 * is handed to Authentication and MyImage.
 */
package eu.solrivex.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.BuildConfig;
import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.AddToCartAnimation;
import eu.solrivex.mobile.actions.AddToFavouriteAnimation;
import eu.solrivex.mobile.actions.OnLocationChange;
import eu.solrivex.mobile.actions.OnProductAddedToCartListener;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.activities.MasterMapActivity;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.models.findsolar.BranchList;
import eu.solrivex.mobile.models.historyfavourites.FavoritesList;
import eu.solrivex.mobile.models.jobmanagement.JMDocumentationList;
import eu.solrivex.mobile.models.jobmanagement.JMSKS;
import eu.solrivex.mobile.models.jobmanagement.JMTaskLine;
import eu.solrivex.mobile.models.jobmanagement.JMTimeRegistrationList;
import eu.solrivex.mobile.models.jobmanagement.JMTimeTypeList;
import eu.solrivex.mobile.models.jobmanagement.JMUserList;
import eu.solrivex.mobile.models.mainpage.ConceptGroupList;
import eu.solrivex.mobile.models.mysolar.InboxMessageList;
import eu.solrivex.mobile.models.specialoffers.SpecialOfferList;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.utils.Message;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.models.webshop.SearchProductList;
import eu.solrivex.mobile.models.webshop.SurchargeItem;
import eu.solrivex.mobile.models.webshop.SurchargeList;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.countries.Country;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.frmMain;
import eu.solrivex.mobile.views.jobmanagement.frmJMTaskMain;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

import io.tpa.tpalib.CrashHandling;
import io.tpa.tpalib.TPA;
import io.tpa.tpalib.TpaConfiguration;

import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Most state here is static, so it outlives single screens and is shared by every caller in the
 * process. The instance members read the static fields too, and getInstance returns the one object
 * Android creates.
 */
public class Global extends Application {

    public static boolean productionMode = true;
    public static boolean CloseApplication;
    public static frmMain MainActivity;
    /**
     * Set by goHome and cleared when frmMain handles onActivityResult or calls goHome. While it is
     * true, each other activity that passes its result through onActivityResult finishes itself.
     */
    public static boolean goingHome;
    public static boolean closingWebShop;
    public static float densityScale;
    /**
     * Set by onContextItemSelected (and currentProduct also by onCreateContextMenu). The
     * add-to-cart dialog reads these fields when its button is pressed, not when it is built, so
     * they carry the values from the latest menu call at that moment.
     */
    public static ProductDetail currentProduct;
    public static ImageView currentImage;
    public static Locale currentLocale;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static Global mInstance;
    public boolean barcodeReaderEnabled = true;
    public static boolean isSearching;
    public static boolean isKeyboardShowing;
    public static boolean basketLoadedFromDisk;
    public static boolean debugLogging;
    public static SearchProductList currentSearchProductList;
    public static FavoritesList favouritesList;
    public static JMTimeTypeList jmTimeTypeList;
    public static JMUserList jmUserList;
    public static JMDocumentationList jmDocumentationList;
    public static JMSKS jmSKS;
    public static JMTimeRegistrationList jmTimeRegistrationList;
    public static CatalogList CatalogList;
    public static int currentCategoryID;
    /**
     * Besides context-menu handling, this is the activity that the high price warning and the
     * offline dialog are shown on. It must point to an activity that can still show a window.
     */
    public static Activity currentActivity;
    public static BranchList branchList;
    public static int frmBranchLayout = R.layout.frmbranchonmap;
    /**
     * Created on first use by getInboxMessageList and getSpecialOfferList, then kept for the life
     * of the process.
     */
    public static InboxMessageList inboxMessageList = null;
    public static SpecialOfferList specialOfferList = null;
    /**
     * Only one listener is held; setOnLocationChanged replaces any earlier one, and passing null
     * stops notifications.
     */
    private static OnLocationChange onLocationChange = null;

    /* Country specifics */
    public static boolean show_CustomerLabel;
    /**
     * initializeApp overwrites these flags from the current Country, except show_GuestLogin and
     * show_DriveoutDistributionMetod, which nothing shown here sets. Until initializeApp runs, all
     * of them are false except show_DailyDistributionMethod.
     */
    public static boolean show_ProjectAccount;
    public static boolean show_CustomerMessage;
    public static boolean show_StandardDeliveryAddress;
    public static boolean show_CustomerPurchaseNo;
    public static boolean show_CustomerOrderNo;
    public static boolean show_CustomerStoragePlace;
    public static boolean show_CustomerContact;
    public static boolean show_SendOrderConfirmation;
    public static boolean show_Projects;
    public static boolean show_MetalSurcharges;
    public static boolean show_ServiceArticlesDisclaimer;
    public static boolean show_GuestLogin;
    public static boolean show_DailyDistributionMethod = true;
    public static boolean show_DriveoutDistributionMetod;
    /* Country specifics */
    public static ConceptGroupList conceptGroupList;
    /**
     * Last value given to setLocation; null until the first call.
     */
    private static Location location;

    /**
     * The instance is stored before initialize runs, so getInstance already works for any code the
     * library setup reaches.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Global", "onCreate");
        mInstance = this;
        initialize();
    }

    public static Global getInstance() {
        return mInstance;
    }

    /**
     * Build type picks the settings. For example, a "debug" build turns on debug and shake
     * feedback, turns off crash handling and automatic screen tracking, and shows no update
     * dialog. An "inhouse" build keeps crash handling on ALWAYS_ASK, tracks screens and shows the
     * basic update dialog.
     */
    private void initialize() {
        Boolean debug = "debug".equalsIgnoreCase(BuildConfig.BUILD_TYPE);
        Boolean inhouse = "inhouse".equalsIgnoreCase(BuildConfig.BUILD_TYPE);
        TPA.initialize(this, new TpaConfiguration.Builder("YOUR_TPA_APP_ID", "https://tpa.example/")
                .enableDebug(debug || inhouse)
                .basicUpdateDialog(inhouse)
                .enableAutoTrackScreen(!debug)
                .setCrashHandling((debug) ? CrashHandling.DISABLED : CrashHandling.ALWAYS_ASK)
                .useShakeFeedback(debug || inhouse)
                .updateInterval(60)
                .useApi14(true)
                .build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("Global", "onTerminate");
    }

    /**
     * Notified only by addProductToActiveDocument after a line is saved;
     * replaceProductInActiveDocument does not call it. Only one listener is held at a time.
     */
    private OnProductAddedToCartListener productAddedToCartListener = null;

    public void setOnProductAddedToCartListener(OnProductAddedToCartListener productAddedToCartListener) {
        this.productAddedToCartListener = productAddedToCartListener;
    }

    /**
     * Shared copy of the sign-on summary. getAuth calls in the two document methods, setAuth and
     * SignOn write it. onContextItemSelected reads it without refreshing, so one of those must
     * have run first.
     */
    static AuthenticationSummary Auth;

    public static String currentPassword = "";

    public static String guestUsername = "guest";

    /**
     * Returns false for a guest user, a null product or, in FASTBOX mode, too little stock.
     * Otherwise it builds a new DocumentLine from the product, puts it first in the active
     * Document and saves it. The returned true means the line was stored, not that the dialog or
     * surcharge lookups succeeded.
     */
    public boolean addProductToActiveDocument(Context context, ProductDetail product, int amount) {
        Auth = getAuth(context);

        // Check that user is not signed in as guest
        if (Auth.isSignedOnAsGuest()) {
            return false;
        }

        // Document.getInstance returns the shared basket, so the stock loop and the insert below
        // work on the same line list.
        Document document = Document.getInstance(context);

        // Check for Stock
        if (Constants.actionType == Constants.ActionType.FASTBOX) {
            // Sums the pieces already in the basket for this GNO across every line, because one
            // product can sit on several lines. The check below compares that total plus the new
            // amount, rounded up to whole packings as the line below stores it, with the stock,
            // so repeated adds cannot together go past StockAmount. This reads product.GNO before
            // the null check further down, so a null product fails here while in FASTBOX mode.
            int pcsInBasket = 0;

            for (final DocumentLine line : document.Lines) {
                if (line.GNO.equals(product.GNO)) {
                    pcsInBasket += line.Pcs;
                }
            }

            // Same packing rule as the rounding further down: cable-cut products and a packing of
            // zero count as packs of one.
            int packs = (product.CableCutting || product.Packing == 0) ? 1 : product.Packing;
            // Worked example: packs 10 and amount 23 give 23 % 10 = 3, so stored is 23 + 7 = 30.
            // With 40 pieces already in the basket and StockAmount 60, 40 + 30 = 70 > 60, so the
            // add is refused.
            int stored = (amount % packs > 0) ? amount + (packs - amount % packs) : amount;
            if ((pcsInBasket + stored) > product.StockAmount) {
                Toast.makeText(context, R.string.fastbox_no_stock, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // A quantity of zero from an empty input field becomes one, and the packing rounding below
        // may raise it further (0 becomes 1, then 10 with a packing of 10).
        if (amount == 0) {
            amount = 1;
        }

        if (product != null) {
            DocumentLine line = new DocumentLine();
            // Each add makes a separate line with a fresh random identifier, even when the same
            // GNO is already in the basket. That is why stock is summed over all matching lines.
            line.setIdentifier(UUID.randomUUID().toString());
            line.Art_No = product.GNO;
            line.GNO = product.GNO;
            line.EAN = product.EAN;
            line.HWSNO = product.HWSNO;

            // If packing has set to other than zero then make sure the ammount
            // has multiplication of packing
            int packing = product.Packing;
            // Cable-cut products may be ordered in any quantity, so their packing is treated as
            // one and no rounding happens.
            if (product.CableCutting || packing == 0) {
                packing = 1;
            }

            // Worked example: packing 5 and amount 7 give mod 2, so AmmountChange is 3 and amount
            // becomes 10. AmmountChange keeps how many pieces the rounding added; it stays unset
            // when the amount was already a multiple.
            int mod = amount % packing;
            if (mod > 0) {
                line.AmmountChange = (packing - mod);
                amount += (packing - mod);
            }

            line.Pcs = amount;
            line.Art_Text = product.Name;

            line.ConceptCode = product.ConceptCode;
            line.ConceptArtNo = product.ConceptArtNo;

            line.SalesPrice = product.SalesPrice;
            line.Art_Price = product.ListPrice;
            line.NTNT = product.NettoPrice;
            line.Unit = product.Unit;
            line.OnStock = product.OnStock;
            line.StockStatus = product.StockStatus;
            line.Packing = product.Packing;
            line.CableCutting = product.CableCutting;
            line.PriceQuantity = product.PriceQuantityCode;
            // Stock is copied as text at the moment of adding and is not refreshed later by this
            // method.
            line.StockLevel = Integer.toString(product.StockAmount);
            line.IsMaxi = product.IsMaxi;

            // Only the first image path is kept; with no images, ImageURL keeps its DocumentLine
            // default.
            if (product.ImageURLs != null && product.ImageURLs.size() > 0) {
                line.ImageURL = product.ImageURLs.get(0);
            }

            // The surcharge is asked for with the already rounded amount, and only the first
            // returned item is used. If the lookup returns false or no items, Surcharge keeps its
            // default.
            if (Global.show_MetalSurcharges) {
                SurchargeItem surchargeItem = new SurchargeItem();
                surchargeItem.PCS = amount;
                surchargeItem.GNO = product.GNO;

                SurchargeList surchargeList = new SurchargeList();
                if (surchargeList.getAmounts(context, surchargeItem)) {

                    if (surchargeList.Items.size() > 0) {
                        line.Surcharge = surchargeList.Items.get(0).Amount;
                    }
                }
            }

            // The warning dialog opens on currentActivity, not on the passed context. Any
            // exception while building it, for example when HeighPriceWarning is not a number
            // Float.valueOf can parse, is swallowed, and the line is still added.
            if (line.ShowHighPriceWarning()) {
                try {
                    String title = context.getResources().getString(R.string.high_price_warning_header);
                    String message = context.getResources().getString(R.string.high_price_warning_text) + " "
                            + Format.formatCurrency(Float.valueOf(Auth.Settings.HeighPriceWarning));
                    alert(currentActivity, title, message);

                } catch (Exception ex) {
                }
            }

            // Inserting at index 0 keeps the newest line at the top of the list. The document is
            // saved right after, so the change is stored before the listener hears of it.
            document.Lines.add(0, line);
            document.saveDocumentInstance(context);

            if (productAddedToCartListener != null) {
                productAddedToCartListener.OnProductAdded();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates the existing line at lineIndex in place with the new product's data and saves the
     * document. Returns false for a guest user or a null product. There is no stock check and no
     * listener call. Fields not assigned below, such as the identifier, CableCutting and IsMaxi,
     * keep the values the line already had.
     */
    public boolean replaceProductInActiveDocument(Context context, ProductDetail product, int amount, int lineIndex) {
        Auth = getAuth(context);

        // Check that user is not signed in as guest
        if (Auth.isSignedOnAsGuest()) {
            return false;
        }

        Document document = Document.getInstance(context);

        if (product != null) {
            // lineIndex must be a valid index into document.Lines; otherwise the list's get
            // throws.
            DocumentLine line = document.Lines.get(lineIndex);
            line.Art_No = product.GNO;
            line.GNO = product.GNO;
            line.EAN = product.EAN;
            line.HWSNO = product.HWSNO;

            // If packing has set to other than zero then make sure the ammount
            // has multiplication of packing
            int packing = product.Packing;
            if (packing == 0) {
                packing = 1;
            }

            // Worked example: packing 12 and amount 3 give AmmountChange 9 and amount 12. An
            // amount of 0 likewise becomes one full packing here, without the raise to 1 that the
            // add path uses.
            if (amount < packing) {
                line.AmmountChange = (packing - amount);
                amount += (packing - amount);
            } else {
                // Worked example: packing 12 and amount 30 give mod 6, so AmmountChange is 6 and
                // amount becomes 36. An exact multiple leaves AmmountChange as it was on the old
                // line.
                int mod = amount % packing;
                if (mod != 0) {
                    line.AmmountChange = (packing - mod);
                    amount += (packing - mod);
                }
            }

            line.Pcs = amount;
            line.Art_Text = product.Name;

            line.ConceptCode = product.ConceptCode;
            line.ConceptArtNo = product.ConceptArtNo;

            line.SalesPrice = product.SalesPrice;
            line.Art_Price = product.ListPrice;
            line.NTNT = product.NettoPrice;
            line.Unit = product.Unit;
            line.OnStock = product.OnStock;
            line.StockStatus = product.StockStatus;
            line.Packing = product.Packing;
            line.PriceQuantity = product.PriceQuantityCode;
            line.StockLevel = Integer.toString(product.StockAmount);

            // Unlike the add path, a product without images clears the line's image, so the old
            // product's picture does not stay on the replaced line.
            if (product.ImageURLs != null) {
                if (product.ImageURLs.size() > 0) {
                    line.ImageURL = product.ImageURLs.get(0);
                } else {
                    line.ImageURL = null;
                }
            } else {
                line.ImageURL = null;
            }

            if (Global.show_MetalSurcharges) {
                SurchargeItem surchargeItem = new SurchargeItem();
                surchargeItem.PCS = amount;
                surchargeItem.GNO = product.GNO;

                SurchargeList surchargeList = new SurchargeList();
                if (surchargeList.getAmounts(context, surchargeItem)) {

                    if (surchargeList.Items.size() > 0) {
                        line.Surcharge = surchargeList.Items.get(0).Amount;
                    }
                }
            }

            if (line.ShowHighPriceWarning()) {
                try {
                    String title = context.getResources().getString(R.string.high_price_warning_header);
                    String message = context.getResources().getString(R.string.high_price_warning_text) + " "
                            + Format.formatCurrency(Float.valueOf(Auth.Settings.HeighPriceWarning));
                    alert(currentActivity, title, message);

                } catch (Exception ex) {
                }
            }

            // The line object taken from the list was changed in place; after storing it back, the
            // whole document is saved.
            document.Lines.set(lineIndex, line);
            document.saveDocumentInstance(context);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Favourites are keyed by GNO only. The result is whatever the repository reports for the
     * insert.
     */
    public boolean addProductToFavourits(ProductDetail product, Context context) {

        PersonalFavouriteRepository repository = new PersonalFavouriteRepository(context);

        return repository.addToPersonalFavourites(product.GNO);
    }

    /**
     * Adds a line to the task currently held in frmJMTaskMain.jmTask, which must be set, and saves
     * that task. The product needs at least one image URL, because the first one is read without a
     * check. The creator comes from the shared Authentication summary.
     */
    public void addProductToActiveTask(ProductDetail product, final int amount, Context context) {

        final JMTaskLine taskLine = new JMTaskLine();

        taskLine.LineId = 0;
        taskLine.TaskId = frmJMTaskMain.jmTask.Id;
        taskLine.GNO = product.GNO;
        taskLine.EAN = product.EAN;
        taskLine.HWSNO = product.HWSNO;
        taskLine.SapMatNo = "";
        taskLine.ArtText = product.Name;
        taskLine.Image = product.ImageURLs.get(0);
        taskLine.TypeDesc = product.TypeDesc;

        taskLine.Amount = amount;
        taskLine.CreatedBy = getStaticAuth().User.ID;

        taskLine.CreatedDate = Calendar.getInstance().getTime();
        taskLine.SalesPrice = product.SalesPrice;
        taskLine.ListPrice = product.ListPrice;
        taskLine.NettoPrice = product.NettoPrice;

        taskLine.action = 1;

        frmJMTaskMain.jmTask.TaskLines.add(taskLine);
        frmJMTaskMain.jmTask.Save(context);
    }

    /**
     * Request code 0 is used, so the result returns to the calling activity's onActivityResult.
     * The close_stack chain relies on that path.
     */
    public void showProductDetails(Activity activity, String GNO) {
        Intent intent = new Intent(activity.getApplicationContext(), frmProductDetails.class);
        intent.putExtra("GNO", GNO);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Same as the overload above, plus the SearchCatalog extra for the details screen.
     */
    public void showProductDetails(Activity activity, String GNO, int search) {
        Intent intent = new Intent(activity.getApplicationContext(), frmProductDetails.class);
        intent.putExtra("GNO", GNO);
        intent.putExtra("SearchCatalog", search);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Uses the application context, so the toast does not depend on any activity being shown.
     */
    public void MessageBox(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Item ids match the indexes that onCreateContextMenu gave the menu entries: 0 adds to the
     * basket through a quantity dialog, 1 opens details, 2 toggles the favourite, and 3 goes home.
     * It returns false only when a guest is blocked, and true for every other id, including
     * unknown ones.
     */
    public boolean onContextItemSelected(final Activity activity, int item, ProductDetail product, ImageView image) {

        currentProduct = product;
        currentActivity = activity;
        currentImage = image;

        switch (item) {

            case 0:
                // add to doc

                if (Auth.isSignedOnAsGuest()) {
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.disabled_feature), Toast.LENGTH_LONG
                    ).show();
                    return false;
                }

                // The dialog callbacks use the application context, so the add and the host lookup
                // do not hold on to the activity.
                final Context context = currentActivity.getApplicationContext();
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.frmadddocumentline, (ViewGroup) activity.findViewById(R.id.LayoutRoot));

                TextView lblGNO = (TextView) layout.findViewById(R.id.lblGNO);
                EditText txtPCS = (EditText) layout.findViewById(R.id.txtPCS);

                // The label shows the HWS number only when the product has one and the user
                // prefers HWS numbers; otherwise it shows the GNO.
                if (!product.HWSNO.equals("")) {
                    if (this.getAuth(context).User.HWSAsDefault) {
                        lblGNO.setText(Format.formatHWS(product.HWSNO));
                    } else {
                        lblGNO.setText(Format.formatGNO(product.GNO));
                    }
                } else {
                    lblGNO.setText(Format.formatGNO(product.GNO));
                }

                // The quantity field starts at one packing, so the default add needs no rounding.
                if (product.Packing > 0) {
                    txtPCS.setText(Integer.toString(product.Packing));
                } else {
                    txtPCS.setText("1");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(layout);
                builder.setPositiveButton(
                        activity.getResources().getString(
                                R.string.add_to_cart),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                EditText txtPCS = (EditText) layout
                                        .findViewById(R.id.txtPCS);

                                // An empty field gives 0, which addProductToActiveDocument raises
                                // to at least 1.
                                if (currentProduct != null) {
                                    int ammount = 0;

                                    if (!txtPCS.getText().toString().equals("")) {
                                        ammount = Integer.parseInt(txtPCS
                                                .getText().toString());
                                    }

                                    addProductToActiveDocument(context, currentProduct, ammount);
                                }

                                dialog.dismiss();

                                // Picks where the fly-to-cart animation starts. With a known
                                // product image, it starts at that view's window position.
                                // Otherwise it uses a new ImageView loaded from the host's
                                // /media/pics path plus the first image path and starts at the
                                // quantity field. Backslashes become slashes and spaces become
                                // %20, so "\a\b c.jpg" turns into "/a/b%20c.jpg".
                                try {
                                    int[] location = new int[2];

                                    ImageView imageView;
                                    if (currentImage != null) {
                                        imageView = currentImage;
                                        imageView.getLocationInWindow(location);
                                    } else {
                                        imageView = new ImageView(currentActivity);

                                        String url = "https://"
                                                + Global.this.Host(currentActivity.getApplicationContext(), true)
                                                + "/media/pics"
                                                + currentProduct.ImageURLs.get(0)
                                                .replace("\\", "/")
                                                .replace(" ", "%20");
                                        imageView.setImageBitmap(Global.this.getImageBitmap(url));

                                        txtPCS.getLocationInWindow(location);
                                    }

                                    try {
                                        new AddToCartAnimation().runAnimation(currentActivity, location, imageView);

                                    } catch (Exception ex) {
                                    }

                                    // Refreshes the cart count on whichever of the three master
                                    // activity types opened the menu; other activity types get no
                                    // refresh.
                                    if (activity instanceof MasterActivity) {
                                        ((MasterActivity) activity).updateCartAmount();
                                    } else if (activity instanceof MasterTabActivity) {
                                        ((MasterTabActivity) activity).updateCartAmount();

                                    } else if (activity instanceof MasterMapActivity) {
                                        ((MasterMapActivity) activity).updateCartAmount();

                                    }

                                } catch (Exception ex) {
                                }
                            }
                        }

                );
                builder.setNegativeButton(activity.getResources().getString(
                                android.R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case 1:
                showProductDetails(currentActivity, currentProduct.GNO);
                break;
            case 2:

                // Guests cannot change favourites, the same rule as the add branch.
                if (Auth.isSignedOnAsGuest()) {
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.disabled_feature), Toast.LENGTH_LONG
                    ).show();
                    return false;
                }

                // The favourite toggles: an existing GNO is deleted, a new one is added. Animation
                // and toast run only when the add reports success.
                PersonalFavouriteRepository repository = new PersonalFavouriteRepository(this);
                if (!repository.exists(currentProduct.GNO)) {

                    if (this.addProductToFavourits(currentProduct, currentActivity.getApplicationContext())) {

                        try {
                            int[] location = new int[]{
                                    0, 400
                            };
                            // The animation starts from a fixed window point, not from the tapped
                            // view.
                            new AddToFavouriteAnimation().runAnimation(currentActivity, location, R.drawable.favourites_icon);

                        } catch (Exception ex) {
                        }

                        Toast.makeText(
                                currentActivity.getApplicationContext(),
                                currentActivity
                                        .getResources()
                                        .getString(
                                                R.string.added_to_favourites),
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    repository.delete(currentProduct.GNO);

                    Toast.makeText(
                            currentActivity.getApplicationContext(),
                            currentActivity
                                    .getResources()
                                    .getString(
                                            R.string.removed_from_favourites),
                            Toast.LENGTH_LONG).show();
                }

                break;
            case 3:

                goHome(activity);
                break;

            default:
                break;
        }
        return true;

    }

    /**
     * Walks up the getParent chain until it meets one of the three master activity types. Returns
     * null when the chain ends without one, or when null is passed in.
     */
    public Activity findMasterPage(Activity activity) {
        if (activity == null) {
            return activity;
        }

        if (activity instanceof MasterActivity) {
            return activity;
        }

        if (activity instanceof MasterTabActivity) {
            return activity;
        }

        if (activity instanceof MasterMapActivity) {
            return activity;
        }

        return findMasterPage(activity.getParent());

    }

    /**
     * Loads the product by GNO, stores it as currentProduct, and builds the menu through the
     * overload below. Returns null when loading did not give a loaded product.
     */
    public ProductDetail onCreateContextMenu(ContextMenu menu, View v,
                                             ContextMenuInfo menuInfo, String gno) {

        ProductDetail product = new ProductDetail(v.getContext()).loadProduct(
                gno,
                true
        );
        currentProduct = product;

        return onCreateContextMenu(menu, v, menuInfo, product);
    }

    /**
     * Each entry's id and order equal its index in the articlesearch_result_menu array, which is
     * what onContextItemSelected switches on. When the GNO is already a favourite, the add label
     * is replaced by the remove label but keeps the same id.
     */
    public ProductDetail onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo, ProductDetail product) {

        boolean isLoaded = (product != null && product.isLoaded);

        if (!isLoaded) {
            Toast.makeText(v.getContext(), v.getResources().getString(R.string.unknown_product), Toast.LENGTH_LONG).show();
            return null;
        }

        PersonalFavouriteRepository repository = new PersonalFavouriteRepository(v.getContext());

        // If the repository check throws, exists stays false and the menu offers the add label.
        boolean exists = false;
        try {
            currentProduct = product;
            menu.setHeaderTitle(product.Name);
            exists = repository.exists(product.GNO);
        } catch (Exception e) {
            if (debugLogging)
                Log.e("Weblink", "Error: G.onCreateContextMenu -> " + e);
        }

        String[] menuItems = v.getContext().getResources()
                .getStringArray(R.array.articlesearch_result_menu);
        for (int i = 0; i < menuItems.length; i++) {

            if (exists) {
                if (!menuItems[i]
                        .toString()
                        .equals(v.getContext().getResources()
                                .getString(R.string.add_to_favourites))) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                } else {
                    menu.add(Menu.NONE, i, i, v.getContext().getResources()
                            .getString(R.string.remove_from_favourites));
                }
            } else {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }

        return product;
    }

    /**
     * Handles both ways the close_stack chain moves. While goingHome is set, or when a child
     * returned close_stack with RESULT_OK, every activity except frmMain finishes with close_stack
     * itself, so the next one down does the same. frmMain stops the chain and clears goingHome.
     */
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {

        if (debugLogging)
            Log.i("onActivityResult event:", activity.getLocalClassName()
                    + " (resultCode='" + Integer.toString(resultCode) + "')");

        if (goingHome) {

            // getName returns the fully qualified name, so the second comparison is the one that
            // matches the main screen.
            if (!activity.getClass().getName().equals("frmMain") && !activity.getClass().getName().equals("eu.solrivex.mobile.views.frmMain")) {

                Intent intent = new Intent();
                intent.putExtra("command", "close_stack");
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                goingHome = false;
            }
        }

        // Runs even after the goingHome branch above has already finished the activity. Both paths
        // set the same result, so the outcome does not change.
        if (resultCode == Activity.RESULT_OK && data != null && "close_stack".equals(data.getStringExtra("command"))) {

            if (!activity.getClass().getName().equals("frmMain") && !activity.getClass().getName().equals("eu.solrivex.mobile.views.frmMain")) {
                Intent intent = new Intent();
                intent.putExtra("command", "close_stack");
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        }
    }

    /**
     * Returns true when the text parses into a Message with a positive Type and non-empty Text,
     * whatever the type value is. Logging happens only when debugLogging is on. Any exception,
     * including a null Text, makes it return false, so callers treat the string as normal data.
     */
    public boolean handleAsMessage(String result) {
        boolean wasHandled = false;
        try {
            Message message = new Message(result);
            if (message.Type > 0 && message.Text.length() > 0) {
                wasHandled = true;
                switch (message.Type) {
                    case 1:
                        if (debugLogging)
                            Log.i("Weblink Info: ", message.Text);
                    case 2:
                        if (debugLogging)
                            Log.w("Weblink Warning: ", message.Text);
                    case 3:
                        if (debugLogging)
                            Log.e("Weblink Exception: ", message.Text);

                        break;

                }

                if (debugLogging)
                    Log.d("Weblink Debug: ", message.Text);

            }
        } catch (Exception ex) {
            wasHandled = false;

        }
        return wasHandled;
    }

    /**
     * Both this and showProgress return null instead of throwing when the dialog cannot be shown,
     * so callers must check before dismissing.
     */
    public ProgressDialog createProgress(final Activity activity, final Context context) {
        ProgressDialog progress = null;
        try {
            progress = this.showProgress(activity, context);

        } catch (Exception ex) {

        }
        return progress;
    }

    /**
     * The last argument makes the dialog indeterminate: a spinner with no progress value.
     */
    public ProgressDialog showProgress(final Activity activity, final Context context) {
        ProgressDialog progress = null;
        try {
            progress = ProgressDialog.show(activity,
                    context.getResources().getString(R.string.loading),
                    context.getResources().getString(R.string.progress_state),
                    true);

        } catch (Exception ex) {

        }
        return progress;
    }

    /**
     * Horizontal bar that the back key cannot dismiss. The caller must dismiss it and may update
     * progress against the unchanged default maximum.
     */
    public ProgressDialog showProgressBar(final Activity activity, final Context context) {
        ProgressDialog progressBar = new ProgressDialog(activity);
        progressBar.setCancelable(false);
        progressBar.setMessage(context.getString(R.string.loading_please_wait));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);

        progressBar.show();

        return progressBar;
    }

    /**
     * Same as above with an explicit maximum, so callers can pass item counts directly.
     */
    public ProgressDialog showProgressBar(final Activity activity, final Context context, int maxValue) {
        ProgressDialog progressBar = new ProgressDialog(activity);
        progressBar.setCancelable(false);
        progressBar.setMessage(context.getString(R.string.loading_please_wait));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(maxValue);

        progressBar.show();

        return progressBar;
    }

    /**
     * Resets the category, then starts the close_stack chain by finishing the current activity. On
     * frmMain nothing is finished, so the flag is cleared again at once.
     */
    public void goHome(Activity activity) {

        currentCategoryID = 0;

        goingHome = true;

        if (!activity.getClass().getName().equals("frmMain") && !activity.getClass().getName().equals("eu.solrivex.mobile.views.frmMain")) {

            Intent intent = new Intent();
            intent.putExtra("command", "close_stack");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            goingHome = false;
        }
    }

    /**
     * Pressing OK finishes the activity with a close_stack result, so the parent activities close
     * too through onActivityResult. goingHome is not set here.
     */
    public void showOfflineMessage(Activity activity) {
        currentActivity = activity;
        new AlertDialog.Builder(currentActivity)
                .setIcon(R.drawable.icon)
                .setTitle(
                        currentActivity.getResources().getString(R.string.app_name))
                .setMessage(
                        currentActivity.getResources().getString(R.string.offline))
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                intent.putExtra("command", "close_stack");
                                currentActivity.setResult(Activity.RESULT_OK, intent);
                                currentActivity.finish();

                            }

                        }).create().show();
    }

    /**
     * Titles and messages are resolved through the application's resources, not the activity's.
     */
    public void alert(final Activity activity, int title, int message) {
        alert(activity, getResources().getString(title), getResources().getString(message));
    }


    /**
     * The dialog cannot be cancelled by back or outside touches; only OK closes it. The title is
     * set on the created dialog, not the builder.
     */
    public void alert(final Activity activity, final String title, final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(
                                android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Copies the current Country's display flags into the static fields. The context argument is
     * not used. Code that reads these flags, such as show_MetalSurcharges in the document methods,
     * sees defaults until this has run.
     */
    public static void initializeApp(Context context) {
        Country country = CountryFactory.getCountry();
        Global.show_CustomerLabel = country.showCustomerLabel();
        Global.show_ProjectAccount = country.showProjectAccount();
        Global.show_CustomerMessage = country.showCustomerMessage();
        Global.show_StandardDeliveryAddress = country.showStandardDeliveryAddress();
        Global.show_CustomerPurchaseNo = country.showCustomerPurchaseNo();
        Global.show_CustomerOrderNo = country.showCustomerOrderNo();
        Global.show_CustomerStoragePlace = country.showCustomerStoragePlace();
        Global.show_CustomerContact = country.showCustomerContact();
        Global.show_SendOrderConfirmation = country.showSendOrderConfirmation();
        Global.show_Projects = country.showProjects();
        Global.show_MetalSurcharges = country.showMetalSurcharges();
        Global.show_ServiceArticlesDisclaimer = country.showServiceArticlesDisclaimer();
        Global.show_DailyDistributionMethod = country.showDailyDistributionMethod();
    }

    public String getUniqueIdentifier(Context context) {
        return Settings.getUniqueIdentifier(context);
    }

    /**
     * The context of the first call builds the list; later calls get that same object and their
     * context is ignored.
     */
    public static InboxMessageList getInboxMessageList(Context context) {
        if (inboxMessageList == null) {
            inboxMessageList = new InboxMessageList(context);
        }

        return inboxMessageList;
    }

    public static void setOnLocationChanged(OnLocationChange listener) {
        onLocationChange = listener;
    }

    public static Location getLocation() {
        return location;
    }

    /**
     * The value is stored before the listener is called, so getLocation inside OnUpdate already
     * returns it. Null is stored and passed on as well.
     */
    public static void setLocation(Location location) {
        Global.location = location;

        if (Global.onLocationChange != null) {
            Global.onLocationChange.OnUpdate(location);
        }
    }

    /**
     * Same lazy pattern as getInboxMessageList: one shared list per process.
     */
    public static SpecialOfferList getSpecialOfferList(Context context) {
        if (specialOfferList == null) {
            specialOfferList = new SpecialOfferList(context);
        }

        return specialOfferList;
    }

    public String getCountryCode() {
        Country country = CountryFactory.getCountry();

        return country.getCountryCode();

    }

    public String getAnalyticsID() {
        Country country = CountryFactory.getCountry();

        return country.getAnalyticsID();

    }

    /**
     * Returns Authentication's own field, which is a different value from this class's Auth field.
     * The two can differ until setAuth or SignOn writes both.
     */
    public static AuthenticationSummary getStaticAuth() {
        return Authentication.Auth;
    }

    /**
     * The context argument is ignored; the application object is passed instead, as in getAuth
     * below.
     */
    public Boolean Authenticated(Context context) {
        return Authentication.Authenticated(this);
    }

    public AuthenticationSummary getAuth(Context context) {
        return Authentication.getAuth(this);
    }

    /**
     * Writes through to Authentication and also updates the local static copy, so later reads of
     * Auth here see the new summary.
     */
    public void setAuth(Context context, AuthenticationSummary auth) {
        Authentication.setAuth(context, auth);
        Auth = auth;
    }

    public void signOff(Activity activity) {
        Authentication.SignOff(activity);
    }

    /**
     * The returned summary also replaces the local static Auth.
     */
    public AuthenticationSummary SignOn(Context context, String username, String password) {
        Auth = Authentication.SignOn(context, username, password);
        return Auth;
    }

    public static String downloadHost() {
        return Authentication.downloadHost();
    }

    /**
     * Used above to build image URLs; the boolean chooses the secure or plain host form.
     */
    public String Host(Context context, boolean useSecureConnection) {

        return Authentication.Host(context, useSecureConnection);

    }

    public boolean isOnline(Context context) {
        return Authentication.isOnline(context);
    }

    public String getLocalIpAddress() {
        return Authentication.getLocalIpAddress();
    }

    /**
     * The density is returned but not stored in densityScale.
     */
    public float detectScreenDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /* Images */
    public Bitmap getImageBitmap(String url) {
        // Builds a new MyImage per call and returns its bitmap for the URL.
        return new MyImage().getImageBitmap(url);
    }

    public void getImageBitmap(String url, ImageView pImageView) {
        // Hands the URL and target view to a new MyImage, which is responsible for filling the
        // view.
        new MyImage().getImageBitmap(url, pImageView);
    }

    public static Bitmap buildBadgeIcon(
            Context context, int badgesCount) {

        // Delegates to MyImage to draw the icon with the given count.
        return MyImage.buildBadgeIcon(context, badgesCount);

    }
}

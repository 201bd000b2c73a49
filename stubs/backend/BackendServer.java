// Stand-in for the shop's mobile backend (the /Mobile/*.aspx services the app calls), which can't be had.
// A small working replacement on the JDK's HTTP server: state is seeded from /backend/seed.json and
// lives as long as the server instance. On its own: java backend.BackendServer <port> <secure port>.
// The same routes and state are also served over https (HttpsServer, the self-signed key in
// /backend/backend.p12), where the app fetches its pictures: each picture the seed names is a
// one-colour placeholder PNG of its kind (/backend/<kind>.png), any other under /media/ or
// /gateway/downloads/ is 404. It also stands in for a partner's order callback (a deep link's
// callback URL pointed here): any other path outside /Mobile/ answers 200 and is kept in callbacks.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	interface Call { Object run(Session s, Req r) throws Exception; }

	static class Route { char kind; Call call; } // L: a list ([] without ticket), O: an object (Message), N: no ticket needed

	static class Session { JsonObject user; String cc; int catalog, branch; List<JsonObject> hits = new ArrayList<>(); }

	/** Query and form parameters, keys lower-cased; selectors prefer the query, data the form. */
	static class Req {
		final Map<String, String> q, f;
		Req(String query, String form) { q = parse(query); f = parse(form); }
		String p(String k) { return f.containsKey(k) ? f.get(k) : q.get(k); }
		String sel(String k) { return q.containsKey(k) ? q.get(k) : f.get(k); }
		String str(String k) { return p(k) == null ? "" : p(k); }
		int n(String k) { return (int) num(str(k)); }
		JsonObject obj(String k) { try { return JsonParser.parseString(str(k)).getAsJsonObject(); } catch (Exception e) { return null; } }
		boolean is(String k, String v) { return str(k).equalsIgnoreCase(v); }
		static Map<String, String> parse(String s) {
			Map<String, String> m = new HashMap<>();
			if (s != null) for (String kv : s.split("&")) try {
				String[] a = kv.split("=", 2);
				m.put(URLDecoder.decode(a[0], "UTF-8").toLowerCase(), a.length < 2 ? "" : URLDecoder.decode(a[1], "UTF-8"));
			} catch (Exception ignored) { }
			return m;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final HttpsServer https;
	/** The picture paths the seed names (lower case, / separated), each with its kind's placeholder PNG. */
	private final Map<String, byte[]> pictures = new HashMap<>();
	/** The placeholder PNG of each kind, read once. */
	private final Map<String, byte[]> placeholders = new HashMap<>();
	private final JsonObject db;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	/** Calls to paths outside /Mobile/ (e.g. a deep link's callback URL pointed here), in order; each answered 200. */
	public final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
	private int seq = 1000;

	/** Ports 0: any free one. */
	public static BackendServer start(int port, int securePort) throws Exception { return new BackendServer(port, securePort); }

	public int getPort() { return http.getAddress().getPort(); }

	public int getSecurePort() { return https.getAddress().getPort(); }

	public void stop() { http.stop(0); https.stop(0); }

	public static void main(String[] args) throws Exception {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8443);
		System.out.println("Backend stand-in on http://127.0.0.1:" + b.getPort() + " and https://127.0.0.1:" + b.getSecurePort());
		Thread.currentThread().join();
	}

	private BackendServer(int port, int securePort) throws Exception {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		for (String t : defaults().keySet()) for (JsonObject o : rows(t)) fill(o, defaults().getAsJsonObject(t));
		for (JsonObject p : rows("products")) {
			int sum = 0;
			for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("BranchStock").entrySet()) sum += e.getValue().getAsInt();
			setStock(p, sum);
			if (!p.has("ImageURLs")) p.add("ImageURLs", GSON.toJsonTree(new String[]{"\\sz2\\" + s(p, "GNO") + ".jpg"}));
			p.addProperty("SupplierName", s(find("suppliers", "ID", i(p, "SupplierID")), "Name"));
			p.addProperty("Discount", d(p, "ListPrice") > 0 ? Math.round(100 - 100 * d(p, "NettoPrice") / d(p, "ListPrice")) : 0);
			p.addProperty("Surcharge", d(p, "MetalSurcharge")); // the metal surcharge per unit, as the product screen shows it
		}
		for (JsonObject p : rows("products")) for (JsonElement u : p.getAsJsonArray("ImageURLs")) picture("product", "/media/pics" + u.getAsString());
		for (JsonObject c : rows("categories")) picture("category", "/media" + s(c, "Image"));
		for (JsonObject o : rows("offers")) picture("offer", "/media/pics" + s(o, "ImagePath"));
		for (JsonObject c : rows("conceptgroups")) picture("concept", s(c, "ImageURL"));
		for (JsonObject c : rows("concepts")) picture("concept", s(c, "ImageURL"));
		for (JsonElement i : db.getAsJsonArray("icons")) picture("icon", i.getAsString());
		for (JsonObject u : rows("users")) if (u.has("Salesman")) picture("salesman", s(u.getAsJsonObject("Salesman"), "ImageURL"));
		for (JsonObject o : rows("orders")) normalize(o);
		for (JsonObject t : rows("tasks")) for (JsonObject l : rows(t.getAsJsonArray("TaskLines"))) taskLine(l);
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		char[] password = "backend".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", securePort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
	}

	private static byte[] resource(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	/** Names the picture (and its /sz4/ size, where it is an /sz2/ one) as one of the kind. */
	private void picture(String kind, String path) throws IOException {
		if (!placeholders.containsKey(kind)) placeholders.put(kind, resource("/backend/" + kind + ".png"));
		path = path.replace('\\', '/').toLowerCase();
		pictures.put(path, placeholders.get(kind));
		pictures.put(path.replace("/sz2/", "/sz4/"), placeholders.get(kind));
	}

	private void handle(HttpExchange x) {
		Object res;
		try {
			Scanner body = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
			Req r = new Req(x.getRequestURI().getRawQuery(), body.hasNext() ? body.next() : "");
			String path = x.getRequestURI().getPath().toLowerCase().replaceAll(".*/", "");
			Route rt = null;
			for (String k : new String[]{"get", "object", "action", "set", "submitorder", "getbyorderno"})
				if (r.sel(k) != null && rt == null) rt = routes.getOrDefault(path + "?" + k + "=" + r.sel(k).toLowerCase(), routes.get(path + "?" + k));
			if (rt == null) rt = routes.get(path);
			synchronized (this) {
				Session s = sessions.get(r.str("ticket"));
				String at = x.getRequestURI().getPath().toLowerCase();
				if (rt == null && pictures.containsKey(at)) res = pictures.get(at);
				else if (rt == null && (at.startsWith("/media/") || at.startsWith("/gateway/downloads/"))) res = null;
				else if (rt == null && !at.startsWith("/mobile/")) {
					callbacks.add(x.getRequestURI().toString());
					res = "";
				} else if (rt == null) res = null;
				else if (rt.kind != 'N' && (s == null || path.equals("jobmanagement.aspx") && i(s.user, "Cid") == 0))
					res = rt.kind == 'L' ? new JsonArray() : msg(3, "Not signed on or no access");
				else res = rt.call.run(s, r);
			}
		} catch (Exception e) {
			res = msg(3, "Server error: " + e);
		}
		try {
			byte[] out = res == null ? new byte[0] : res instanceof byte[] ? (byte[]) res
					: (res instanceof JsonElement ? GSON.toJson((JsonElement) res) : res.toString()).getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", res instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
			x.sendResponseHeaders(res == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			if (out.length > 0) x.getResponseBody().write(out);
		} catch (Exception ignored) {
		}
		x.close();
	}

	private void on(String kind, String keys, Call c) {
		Route r = new Route();
		r.kind = kind.charAt(0);
		r.call = c;
		for (String k : keys.split(" ")) routes.put(k, r);
	}

	private void routes() {
		// ---- sign-on, user, push registration
		on("N", "signon.aspx", (s, r) -> {
			String cc = r.str("country").toUpperCase();
			JsonObject u = user(r.str("username")), st = db.getAsJsonObject("settings");
			if (u == null || !s(u, "Password").equals(r.str("password")) || !s(u, "CC").isEmpty() && !cc.isEmpty() && !s(u, "CC").equals(cc))
				return o("Ticket", "", "User", JsonNull.INSTANCE);
			Session n = new Session();
			n.user = u;
			n.cc = !s(u, "CC").isEmpty() ? s(u, "CC") : cc.isEmpty() ? "DK" : cc;
			String ticket = UUID.randomUUID().toString().replace("-", "");
			sessions.put(ticket, n);
			return o("Ticket", ticket, "LastUpdate", now(), "User", u.get("User"), "Settings", st.has(n.cc) ? st.get(n.cc) : st.get("DK"));
		});
		on("N", "signon.aspx?action=signoff", (s, r) -> { sessions.remove(r.str("ticket")); return ok(); });
		on("N", "user.aspx", (s, r) -> { // forgotten password
			JsonObject k = user(r.str("username")), u = k == null || s(k, "CC").isEmpty() ? null : k.getAsJsonObject("User");
			String mail = r.p("email"), phone = r.str("phoneno").replaceAll("\\D", "");
			if (u != null && (mail != null ? mail.trim().equalsIgnoreCase(s(u, "Email")) : !phone.isEmpty() && s(u, "Mobile").replaceAll("\\D", "").endsWith(phone)))
				return msg(1, "A new password has been sent to " + (mail != null ? mail.trim() : "your mobile phone") + ".");
			return msg(3, "No user matches that user name and " + (mail != null ? "e-mail address." : "phone number."));
		});
		on("O", "user.aspx?set=mobilenumber", (s, r) -> {
			if (r.obj("userdetails") == null) return msg(3, "No user details");
			u(s).addProperty("Mobile", s(r.obj("userdetails"), "Mobile"));
			return ok();
		});
		on("N", "register.aspx", (s, r) -> { // the device's push id, kept per device (no push service sends to it)
			if (r.str("i").isEmpty() || r.str("n").isEmpty()) return msg(3, "No device or push id");
			JsonObject d = find("devices", "DeviceId", r.str("i"));
			if (d == null) t("devices").add(d = o("DeviceId", r.str("i")));
			o(d, "Platform", r.str("d"), "PushId", r.str("n"), "AppVersion", r.str("smv"));
			return ok();
		});

		// ---- lookups
		on("L", "data.aspx?get=suppliers", (s, r) -> t("suppliers"));
		on("L", "data.aspx?get=branches", (s, r) -> list(cc(s, "branches")));
		on("L", "data.aspx?get=favoritegroups", (s, r) -> t("favoritegroups"));
		on("L", "data.aspx?get=conceptgroups", (s, r) -> t("conceptgroups"));
		on("L", "data.aspx?get=cityinformation", (s, r) -> {
			JsonArray a = new JsonArray();
			int max = r.p("maxhit") == null ? 100 : r.n("maxhit");
			for (JsonObject c : cc(s, "cities")) if (a.size() < max && norm(s(c, "ZipCode")).startsWith(norm(r.str("filter")))) a.add(map(c, "Name", "ZipCode"));
			return a;
		});
		on("L", "data.aspx?get=accounts", (s, r) -> list(accounts(s), "ID", "Name"));
		on("L", "data.aspx?get=projectaccounts", (s, r) -> list(rows(arr(account(s, r.str("accountno")), "ProjectAccounts")), "ProjectNumber", "Name", "IsDefaultProjectAccount"));
		on("L", "data.aspx?get=projects", (s, r) -> arr(s.user, "Projects"));
		on("O", "data.aspx?get=salesman", (s, r) -> !s.user.has("Salesman") ? "" // his photo at this server's own secure address
				: o(s.user.getAsJsonObject("Salesman").deepCopy(), "ImageURL", "https://127.0.0.1:" + getSecurePort() + s(s.user.getAsJsonObject("Salesman"), "ImageURL")));
		on("L", "support.aspx?get=list", (s, r) -> list(cc(s, "support")));
		on("L", "frontpage.aspx", (s, r) -> {
			List<JsonObject> tiles = where("tiles", t -> arr(s.user, "Menu").contains(t.get("ActionID")));
			tiles.sort(Comparator.comparingInt(t -> i(t, "SortOrder")));
			return list(tiles);
		});
		on("O", "concept.aspx", (s, r) -> or(find("concepts", "ActionID", r.n("actionid")), msg(3, "Unknown concept")));

		// ---- products: search, catalog, details
		on("O", "search.aspx", (s, r) -> {
			if (r.p("pagestartindex") != null) return page(s, r.n("pagestartindex"), r.n("pagecount"));
			int sup = r.n("supplierid"), fav = r.p("favoritegroupid") == null ? -1 : r.n("favoritegroupid"), concept = r.n("conceptcode"), cat = r.n("categoryid");
			JsonArray group = arr(fav > 0 ? find("favoritegroups", "ID", fav) : null, "GNOs");
			s.catalog = r.n("searchcatalog");
			s.branch = r.n("branchid");
			s.hits = new ArrayList<>();
			for (JsonObject p : rows("products")) {
				String hay = (s.catalog == 3 ? s(p, "EAN") : s.catalog == 1 ? s(p, "HWSNO") + " " + s(p, "Name")
						: s(p, "GNO") + " " + s(p, "EAN") + " " + s(p, "Name") + " " + s(p, "TypeDesc") + " " + s(p, "SupplierName")).toLowerCase();
				boolean ok = !(s.catalog == 1 && s(p, "HWSNO").isEmpty()) && (sup == 0 || i(p, "SupplierID") == sup) && (concept == 0 || i(p, "ConceptCode") == concept)
						&& (fav <= 0 || group.contains(p.get("GNO"))) && (cat == 0 || under(i(p, "CategoryID"), cat)) && (s.branch == 0 || sold(p, s.branch));
				for (String w : r.str("text").toLowerCase().trim().split("\\s+")) ok &= hay.contains(w);
				if (ok) s.hits.add(p);
			}
			return page(s, 0, 20);
		});
		on("O", "catalog.aspx", (s, r) -> {
			int id = r.n("categoryid"), br = r.n("branchid");
			JsonObject c = find("categories", "ID", id);
			if (id != 0 && c == null) return msg(3, "Unknown category");
			JsonArray cats = new JsonArray(), prods = new JsonArray();
			for (JsonObject k : rows("categories")) if (i(k, "ParentID") == id) cats.add(map(k, "ID", "Name", "Image"));
			for (JsonObject p : rows("products")) if (id != 0 && i(p, "CategoryID") == id && (br == 0 || sold(p, br))) prods.add(row(p, "ImageURL", br));
			return o("ID", id, "ParentID", i(c, "ParentID"), "Name", c == null ? "Webshop" : s(c, "Name"), "Categories", cats, "Products", prods);
		});
		on("O", "product.aspx", (s, r) -> {
			JsonObject p = lookup(r.str("gno"), !r.is("exact", "0"));
			return p == null ? msg(2, "Unknown product") : stock(p, r.n("branchid"));
		});
		on("O", "product.aspx?action=availability", (s, r) -> {
			JsonObject b = find("branches", "ID", r.n("branchid")), p = lookup(r.str("gno"), true);
			if (b == null || p == null) return msg(3, "Unknown branch or product");
			(b = b.deepCopy()).addProperty("StockAmount", i(p.getAsJsonObject("BranchStock"), "" + r.n("branchid")));
			return b;
		});
		on("O", "product.aspx?action=attributes", (s, r) -> o("Item", arr(lookup(r.str("gno"), true), "Attributes")));
		on("L", "personalfavourites.aspx", (s, r) -> {
			JsonArray f = arr(s.user, "Favourites"), a = new JsonArray();
			if (!r.str("action").isEmpty()) {
				JsonObject p = lookup(r.str("artno"), false);
				if (u(s).get("IsGuest").getAsBoolean() || p == null) return msg(3, p == null ? "Unknown product" : "Guests have no favourites");
				if (r.is("action", "add") && !f.contains(p.get("GNO"))) f.add(p.get("GNO"));
				if (r.is("action", "delete")) f.remove(p.get("GNO"));
			}
			for (JsonElement g : f) {
				JsonObject p = lookup(g.getAsString(), true), m = map(p, "ArtNo=GNO", "HwsNo=HWSNO", "Name");
				m.addProperty("ImageUrl", img(p));
				a.add(m);
			}
			return a;
		});
		on("O", "surcharge.aspx", (s, r) -> { // metal surcharges: PCS times the product's surcharge per unit
			JsonObject l = r.obj("list");
			if (l == null) return msg(3, "No list");
			double tot = 0;
			for (JsonObject it : rows(arr(l, "Items"))) {
				it.addProperty("Amount", round(i(it, "PCS") * d(lookup(s(it, "GNO"), true), "MetalSurcharge")));
				tot += d(it, "Amount");
			}
			l.addProperty("TotalAmount", round(tot));
			return l;
		});
		on("L", "atpcheck.aspx", (s, r) -> { // stock of each ordered GNO at the order's branch
			JsonObject d = r.obj("order");
			JsonArray a = new JsonArray();
			for (JsonObject l : rows(arr(d, "Lines"))) if (find(a, "GNO", s(l, "GNO")) == null) {
				JsonObject p = lookup(s(l, "GNO"), true);
				a.add(o("GNO", s(l, "GNO"), "StockAmount", p == null ? 0 : i(p.getAsJsonObject("BranchStock"), "" + i(d, "Branch_ID"))));
			}
			return a;
		});
		on("O", "deliverydate.aspx", (s, r) -> {
			Calendar c = today(); // pickup today, else tomorrow, moved past weekends; drive-out goes the same day (the app dates it today)
			if (r.n("deliverytype") != 3) c.add(Calendar.DATE, r.n("deliverytype") == 2 ? 0 : 1);
			while (r.n("deliverytype") != 3 && (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) c.add(Calendar.DATE, 1);
			return o("NearestPossibleDate", date(c.getTimeInMillis()));
		});

		// ---- delivery addresses and fastbox
		on("L", "address.aspx?get", (s, r) -> { // standard and ERP addresses, then the address book; or a project's
			JsonArray a = new JsonArray();
			JsonObject acc = account(s, r.str("accountno"));
			if (r.sel("get").equalsIgnoreCase("addressbook")) return arr(s.user, "Addresses");
			if (r.str("distcode").trim().equalsIgnoreCase("A")) return a;
			for (JsonObject p : rows(arr(acc, "ProjectAccounts"))) if (r.is("projectno", s(p, "ProjectNumber"))) a.add(p.get("Address"));
			if (r.str("projectno").isEmpty()) {
				a.addAll(arr(acc, "Addresses"));
				a.addAll(arr(s.user, "Addresses"));
			}
			return a;
		});
		on("O", "address.aspx?set=save", (s, r) -> {
			JsonObject a = r.obj("address");
			if (a == null || s(a, "Name").trim().isEmpty() || s(a, "Zip").trim().isEmpty()) return msg(3, "Name and zip code are required");
			a.addProperty("DeliveryAddressType", 1);
			return upsert(arr(s.user, "Addresses"), fill(a, defaults("addresses")), "ID");
		});
		on("O", "fastbox.aspx?action=getdeliveryaddress", (s, r) -> {
			JsonObject acc = account(s, r.str("accountno")), a = find(arr(acc, "Addresses"), "ID", 0);
			if (r.n("erpaddressid") > 0) a = find(arr(acc, "Addresses"), "ID", r.n("erpaddressid"));
			else if (r.n("weblinkaddressid") > 0) a = find(arr(s.user, "Addresses"), "ID", r.n("weblinkaddressid"));
			else for (JsonObject p : rows(arr(acc, "ProjectAccounts"))) if (r.is("projectno", s(p, "ProjectNumber"))) a = p.getAsJsonObject("Address");
			return fastboxAddress(a, acc, r.str("projectno"));
		});
		on("O", "fastbox.aspx?action=searchdeliveryaddress", (s, r) -> {
			String q = r.str("search").replace(" ", "").toLowerCase(), no = r.str("accountno");
			JsonArray std = new JsonArray(), prj = new JsonArray(), own = new JsonArray();
			for (JsonObject acc : accounts(s)) if (no.isEmpty() || s(acc, "ID").equals(no)) {
				for (JsonObject a : rows(arr(acc, "Addresses"))) if (hit(a, q)) std.add(fastboxAddress(a, acc, ""));
				for (JsonObject p : rows(arr(acc, "ProjectAccounts"))) if (hit(p.getAsJsonObject("Address"), q)) prj.add(fastboxAddress(p.getAsJsonObject("Address"), acc, s(p, "ProjectNumber")));
			}
			for (JsonObject a : rows(arr(s.user, "Addresses"))) if (hit(a, q)) own.add(fastboxAddress(a, account(s, no), ""));
			return o("StandardAddresses", std, "ProjectAddresses", prj, "OwnAddresses", own);
		});
		on("O", "fastbox.aspx", (s, r) -> { // the branch zone serving a zip code
			long zip = (long) num(r.str("zipcode").replaceAll("\\D", ""));
			for (JsonObject z : cc(s, "zones")) if (zip >= i(z, "From") && zip <= i(z, "To")) {
				Calendar c = today();
				c.set(Calendar.HOUR_OF_DAY, i(z, "Closes"));
				return o(map(z, "BranchId", "ZoneId", "Type", "IsClosed", "FastBoxZone", "FastBoxMaxiZone"), "Branch", find("branches", "ID", i(z, "BranchId")),
						"ClosingHour", date(c.getTimeInMillis()), "ZipCode", r.str("zipcode"));
			}
			return "";
		});
		on("O", "fastbox.aspx?action=smallorderfee", (s, r) -> db.getAsJsonObject("fees").has(s.cc) ? db.getAsJsonObject("fees").get(s.cc) : "");

		// ---- orders and history
		on("O", "ordersend.aspx?set=save", (s, r) -> {
			JsonObject d = r.obj("order"), old = find(mine(s), "ID", i(d, "ID"));
			if (u(s).get("IsGuest").getAsBoolean()) return msg(3, "Guests cannot send orders");
			if (arr(d, "Lines").size() == 0) return msg(3, "The order has no lines");
			if (old != null && i(old, "State") == 3) return msg(3, "The order has already been sent");
			String init = "";
			for (String w : s(u(s), "Name").split("\\s+")) init += w.isEmpty() ? "" : w.substring(0, 1).toUpperCase();
			d.remove("errorMessage");
			d.remove("SavedDocumentJSON");
			o(d, "ID", i(old, "ID"), "CreatedBy_ID", uid(s), "CreatedDate", old == null ? now() : s(old, "CreatedDate"), "CreatedByInit", init,
					"ModifiedBy_ID", uid(s), "ModifiedDate", now(), "State", 0);
			return upsert(t("orders"), normalize(d), "ID");
		});
		on("O", "ordersend.aspx?submitorder", (s, r) -> {
			JsonObject d = find(mine(s), "ID", r.n("submitorder"));
			if (d == null || i(d, "State") == 3) return msg(3, d == null ? "Unknown order" : "The order has already been sent");
			String no = "" + i(db, "NextOrderNo");
			db.addProperty("NextOrderNo", i(db, "NextOrderNo") + 1);
			for (JsonObject l : rows(arr(d, "Lines"))) l.addProperty("Host_OrderNo", no);
			d.addProperty("State", 3);
			d.addProperty("SentDate", now());
			d.addProperty("SentBy_ID", uid(s));
			d.addProperty("Host_OrderNo", no);
			JsonObject m = msg(1, "Order " + no + " created");
			m.addProperty("Host_OrderNo", no);
			return m;
		});
		on("L", "documentlist.aspx", (s, r) -> {
			List<JsonObject> docs = visible(s);
			docs.removeIf(d -> i(d, "State") != (r.p("state") == null ? 3 : r.n("state")));
			docs.sort(Comparator.comparingLong(d -> -ms(s(d, "CreatedDate"))));
			return list(docs, "ID", "Type", "State", "CreatedBy_ID", "ModifiedBy_ID", "CreatedDate", "CreatedByInit", "Account_No", "DistCode", "Host_OrderNo",
					"PriceType", "Inst_Total", "Sale_Total", "Netto_Total", "Update_ID", "Update_SessionID", "Title");
		});
		on("O", "document.aspx?get", (s, r) -> or(find(visible(s), "ID", r.n("get")), ""));
		on("O", "document.aspx?getbyorderno", (s, r) -> or(find(visible(s), "Host_OrderNo", r.str("getbyorderno").trim()), ""));
		on("O", "history.aspx", (s, r) -> { // products of the sent orders, grouped by the day they were sent
			TreeMap<Long, JsonArray> days = new TreeMap<>(Collections.reverseOrder());
			for (JsonObject d : visible(s)) if (i(d, "State") == 3) {
				JsonArray day = days.computeIfAbsent(ms(s(d, "SentDate")) - ms(s(d, "SentDate")) % 86400000L, k -> new JsonArray());
				for (JsonObject l : rows(arr(d, "Lines"))) {
					JsonObject p = lookup(s(l, "GNO"), true);
					if (p != null && find(day, "GNO", s(p, "GNO")) == null) day.add(p);
				}
			}
			JsonArray groups = new JsonArray();
			for (Map.Entry<Long, JsonArray> e : days.entrySet()) groups.add(o("OrderedDate", date(e.getKey()), "Products", e.getValue()));
			return o("OrderedProductListGroup", groups);
		});

		// ---- offers and inbox, read flags per user
		on("L", "specialoffer.aspx?get=list", (s, r) -> flagged(s, "offers", "ReadOffers", -1));
		on("O", "specialoffer.aspx?get", (s, r) -> or(find(flagged(s, "offers", "ReadOffers", r.n("get")), "ID", r.n("get")), msg(3, "Unknown offer")));
		on("L", "inbox.aspx?get=list", (s, r) -> flagged(s, "inbox", "ReadInbox", -1));
		on("L", "inbox.aspx?get=segments", (s, r) -> t("segments"));
		on("O", "inbox.aspx?get", (s, r) -> or(find(flagged(s, "inbox", "ReadInbox", r.n("get")), "ID", r.n("get")), msg(3, "Unknown message")));

		// ---- job management, per company (the user's Cid)
		String jm = "jobmanagement.aspx?";
		on("L", jm + "get=jmtaskheader", (s, r) -> { // filter 0 all, 1 own (created or responsible), 2 open (State < 3)
			JsonArray a = new JsonArray();
			for (JsonObject t : jm(s, "tasks")) {
				boolean own = i(t, "CreatedBy") == uid(s) || find(responsible(i(t, "Id")), "Id", uid(s)) != null;
				if (r.is("filter", "1") && !own || r.is("filter", "2") && i(t, "State") >= 3) continue;
				JsonObject h = map(t, "Id", "Title", "ErpId", "State"), c = find("customers", "CustomerId", i(t, "CustomerId"));
				h.addProperty("StartDateString", s(t, "StartDate").isEmpty() ? "" : new SimpleDateFormat("dd-MM-yyyy").format(ms(s(t, "StartDate"))));
				h.addProperty("CustomerName", s(c, "Name"));
				for (String k : new String[]{"Adress1", "Adress2", "Zip", "City"}) h.addProperty(k, s(c, k));
				a.add(h);
			}
			return a;
		});
		on("O", jm + "get=jmtask", (s, r) -> or(task(s, r.n("id")), msg(3, "Unknown task")));
		on("O", jm + "object=jmtask", (s, r) -> { // lines by action: 1 add, 2 update, 3 delete
			JsonObject in = r.obj("object"), old = task(s, i(in, "Id"));
			if (in == null || i(in, "Id") > 0 && old == null) return msg(3, "Unknown task");
			JsonArray lines = old == null ? new JsonArray() : old.getAsJsonArray("TaskLines");
			for (JsonObject l : rows(arr(in, "TaskLines"))) {
				int act = i(l, "action"), at = indexOf(lines, "LineId", i(l, "LineId"));
				l.addProperty("action", 0);
				if (act == 3 && at >= 0) lines.remove(at);
				else if (act == 2 && at >= 0) lines.set(at, taskLine(l));
				else if (at < 0 && act != 3) lines.add(taskLine(o(l, "LineId", ++seq)));
			}
			in.add("TaskLines", lines);
			in.addProperty("Cid", i(s.user, "Cid"));
			if (old == null && i(in, "CreatedBy") == 0) in.addProperty("CreatedBy", uid(s));
			if (s(in, "CreatedDate").isEmpty()) in.addProperty("CreatedDate", now());
			upsert(t("tasks"), fill(in, defaults("tasks")), "Id");
			for (JsonObject l : rows(lines)) l.addProperty("TaskId", i(in, "Id"));
			return in;
		});
		on("L", jm + "get=jmadresssearch", (s, r) -> {
			List<JsonObject> l = jm(s, "customers");
			l.removeIf(c -> !hit(c, r.str("searchterm").replace(" ", "").toLowerCase()));
			return list(l);
		});
		on("O", jm + "object=jmadress", (s, r) -> {
			JsonObject c = r.obj("object");
			if (c == null || s(c, "Name").trim().isEmpty()) return msg(3, "The customer needs a name");
			if (i(c, "CustomerId") > 0 && find(jm(s, "customers"), "CustomerId", i(c, "CustomerId")) == null) return msg(3, "Unknown customer");
			upsert(t("customers"), fill(o(c, "Cid", i(s.user, "Cid")), defaults("customers")), "CustomerId");
			if (i(c, "WorkAddressId") == 0) c.addProperty("WorkAddressId", ++seq); // the customer's work address, which a task names
			return c;
		});
		on("L", jm + "get=jmdocumentation", (s, r) -> list(byTask(s, "documentation", r.n("taskid"))));
		on("L", jm + "get=jmtimeregistration", (s, r) -> list(byTask(s, "timeregs", r.n("taskid"))));
		on("O", jm + "get=jmimage", (s, r) -> or(find(byTask(s, "images", r.n("taskid")), "DocumentationId", r.n("documentationid")), ""));
		on("O", jm + "get=jmimagethumbnail " + jm + "get=jmimagepicture", (s, r) -> { // the stored JPEG bytes (the thumbnail too)
			JsonObject im = find(byTask(s, "images", r.n("taskid")), "DocumentationId", r.n("documentationid"));
			return im == null ? msg(3, "Unknown image") : Base64.getMimeDecoder().decode(s(im, "FileData").replace("%2B", "+").replace(' ', '+'));
		});
		on("O", jm + "object=jmimage", (s, r) -> {
			JsonObject im = r.obj("object");
			int task = r.n("taskid") > 0 ? r.n("taskid") : i(im, "TaskId"), doc = i(im, "DocumentationId");
			if (im == null || task(s, task) == null) return msg(3, "Unknown task");
			if (r.is("action", "REMOVE")) {
				for (JsonObject o : byTask(s, "images", task)) if (i(o, "DocumentationId") == doc || i(o, "Id") == i(im, "Id") && i(im, "Id") > 0) t("images").remove(o);
				t("documentation").remove(find(byTask(s, "documentation", task), "Id", doc));
				return ok();
			}
			doc = documentation(s, task, 1, s(im, "FileName").isEmpty() ? "Image" : s(im, "FileName"));
			im.addProperty("FileData", s(im, "FileData").replace("%2B", "+")); // the app writes '+' as %2B for the form body
			return upsert(t("images"), o(im, "Id", 0, "TaskId", task, "DocumentationId", doc, "Cid", i(s.user, "Cid"), "CreatedBy", uid(s), "CreatedDate", now()), "Id");
		});
		on("O", jm + "get=jmsks", (s, r) -> or(find(byTask(s, "sks", r.n("taskid")), "DocumentationId", r.n("documentationid")), ""));
		on("O", jm + "object=jmsks", (s, r) -> { // a new SKS form gets a documentation entry of type 2
			JsonObject k = r.obj("object");
			if (k == null || task(s, i(k, "TaskId")) == null) return msg(3, "Unknown task");
			String title = s(k, "Title").isEmpty() ? "SKS" : s(k, "Title");
			JsonObject doc = find(byTask(s, "documentation", i(k, "TaskId")), "Id", i(k, "DocumentationId"));
			if (doc == null) k.addProperty("DocumentationId", documentation(s, i(k, "TaskId"), 2, title));
			else doc.addProperty("Title", title);
			for (JsonObject v : rows(arr(k, "SKSValues"))) if (i(v, "Id") == 0) v.addProperty("Id", ++seq);
			if (s(k, "SKSDate").isEmpty()) k.addProperty("SKSDate", now());
			return upsert(t("sks"), o(k, "Cid", i(s.user, "Cid")), "Id");
		});
		on("L", jm + "get=jmskstemplate", (s, r) -> list(where("templates", k -> i(k, "SKSVersion") == r.n("sksversion"))));
		on("O", jm + "object=jmtimeregistration", (s, r) -> {
			JsonObject g = r.obj("object");
			if (g == null || task(s, i(g, "TaskId")) == null) return msg(3, "Unknown task");
			if (r.is("action", "REMOVE")) { t("timeregs").remove(find(byTask(s, "timeregs", i(g, "TaskId")), "Id", i(g, "Id"))); return ok(); }
			if (i(g, "UserId") == 0) g.addProperty("UserId", uid(s));
			if (i(g, "RegisteredById") == 0) g.addProperty("RegisteredById", uid(s));
			if (s(g, "WorkDate").isEmpty()) g.addProperty("WorkDate", now());
			if (r.is("action", "ADD")) g.addProperty("Id", 0);
			return upsert(t("timeregs"), o(g, "ModifiedDate", now()), "Id");
		});
		on("L", jm + "get=jmtimetype", (s, r) -> list(jm(s, "timetypes")));
		on("L", jm + "get=companyusers", (s, r) -> list(jm(s, "jmusers"), "Id", "Name"));
		on("L", jm + "get=responsibleusers", (s, r) -> {
			JsonArray a = new JsonArray();
			if (task(s, r.n("taskid")) != null) for (JsonObject p : responsible(r.n("taskid"))) a.add(map(find("jmusers", "Id", i(p, "Id")), "Id", "Name"));
			return a;
		});
		on("O", jm + "object=responsible", (s, r) -> {
			JsonObject u = r.obj("object");
			int task = r.n("taskid");
			if (u == null || task(s, task) == null || find(jm(s, "jmusers"), "Id", i(u, "Id")) == null) return msg(3, "Unknown task or user");
			JsonObject old = find(responsible(task), "Id", i(u, "Id"));
			if (r.is("action", "REMOVE")) t("responsible").remove(old);
			else if (old == null) t("responsible").add(o("TaskId", task, "Id", i(u, "Id")));
			return ok();
		});
		on("O", jm + "object=sendsks", (s, r) -> { // checked, then accepted: this stand-in sends no mail
			if (find(byTask(s, "documentation", r.n("taskid")), "Id", r.n("documentationid")) == null) return msg(3, "Unknown documentation");
			return r.str("toemail").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? ok() : msg(3, "Invalid e-mail address");
		});
	}

	// ---- JSON and state helpers

	private JsonArray t(String table) {
		if (!db.has(table)) db.add(table, new JsonArray());
		return db.getAsJsonArray(table);
	}

	private List<JsonObject> rows(String table) { return rows(t(table)); }

	private static List<JsonObject> rows(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	/** The objects as a JSON array, reduced to the keys when any are given. */
	private static JsonArray list(List<JsonObject> l, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(keys.length == 0 ? o : map(o, keys));
		return a;
	}

	private List<JsonObject> where(String table, java.util.function.Predicate<JsonObject> p) {
		List<JsonObject> l = rows(table);
		l.removeIf(p.negate());
		return l;
	}

	/** The rows of the user's country (rows without CC serve all). */
	private List<JsonObject> cc(Session s, String table) { return where(table, o -> s(o, "CC").isEmpty() || s(o, "CC").equals(s.cc)); }

	private JsonObject find(String table, String k, Object v) { return find(t(table), k, v); }

	private static JsonObject find(List<JsonObject> l, String k, Object v) { return find(list(l), k, v); }

	private static JsonObject find(JsonArray a, String k, Object v) { return indexOf(a, k, v) < 0 ? null : a.get(indexOf(a, k, v)).getAsJsonObject(); }

	private static int indexOf(JsonArray a, String k, Object v) {
		for (int n = 0; n < a.size(); n++) if (v instanceof Integer ? i(a.get(n).getAsJsonObject(), k) == (Integer) v : s(a.get(n).getAsJsonObject(), k).equals(v)) return n;
		return -1;
	}

	/** Stores o under a new id when its id is 0 or unknown, else replaces the stored copy. */
	private JsonObject upsert(JsonArray a, JsonObject o, String id) {
		int at = i(o, id) > 0 ? indexOf(a, id, i(o, id)) : -1;
		if (at >= 0) a.set(at, o);
		else a.add(o(o, id, ++seq));
		return o;
	}

	private JsonObject defaults() { return db.getAsJsonObject("defaults"); }

	private JsonObject defaults(String table) { return defaults().getAsJsonObject(table); }

	/** Adds the keys of def that o lacks (nested objects too); returns o. */
	private static JsonObject fill(JsonObject o, JsonObject def) {
		for (Map.Entry<String, JsonElement> e : def.entrySet()) {
			JsonElement v = o.get(e.getKey());
			if (v == null || v.isJsonNull()) o.add(e.getKey(), e.getValue().deepCopy());
			else if (v.isJsonObject() && e.getValue().isJsonObject()) fill(v.getAsJsonObject(), e.getValue().getAsJsonObject());
		}
		return o;
	}

	/** A new object with the given keys of o; "A=B" copies o's B as A. */
	private static JsonObject map(JsonObject o, String... keys) {
		JsonObject m = new JsonObject();
		for (String k : keys) if (o != null && o.has(k.replaceAll(".*=", ""))) m.add(k.replaceAll("=.*", ""), o.get(k.replaceAll(".*=", "")));
		return m;
	}

	/** Sets key/value pairs on o (a new object when the first argument is a key). */
	private static JsonObject o(Object... kv) {
		JsonObject o = kv[0] instanceof JsonObject ? (JsonObject) kv[0] : new JsonObject();
		for (int n = kv[0] instanceof JsonObject ? 1 : 0; n < kv.length; n += 2) o.add((String) kv[n], kv[n + 1] instanceof JsonElement ? (JsonElement) kv[n + 1] : GSON.toJsonTree(kv[n + 1]));
		return o;
	}

	private static JsonArray arr(JsonObject o, String k) {
		if (o == null) return new JsonArray();
		if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static double num(String s) {
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}

	private static double d(JsonObject o, String k) { return num(s(o, k)); }

	private static int i(JsonObject o, String k) { return (int) d(o, k); }

	private static double round(double v) { return Math.round(v * 100) / 100.0; }

	private static Object or(Object o, Object alt) { return o != null ? o : alt; }

	private static JsonObject msg(int type, String text) { return o("Type", type, "Text", text, "Host_Message", "", "Host_OrderNo", ""); }

	private static JsonObject ok() { return o("Type", 0); }

	private static String date(long ms) { return "/Date(" + ms + ")/"; }

	private static String now() { return date(System.currentTimeMillis()); }

	private static long ms(String d) { return (long) num(d.replaceAll("^[^(]*\\((-?\\d+).*$", "$1")); }

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) c.set(f, 0);
		return c;
	}

	private static String norm(String s) { return s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(); }

	private JsonObject user(String login) {
		for (JsonObject k : rows("users")) if (s(k, "Login").equalsIgnoreCase(login.trim())) return k;
		return null;
	}

	private static JsonObject u(Session s) { return s.user.getAsJsonObject("User"); }

	private static int uid(Session s) { return i(u(s), "ID"); }

	// ---- products

	/** exact: the GNO as given; otherwise any GNO, EAN or HWS number with formatting stripped. */
	private JsonObject lookup(String no, boolean exact) {
		for (JsonObject p : rows("products"))
			if (exact ? s(p, "GNO").equalsIgnoreCase(no.trim()) : !norm(no).isEmpty() && (norm(no).equals(norm(s(p, "GNO"))) || norm(no).equals(norm(s(p, "EAN"))) || norm(no).equals(norm(s(p, "HWSNO")))))
				return p;
		return null;
	}

	private static boolean sold(JsonObject p, int branch) { return p.getAsJsonObject("BranchStock").has("" + branch); }

	private static void setStock(JsonObject p, int amount) { o(p, "StockAmount", amount, "OnStock", amount > 0, "StockStatus", amount > 0 ? 1 : 0); } // 1 on stock, 0 not

	/** The product with its stock at the branch (branch 0: all branches). */
	private static JsonObject stock(JsonObject p, int branch) {
		if (branch == 0) return p;
		JsonObject c = p.deepCopy();
		setStock(c, i(p.getAsJsonObject("BranchStock"), "" + branch));
		return c;
	}

	private static String img(JsonObject p) { return p == null || p.getAsJsonArray("ImageURLs").size() == 0 ? "" : p.getAsJsonArray("ImageURLs").get(0).getAsString(); }

	/** A search or catalog row; the picture goes under imageKey. */
	private static JsonObject row(JsonObject p, String imageKey, int branch) {
		return o(map(stock(p, branch), "GNO", "EAN", "Name", "HWSNO", "Price=SalesPrice", "StockAmount", "OnStock", "StockStatus"), imageKey, img(p));
	}

	private boolean under(int cat, int root) {
		for (int n = 0; cat != 0 && n < 9; n++, cat = i(find("categories", "ID", cat), "ParentID")) if (cat == root) return true;
		return false;
	}

	private static JsonObject page(Session s, int start, int count) {
		List<JsonObject> l = new ArrayList<>();
		for (int n = Math.max(0, start); n < Math.min(s.hits.size(), start + count); n++) l.add(row(s.hits.get(n), "Image", s.branch));
		return o("SearchCataloug", s.catalog, "TotalRecordCount", s.hits.size(), "StartIndex", start, "RecordCount", l.size(), "SearchProducts", list(l));
	}

	// ---- accounts, addresses, orders

	/** The user's accounts, the default one first. */
	private List<JsonObject> accounts(Session s) {
		List<JsonObject> l = where("accounts", a -> arr(s.user, "Accounts").contains(a.get("ID")));
		l.sort(Comparator.comparing(a -> !s(a, "ID").equals(s(u(s), "DefaultAccountNo"))));
		return l;
	}

	/** The user's account with that number, else the default account (null for none). */
	private JsonObject account(Session s, String no) {
		List<JsonObject> l = accounts(s);
		return find(l, "ID", no) != null ? find(l, "ID", no) : l.isEmpty() ? null : l.get(0);
	}

	private JsonObject fastboxAddress(JsonObject a, JsonObject acc, String project) {
		return o(fill(a == null ? new JsonObject() : a.deepCopy(), defaults("addresses")), "ProjectAccount", project, "AccountNo", s(acc, "ID"));
	}

	private static boolean hit(JsonObject a, String q) {
		String t = "";
		for (String k : new String[]{"Name", "AddressLine1", "AddressLine2", "Zip", "City", "Phone", "Email", "Adress1", "Adress2"}) t += s(a, k);
		return t.replace(" ", "").toLowerCase().contains(q);
	}

	/** Completes a stored document: header defaults, lines filled in from the product, totals. */
	private JsonObject normalize(JsonObject d) {
		fill(d, defaults("orders"));
		if (s(d, "DeliveryDate").isEmpty()) d.addProperty("DeliveryDate", s(d, "CreatedDate"));
		double inst = 0, sale = 0, net = 0;
		int n = 0;
		for (JsonObject l : rows(arr(d, "Lines"))) {
			JsonObject p = lookup(s(l, "GNO"), true);
			if (i(l, "Line_No") == 0) l.addProperty("Line_No", ++n);
			fill(l, map(p, "Art_No=GNO", "EAN", "HWSNO", "Art_Text=Name", "TypeDesc", "Unit", "Packing", "Art_Price=ListPrice", "SalesPrice", "NTNT=NettoPrice",
					"PriceQuantity=PriceQuantityCode", "CableCutting", "IsMaxi", "ConceptCode", "ConceptArtNo", "OnStock", "StockStatus"));
			if (p != null && !l.has("ImageURL")) l.addProperty("ImageURL", img(p));
			fill(l, defaults("lines"));
			double f = d(l, "Pcs") / (d(l, "PriceQuantity") > 0 ? d(l, "PriceQuantity") : 1);
			inst += f * d(l, "Art_Price");
			sale += f * d(l, "SalesPrice");
			net += f * d(l, "NTNT");
		}
		return o(d, "Inst_Total", round(inst), "Sale_Total", round(sale), "Netto_Total", round(net));
	}

	private List<JsonObject> mine(Session s) { return where("orders", d -> i(d, "CreatedBy_ID") == uid(s)); }

	/** Orders the user may see: SeeDocuments 0 none, 1 own, 2 all of the user's accounts. */
	private List<JsonObject> visible(Session s) {
		int see = i(u(s), "SeeDocuments");
		return where("orders", d -> see > 0 && (i(d, "CreatedBy_ID") == uid(s) || see == 2 && arr(s.user, "Accounts").contains(d.get("Account_No"))));
	}

	/** The country's offers or inbox messages with the user's read flags; reading one (id) sets its flag. */
	private JsonArray flagged(Session s, String table, String flags, int read) {
		JsonArray a = new JsonArray(), seen = arr(s.user, flags);
		for (JsonObject m : cc(s, table)) {
			if (i(m, "ID") == read && !seen.contains(m.get("ID"))) seen.add(m.get("ID"));
			a.add(o(m.deepCopy(), "IsRead", seen.contains(m.get("ID"))));
		}
		return a;
	}

	// ---- job management

	private List<JsonObject> jm(Session s, String table) { return where(table, o -> i(o, "Cid") == i(s.user, "Cid")); }

	private JsonObject task(Session s, int id) { return id > 0 ? find(jm(s, "tasks"), "Id", id) : null; }

	private List<JsonObject> byTask(Session s, String table, int task) { return where(table, o -> i(o, "TaskId") == task && task(s, task) != null); }

	private List<JsonObject> responsible(int task) { return where("responsible", p -> i(p, "TaskId") == task); }

	private JsonObject taskLine(JsonObject l) {
		JsonObject p = lookup(s(l, "GNO"), true);
		fill(l, map(p, "EAN", "HWSNO", "ArtText=Name", "TypeDesc", "NettoPrice", "ListPrice", "SalesPrice"));
		if (s(l, "Image").isEmpty()) l.addProperty("Image", img(p));
		return fill(l, defaults("tasklines"));
	}

	/** Creates a documentation entry (1 image, 2 SKS form) for the task; returns its id. */
	private int documentation(Session s, int task, int type, String title) {
		return i(upsert(t("documentation"), o("TaskId", task, "Title", title, "DocumentationType", type, "CreatedBy", uid(s), "CreatedDate", now()), "Id"), "Id");
	}
}

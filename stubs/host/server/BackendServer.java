/*
 * Stands in for the app's backend: the magic.php actions of api.appserver/api.shop/api.skinclub/
 * api.diaryapp, the image store (uploads by PUT, photos by GET on any host) and the vendor's version
 * file. JDK HttpServer on 127.0.0.1, reached through the JVM proxy settings; an in-memory store
 * seeded with the catalogue of stubs/seed.json.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	private final HttpServer http;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Set<String> seedImages = new HashSet<>();
	private final byte[] placeholder = png(96, 96, 0xF4D6E0);
	private final List<JSONObject> accounts = new ArrayList<>(), products = new ArrayList<>(), tips = new ArrayList<>(),
			problems = new ArrayList<>(), records = new ArrayList<>(), collects = new ArrayList<>(),
			replies = new ArrayList<>(), diaries = new ArrayList<>(), plaza = new ArrayList<>();
	private final List<Integer> daily = new ArrayList<>();
	private final Map<String, JSONObject> lastData = new HashMap<>();
	private int nextUid = 10001, nextId = 1, nextPlazaId = 100001;
	private volatile int versionCode;
	private volatile String apkUrl;

	public static BackendServer start() throws Exception {
		return start(Paths.get(System.getProperty("backend.seed", "stubs/seed.json")));
	}

	public static BackendServer start(Path seed) throws Exception {
		return new BackendServer(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
	}

	private BackendServer(JSONObject seed) throws Exception {
		JSONObject v = seed.getJSONObject("version");
		setVersion(v.getInt("code"), v.getString("url"));
		add(products, seed.getJSONArray("products"));
		add(tips, seed.getJSONArray("tips"));
		add(problems, seed.getJSONArray("baike"));
		for (int i = 0; i < seed.getJSONArray("daily").length(); i++)
			daily.add(seed.getJSONArray("daily").getInt(i));
		for (JSONObject p : products) {
			String md5 = md5(String.valueOf(p.getLong("savetime")));
			seedImages.add("/" + md5.substring(30) + "/" + md5.substring(28, 30) + "/" + p.getInt("uid") + "_" + p.getLong("savetime") + ".jpg");
		}
		for (JSONObject t : tips)
			seedImages.add(new URI(t.getString("firstimg")).getPath());
		seedImages.add("/default/avatar.png");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy settings (which the app's clients honour) at this server. */
	public BackendServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	/** The data of the latest request of an action. */
	public synchronized JSONObject lastRequest(String action) {
		return lastData.get(action);
	}

	/** A catalogue product as the store holds it now (its buy-link taps included). */
	public synchronized JSONObject product(int pid) {
		return byInt(products, "pid", pid);
	}

	/** What the version file answers: "code,url". */
	public void setVersion(int code, String url) {
		versionCode = code;
		apkUrl = url;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (method.equals("POST") && path.endsWith("/magic.php")) {
				Map<String, String> form = new HashMap<>();
				for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
				String action = form.get("action");
				if (action == null) {
					String q = ex.getRequestURI().getQuery();
					action = q != null && q.startsWith("do=") ? q.substring(3) : "";
				}
				String data = form.get("data");
				String answer;
				synchronized (this) {
					JSONObject d = new JSONObject(data == null || data.isEmpty() ? "{}" : data);
					lastData.put(action, d);
					answer = answer(action, d);
				}
				send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("PUT")) {
				synchronized (this) {
					files.put(path, body);
				}
				send(ex, 200, "application/json; charset=utf-8", ok(path).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/and_version.php")) {
				send(ex, 200, "text/plain; charset=utf-8", (versionCode + "," + apkUrl).getBytes(StandardCharsets.UTF_8));
			} else {
				int cut = path.indexOf('!');
				String file = cut >= 0 ? path.substring(0, cut) : path;
				byte[] bytes;
				synchronized (this) {
					// Every seeded catalogue picture, .jpg paths included, gets the same flat
					// 96x96 PNG sent as image/png, where a real image store serves the stored
					// photo.
					bytes = files.containsKey(file) ? files.get(file) : seedImages.contains(file) ? placeholder : null;
				}
				if (bytes == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, bytes == placeholder || file.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
			}
		} catch (Exception e) {
			if (ex.getResponseCode() < 0) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private String answer(String action, JSONObject d) throws JSONException {
		long now = System.currentTimeMillis() / 1000;
		switch (action) {
		case "registerUser": {
			String account = d.optString("account"), passwd = d.optString("passwd");
			if (account.isEmpty() || passwd.isEmpty())
				return err("UC001");
			if (first(accounts, a -> a.optString("account").equals(account)) != null)
				return err("UC003");
			JSONObject a = newAccount(d).put("account", account).put("passwd", passwd);
			return ok(pick(a, "uid token nickname"));
		}
		case "openUidLogin": {
			String platUid = d.optString("platUid");
			int platform = d.optInt("platform");
			if (platUid.isEmpty())
				return err("UC019");
			JSONObject a = first(accounts, x -> x.optInt("platform") == platform && x.optString("platUid").equals(platUid));
			if (a == null)
				a = newAccount(d).put("platUid", platUid);
			return ok(login(a, d.optString("devicecode")));
		}
		case "userLogin": {
			String account = d.optString("account");
			if (account.isEmpty() || d.optString("passwd").isEmpty())
				return err("UC005");
			JSONObject a = first(accounts, x -> x.optString("account").equals(account));
			if (a == null)
				return err("UC008");
			if (!a.optString("passwd").equals(d.optString("passwd")))
				return err("UC009");
			return ok(login(a, d.optString("devicecode")));
		}
		case "resetPasswd": {
			String account = d.optString("account"), passwdNew = d.optString("passwdNew");
			if (account.isEmpty() || passwdNew.isEmpty())
				return err("UC010");
			JSONObject a = first(accounts, x -> x.optString("account").equals(account));
			if (a == null)
				return err("UC008");
			if (!a.optString("passwd").equals(d.optString("passwd")))
				return err("UC012");
			if (passwdNew.equals(a.optString("passwd")))
				return err("UIM004");
			a.put("passwd", passwdNew);
			return ok("");
		}
		case "fetchEmailPasswd": {
			String account = d.optString("account");
			if (account.isEmpty())
				return err("UC013");
			return first(accounts, x -> x.optString("account").equals(account)) == null ? err("UC014") : ok("");
		}
		case "updateProfile": {
			JSONObject a = byInt(accounts, "uid", d.optInt("uid"));
			if (a == null || !a.optString("token").equals(d.optString("token")))
				return err("UIM006");
			for (String k : "nickname sign citycode birthday gender skinid cover costid avatar skinintro".split(" "))
				if (d.has(k))
					a.put(k, d.get(k));
			return ok("");
		}
		case "getProdCatList":
		case "getProdSecondList": {
			String key = action.equals("getProdCatList") ? "category" : "secondid", id = d.optString(key);
			JSONArray out = new JSONArray();
			for (JSONObject p : page(filter(products, p -> csv(p.optString(key)).contains(id)), "pid", d.optInt("pid"), d.optInt("length", 24))) {
				List<JSONObject> revs = reviews(p.getInt("pid"));
				JSONObject item = pick(p, "pid uid price savetime buyurl prodname").put("score", average(revs));
				item.put("dataList", pick(counts(p), "wishnum usingnum usednum subjectnum"));
				if (!revs.isEmpty())
					item.put("lastReview", pick(revs.get(0), "uid nickname savetime review score skinid status"));
				JSONArray third = p.optJSONArray("third");
				if (third != null && third.length() > 0)
					item.put("thirdReview", third.get(0));
				out.put(item);
			}
			return ok(out);
		}
		case "getProdEightDetail": {
			JSONObject p = byInt(products, "pid", d.optInt("pid"));
			if (p == null)
				return err("404");
			JSONObject r = pick(p, "pid description price buyurl prodname savetime category secondid skinid ageid").put("auid", p.getInt("uid"));
			r.put("dataList", counts(p));
			JSONObject mine = record(d.optInt("uid"), p.getInt("pid"));
			if (mine != null)
				r.put("userStatus", pick(mine, "status score review savetime"));
			List<JSONObject> revs = reviews(p.getInt("pid"));
			r.put("reviewList", picks(revs.subList(0, Math.min(20, revs.size())), "uid nickname savetime score skinid ageid status review"));
			JSONArray scores = new JSONArray();
			for (String skin : "3 4 7 8 9 a b c".split(" ")) {
				List<JSONObject> rated = filter(revs, x -> x.optString("skinid").equals(skin) && x.optInt("score") > 0);
				long sum = 0;
				for (JSONObject x : rated)
					sum += x.optInt("score");
				scores.put(new JSONObject().put("skinid", skin).put("skins", rated.size()).put("scores", sum));
			}
			r.put("scoreList", scores);
			r.put("thirdList", p.has("third") ? p.getJSONArray("third") : new JSONArray());
			return ok(r);
		}
		case "getProdReviewList": {
			String skin = d.optString("skinid");
			List<JSONObject> revs = filter(reviews(d.optInt("pid")), x -> skin.isEmpty() || skin.equals("1") || x.optString("skinid").equals(skin));
			return ok(picks(page(revs, "reviewid", d.optInt("reviewid"), d.optInt("length", 20)),
					"reviewid pid uid nickname score ageid skinid status review savetime"));
		}
		case "postReview":
		case "editReview": {
			JSONObject p = byInt(products, "pid", d.optInt("pid"));
			if (p == null)
				return err("404");
			JSONObject r = record(d.optInt("uid"), p.getInt("pid"));
			if (r == null) {
				r = new JSONObject().put("reviewid", nextId++).put("uid", d.optInt("uid")).put("pid", p.getInt("pid"));
				records.add(r);
			}
			for (String k : "nickname review score ageid skinid kqid status citycode".split(" "))
				r.put(k, d.opt(k) == null ? "" : d.get(k));
			r.put("auid", p.getInt("uid")).put("prodtime", p.getLong("savetime")).put("prodname", p.getString("prodname")).put("savetime", now);
			return ok("");
		}
		case "tapProductBuyLink": {
			JSONObject p = byInt(products, "pid", d.optInt("pid"));
			if (p != null)
				p.put("taps", p.optInt("taps") + 1);
			return ok("");
		}
		case "getDailyNewlyList": {
			String skin = d.optString("skinid");
			List<JSONObject> all = filter(products, p -> daily.contains(p.optInt("pid")) && csv(p.optString("skinid")).contains(skin));
			all.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("savetime")).reversed());
			return ok(picks(all.subList(0, Math.min(8, all.size())), "pid uid prodname price savetime buyurl skinid category secondid ageid"));
		}
		case "searchProducts": {
			String text = d.optString("search").trim();
			return ok(picks(text.isEmpty() ? new ArrayList<>() : page(filter(products, p -> p.optString("prodname").contains(text)), "pid", 0, 50),
					"pid uid prodname price savetime buyurl"));
		}
		case "getBlogIDsProduct": {
			List<JSONObject> list = new ArrayList<>();
			for (String id : csv(d.optString("idslist"))) {
				JSONObject p = id.matches("\\d+") ? byInt(products, "pid", Integer.parseInt(id)) : null;
				if (p != null)
					list.add(p);
			}
			return ok(picks(list, "pid uid prodname price savetime buyurl skinid category secondid ageid"));
		}
		case "getUserReviewList": {
			int who = d.optInt("myuid") > 0 ? d.optInt("myuid") : d.optInt("uid"), status = d.optInt("status");
			JSONArray out = new JSONArray();
			for (JSONObject r : page(filter(records, x -> x.optInt("uid") == who && x.optInt("status") == status), "reviewid", d.optInt("commentid"), d.optInt("length", 20))) {
				List<JSONObject> revs = reviews(r.getInt("pid"));
				JSONObject item = pick(r, "pid uid auid score savetime prodtime prodname review status").put("commentid", r.getInt("reviewid"));
				out.put(item.put("lastReview", pick(revs.isEmpty() ? r : revs.get(0), "uid nickname review skinid score status")));
			}
			return ok(out);
		}
		case "getHomeBlogList":
			return ok(picks(page(tips, "blogid", d.optInt("subjectid"), d.optInt("length", 10)), BLOG_ITEM));
		case "tagRelatedBlogList": {
			String tag = d.optString("tagname");
			List<JSONObject> tagged = page(filter(tips, t -> csv(t.optString("tags")).contains(tag)), "blogid", 0, Integer.MAX_VALUE);
			int length = d.optInt("length", 10), from = Math.max(0, d.optInt("page", 1) - 1) * length;
			return ok(picks(tagged.subList(Math.min(from, tagged.size()), Math.min(from + length, tagged.size())), BLOG_ITEM));
		}
		case "getBlogDetail": {
			JSONObject t = byInt(tips, "blogid", d.optInt("blogid"));
			if (t == null)
				return err("404");
			JSONObject r = new JSONObject().put("blogbody", t.getString("blogbody")).put("tagNames", pick(t, "idslist tags"));
			if (collect(d.optInt("uid"), t.getInt("blogid")) != null)
				r.put("markStatus", new JSONObject().put("status", 5));
			return ok(r);
		}
		case "markBlogStatus": {
			int uid = d.optInt("uid"), blogid = d.optInt("blogid");
			if (byInt(tips, "blogid", blogid) == null)
				return err("404");
			JSONObject c = collect(uid, blogid);
			if (d.optInt("statusid") == 5 && c == null)
				collects.add(new JSONObject().put("actionid", nextId++).put("uid", uid).put("blogid", blogid).put("savetime", now));
			else if (d.optInt("statusid") == 10 && c != null)
				collects.remove(c);
			return ok("");
		}
		case "getCollectBlogList": {
			int uid = d.optInt("uid");
			JSONArray out = new JSONArray();
			for (JSONObject c : page(filter(collects, x -> x.optInt("uid") == uid), "blogid", d.optInt("blogid"), d.optInt("length", 10))) {
				JSONObject t = byInt(tips, "blogid", c.getInt("blogid"));
				out.put(pick(t, "title savetime abbrev firstimg auid nickname").put("actionid", c.getInt("actionid")).put("subjectid", t.getInt("blogid")));
			}
			return ok(out);
		}
		case "getSkinCategory": {
			JSONObject pb = first(problems, x -> x.optString("probid").equals(d.optString("probid")));
			JSONArray out = new JSONArray();
			JSONArray cats = pb == null ? new JSONArray() : pb.getJSONArray("cats");
			for (int i = 0; i < cats.length(); i++)
				out.put(pick(cats.getJSONObject(i), "iconid category spaid").put("probid", pb.getString("probid")).put("skinproblem", pb.getString("name")));
			return ok(out);
		}
		case "getBaikeSkinCategoryCont": {
			for (JSONObject pb : problems)
				for (int i = 0; i < pb.getJSONArray("cats").length(); i++) {
					JSONObject c = pb.getJSONArray("cats").getJSONObject(i);
					if (c.getInt("spaid") == d.optInt("spaid"))
						return ok(new JSONObject().put("pbdetail", c.getString("detail")).put("spaid", c.getInt("spaid")));
				}
			return err("404");
		}
		case "getBaikeReplyList": {
			String probid = d.optString("probid");
			return ok(picks(page(filter(replies, x -> x.optString("probid").equals(probid)), "pbtopid", d.optInt("pbtopid"), d.optInt("length", 20)),
					"uid nickname saveTime content userflag imgurl skinid pbtopid"));
		}
		case "postBaikeReply": {
			JSONObject r = pick(d, "probid uid nickname content imgurl skinid").put("pbtopid", nextId++).put("userflag", d.optInt("flag")).put("saveTime", now);
			replies.add(r);
			return ok(r.getInt("pbtopid"));
		}
		case "postUserDiaryBottle": {
			JSONObject b = pick(d, "uid nickname skinid content type atttype attweburl").put("bottleid", nextId++).put("savetime", now).put("agreenum", 0);
			diaries.add(b);
			plaza.add(new JSONObject().put("botplazid", nextPlazaId++).put("bottleid", b.getInt("bottleid")));
			return ok(b.getInt("bottleid"));
		}
		case "getUserDiaryList": {
			int uid = d.optInt("uid");
			JSONArray out = new JSONArray();
			for (JSONObject b : page(filter(diaries, x -> x.optInt("uid") == uid), "bottleid", d.optInt("bottleid"), d.optInt("length", 10))) {
				JSONObject att = new JSONObject().put("type", b.optInt("atttype")).put("url", b.optString("attweburl")).put("content", "");
				out.put(pick(b, "bottleid uid nickname content savetime agreenum").put("attachList", new JSONArray().put(att)));
			}
			return ok(out);
		}
		case "deleteUserDiary": {
			JSONObject b = byInt(diaries, "bottleid", d.optInt("bottleid"));
			if (b == null || b.optInt("uid") != d.optInt("uid"))
				return err("UIM006");
			diaries.remove(b);
			plaza.removeIf(x -> x.optInt("bottleid") == b.optInt("bottleid"));
			return ok(b.getInt("bottleid"));
		}
		case "getDiaryPlazaPage": {
			JSONArray out = new JSONArray();
			for (JSONObject e : page(plaza, "botplazid", d.optInt("plazaid"), d.optInt("length", 10))) {
				JSONObject b = byInt(diaries, "bottleid", e.getInt("bottleid"));
				out.put(pick(b, "bottleid uid nickname content savetime skinid agreenum").put("botplazid", e.getInt("botplazid"))
						.put("url", b.optString("attweburl")).put("filetype", b.optInt("atttype")));
			}
			return ok(out);
		}
		case "increaseAgreeNumber": {
			JSONObject b = byInt(diaries, "bottleid", d.optInt("bottleid"));
			if (b == null)
				return err("UIM006");
			b.put("agreenum", b.optInt("agreenum") + 1);
			return ok("");
		}
		default:
			return err("404");
		}
	}

	private static final String BLOG_ITEM = "title savetime catid abbrev firstimg auid pid nickname blogid idslist sourcetype";

	private JSONObject newAccount(JSONObject d) throws JSONException {
		JSONObject a = pick(d, "nickname sign birthday skinid citycode gender cover costid skinintro platform devicecode")
				.put("uid", nextUid++).put("token", Long.toHexString(Double.doubleToLongBits(Math.random()))).put("avatar", 0);
		accounts.add(a);
		return a;
	}

	private static JSONObject login(JSONObject a, String devicecode) throws JSONException {
		a.put("devicecode", devicecode);
		return new JSONObject().put("userInfo", pick(a, "uid nickname sign birthday skinid citycode gender avatar cover costid"))
				.put("loginInfo", new JSONObject().put("token", a.getString("token")).put("devicecode", devicecode));
	}

	private JSONObject record(int uid, int pid) {
		return first(records, r -> r.optInt("uid") == uid && r.optInt("pid") == pid);
	}

	private JSONObject collect(int uid, int blogid) {
		return first(collects, c -> c.optInt("uid") == uid && c.optInt("blogid") == blogid);
	}

	/** A product's wishes and reviews (status 1, 2, 3), newest first. */
	private List<JSONObject> reviews(int pid) {
		return page(filter(records, r -> r.optInt("pid") == pid && r.optInt("status") >= 1 && r.optInt("status") <= 3), "reviewid", 0, Integer.MAX_VALUE);
	}

	private JSONObject counts(JSONObject p) throws JSONException {
		int[] n = new int[4];
		for (JSONObject r : reviews(p.getInt("pid")))
			n[r.optInt("status")]++;
		String pid = String.valueOf(p.getInt("pid"));
		return new JSONObject().put("wishnum", n[1]).put("usingnum", n[2]).put("usednum", n[3]).put("reviewnum", n[2] + n[3])
				.put("chatnum", 0).put("topicid", 0).put("subjectnum", filter(tips, t -> csv(t.optString("idslist")).contains(pid)).size());
	}

	private static int average(List<JSONObject> revs) {
		int sum = 0, n = 0;
		for (JSONObject r : revs)
			if (r.optInt("score") > 0) {
				sum += r.optInt("score");
				n++;
			}
		return n == 0 ? 0 : sum / n;
	}

	/** Items with key below the cursor (any if cursor <= 0), by key descending, at most length. */
	private static List<JSONObject> page(List<JSONObject> list, String key, int cursor, int length) {
		List<JSONObject> out = filter(list, x -> cursor <= 0 || x.optInt(key) < cursor);
		out.sort(Comparator.comparingInt((JSONObject x) -> x.optInt(key)).reversed());
		return out.subList(0, Math.min(Math.max(length, 0), out.size()));
	}

	private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : list)
			if (test.test(x))
				out.add(x);
		return out;
	}

	private static JSONObject first(List<JSONObject> list, Predicate<JSONObject> test) {
		for (JSONObject x : list)
			if (test.test(x))
				return x;
		return null;
	}

	private static JSONObject byInt(List<JSONObject> list, String key, int value) {
		return first(list, x -> x.optInt(key) == value);
	}

	private static JSONObject pick(JSONObject from, String keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys.split(" "))
			out.put(k, from.opt(k) == null ? "" : from.get(k));
		return out;
	}

	private static JSONArray picks(List<JSONObject> list, String keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject x : list)
			out.put(pick(x, keys));
		return out;
	}

	private static List<String> csv(String s) {
		return Arrays.asList(s.split(","));
	}

	private static void add(List<JSONObject> list, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i));
	}

	private static String ok(Object resultData) {
		try {
			return new JSONObject().put("errorCode", "").put("resultData", resultData).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String err(String code) {
		return "{\"errorCode\":\"" + code + "\"}";
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** A plain one-colour RGB PNG. */
	private static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 255);
				raw.write(rgb & 255);
			}
		}
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(z)) {
			raw.writeTo(deflater);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

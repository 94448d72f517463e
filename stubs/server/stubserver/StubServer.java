// Stand-in for the app's backend servers (api/service/ielts/... .example, over http and https): one server on 127.0.0.1:80 and :443 that routes by path whatever the host.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.Store.list;

public class StubServer {

	static final String API = "/ielts/service/";
	/** 每个手机号/邮箱/通行证名最后一次发出的验证码；放在系统属性里，Robolectric 各沙箱里的本类副本共用一份 */
	@SuppressWarnings("unchecked")
	static final Map<String, String> CODES = (Map<String, String>) System.getProperties()
			.computeIfAbsent("stubserver.codes", k -> new ConcurrentHashMap<String, String>());
	/** 每个路径最后一次请求走的协议（http 或 https）；也放在系统属性里，各沙箱共用一份 */
	@SuppressWarnings("unchecked")
	static final Map<String, String> SCHEMES = (Map<String, String>) System.getProperties()
			.computeIfAbsent("stubserver.schemes", k -> new ConcurrentHashMap<String, String>());
	static Store S;
	/** 微信 access_token → openid，以及用过的授权码 */
	static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();

	public static synchronized void start() {
		if (S != null || System.getProperty("stubserver.started") != null)
			return;
		try {
			File dir = new File(System.getProperty("user.dir"), "stubs/server");
			Store store = new Store(new File(dir, "data"));
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(new File(dir, "stub.jks"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			S = store;
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", StubServer::handle);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
			}
			System.setProperty("stubserver.started", "true");
		} catch (Exception e) {
			S = null;
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server: http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	/** 测试读取某个直播收到的观看上报次数 */
	public static int liveReports(String id) {
		synchronized (S) {
			return S.lives.getOrDefault(id, 0);
		}
	}

	/** 测试读取某个接口（API 下的路径，或 / 开头的整条路径）最后一次请求走的协议 */
	public static String scheme(String path) {
		return SCHEMES.get(path.startsWith("/") ? path : API + path);
	}

	/** 测试读取某个手机号（或邮箱、通行证名）最后收到的验证码 */
	public static String lastCode(String phone) {
		return CODES.get(phone);
	}

	/** 测试读取某个用户绑定推送的设备（推送服务给的 user_id） */
	public static List<String> pushBinds(int userId) {
		List<String> out = new ArrayList<>();
		synchronized (S) {
			for (JSONObject b : S.binds)
				if (b.getIntValue("userId") == userId)
					out.add(b.getString("user_id"));
		}
		return out;
	}

	/** 测试读取某个账号（用户名、手机号或邮箱）在服务器上的资料 */
	public static JSONObject user(String name) {
		synchronized (S) {
			JSONObject u = S.findUser(name);
			return u == null ? null : S.userJson(u);
		}
	}

	/** 记下某个用户几天前（0 为今天）进入过关卡；测试用它给记录定日子 */
	public static void gateEnterOn(int userId, int daysAgo) {
		synchronized (S) {
			S.enterDays.computeIfAbsent(userId, k -> new HashSet<>()).add(java.time.LocalDate.now().minusDays(daysAgo));
		}
	}

	/** 老师批改一条口语录音：记分、写评语，并给录音的主人发一条消息 */
	public static void correct(int practiceId, float score, String comment) {
		synchronized (S) {
			for (JSONObject p : S.practices)
				if (p.getIntValue("id") == practiceId) {
					for (String k : new String[] { "comprehensiveScore", "contentScore", "syntaxScore", "coherentScore", "wordbaseScore" })
						p.put(k, score);
					p.put("comment", comment);
					p.put("isCorrected", true);
					p.put("status", 3);
					p.put("finishTime", System.currentTimeMillis());
					S.messages.add(o("id", S.nextMessage++, "userId", p.get("userId"), "practiceId", practiceId, "isRead", false,
							"createTime", System.currentTimeMillis()));
					return;
				}
			throw new IllegalArgumentException("no practice " + practiceId);
		}
	}

	// ========== 请求与应答 ==========

	static class Req {
		final HttpExchange ex;
		final String method, path;
		final Map<String, String> query, form;
		final byte[] raw;
		JSONObject body = new JSONObject();
		Matcher m;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			// 应用把 Base64 密码原样拼进查询串，'+' 不能当空格
			query = parse(ex.getRequestURI().getRawQuery(), true);
			raw = ex.getRequestBody().readAllBytes();
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				body = JSON.parseObject(text);
				form = new HashMap<>();
			} else {
				form = parse(text.contains("=") ? text : null, false);
			}
		}

		String p(String k) {
			String v = body.getString(k);
			if (v == null)
				v = form.get(k);
			return v != null ? v : query.get(k);
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(p(k));
			} catch (Exception e) {
				return def;
			}
		}

		int n(int group) {
			return Integer.parseInt(m.group(group));
		}

		String token() {
			return ex.getRequestHeaders().getFirst("token");
		}

		/** 令牌对应的用户；没有或不对时按调用方认得的状态码拒绝 */
		JSONObject user(String refusal) {
			JSONObject u = token() == null ? null : S.tokens.get(token());
			if (u == null)
				throw new Reply(200, o("status", refusal, "message", "登录信息已失效，请重新登录"));
			return u;
		}

		int uid(String refusal) {
			return user(refusal).getIntValue("id");
		}
	}

	static class Reply extends RuntimeException {
		final int code;
		final Object body;

		Reply(int code, Object body) {
			super(null, null, false, false);
			this.code = code;
			this.body = body;
		}
	}

	static Map<String, String> parse(String s, boolean keepPlus) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty())
			return m;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(keepPlus ? v.replace("+", "%2B") : v, "UTF-8"));
			} catch (Exception ex) {
				m.put(k, v);
			}
		}
		return m;
	}

	static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object res;
		try {
			Req r = new Req(ex);
			SCHEMES.put(r.path, ex instanceof HttpsExchange ? "https" : "http");
			synchronized (S) {
				res = route(r);
			}
			if (res == null) {
				code = 404;
				res = o("status", "0", "message", "not found: " + r.path);
			}
		} catch (Reply e) {
			code = e.code;
			res = e.body;
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			res = o("status", "0", "message", e.toString());
		}
		byte[] out;
		String type;
		if (res instanceof byte[]) {
			out = (byte[]) res;
			String p = ex.getRequestURI().getPath().toLowerCase();
			type = p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".png") ? "image/png" : p.endsWith(".zip") ? "application/zip"
					: p.endsWith(".wav") ? "audio/wav" : p.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		} else if (res instanceof String) {
			out = ((String) res).getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		} else {
			out = JSON.toJSONString(res, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
					.getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static Object route(Req r) throws Exception {
		String p = r.path;
		if ("PUT".equals(r.method)) { // 上传：按路径存下原始字节
			String key = "/" + p.replaceFirst("^/+", "");
			S.uploads.put(key, r.raw);
			String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(r.raw)));
			r.ex.getResponseHeaders().set("ETag", md5);
			return o("code", 200, "path", key, "md5", md5);
		}
		if (p.startsWith(API)) {
			String sub = p.substring(API.length());
			for (Object[] rt : ROUTES)
				if (rt[0].equals(r.method) && (r.m = ((Pattern) rt[1]).matcher(sub)).matches())
					return ((Route) rt[2]).go(r);
			return null;
		}
		if (p.startsWith("/ielts/zip/") && p.endsWith(".zip") && "GET".equals(r.method))
			return S.zip(p.substring("/ielts/zip/".length(), p.length() - 4));
		if (p.matches("/html/(product_course|mycourse|wallet/index)\\.html"))
			return shop(p, r.p("token"), (r.ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
					+ r.ex.getRequestHeaders().getFirst("Host"));
		if (p.equals("/html/pay_result.html"))
			return payResult("success".equals(r.p("result")), r.i("productId", 0));
		if (p.equals("/sns/oauth2/access_token")) { // 微信：授权码（openid.一次性串，由微信客户端发给应用）换 access_token
			String code = r.p("code");
			// WeChat's token exchange also requires the app secret and rejects a wrong one, but
			// this stub ignores it and only checks that appid and code are present and that
			// grant_type is authorization_code. A code such as "abc.x1" is accepted because it
			// holds a dot, and "abc" then becomes the openid. Real codes carry no openid the
			// client can read.
			if (empty(r.p("appid")) || empty(code) || !code.contains(".") || !"authorization_code".equals(r.p("grant_type"))
					|| WX_TOKENS.containsKey("code:" + code))
				return o("errcode", 40029, "errmsg", "invalid code");
			// A used code is remembered so it cannot be exchanged twice, as with WeChat. Unlike
			// WeChat, a code here never expires with time, so an unused one stays valid for the
			// life of the process.
			WX_TOKENS.put("code:" + code, "");
			String at = UUID.randomUUID().toString().replace("-", ""), openid = code.substring(0, code.lastIndexOf('.'));
			// The access token is kept for as long as the process runs, whatever expires_in says
			// below. WeChat's token stops working after that time.
			WX_TOKENS.put(at, openid);
			// The refresh_token is a fresh random string that is not stored anywhere, so nothing
			// here accepts it later.
			return o("access_token", at, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""), "openid", openid,
					"scope", "snsapi_userinfo");
		}
		if (p.equals("/sns/userinfo")) { // 微信的用户信息接口
			String at = r.p("access_token"), openid = r.p("openid");
			if (empty(at) || empty(openid) || !openid.equals(WX_TOKENS.get(at)))
				return o("errcode", 40001, "errmsg", "invalid credential");
			// Only openid, nickname and headimgurl are returned. WeChat's userinfo also carries
			// sex, province, city, country and privilege, and unionid where the app has one. The
			// nickname is made from the last four characters of the openid, so openid "abc" gives
			// "微信用户abc".
			return o("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "headimgurl",
					"http://media.example/ielts/avatar/" + openid + ".png");
		}
		byte[] up = S.uploads.get(p);
		if (up != null)
			return up;
		String lower = p.toLowerCase(); // 种子内容里引用的图片和音频：占位数据
		if (lower.endsWith(".mp3") || lower.endsWith(".wav"))
			return Store.MP3;
		if (lower.endsWith(".png") || lower.endsWith(".jpg"))
			return Store.PNG;
		return null;
	}

	/** 商城页：通行证令牌对上账号才列出课程；页面脚本调用应用注册的 JavaPayInterface/JavaDailInterface/JavaShareInterface/JavaFinishInterface */
	static String shop(String page, String token, String base) {
		String account = null;
		for (JSONObject pp : S.passports.values())
			if (pp.getString("visaToken").equals(token))
				account = pp.getString("userName");
		String title = page.contains("mycourse") ? "我的课程" : page.contains("wallet") ? "我的钱包" : "课程商城";
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + (account == null ? "<p>请先登录通行证</p>" : "<p>通行证：" + account + "</p>"));
		if (account != null && page.contains("product_course")) {
			JSONObject orders = new JSONObject(true);
			for (JSONObject pr : list(S.products)) {
				String id = pr.getString("id"), back = base + "/html/pay_result.html?productId=" + id + "&result=";
				orders.put(id, o("PaymentProcessorName", "alipay", "OrderDetail", o("productId", pr.get("id"), "subject", pr.get("name"), "price",
						pr.get("price"), "account", account).toJSONString(), "successUrl", back + "success", "failureUrl", back + "failure"));
				b.append("<p>").append(pr.getString("name")).append(" ￥").append(pr.getString("price")).append(" <button onclick=\"buy('").append(id)
						.append("')\">购买</button></p>");
			}
			b.append("<script>var orders = ").append(orders.toJSONString())
					.append(";\nfunction buy(id) { JavaPayInterface.pay(JSON.stringify(orders[id])); }</script>");
		}
		return b.append("<p><a href=\"javascript:JavaDailInterface.dail('4000000000')\">客服电话</a> <a href=\"javascript:JavaShareInterface.share('")
				.append(title).append("', '").append(base).append(page).append("')\">分享</a> <a href=\"javascript:JavaFinishInterface.finish()\">返回</a></p></body></html>")
				.toString();
	}

	static String payResult(boolean paid, int productId) {
		String name = "";
		for (JSONObject pr : list(S.products))
			if (pr.getIntValue("id") == productId)
				name = pr.getString("name");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body><h1>" + (paid ? "支付成功" : "支付失败") + "</h1><p>"
				+ name + "</p><p><a href=\"javascript:JavaFinishInterface.finish()\">返回</a></p></body></html>";
	}

	// ========== 小工具 ==========

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject st(String status, String message) {
		return o("status", status, "message", message);
	}

	static Object missing() {
		throw new Reply(404, st("0", "内容不存在"));
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	static String or(String a, String b) {
		return a != null ? a : b;
	}

	static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JSONObject sendCode(String to) {
		String c = String.format("%04d", new Random().nextInt(10000));
		CODES.put(to, c);
		return o("status", "1", "message", "验证码已发送", "registerTo", to.contains("@") ? "email" : "phone");
	}

	static boolean codeOk(String to, String code) {
		return to != null && code != null && code.equals(CODES.get(to));
	}

	static JSONObject page(List<JSONObject> all, Req r) {
		int size = Math.max(1, r.i("pageSize", 10)), no = Math.max(1, r.i("pageNo", 1));
		JSONArray a = new JSONArray();
		a.addAll(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
		return o("totalPage", (all.size() + size - 1) / size, "totalCount", all.size(), "list", a);
	}

	static JSONObject visa(JSONObject u, JSONObject pp) {
		u.put("visaAccount", pp.get("userName"));
		u.put("visaToken", pp.get("visaToken"));
		JSONObject c = S.userJson(u);
		c.put("user", S.userJson(u)); // 有的页面按 parseUserInfo 读 content.user，有的把 content 直接当用户
		return o("status", "1", "message", "成功", "content", c);
	}

	static JSONObject classJson(JSONObject c, int userId) {
		int id = c.getIntValue("id"), count = 0;
		for (Set<Integer> s : S.joined.values())
			if (s.contains(id))
				count++;
		return o("id", id, "name", c.get("name"), "desc", c.get("desc"), "recommended", c.get("recommended"), "userCount", count,
				"frequency", c.get("frequency"), "imgUrl", c.get("imgUrl"), "miniImgUrl", c.get("miniImgUrl"), "isSelected",
				S.joined.getOrDefault(userId, Set.of()).contains(id));
	}

	static JSONObject courseJson(JSONObject c) {
		JSONArray gates = new JSONArray();
		for (JSONObject g : list(c.getJSONArray("gates"))) {
			String z = "gate_" + g.get("id");
			gates.add(o("id", g.get("id"), "name", g.get("name"), "type", g.get("type"), "audioZip", S.zipUrl(z), "clsCourseId", c.get("id"),
					"zipSignature", S.sig(z)));
		}
		JSONObject j = o("id", c.get("id"), "name", c.get("name"), "classId", c.get("classId"), "desc", c.get("desc"), "imgUrl", c.get("imgUrl"),
				"nameCn", c.get("nameCn"), "videos", new JSONArray(), "gates", gates);
		JSONObject l = c.getJSONObject("listening");
		if (l != null)
			j.put("listening", o("id", l.get("id"), "clsCourseId", c.get("id"), "img", l.get("img"), "audio", S.zipUrl("listening_" + l.get("id"))));
		return j;
	}

	/** 题目，带上当前用户的批改状态：0 未练习，2 待批改，3 已批改 */
	static JSONObject part(String column, int userId, boolean update) {
		JSONArray qs = new JSONArray();
		for (JSONObject q : list(S.spoken.getJSONArray(column))) {
			JSONObject p = S.practiceOf(userId, q.getString("uuid"));
			qs.add(o("id", q.get("id"), "questionId", q.get("questionId"), "uuid", q.get("uuid"), "questionNum", q.get("questionNum"), "topic",
					q.get("topic"), "timeLimit", q.get("timeLimit"), "content", q.get("content"), "correctStatus",
					p == null ? 0 : p.getBooleanValue("isCorrected") ? 3 : 2));
		}
		return o("title", "column1".equals(column) ? "Part 1" : "Part 2", "hasUpdate", update, "updateTime", S.spoken.get("updateTime"), "questions", qs);
	}

	static JSONObject findIn(JSONArray a, String id) {
		for (JSONObject x : list(a))
			if (x.getString("id").equals(id))
				return x;
		return null;
	}

	// ========== 路由 ==========

	interface Route {
		Object go(Req r) throws Exception;
	}

	static final List<Object[]> ROUTES = new ArrayList<>();

	static void on(String method, String path, Route h) {
		ROUTES.add(new Object[] { method, Pattern.compile(path), h });
	}

	static {
		// ----- 账号：注册、登录、第三方登录、密码 -----
		on("POST", "user/login", r -> {
			JSONObject u = S.findUser(r.p("name"));
			if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(trim(r.p("password"))))
				return st("0", "用户名或密码错误");
			u.put("loginFrom", r.p("loginFrom"));
			S.issue(u);
			return o("user", S.userJson(u));
		});
		on("POST", "user/register", r -> {
			String phone = r.p("phone");
			if (empty(phone))
				return st("0", "用户名不能为空");
			if (S.findUser(phone) != null)
				return st("3", "该用户已被注册，请登录");
			if (!codeOk(phone, r.p("verificationCode")))
				return st("2", "验证码错误");
			S.newUser(phone, r.p("password"), r.p("registerFrom"));
			return st("1", "注册成功");
		});
		on("POST", "user/third/auth", r -> {
			String source = or(r.p("source"), r.p("origin")), key = or(r.p("accountKey"), r.p("open_id"));
			if (empty(key))
				return st("0", "缺少第三方账号");
			JSONObject u = null;
			for (JSONObject x : S.users)
				if (key.equals(x.get("accountKey")) && String.valueOf(source).equals(x.getString("source")))
					u = x;
			if (u == null) {
				u = S.newUser(source + "_" + key, "", "android");
				u.put("phone", "");
				u.put("source", source);
				u.put("accountKey", key);
			}
			String nick = or(r.p("userName"), r.p("nickname"));
			if (!empty(nick))
				u.put("nickname", nick);
			if (!empty(r.p("avatar")))
				u.put("avatar", r.p("avatar"));
			S.issue(u);
			JSONObject j = S.userJson(u);
			return o("content", j, "user", j);
		});
		on("GET", "user/deviceToken", r -> {
			String imei = r.p("imei");
			if (empty(imei))
				return st("0", "缺少设备号");
			JSONObject u = null;
			for (JSONObject x : S.users)
				if (imei.equals(x.get("imei")))
					u = x;
			if (u == null) {
				u = S.newUser("", "", "android");
				u.put("imei", imei);
			}
			return o("token", S.issue(u));
		});
		on("POST", "user/logout", r -> {
			r.user("-1");
			S.tokens.remove(r.token());
			return st("1", "已退出登录");
		});
		on("POST", "user/findPassword", r -> {
			String phone = r.p("telephoneStr");
			JSONObject u = S.findUser(phone);
			if (u == null)
				return st("4", "该用户未注册");
			if (!codeOk(phone, r.p("verificationCode")))
				return st("2", "验证码错误");
			u.put("password", trim(r.p("password")));
			return st("1", "密码已重置");
		});
		on("POST", "user/updatePassword", r -> {
			JSONObject u = r.user("-1");
			if (!u.getString("password").equals(trim(r.p("originalPassword"))))
				return st("0", "原密码错误");
			u.put("password", trim(r.p("newPassword")));
			return st("1", "修改成功");
		});
		on("POST", "user/updateMe", r -> {
			JSONObject u = r.user("-1");
			String name = r.p("name");
			if (!empty(name)) {
				JSONObject other = S.findUser(name);
				if (other != null && other != u)
					return st("-3", "用户名已经存在");
				u.put("name", name);
			}
			if (!empty(r.p("avatar")))
				u.put("avatar", r.p("avatar"));
			return o("status", "1", "message", "更新成功", "user", S.userJson(u));
		});

		// ----- 验证码 -----
		on("POST", "verificationCode/send", r -> {
			String phone = r.p("telephoneStr"), template = or(r.p("templateId"), "");
			if (empty(phone))
				return st("0", "手机号不能为空");
			boolean known = S.findUser(phone) != null;
			if ("33700".equals(template) && !known) // 找回密码
				return st("4", "手机号未注册");
			if (("33699".equals(template) || "34897".equals(template)) && known) // 注册、绑定手机
				return st("3", "手机号已注册");
			return sendCode(phone);
		});
		on("POST", "verificationCode/validateVerificationCode", r -> {
			r.user("-2");
			String phone = r.p("telephoneStr"), c = r.p("verificationCode");
			if (empty(phone) || empty(c))
				return st("-3", "参数为空");
			return codeOk(phone, c) ? st("1", "验证成功") : st("2", "验证码错误");
		});
		on("POST", "verificationCode/bindTelephone", r -> {
			JSONObject u = r.user("-2");
			String phone = r.p("telephoneStr");
			JSONObject other = S.findUser(phone);
			if (other != null && other != u)
				return st("3", "该手机号已注册");
			if (!codeOk(phone, r.p("verificationCode")))
				return st("0", "验证码错误");
			u.put("phone", phone);
			u.put("password", trim(r.p("password")));
			return st("1", "绑定成功");
		});

		// ----- 通行证（商城账号）：visaToken -----
		on("POST", "remote/sendCode", r -> {
			r.user("-1");
			String name = r.p("userName"), type = or(r.p("type"), "1");
			if (empty(name))
				return st("0", "用户名不能为空");
			boolean known = S.passports.containsKey(name);
			if ("1".equals(type) && known)
				return st("3", "该通行证已注册，请登录");
			if ("2".equals(type) && !known)
				return st("4", "该通行证未注册");
			return sendCode(name);
		});
		on("POST", "remote/register", r -> {
			JSONObject u = r.user("-1");
			String name = r.p("userName");
			if (empty(name))
				return st("0", "用户名不能为空");
			if (S.passports.containsKey(name))
				return st("3", "该通行证已注册，请登录");
			if (!codeOk(name, r.p("code")))
				return st("2", "验证码错误");
			// 注册时密码是 Base64，登录与重置时是原文：存原文
			String pw = new String(Base64.getMimeDecoder().decode(trim(r.p("password"))), StandardCharsets.UTF_8);
			JSONObject pp = o("userName", name, "password", pw, "visaToken", UUID.randomUUID().toString().replace("-", ""));
			S.passports.put(name, pp);
			return visa(u, pp);
		});
		on("POST", "remote/bind", r -> {
			JSONObject u = r.user("-1");
			if (r.p("code") != null) { // 账号验证：验证码证明本账号的手机号，绑定同名通行证（没有就建一个，密码同本账号）
				String name = r.p("userName");
				if (name == null || !(name.equals(u.getString("name")) || name.equals(u.getString("phone"))))
					return st("0", "只能验证本人账号");
				if (!codeOk(name, r.p("code")))
					return st("2", "验证码错误");
				if (!S.passports.containsKey(name))
					S.passports.put(name, o("userName", name, "password", new String(Base64.getMimeDecoder().decode(u.getString("password")),
							StandardCharsets.UTF_8), "visaToken", UUID.randomUUID().toString().replace("-", "")));
				return visa(u, S.passports.get(name));
			}
			JSONObject pp = S.passports.get(r.p("userName"));
			if (pp == null || !pp.getString("password").equals(r.p("password")))
				return st("0", "通行证用户名或密码错误");
			return visa(u, pp);
		});
		on("POST", "remote/restPassword", r -> {
			r.user("-1");
			String name = r.p("userName");
			JSONObject pp = S.passports.get(name);
			if (pp == null)
				return st("4", "该通行证未注册");
			if (!codeOk(name, r.p("code")))
				return st("2", "验证码错误");
			pp.put("password", r.p("password"));
			return st("1", "修改成功");
		});

		// ----- 听音统计与推送绑定 -----
		on("GET", "user/listening", r -> {
			int id = r.uid("-1");
			String date = or(r.p("date"), today());
			Map<Integer, Integer> b = S.board("listen:" + date);
			return o("userListening", o("userId", id, "listeningCount", b.getOrDefault(id, 0), "date", date, "ranking", "" + Store.rank(b, id),
					"rating", Store.beat(b, id), "totalCount", S.board("listenTotal").getOrDefault(id, 0)));
		});
		on("POST", "user/listening", r -> {
			int id = r.uid("-1");
			// 应用报的是上次上报以来的听音量（报完清零），累加
			S.board("listen:" + or(r.p("date"), today())).merge(id, r.i("count", 0), Integer::sum);
			S.board("listenTotal").merge(id, r.i("totalCount", 0), Integer::sum);
			return o("message", "保存成功");
		});
		on("GET", "user/listening/tops", r -> {
			Map<Integer, Integer> b = S.board("listen:" + or(r.p("date"), today()));
			JSONArray a = new JSONArray();
			for (int id : Store.sorted(b))
				if (a.size() < 10) {
					JSONObject u = S.user(id);
					a.add(o("name", S.display(u), "avatar", u.get("avatar"), "listeningCount", b.get(id), "ranking", "" + Store.rank(b, id)));
				}
			return o("topLisenings", a);
		});
		on("POST", "user/push/(bind|bindNoUser)", r -> {
			int id = "bind".equals(r.m.group(1)) ? r.uid("-1") : 0;
			S.binds.add(o("userId", id, "user_id", r.p("user_id"), "channel_id", r.p("channel_id"), "flag", r.p("flag")));
			return st("1", "绑定成功");
		});
		on("POST", "live/update", r -> {
			String id = r.ex.getRequestHeaders().getFirst("id");
			if (empty(id))
				return o("status", -2, "message", "直播不存在");
			S.lives.merge(id, 1, Integer::sum);
			return o("status", 1, "message", "ok");
		});

		// ----- 单词 -----
		on("GET", "word/plans", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : list(S.wordPlans))
				a.add(o("id", p.get("id"), "name", p.get("name"), "groupCount", "" + p.getJSONArray("groups").size(), "planDesc", p.get("planDesc"),
						"planNo", p.get("planNo")));
			return o("wordPlans", a);
		});
		on("GET", "word/plans/(\\d+)/groups", r -> {
			JSONObject p = findIn(S.wordPlans, r.m.group(1));
			if (p == null)
				return missing();
			JSONArray a = new JSONArray();
			for (JSONObject g : list(p.getJSONArray("groups"))) {
				String z = "word_" + g.get("id");
				a.add(o("id", g.get("id"), "name", g.get("name"), "seqNum", "" + g.get("seqNum"), "planId", "" + p.get("id"), "wordCount",
						g.getJSONArray("words").size(), "audioZip", S.zipUrl(z), "zipSignature", S.sig(z)));
			}
			return o("wordGroups", a);
		});
		on("GET", "word/groups/(\\d+)/words", r -> {
			JSONObject g = S.wordGroups.get(r.n(1));
			if (g == null)
				return missing();
			JSONArray a = new JSONArray();
			a.addAll(S.pick(S.words, g.getJSONArray("words")));
			return o("groupId", g.get("id"), "words", a);
		});
		on("POST", "(word|sentence)/score", r -> {
			int id = r.uid("-1");
			Map<Integer, Integer> b = S.board(r.m.group(1) + ":" + r.p("planId") + ":" + r.p("groupId"));
			b.merge(id, r.i("score", 0), Math::max);
			return o("ranking", "" + Store.rank(b, id));
		});
		on("GET", "(word|sentence)/score/ranking", r -> {
			int id = r.uid("-1");
			return o("ranking", "" + Store.rank(S.board(r.m.group(1) + ":" + r.p("planId") + ":" + r.p("groupId")), id));
		});
		on("POST", "word/unlockProcess", r -> {
			S.unlock.put(r.uid("-1"), r.i("groupId", 0));
			return st("1", "保存成功");
		});
		on("GET", "word/unlockProcess", r -> {
			int id = r.uid("-1");
			JSONObject p = o("wdPlanId", or(r.p("planId"), "1"), "userId", "" + id);
			if (S.unlock.containsKey(id))
				p.put("wdGroupId", "" + S.unlock.get(id));
			return o("unlockProcess", p);
		});

		// ----- 句子 -----
		on("GET", "sentence/plans", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : list(S.sentencePlans))
				a.add(o("id", "" + p.get("id"), "name", p.get("name"), "planNo", p.get("planNo"), "groupCount", p.getJSONArray("groups").size()));
			return o("sentencePlans", a);
		});
		on("GET", "sentence/plans/(\\d+)/groups", r -> {
			JSONObject p = findIn(S.sentencePlans, r.m.group(1));
			if (p == null)
				return missing();
			JSONArray a = new JSONArray();
			for (JSONObject g : list(p.getJSONArray("groups"))) {
				String z = "sentence_" + g.get("id");
				a.add(o("id", "" + g.get("id"), "name", g.get("name"), "sentenceCount", g.getJSONArray("sentences").size(), "groupNo", g.get("seqNum"),
						"planId", "" + p.get("id"), "audioZip", S.zipUrl(z), "zipSignature", S.sig(z)));
			}
			return o("sentenceGroups", a);
		});
		on("GET", "sentence/groups/(\\d+)/sentences", r -> {
			JSONObject g = S.sentenceGroups.get(r.n(1));
			if (g == null)
				return missing();
			JSONArray a = new JSONArray();
			for (JSONObject s : S.pick(S.sentences, g.getJSONArray("sentences")))
				a.add(o("id", "" + s.get("id"), "stPlanId", "" + g.get("planId"), "content", s.get("content"), "contentCn", s.get("contentCn"),
						"audioCode", s.get("audioCode"), "cnAudioCode", s.get("cnAudioCode")));
			return o("sentences", a);
		});

		// ----- 文章 -----
		on("GET", "chapter/tpos", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject t : list(S.tpos))
				a.add(o("id", t.get("id"), "name", t.get("name"), "typeCode", t.get("typeCode"), "typeName", t.get("typeName")));
			return o("tpos", a);
		});
		on("GET", "chapter/tpos/(\\w+)/chapters", r -> {
			JSONObject t = findIn(S.tpos, r.m.group(1));
			if (t == null)
				return missing();
			JSONArray a = new JSONArray();
			for (JSONObject ch : list(t.getJSONArray("chapters"))) {
				String z = "chapter_" + ch.get("code");
				a.add(o("id", "" + ch.get("code"), "name", ch.get("name"), "code", "" + ch.get("code"), "subjectType", ch.get("subjectType"),
						"subjectCode", ch.get("subjectCode"), "sectionCode", ch.get("sectionCode"), "category", ch.get("category"), "audioZip",
						S.zipUrl(z), "zipSignature", S.sig(z)));
			}
			return o("chapters", a);
		});
		on("GET", "chapter/(\\d+)/wordsAndSentences", r -> {
			int code = r.n(1);
			JSONObject ch = S.chapters.get(code);
			if (ch == null)
				return missing();
			JSONArray ss = new JSONArray(), ws = new JSONArray();
			for (JSONObject s : S.pick(S.sentences, ch.getJSONArray("sentences")))
				ss.add(o("id", "" + (code * 100 + s.getIntValue("id")), "content", s.get("content"), "contentCn", s.get("contentCn"), "code",
						"" + (ss.size() + 1), "audioCode", s.get("audioCode"), "chChapterId", "" + code));
			for (JSONObject w : S.pick(S.words, ch.getJSONArray("words")))
				ws.add(o("id", "" + (code * 100 + w.getIntValue("id")), "word", w.get("spelling"), "wordCn", w.get("explanation"), "audioCode",
						w.get("soundCode"), "audioCnCode", w.get("cnSoundCode"), "wordType", w.get("wordType"), "chChapterId", "" + code));
			return o("chapterSentences", ss, "chapterWords", ws);
		});

		// ----- 班级、课程、关卡与成绩 -----
		on("GET", "class/(\\d+)/courses", r -> {
			JSONObject c = S.classes.get(r.n(1));
			if (c == null)
				return missing();
			JSONArray a = new JSONArray();
			for (JSONObject course : list(c.getJSONArray("courses")))
				a.add(courseJson(course));
			return o("courses", a);
		});
		on("GET", "class/gates/(\\d+)", r -> {
			r.user("-1");
			JSONObject g = S.gates.get(r.n(1));
			if (g == null)
				return missing();
			JSONArray a = new JSONArray();
			int type = g.getIntValue("type");
			if (type == 2 || type == 3) {
				List<JSONObject> ss = S.pick(S.sentences, g.getJSONArray("items"));
				for (JSONObject s : ss)
					a.add(o("id", s.get("id"), "sentence", s.get("content"), "sentenceCn", s.get("contentCn"), "code", s.get("content"), "audioCode",
							s.get("audioCode"), "audio1", ss.get(0).get("audioCode"), "audio2", ss.get(1).get("audioCode"), "audio3",
							ss.get(2).get("audioCode"), "audio4", ss.get(3).get("audioCode")));
			} else {
				List<JSONObject> ws = S.pick(S.words, g.getJSONArray("items"));
				for (JSONObject w : ws)
					a.add(o("id", w.get("id"), "word", w.get("spelling"), "wordCn", w.get("explanation"), "audioCode", w.get("soundCode"), "option1",
							ws.get(0).get("explanation"), "option2", ws.get(1).get("explanation"), "option3", ws.get(2).get("explanation"),
							"option4", ws.get(3).get("explanation")));
			}
			return o("records", a);
		});
		on("GET", "class/listening/(\\d+)/questions", r -> {
			r.user("-1");
			JSONObject l = S.listening(r.n(1));
			if (l == null)
				return missing();
			JSONArray a = new JSONArray();
			for (JSONObject q : list(l.getJSONArray("questions"))) {
				JSONObject j = o("clsListeningId", l.get("id"));
				j.putAll(q);
				a.add(j);
			}
			return o("listeningQuestions", a);
		});
		on("GET", "class/getScoresByCourseId", r -> {
			int id = r.uid("-2");
			JSONObject c = S.courses.get(r.i("courseId", 0));
			Map<Integer, Integer> mine = S.gateScores.getOrDefault(id, Map.of());
			JSONArray a = new JSONArray();
			for (JSONObject g : c == null ? List.<JSONObject>of() : list(c.getJSONArray("gates")))
				if (mine.containsKey(g.getInteger("id")))
					a.add(o("courseId", c.get("id"), "gateId", g.get("id"), "score", mine.get(g.getInteger("id"))));
			return o("scores", a);
		});
		on("POST", "class/submitScores", r -> {
			int id = r.uid("-1");
			Map<Integer, Integer> mine = S.gateScores.computeIfAbsent(id, k -> new HashMap<>());
			Set<Integer> courses = new HashSet<>();
			for (JSONObject s : list(r.body.getJSONArray("scores"))) {
				JSONObject g = S.gates.get(s.getInteger("gateId"));
				if (g != null) {
					mine.merge(g.getInteger("id"), s.getIntValue("score"), Math::max);
					courses.add(g.getInteger("courseId"));
				}
			}
			JSONArray a = new JSONArray();
			for (int c : courses)
				for (JSONObject g : list(S.courses.get(c).getJSONArray("gates")))
					if (mine.containsKey(g.getInteger("id")))
						a.add(o("courseId", c, "gateId", g.get("id"), "score", mine.get(g.getInteger("id"))));
			return o("scores", a);
		});
		on("POST", "class/(\\d+)/add", r -> {
			int id = r.uid("-1");
			if (!S.classes.containsKey(r.n(1)))
				return missing();
			S.joined.computeIfAbsent(id, k -> new HashSet<>()).add(r.n(1));
			return o("status", 200, "message", "加入成功");
		});
		on("GET", "class/myClasses", r -> {
			int id = r.uid("-1");
			JSONArray a = new JSONArray();
			for (JSONObject c : S.classes.values())
				if (S.joined.getOrDefault(id, Set.of()).contains(c.getIntValue("id")))
					a.add(classJson(c, id));
			return o("status", 200, "classes", a);
		});
		on("GET", "class/recommendedClasses(New)?", r -> {
			JSONObject u = r.token() == null ? null : S.tokens.get(r.token());
			JSONArray a = new JSONArray();
			for (JSONObject c : S.classes.values())
				a.add(classJson(c, u == null ? 0 : u.getIntValue("id")));
			return o("status", 200, "classes", a);
		});
		on("POST", "checkUpdate/audioZip", r -> { // 本地音频包与服务器的比较：列出没有或签名不同的包
			Map<String, String> have = new HashMap<>();
			for (JSONObject z : list(r.body.getJSONArray("audioZips")))
				have.put(z.getString("audioZip"), z.getString("zipSignature"));
			Map<String, List<String[]>> groups = new java.util.LinkedHashMap<>();
			String[] levels = { "", "primary", "intermediate", "advanced" };
			for (JSONObject g : S.gates.values()) {
				int cls = S.courses.get(g.getInteger("courseId")).getIntValue("classId");
				groups.computeIfAbsent(cls <= 3 ? levels[cls] : "word", k -> new ArrayList<>())
						.add(new String[] { "gate_" + g.get("id"), "course_" + g.get("courseId") + "/gate_" + g.get("id"), g.getString("name") });
			}
			for (JSONObject g : S.wordGroups.values())
				groups.computeIfAbsent("word", k -> new ArrayList<>()).add(new String[] { "word_" + g.get("id"), "word/" + g.get("id"), g.getString("name") });
			for (JSONObject g : S.sentenceGroups.values())
				groups.computeIfAbsent("sentence", k -> new ArrayList<>())
						.add(new String[] { "sentence_" + g.get("id"), "sentence/" + g.get("id"), g.getString("name") });
			for (JSONObject ch : S.chapters.values())
				groups.computeIfAbsent("chapter", k -> new ArrayList<>())
						.add(new String[] { "chapter_" + ch.get("code"), "article/chapterNo_" + ch.get("code"), ch.getString("name") });
			JSONArray content = new JSONArray();
			for (Map.Entry<String, List<String[]>> e : groups.entrySet()) {
				JSONArray items = new JSONArray();
				for (String[] z : e.getValue())
					if (!S.sig(z[0]).equals(have.get(S.zipUrl(z[0]))))
						items.add(o("downPath", z[0] + ".zip", "unZipPath", z[1], "audioZip", S.zipUrl(z[0]), "zipSignature", S.sig(z[0]), "des", z[2]));
				content.add(o("title", e.getKey(), "items", items));
			}
			return o("content", content);
		});

		// ----- 学习轨迹与排行 -----
		on("POST", "(listeningTrace|gateThroughTrace|gateEnterTrace)/add", r -> {
			int id = r.uid("-1");
			String kind = r.m.group(1);
			if ("gateEnterTrace".equals(kind))
				gateEnterOn(id, 0);
			else
				S.board(kind).merge(id, "listeningTrace".equals(kind) ? r.i("length", 0) : r.i("count", 1), Integer::sum);
			return o("status", 1, "message", "ok");
		});
		on("GET", "(listeningTrace|gateThroughTrace|gateEnterTrace)/statistic/me", r -> {
			JSONObject u = r.user("-1");
			int id = u.getIntValue("id");
			Map<Integer, Integer> b = S.board(r.m.group(1));
			return o("status", 1, "content", o("id", "" + id, "amount", b.getOrDefault(id, 0), "rank", Store.rank(b, id), "beatRate", Store.beat(b, id),
					"voteCount", 0, "vote", false, "avatar", u.get("avatar")));
		});
		on("GET", "(listeningTrace|gateThroughTrace|gateEnterTrace)/statistic/highest", r -> {
			Map<Integer, Integer> b = S.board(r.m.group(1));
			List<JSONObject> all = new ArrayList<>();
			for (int id : Store.sorted(b)) {
				JSONObject u = S.user(id);
				all.add(o("id", "" + id, "voteCount", 0, "vote", false, "userName", S.display(u), "amount", b.get(id), "rank", Store.rank(b, id), "rate",
						Store.beat(b, id), "avatar", u.get("avatar")));
			}
			return o("status", 1, "content", page(all, r));
		});

		// ----- 口语：题目、思路、录音、高分、批改消息 -----
		on("GET", "question/(column1|column2)", r -> o("status", "1", "content",
				part(r.m.group(1), 0, !S.spoken.getString("updateTime").equals(r.p("lastUpdateTime")))));
		on("GET", "question/getColumn([12])ByUserId", r -> o("status", "1", "content", part("column" + r.m.group(1), r.uid("-1"), true)));
		on("GET", "question/experience", r -> {
			JSONArray parts = new JSONArray();
			parts.add(part("column1", 0, true));
			parts.add(part("column2", 0, true));
			return o("status", "1", "content", o("title", "口语机经", "hasUpdate", !S.spoken.getString("updateTime").equals(r.p("lastUpdateTime")),
					"updateTime", S.spoken.get("updateTime"), "parts", parts));
		});
		on("GET", "answer/standard", r -> {
			for (JSONObject q : S.questions.values())
				if (q.getString("questionId").equals(r.p("questionId")))
					return o("content", q.get("idea"));
			return o("content", o("id", 0, "audioUrl", "", "paraphraseEn", "", "questionIdea", ""));
		});
		on("GET", "practice/audio/uuid", r -> {
			JSONObject p = S.practiceOf(r.uid("-1"), r.p("uuid"));
			return o("status", "1", "content", p == null ? null : S.practiceJson(p));
		});
		on("POST", "practice/audio/save", r -> {
			int id = r.uid("-1");
			String uuid = r.p("uuid"), url = r.p("audioUrl");
			if (!S.questions.containsKey(uuid))
				return o("status", "0", "tips", "题目不存在");
			if (S.practiceOf(id, uuid) != null)
				return o("status", "0", "tips", "您已做过此题");
			if (empty(url) || !S.uploads.containsKey(URI.create(url).getPath()))
				return o("status", "0", "tips", "录音还没有上传");
			JSONObject p = o("id", S.nextPractice++, "userId", id, "uuid", uuid, "questionNum", r.p("questionNum"), "length", r.i("length", 0),
					"audioUrl", url, "createTime", System.currentTimeMillis(), "finishTime", 0, "isCorrected", false, "status", 2, "comprehensiveScore",
					0, "contentScore", 0, "syntaxScore", 0, "coherentScore", 0, "wordbaseScore", 0, "comment", "");
			S.practices.add(p);
			return o("status", "1", "tips", "提交成功", "content", S.practiceJson(p));
		});
		on("GET", "practice/audio/highMarks", r -> {
			String uuid = r.p("uuid");
			JSONObject q = S.questions.get(uuid);
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject h : q == null ? List.<JSONObject>of() : list(q.getJSONArray("highMarks"))) {
				JSONObject j = o("content", q.get("content"), "status", 3, "isCorrected", true);
				j.putAll(h);
				all.add(j);
			}
			for (JSONObject p : S.practices)
				if (p.getString("uuid").equals(uuid) && p.getBooleanValue("isCorrected"))
					all.add(S.practiceJson(p));
			all.sort((x, y) -> Float.compare(y.getFloatValue("comprehensiveScore"), x.getFloatValue("comprehensiveScore")));
			return o("content", page(all, r));
		});
		on("GET", "practice/audio/list", r -> {
			int id = r.uid("-1");
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject p : S.practices)
				if (p.getIntValue("userId") == id)
					all.add(0, S.practiceJson(p));
			return o("status", "1", "content", page(all, r));
		});
		on("GET", "practice/statistic/(me|highest)", r -> {
			List<JSONObject> ranked = new ArrayList<>(S.practices);
			ranked.sort((x, y) -> Float.compare(y.getFloatValue("comprehensiveScore"), x.getFloatValue("comprehensiveScore")));
			int n = ranked.size();
			if ("highest".equals(r.m.group(1))) {
				List<JSONObject> all = new ArrayList<>();
				for (int i = 0; i < n; i++) {
					JSONObject p = S.practiceJson(ranked.get(i));
					all.add(o("id", "" + p.get("id"), "userName", p.get("userNickname"), "userAvatar", p.get("userAvatar"), "audioUrl", p.get("audioUrl"),
							"audioLength", p.get("length"), "questionContent", p.get("content"), "comprehensiveScore", p.get("comprehensiveScore"), "postion", i + 1, "votedCount", 0, "isVoted", false, "hasPractice", true, "defeatPercent",
							n <= 1 ? 100 : (n - 1 - i) * 100 / (n - 1)));
				}
				return o("status", 1, "content", page(all, r));
			}
			JSONObject u = r.user("-1"), mine = null;
			for (JSONObject p : S.practices)
				if (p.getIntValue("userId") == u.getIntValue("id"))
					mine = p;
			int i = ranked.indexOf(mine);
			JSONObject c = o("hasPractice", mine != null, "id", "" + u.get("id"), "userName", S.display(u), "userAvatar", u.get("avatar"), "postion",
					i + 1, "votedCount", 0, "isVoted", false, "defeatPercent", mine == null ? 0 : n <= 1 ? 100 : (n - 1 - i) * 100 / (n - 1), "questionContent",
					mine == null ? "" : S.practiceJson(mine).get("content"));
			if (mine != null) {
				c.put("audioUrl", mine.get("audioUrl"));
				c.put("audioLength", mine.get("length"));
				c.put("comprehensiveScore", mine.get("comprehensiveScore"));
			}
			return o("status", 1, "content", c);
		});
		on("GET", "message/list", r -> {
			JSONObject u = r.token() == null ? null : S.tokens.get(r.token());
			if (u == null)
				return o("status", -1, "message", "登录信息已失效，请重新登录", "content", o("totalPage", 0, "list", new JSONArray()));
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject m : S.messages)
				if (m.getIntValue("userId") == u.getIntValue("id"))
					for (JSONObject p : S.practices)
						if (p.getIntValue("id") == m.getIntValue("practiceId"))
							all.add(0, o("id", "" + m.get("id"), "isRead", m.get("isRead"), "createTime", m.get("createTime"), "messageContent",
									S.practiceJson(p)));
			return o("status", 1, "content", page(all, r));
		});
		on("POST", "message/(\\d+)/read", r -> {
			int id = r.uid("-1");
			for (JSONObject m : S.messages)
				if (m.getIntValue("id") == r.n(1) && m.getIntValue("userId") == id) {
					m.put("isRead", true);
					return o("status", 1, "message", "ok");
				}
			return o("status", 0, "message", "消息不存在");
		});
	}
}

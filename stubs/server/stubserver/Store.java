// Stand-in for the backend's storage: seed content from stubs/server/data, the audio zips built from it, and the users, tokens, scores, uploads, practices and messages the app sends.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {

	static final String ZIP = "http://cdn.example/ielts/zip/";
	// 占位音频：一帧 MPEG-1 Layer III（128kbps 44.1kHz）的静音数据
	static final byte[] MP3 = new byte[417];
	// 占位图片：1x1 透明 PNG
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	static {
		MP3[0] = (byte) 0xFF;
		MP3[1] = (byte) 0xFB;
		MP3[2] = (byte) 0x90;
		MP3[3] = 0x64;
	}

	// 种子内容，按 id 建索引
	final Map<Integer, JSONObject> words = new HashMap<>(), sentences = new HashMap<>(), classes = new LinkedHashMap<>(),
			courses = new LinkedHashMap<>(), gates = new HashMap<>(), wordGroups = new HashMap<>(), sentenceGroups = new HashMap<>(),
			chapters = new HashMap<>();
	final JSONArray wordPlans, sentencePlans, tpos, products;
	final JSONObject spoken;
	final Map<String, JSONObject> questions = new LinkedHashMap<>();

	// 运行时状态
	final List<JSONObject> users = new ArrayList<>(), practices = new ArrayList<>(), messages = new ArrayList<>(), binds = new ArrayList<>();
	final Map<String, JSONObject> tokens = new HashMap<>(), passports = new HashMap<>();
	final Map<Integer, Map<Integer, Integer>> gateScores = new HashMap<>();	// 用户 -> 关卡 -> 最高分
	final Map<Integer, Set<Integer>> joined = new HashMap<>();				// 用户 -> 已加入的班级
	final Map<String, Map<Integer, Integer>> ranks = new HashMap<>();		// 排行榜名 -> 用户 -> 数值
	final Map<Integer, Integer> unlock = new HashMap<>();					// 用户 -> 已解锁的单词组
	final Map<Integer, Set<java.time.LocalDate>> enterDays = new HashMap<>();	// 用户 -> 有进入关卡记录的日子
	final Map<String, Integer> lives = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>(), zips = new HashMap<>();
	int nextUser = 1001, nextPractice = 1, nextMessage = 1;

	Store(File dir) throws Exception {
		for (JSONObject w : list(read(dir, "words.json").getJSONArray("words")))
			words.put(w.getInteger("id"), w);
		for (JSONObject s : list(read(dir, "sentences.json").getJSONArray("sentences")))
			sentences.put(s.getInteger("id"), s);
		JSONObject plans = read(dir, "plans.json");
		wordPlans = plans.getJSONArray("wordPlans");
		sentencePlans = plans.getJSONArray("sentencePlans");
		index(wordPlans, wordGroups);
		index(sentencePlans, sentenceGroups);
		for (JSONObject c : list(read(dir, "classes.json").getJSONArray("classes"))) {
			classes.put(c.getInteger("id"), c);
			for (JSONObject course : list(c.getJSONArray("courses"))) {
				course.put("classId", c.get("id"));
				courses.put(course.getInteger("id"), course);
				for (JSONObject g : list(course.getJSONArray("gates"))) {
					g.put("courseId", course.get("id"));
					gates.put(g.getInteger("id"), g);
				}
			}
		}
		tpos = read(dir, "chapters.json").getJSONArray("tpos");
		for (JSONObject t : list(tpos))
			for (JSONObject ch : list(t.getJSONArray("chapters")))
				chapters.put(ch.getInteger("code"), ch);
		spoken = read(dir, "spoken.json");
		products = read(dir, "shop.json").getJSONArray("products");
		for (String col : new String[] { "column1", "column2" })
			for (JSONObject q : list(spoken.getJSONArray(col)))
				questions.put(q.getString("uuid"), q);
	}

	static JSONObject read(File dir, String name) throws Exception {
		return JSON.parseObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.size(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static void index(JSONArray plans, Map<Integer, JSONObject> groups) {
		for (JSONObject p : list(plans)) {
			int n = 0;
			for (JSONObject g : list(p.getJSONArray("groups"))) {
				g.put("planId", p.get("id"));
				g.put("seqNum", ++n);
				groups.put(g.getInteger("id"), g);
			}
		}
	}

	List<JSONObject> pick(Map<Integer, JSONObject> pool, JSONArray ids) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < ids.size(); i++)
			l.add(pool.get(ids.getInteger(i)));
		return l;
	}

	// ========== 用户与令牌 ==========

	JSONObject findUser(String name) {
		if (name == null || name.isEmpty())
			return null;
		for (JSONObject u : users)
			if (u.get("imei") == null && (name.equals(u.get("name")) || name.equals(u.get("phone")) || name.equals(u.get("email"))))
				return u;
		return null;
	}

	JSONObject newUser(String name, String password, String from) {
		JSONObject u = new JSONObject(true);
		u.put("id", nextUser++);
		u.put("name", name);
		u.put("nickname", "");
		u.put("password", password == null ? "" : password.trim());
		u.put("phone", name != null && !name.contains("@") ? name : "");
		u.put("email", name != null && name.contains("@") ? name : "");
		u.put("avatar", "");
		u.put("registerFrom", from == null ? "" : from);
		u.put("loginFrom", "");
		u.put("loginCount", 0);
		u.put("createdAt", now());
		u.put("lastVisit", "");
		u.put("visaAccount", "");
		u.put("visaToken", "");
		u.put("token", "");
		users.add(u);
		return u;
	}

	String issue(JSONObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		u.put("token", t);
		u.put("loginCount", u.getIntValue("loginCount") + 1);
		u.put("lastVisit", now());
		return t;
	}

	/** 应用按 parseUserInfo 读取 name/avatar/phone...，按 UserDataInfo 的 bean 读取 userName/headImg/phoneNum...：两套键都给 */
	JSONObject userJson(JSONObject u) {
		JSONObject j = new JSONObject(true);
		String[][] keys = { { "id", null }, { "name", "userName" }, { "nickname", null }, { "password", "passWord" }, { "token", null },
				{ "loginCount", null }, { "registerFrom", null }, { "loginFrom", null }, { "createdAt", "creatAt" }, { "lastVisit", null },
				{ "avatar", "headImg" }, { "email", null }, { "phone", "phoneNum" }, { "examDate", null }, { "visaAccount", null },
				{ "visaToken", null } };
		for (String[] k : keys) {
			String v = u.getString(k[0]) == null ? "" : u.getString(k[0]);
			j.put(k[0], v);
			if (k[1] != null)
				j.put(k[1], v);
		}
		return j;
	}

	String display(JSONObject u) {
		String n = u.getString("nickname");
		return n == null || n.isEmpty() ? u.getString("name") : n;
	}

	// ========== 排名 ==========

	Map<Integer, Integer> board(String name) {
		Map<Integer, Integer> b = ranks.computeIfAbsent(name, k -> new HashMap<>());
		if ("gateEnterTrace".equals(name)) // 意志力：到今天为止连续有记录的天数
			for (Map.Entry<Integer, Set<java.time.LocalDate>> e : enterDays.entrySet()) {
				int n = 0;
				while (e.getValue().contains(java.time.LocalDate.now().minusDays(n)))
					n++;
				b.put(e.getKey(), n);
			}
		return b;
	}

	/** 名次：比自己高的人数 + 1 */
	static int rank(Map<Integer, Integer> b, int userId) {
		int mine = b.getOrDefault(userId, 0), r = 1;
		for (Map.Entry<Integer, Integer> e : b.entrySet())
			if (e.getKey() != userId && e.getValue() > mine)
				r++;
		return r;
	}

	/** 击败的百分比，如 "50%" */
	static String beat(Map<Integer, Integer> b, int userId) {
		int mine = b.getOrDefault(userId, 0), lower = 0, others = 0;
		for (Map.Entry<Integer, Integer> e : b.entrySet())
			if (e.getKey() != userId) {
				others++;
				if (e.getValue() < mine)
					lower++;
			}
		return (others == 0 ? 100 : lower * 100 / others) + "%";
	}

	/** 按数值从高到低排好的用户 id */
	static List<Integer> sorted(Map<Integer, Integer> b) {
		List<Integer> l = new ArrayList<>(b.keySet());
		l.sort((x, y) -> b.get(y) - b.get(x));
		return l;
	}

	JSONObject user(int id) {
		for (JSONObject u : users)
			if (u.getIntValue("id") == id)
				return u;
		return null;
	}

	// ========== 口语练习 ==========

	JSONObject practiceOf(int userId, String uuid) {
		JSONObject found = null;
		for (JSONObject p : practices)
			if (p.getIntValue("userId") == userId && p.getString("uuid").equals(uuid))
				found = p;
		return found;
	}

	/** 录音的完整字段：同时满足 UploadBean、HMAudioBean、CorrectBean */
	JSONObject practiceJson(JSONObject p) {
		JSONObject j = new JSONObject(true);
		j.putAll(p);
		JSONObject u = user(p.getIntValue("userId"));
		JSONObject q = questions.get(p.getString("uuid"));
		j.put("userName", u.getString("name"));
		j.put("userNickname", display(u));
		j.put("userAvatar", u.getString("avatar"));
		j.put("content", q == null ? "" : q.getString("content"));
		return j;
	}

	// ========== 音频包 ==========

	String zipUrl(String name) {
		return ZIP + name + ".zip";
	}

	String sig(String name) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip(name))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** name 形如 word_1、sentence_1、chapter_1、gate_101、listening_1；没有对应内容时返回 null */
	byte[] zip(String name) {
		byte[] z = zips.get(name);
		if (z != null)
			return z;
		int u = name.indexOf('_');
		if (u < 0 || !name.substring(u + 1).matches("\\d+"))
			return null;
		Integer id = Integer.valueOf(name.substring(u + 1));
		Map<String, byte[]> e = new LinkedHashMap<>();
		switch (name.substring(0, u)) {
		case "word": // worden/、wordch/、sentence/ 下各一个 <soundCode>.mp3
			if (!wordGroups.containsKey(id))
				return null;
			for (JSONObject w : pick(words, wordGroups.get(id).getJSONArray("words")))
				for (String d : new String[] { "worden", "wordch", "sentence" })
					add(e, d, w.getString("soundCode") + ".mp3", MP3);
			break;
		case "sentence": // 根目录下 <audioCode>.mp3
			if (!sentenceGroups.containsKey(id))
				return null;
			for (JSONObject s : pick(sentences, sentenceGroups.get(id).getJSONArray("sentences")))
				add(e, null, s.getString("audioCode") + ".mp3", MP3);
			break;
		case "chapter": // 两个子目录：sentence/ 与 word/
			JSONObject ch = chapters.get(id);
			if (ch == null)
				return null;
			for (JSONObject s : pick(sentences, ch.getJSONArray("sentences")))
				add(e, "sentence", s.getString("audioCode") + ".mp3", MP3);
			for (JSONObject w : pick(words, ch.getJSONArray("words")))
				add(e, "word", w.getString("soundCode") + ".mp3", MP3);
			break;
		case "gate":
			JSONObject g = gates.get(id);
			if (g == null)
				return null;
			int type = g.getIntValue("type");
			if (type == 2 || type == 3) { // 句子、篇章：根目录下 <audioCode>.mp3
				for (JSONObject s : pick(sentences, g.getJSONArray("items")))
					add(e, null, s.getString("audioCode") + ".mp3", MP3);
			} else {
				for (JSONObject w : pick(words, g.getJSONArray("items"))) {
					add(e, "worden", w.getString("soundCode") + ".mp3", MP3);
					add(e, "wordch", w.getString("soundCode") + ".mp3", MP3);
					if (type == 1)
						add(e, "sentence", w.getString("soundCode") + ".mp3", MP3);
					if (type == 4)
						add(e, "image", w.getString("soundCode") + ".png", PNG);
				}
			}
			break;
		case "listening": // <listeningId>.mp3 与每题的 audio、reAudio
			JSONObject l = listening(id);
			if (l == null)
				return null;
			add(e, null, id + ".mp3", MP3);
			for (JSONObject q : list(l.getJSONArray("questions"))) {
				add(e, null, q.getString("audio") + ".mp3", MP3);
				add(e, null, q.getString("reAudio") + ".mp3", MP3);
			}
			break;
		default:
			return null;
		}
		z = pack(e);
		zips.put(name, z);
		return z;
	}

	JSONObject listening(int id) {
		for (JSONObject c : courses.values()) {
			JSONObject l = c.getJSONObject("listening");
			if (l != null && l.getIntValue("id") == id)
				return l;
		}
		return null;
	}

	private static void add(Map<String, byte[]> e, String dir, String file, byte[] data) {
		if (dir != null) {
			e.putIfAbsent(dir + "/", null);
			file = dir + "/" + file;
		}
		e.put(file, data);
	}

	private static byte[] pack(Map<String, byte[]> entries) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ZipOutputStream zo = new ZipOutputStream(bo);
			for (Map.Entry<String, byte[]> en : entries.entrySet()) {
				ZipEntry ze = new ZipEntry(en.getKey());
				ze.setTime(1714521600000L); // 固定时间，签名才稳定
				zo.putNextEntry(ze);
				if (en.getValue() != null)
					zo.write(en.getValue());
				zo.closeEntry();
			}
			zo.close();
			return bo.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

/*
 * Stand-in for the app server (Data.GetIP() = .../appserver/web/app/, Data.GetWebIP() = .../appserver/web/), which
 * can't be had here. It answers the calls and pages the app makes, from state held in memory, seeded
 * from stubs/appserver/seed.json; the SMS gateway is its console. Tests start it in-process on a loopback port;
 * `main` starts it on 127.0.0.1 for trying the app by hand.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String PREFIX = "/appserver/web/";
	private static final String[] SUBJECTS = {"", "语文", "数学", "英语"};

	private final JsonObject seed;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // "mobileNo smsType" -> code
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final Random random = new Random();
	private JsonObject db;
	private int nextId, logins;

	/** A request's fields (query string and form body) and the page base built from its Host header. */
	private static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		String base;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	// ---- public API for tests and main ----

	/** Starts on 127.0.0.1:port (0 = a port the OS picks), with the seeded state. */
	public static AppServer start(int port) throws IOException {
		return new AppServer(port);
	}

	public static AppServer start() throws IOException {
		return start(0);
	}

	private AppServer(int port) throws IOException {
		InputStream in = AppServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/appserver/seed.json"));
		}
		seed = GSON.fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
		in.close();
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Puts every record back as seeded; uploads, SMS codes and read marks are dropped. */
	public synchronized void reset() {
		db = seed.deepCopy();
		files.clear();
		smsCodes.clear();
		lastSms.clear();
		for (JsonElement e : db.getAsJsonArray("media")) {
			files.put(e.getAsString(), ("placeholder " + e.getAsString() + "\n").getBytes());
		}
		nextId = 10001;
		logins = 0;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, the value for the system property belvetra.server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The last SMS code issued for mobileNo (any smsType), or null. */
	public synchronized String lastSmsCode(String mobileNo) {
		return lastSms.get(mobileNo);
	}

	/** A copy of the parent record (userId, roleId, password, parPassword, name, phoneNo, address, img file, pushId, children), or null. */
	public synchronized JsonObject parent(String mobileNo) {
		JsonObject p = find("parents", "mobileNo", mobileNo);
		return p == null ? null : p.deepCopy();
	}

	/** The child as the app receives it (Child shape), or null. */
	public synchronized JsonObject student(String studentId) {
		JsonObject st = find("students", "studentId", studentId);
		return st == null ? null : child(st);
	}

	/** A copy of a personal message (state "1" once marked read), or null. */
	public synchronized JsonObject message(String msgId) {
		JsonObject m = find("messages", "msgId", msgId);
		return m == null ? null : m.deepCopy();
	}

	/** The bytes of a stored file, by its name or by the URL the server gave for it; null if none. */
	public synchronized byte[] file(String nameOrUrl) {
		return files.get(nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1));
	}

	/** Copies of the wrong-question photo records of studentId (images: file names). */
	public synchronized List<JsonObject> errorPhotos(String studentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : all("errorPhotos", "studentId", studentId)) {
			list.add(o.deepCopy());
		}
		return list;
	}

	/** Sets the app version record that the update check reads. */
	public synchronized void setVersion(String version, String describea, boolean forced) {
		JsonObject v = db.getAsJsonObject("version");
		v.addProperty("version", version);
		v.addProperty("describea", describea);
		v.addProperty("bool", forced);
	}

	/** Starts on 127.0.0.1 at the port given as the first argument (default 7072) and runs until killed. */
	public static void main(String[] args) throws Exception {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 7072);
		System.out.println("Stand-in app server at " + s.baseUrl() + PREFIX + " (run the app with -Dbelvetra.server="
				+ s.baseUrl() + "); seeded login 13800000001 / 123456, parent-mode password 888888");
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Req r = new Req();
			form(ex.getRequestURI().getRawQuery(), r.p);
			form(new String(readAll(ex.getRequestBody()), "UTF-8"), r.p);
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + PREFIX;
			String path = ex.getRequestURI().getPath();
			String rest = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
			synchronized (this) {
				String html;
				JsonObject json;
				if (rest.startsWith("files/") && files.containsKey(rest.substring(6))) {
					body = files.get(rest.substring(6));
					type = mime(rest);
				} else if ((html = page(rest, r)) != null) {
					body = html.getBytes("UTF-8");
					type = "text/html; charset=utf-8";
				} else if (rest.startsWith("app/") && (json = api(rest.substring(4), r)) != null) {
					body = GSON.toJson(json).getBytes("UTF-8");
				} else {
					status = 404;
					body = html("未找到", "<p>" + esc(path) + "</p>").getBytes("UTF-8");
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static String mime(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".png") ? "image/png"
				: n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	// ---- API (paths after /appserver/web/app/) ----

	private JsonObject api(String path, Req r) {
		switch (path) {
		// account and children
		case "pub/getSmsCode.form": {
			String mobile = r.get("mobileNo").trim(), smsType = r.get("smsType");
			if (mobile.isEmpty()) {
				return fail("请输入手机号");
			}
			boolean known = find("parents", "mobileNo", mobile) != null;
			if (smsType.equals("register") && known) {
				return fail("该手机号已注册");
			}
			if (!smsType.equals("register") && !known) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile + " " + smsType, code);
			lastSms.put(mobile, code);
			System.out.println("[SMS to " + mobile + "] " + smsType + " code " + code);
			return ok(new JsonObject());
		}
		case "par/perRegist.form": {
			String mobile = r.get("mobileNo").trim(), code = smsCodes.get(mobile + " register");
			if (find("parents", "mobileNo", mobile) != null) {
				return fail("该手机号已注册");
			}
			if (code == null || !code.equals(r.get("smsCode").trim())) {
				return fail("短信验证码错误");
			}
			if (r.get("password").isEmpty()) {
				return fail("请输入密码");
			}
			smsCodes.remove(mobile + " register");
			JsonObject p = obj("userId", newId(), "roleId", newId(), "mobileNo", mobile, "password", r.get("password"),
					"parPassword", r.get("password"), "name", "", "phoneNo", mobile, "address", "", "img", "",
					"pushId", r.get("pushId"), "children", new JsonArray(), "lastLogin", ++logins);
			db.getAsJsonArray("parents").add(p);
			return ok(obj("userId", s(p, "userId"), "roleId", s(p, "roleId")));
		}
		case "pub/userLogin.form": {
			JsonObject p = find("parents", "mobileNo", r.get("mobileNo").trim());
			if (p == null) {
				return fail("该手机号未注册");
			}
			if (!s(p, "password").equals(r.get("password"))) {
				return fail("密码错误");
			}
			if (!r.get("pushId").isEmpty()) {
				p.addProperty("pushId", r.get("pushId"));
			}
			p.addProperty("lastLogin", ++logins);
			return ok(userInfo(p, r.base));
		}
		case "par/selectChildByPar.form": {
			JsonObject p = find("parents", "roleId", r.get("parentId"));
			return p == null ? offLine() : ok(obj("childList", childList(p)));
		}
		case "par/addChild.form":
		case "par/addChild2.form":
			return addChild(r);
		case "par/changeClassNoAndStuNo.form": {
			JsonObject p = find("parents", "userId", r.get("userId"));
			JsonObject st = find("students", "studentId", r.get("studentId"));
			if (p == null || st == null) {
				return offLine();
			}
			if (!linked(p, st)) {
				return fail("该孩子未绑定到您的账号");
			}
			JsonObject cls = find("classes", "classNo", r.get("classNo").trim());
			if (cls == null) {
				return fail("班级编号不存在，请向老师确认");
			}
			String no = r.get("studentNo").trim();
			for (JsonObject o : all("students", "classId", s(cls, "classId"))) {
				if (o != st && !no.isEmpty() && s(o, "studentNo").equals(no)) {
					return fail("该班级已有此学号");
				}
			}
			st.addProperty("classId", s(cls, "classId"));
			st.addProperty("studentNo", no);
			JsonObject school = find("schools", "schoolId", s(cls, "schoolId"));
			return ok(obj("classId", s(cls, "classId"), "className", s(cls, "className"), "schoolId", s(school, "schoolId"),
					"schoolName", s(school, "name")));
		}
		case "par/getChildInfo.form":
		case "par/getChildInfo2.form": {
			JsonObject st = find("students", "studentId", r.get("studentId"));
			return st == null ? offLine() : ok(child(st));
		}
		case "par/getParentInfo.form": {
			JsonObject p = find("parents", "roleId", r.get("parentId"));
			return p == null ? offLine() : ok(obj("name", s(p, "name"), "phoneNo", s(p, "phoneNo"), "address", s(p, "address"),
					"img", img(p, r.base)));
		}
		case "par/updateChildInfo.form":
			return updateChildInfo(r);
		case "pub/uploadHendImg.form": {
			JsonObject p = find("parents", "userId", r.get("userId"));
			if (p == null) {
				p = find("parents", "roleId", r.get("roleId"));
			}
			if (p == null) {
				return offLine();
			}
			byte[] image = decode(r.get("imageData"));
			if (image == null) {
				return fail("图片上传失败，请重新选择图片");
			}
			p.addProperty("img", store("avatar-" + s(p, "userId"), r.get("fileSuffix"), image));
			return ok(new JsonObject());
		}
		case "stu/delStuFormPar.form": {
			JsonObject p = find("parents", "roleId", r.get("parentId"));
			JsonObject st = find("students", "studentId", r.get("studentId"));
			if (p == null || st == null) {
				return offLine();
			}
			if (!linked(p, st)) {
				return fail("该孩子未绑定到您的账号");
			}
			p.getAsJsonArray("children").remove(new JsonPrimitive(s(st, "studentId")));
			return ok(obj("childList", childList(p)));
		}
		// messages and reports
		case "SchoolNotice/getNoticeMsgCount.form": {
			JsonObject p = find("parents", "roleId", r.get("roleId"));
			if (p == null) {
				return offLine();
			}
			Set<String> schools = new HashSet<String>();
			if (!r.get("schoolId").isEmpty()) {
				schools.add(r.get("schoolId"));
			} else {
				for (JsonElement c : childList(p)) {
					schools.add(s(c.getAsJsonObject(), "schoolId"));
				}
			}
			JsonArray system = new JsonArray(), school = new JsonArray();
			for (JsonObject n : newestFirst(all("notices", null, null))) {
				if (s(n, "kind").equals("system") || schools.contains(s(n, "schoolId"))) {
					(s(n, "kind").equals("system") ? system : school).add(pick(n, "msgId", "tital", "detail", "createTime"));
				}
			}
			return ok(obj("systemMsgList", system, "schoolMsgList", school));
		}
		case "pub/selectMsgList.form": {
			JsonObject p = r.get("userId").isEmpty() ? find("parents", "roleId", r.get("roleId"))
					: find("parents", "userId", r.get("userId"));
			if (p == null) {
				return offLine();
			}
			List<JsonObject> msgs = newestFirst(all("messages", "userId", s(p, "userId")));
			int unread = 0;
			for (JsonObject m : msgs) {
				unread += s(m, "state").equals("0") ? 1 : 0;
			}
			JsonArray list = new JsonArray();
			for (JsonObject m : page(msgs, num(r.get("pageNum"), 0), num(r.get("pageSize"), 10))) {
				list.add(pick(m, "msgId", "msgType", "tital", "detail", "createTime", "state", "reportUrl"));
			}
			return ok(obj("unreadCount", unread, "msgList", list));
		}
		case "pub/readedMessage.form": {
			JsonObject p = find("parents", "userId", r.get("userId"));
			if (p == null) {
				return offLine();
			}
			JsonObject m = find("messages", "msgId", r.get("msgId"));
			if (m == null || !s(m, "userId").equals(s(p, "userId"))) {
				return fail("消息不存在");
			}
			m.addProperty("state", "1");
			return ok(new JsonObject());
		}
		case "smartPushManager/getParentReportDateList.form": {
			JsonObject p = find("parents", "roleId", r.get("parentId"));
			JsonObject res = p == null ? offLine() : ok(null);
			JsonArray list = new JsonArray();
			if (p != null) {
				for (JsonObject o : page(newestFirst(all("reports", "parentId", s(p, "roleId"))), num(r.get("pageNum"), 0),
						num(r.get("pageSize"), 10))) {
					JsonObject rep = pick(o, "reportId", "studentId", "title", "reportDate", "createTime", "state");
					rep.addProperty("studentName", s(find("students", "studentId", s(o, "studentId")), "studentName"));
					rep.addProperty("reportUrl", "smartPushManager/showReport.form?reportId=" + s(o, "reportId"));
					list.add(rep);
				}
			}
			res.remove("data");
			res.add("parentList", list);
			return res;
		}
		// homework and statistics
		case "par/getAppSubjectByPar.form":
		case "subject/selectStudentHomeworkRateNew.form":
			return homework(path.startsWith("par/"), r);
		case "workError/getMyError.form":
		case "workError/getHomeError.form": {
			JsonObject st = find("students", "studentId", r.get("studentId"));
			if (st == null) {
				return offLine();
			}
			JsonObject h = find("homework", "flowId", r.get("flowId"));
			if (h == null) {
				return fail("作业不存在");
			}
			String cls = r.get("classId").isEmpty() ? s(h, "classId") : r.get("classId");
			String mine = rate(h, s(st, "studentId"));
			int better = 0, count = 0;
			double sum = 0;
			for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("results").entrySet()) {
				if (s(find("students", "studentId", e.getKey()), "classId").equals(cls)) {
					double v = Double.parseDouble(e.getValue().getAsString());
					sum += v;
					count++;
					better += mine != null && v < Double.parseDouble(mine) ? 1 : 0;
				}
			}
			JsonObject book = find("books", "bookId", s(h, "bookId"));
			JsonObject data = obj("subjectName", subject(s(book, "subjectId")), "bookName", s(book, "bookName"));
			if (path.endsWith("getMyError.form")) {
				data.addProperty("ratio", mine == null ? "" : mine);
				data.addProperty("ranking", mine == null ? "" : String.valueOf(better + 1));
			} else {
				data.addProperty("ratio", count == 0 ? "" : number(sum / count));
			}
			return ok(data);
		}
		// books, lessons, lesson content
		case "subject/selectBooks.form": {
			JsonArray list = new JsonArray();
			for (JsonObject b : all("books", null, null)) {
				if (any(r.get("grade"), s(b, "grade")) && any(r.get("subjectId"), s(b, "subjectId"))) {
					list.add(pick(b, "bookId", "bookName"));
				}
			}
			return ok(obj("bookList", list));
		}
		case "subject/selectUnits.form":
			return ok(obj("unitList", list(all("units", "bookId", r.get("bookId")), "unitId", "unitName", "unitName")));
		case "subject/selectClassTime.form":
			return ok(obj("classList", list(all("lessons", "unitId", r.get("unitId")), "classId", "className", "className")));
		case "par/getMinClassByType.form": {
			JsonObject l = find("lessons", "classId", r.get("classId"));
			if (l == null) {
				l = find("lessons", "lessonCode", r.get("code"));
			}
			if (l == null) {
				l = find("lessons", "videoCode", r.get("code"));
			}
			return l == null ? fail("未找到该课时的内容") : ok(lessionContain(l, r.base));
		}
		case "stu/getUnitList.form":
		case "stu/getKnowledgeList.form": {
			if (!r.get("userId").isEmpty() && find("parents", "userId", r.get("userId")) == null) {
				return offLine();
			}
			return path.startsWith("stu/getUnitList")
					? ok(obj("unitList", list(all("units", "bookId", r.get("bookId")), "unitId", "unitName", "unit")))
					: ok(obj("knowledgeList", list(all("knowledge", "bookId", r.get("bookId")), "knowledgeId", "knowledge", "knowledge")));
		}
		case "par/getListening.form":
			return ok(obj("topicList", list(all("listenings", "classId", r.get("classId")), "listenId", "title", "title")));
		case "subject/selectTopics.form": {
			JsonArray list = list(all("topics", "classId", r.get("classId")), "topicId", "title", "title");
			for (JsonElement t : list) {
				t.getAsJsonObject().addProperty("ckeck", false);
			}
			return ok(obj("topicList", list));
		}
		// app version
		case "androidVersion/androidTeacherlatest.form": {
			JsonObject v = db.getAsJsonObject("version");
			return ok(obj("androidVersion", obj("version", s(v, "version"), "describea", s(v, "describea"), "bool",
					v.get("bool").getAsBoolean(), "url", r.base + "files/" + s(v, "file"))));
		}
		// passwords, wrong-question photos, listening groups
		case "par/changePassword.form": {
			JsonObject p = find("parents", "userId", r.get("userId"));
			if (p == null) {
				return offLine();
			}
			if (!s(p, "password").equals(r.get("oldPassword"))) {
				return fail("原密码错误");
			}
			if (r.get("newPassword").isEmpty()) {
				return fail("请输入新密码");
			}
			p.addProperty("password", r.get("newPassword"));
			return ok(new JsonObject());
		}
		case "par/changeParPassword.form": {
			JsonObject p = find("parents", "userId", r.get("userId"));
			if (p == null) {
				p = find("parents", "roleId", r.get("parentId"));
			}
			if (p == null) {
				return offLine();
			}
			if (!s(p, "parPassword").equals(r.get("oldParPassword"))) {
				return fail("原家长密码错误");
			}
			if (r.get("newParPassword").isEmpty()) {
				return fail("请输入新家长密码");
			}
			p.addProperty("parPassword", r.get("newParPassword"));
			return ok(obj("parPassword", r.get("newParPassword")));
		}
		case "pub/resetPassword.form": {
			String mobile = r.get("mobileNo").trim();
			JsonObject p = find("parents", "mobileNo", mobile);
			if (p == null) {
				return fail("该手机号未注册");
			}
			String key = null;
			for (Map.Entry<String, String> e : smsCodes.entrySet()) {
				if (e.getKey().startsWith(mobile + " ") && !e.getKey().equals(mobile + " register")
						&& e.getValue().equals(r.get("smsCode").trim())) {
					key = e.getKey();
				}
			}
			if (key == null) {
				return fail("短信验证码错误");
			}
			if (r.get("password").isEmpty()) {
				return fail("请输入新密码");
			}
			smsCodes.remove(key);
			p.addProperty("password", r.get("password"));
			return ok(new JsonObject());
		}
		case "stu/uploadErrorPhoto.form": {
			JsonObject p = find("parents", "userId", r.get("userId"));
			JsonObject st = find("students", "studentId", r.get("studentId"));
			if (p == null || st == null) {
				return offLine();
			}
			JsonArray images = new JsonArray();
			for (int i = 1; i <= 3; i++) {
				if (!r.get("imageData" + i).isEmpty()) {
					byte[] image = decode(r.get("imageData" + i));
					if (image == null) {
						return fail("图片上传失败，请重新拍照");
					}
					images.add(store("wrong-" + s(st, "studentId"), r.get("fileSuffix" + i), image));
				}
			}
			if (images.size() == 0) {
				return fail("请至少拍一张错题照片");
			}
			JsonObject rec = obj("photoId", newId(), "userId", s(p, "userId"), "studentId", s(st, "studentId"));
			for (String k : new String[] {"grade", "subjectId", "bookId", "knowledgeId", "knowledgeName", "title"}) {
				rec.addProperty(k, r.get(k));
			}
			rec.add("images", images);
			rec.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			db.getAsJsonArray("errorPhotos").add(rec);
			return ok(new JsonObject());
		}
		case "par/queryGroupByPage.form":
			return listeningGroups(r);
		default:
			return null;
		}
	}

	private JsonObject addChild(Req r) {
		JsonObject p = find("parents", "roleId", r.get("parentId"));
		if (p == null) {
			return offLine();
		}
		String name = r.get("studentName").trim(), classNo = r.get("classNo").trim(), no = r.get("studentNo").trim();
		JsonObject cls = find("classes", "classNo", classNo);
		if (!classNo.isEmpty() && cls == null) {
			return fail("班级编号不存在，请向老师确认");
		}
		JsonObject st = null;
		if (cls != null && !no.isEmpty()) {
			for (JsonObject o : all("students", "classId", s(cls, "classId"))) {
				st = s(o, "studentNo").equals(no) ? o : st;
			}
		}
		if (st != null && linked(p, st)) {
			return fail("该孩子已添加，请勿重复添加");
		}
		if (st == null) {
			if (name.isEmpty()) {
				return fail("请输入孩子姓名");
			}
			st = obj("studentId", newId(), "studentName", name, "studentNo", no, "sex", "0", "classId", s(cls, "classId"));
			db.getAsJsonArray("students").add(st);
		}
		if (r.get("sex").equals("1") || r.get("sex").equals("2")) {
			st.addProperty("sex", r.get("sex"));
		}
		p.getAsJsonArray("children").add(s(st, "studentId"));
		return ok(child(st));
	}

	/** Types 1/3 change the parent linked to studentId who logged in last (no parent id is sent). */
	private JsonObject updateChildInfo(Req r) {
		JsonObject st = find("students", "studentId", r.get("studentId"));
		if (st == null) {
			return offLine();
		}
		String type = r.get("objectType"), value = r.get("objectName").trim();
		if (type.equals("2")) {
			if (!value.equals("1") && !value.equals("2")) {
				return fail("请选择性别");
			}
			st.addProperty("sex", value);
		} else if (type.equals("4")) {
			if (value.isEmpty()) {
				return fail("姓名不能为空");
			}
			st.addProperty("studentName", value);
		} else if (type.equals("1") || type.equals("3")) {
			if (value.isEmpty() && type.equals("1")) {
				return fail("姓名不能为空");
			}
			JsonObject target = null;
			for (JsonObject p : all("parents", null, null)) {
				if (linked(p, st) && (target == null || num(s(p, "lastLogin"), 0) > num(s(target, "lastLogin"), 0))) {
					target = p;
				}
			}
			if (target == null) {
				return offLine();
			}
			target.addProperty(type.equals("1") ? "name" : "phoneNo", value);
		} else {
			return fail("不支持的修改类型");
		}
		return ok(new JsonObject());
	}

	/** The homework of the student's class, with the student's results (ofClass), or the student's finished homework. */
	private JsonObject homework(boolean ofClass, Req r) {
		JsonObject st = find("students", "studentId", r.get("studentId"));
		if (st == null) {
			return offLine();
		}
		String sid = s(st, "studentId"), begin = r.get("beginDate"), end = r.get("endDate");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject h : all("homework", null, null)) {
			JsonObject book = find("books", "bookId", s(h, "bookId"));
			String day = s(h, "createTime").length() >= 10 ? s(h, "createTime").substring(0, 10) : "";
			String flag = rate(h, sid) == null ? "0" : "1";
			boolean keep = ofClass ? s(h, "classId").equals(s(st, "classId")) && any(r.get("subject"), s(book, "subjectId"))
					&& (r.get("finishFlag").isEmpty() || r.get("finishFlag").equals(flag))
					: flag.equals("1") && any(r.get("grade"), s(book, "grade")) && any(r.get("subjectId"), s(book, "subjectId"));
			if (keep && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
				found.add(h);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject h : page(newestFirst(found), num(r.get("pageNum"), 0), num(r.get("pageSize"), 10))) {
			JsonObject book = find("books", "bookId", s(h, "bookId"));
			String rate = rate(h, sid);
			list.add(obj("subjectFlowId", s(h, "flowId"), "flowId", s(h, "flowId"), "subjectFlowName", s(h, "name"),
					"subjectFlowRemark", s(h, "remark"), "subjectFlowCreateTime", s(h, "createTime"), "suTimeOut", s(h, "timeOut"),
					"teacherName", s(h, "teacher"), "subject", s(book, "subjectId"), "subjectName", subject(s(book, "subjectId")),
					"bookName", s(book, "bookName"), "brandserieName", s(book, "brandserieName"), "createTime", s(h, "createTime"),
					"finishFlag", rate == null ? "0" : "1", "errorRate", rate == null ? "" : rate));
		}
		return ok(obj("homeworkList", list));
	}

	/** The listening items of the child's grade, one group per unit, pageIndex 1-based; isSuccess instead of errorCode. */
	private JsonObject listeningGroups(Req r) {
		JsonObject st = find("students", "studentId", r.get("studentId"));
		String grade = s(find("classes", "classId", s(st, "classId")), "grade");
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject u : all("units", null, null)) {
			JsonObject book = find("books", "bookId", s(u, "bookId"));
			if (grade.isEmpty() || !s(book, "grade").equals(grade)) {
				continue;
			}
			JsonArray items = new JsonArray();
			int seconds = 0;
			for (JsonObject l : all("lessons", "unitId", s(u, "unitId"))) {
				for (JsonObject item : all("listenings", "classId", s(l, "classId"))) {
					items.add(pick(item, "listenId", "title", "time"));
					String[] t = s(item, "time").split(":");
					seconds += t.length == 2 ? num(t[0], 0) * 60 + num(t[1], 0) : 0;
				}
			}
			if (items.size() > 0) {
				groups.add(obj("groupId", s(u, "unitId"), "title", s(u, "unitName"), "time",
						String.format("%02d:%02d", seconds / 60, seconds % 60), "discrib",
						s(book, "bookName") + "，共" + items.size() + "段听力", "pic", "", "childList", items));
			}
		}
		int size = num(r.get("pageSize"), 10);
		JsonArray list = new JsonArray();
		for (JsonObject g : page(groups, num(r.get("pageIndex"), 1) - 1, size)) {
			list.add(g);
		}
		String msg = st == null ? "登录已失效，请重新登录" : list.size() == 0 ? "没有更多数据!" : "成功";
		return obj("isSuccess", String.valueOf(list.size() > 0), "errorMsg", msg, "data", obj("pagingData", list));
	}

	// ---- pages (paths after /appserver/web/) ----

	private String page(String path, Req r) {
		switch (path) {
		case "app/topic/toHomeworkShow.form": {
			JsonObject h = find("homework", "flowId", r.get("suFlowId"));
			if (h == null) {
				return html("作业不存在", "");
			}
			JsonObject book = find("books", "bookId", s(h, "bookId"));
			StringBuilder b = new StringBuilder("<p>" + esc(subject(s(book, "subjectId")) + " 《" + s(book, "bookName") + "》 "
					+ s(h, "teacher")) + "</p><p>" + esc("布置：" + s(h, "createTime") + " 截止：" + s(h, "timeOut")) + "</p>");
			JsonObject st = find("students", "studentId", r.get("apStudentID"));
			if (st != null) {
				String rate = rate(h, s(st, "studentId"));
				b.append("<p>").append(esc(s(st, "studentName"))).append("：")
						.append(rate == null ? "未完成" : "已完成，错误率 " + esc(rate) + "%").append("</p>");
			}
			b.append("<ol>");
			for (JsonElement q : h.getAsJsonArray("questions")) {
				b.append("<li>").append(esc(s(q.getAsJsonObject(), "q")));
				if (!r.get("type").equals("1")) {
					b.append("<br>答案：").append(esc(s(q.getAsJsonObject(), "a")));
				}
				b.append("</li>");
			}
			return html(s(h, "name"), b.append("</ol>").toString());
		}
		case "app/topic/toAppShow.form": {
			JsonObject t = find("topics", "topicId", r.get("topicID"));
			return t == null ? html("题目不存在", "") : html(s(t, "title"), "<p>" + esc(s(t, "question")) + "</p>"
					+ (r.get("type").equals("2") ? "<p>答案：" + esc(s(t, "answer")) + "</p>" : ""));
		}
		case "audio/toAppShow.form": {
			JsonObject l = find("listenings", "listenId", r.get("id"));
			return l == null ? html("听力不存在", "") : html(s(l, "title"), "<p>时长 " + esc(s(l, "time")) + "</p>"
					+ "<audio controls src=\"" + esc(r.base + "files/" + s(l, "file")) + "\"></audio>");
		}
		case "listening/toAppShow.form": {
			JsonObject l = find("lessons", "listeningMinId", r.get("id"));
			return l == null ? html("听力不存在", "") : html(s(l, "listeningMinTitle"), "<p>" + esc(s(l, "className")) + "</p>"
					+ "<audio controls src=\"" + esc(r.base + "files/" + s(l, "listeningMinFile")) + "\"></audio>");
		}
		case "fyt/about/about.parent.html":
			return html("关于我们", "<p>学生家长：查看孩子的作业、学习统计和学习报告，扫码获取课时辅导资源。</p>");
		case "smartPushManager/showReport.form": {
			JsonObject rep = find("reports", "reportId", r.get("reportId"));
			return rep == null ? html("报告不存在", "") : html(s(rep, "title"), "<p>"
					+ esc(s(find("students", "studentId", s(rep, "studentId")), "studentName") + " " + s(rep, "reportDate"))
					+ "</p><p>" + esc(s(rep, "content")) + "</p>");
		}
		default:
			return null;
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- shapes ----

	private JsonObject child(JsonObject st) {
		JsonObject cls = find("classes", "classId", s(st, "classId"));
		JsonObject school = find("schools", "schoolId", s(cls, "schoolId"));
		return obj("studentId", s(st, "studentId"), "studentName", s(st, "studentName"), "studentNo", s(st, "studentNo"),
				"sex", s(st, "sex"), "grade", s(cls, "grade"), "classNo", s(cls, "classNo"), "classId", s(cls, "classId"),
				"className", s(cls, "className"), "schoolId", s(school, "schoolId"), "school", s(school, "name"),
				"subject", subject(s(cls, "subjectId")), "subjectId", s(cls, "subjectId"));
	}

	private JsonArray childList(JsonObject parent) {
		JsonArray list = new JsonArray();
		for (JsonElement id : parent.getAsJsonArray("children")) {
			JsonObject st = find("students", "studentId", id.getAsString());
			if (st != null) {
				list.add(child(st));
			}
		}
		return list;
	}

	private JsonObject userInfo(JsonObject p, String base) {
		JsonArray children = childList(p);
		JsonObject first = children.size() == 0 ? null : children.get(0).getAsJsonObject();
		int unread = 0;
		for (JsonObject m : all("messages", "userId", s(p, "userId"))) {
			unread += s(m, "state").equals("0") ? 1 : 0;
		}
		return obj("userId", s(p, "userId"), "roleId", s(p, "roleId"), "roleType", "2", "name", s(p, "name"),
				"mobileNo", s(p, "mobileNo"), "phoneNo", s(p, "phoneNo"), "schoolId", s(first, "schoolId"),
				"school", s(first, "school"), "img", img(p, base), "address", s(p, "address"), "msgNum", unread,
				"parPassword", s(p, "parPassword"), "password", s(p, "password"));
	}

	private JsonObject lessionContain(JsonObject l, String base) {
		String daily = s(l, "listeningMinId");
		return obj("classId", s(l, "classId"), "minClassTital", s(l, "minClassTital"),
				"minClassUrl", s(l, "minClassFile").isEmpty() ? "" : base + "files/" + s(l, "minClassFile"),
				"listeningInfoFlag", String.valueOf(!all("listenings", "classId", s(l, "classId")).isEmpty()),
				"listeningMinId", daily, "listeningMinUrl", daily.isEmpty() ? "" : base + "listening/toAppShow.form?id=" + daily);
	}

	private static String img(JsonObject p, String base) {
		return s(p, "img").isEmpty() ? "" : base + "files/" + s(p, "img");
	}

	/** The student's error rate on a homework, null when not finished. */
	private static String rate(JsonObject h, String studentId) {
		JsonElement e = h.getAsJsonObject("results").get(studentId);
		return e == null ? null : e.getAsString();
	}

	private static String subject(String id) {
		int i = num(id, 0);
		return i > 0 && i < SUBJECTS.length ? SUBJECTS[i] : "";
	}

	// ---- helpers ----

	private static JsonObject ok(JsonObject data) {
		return obj("errorCode", "0", "errorMsg", "成功", "data", data == null ? new JsonObject() : data);
	}

	private static JsonObject fail(String msg) {
		return obj("errorCode", "1", "errorMsg", msg, "data", new JsonObject());
	}

	private static JsonObject offLine() {
		return obj("errorCode", "-1", "errorMsg", "登录已失效，请重新登录", "data", new JsonObject());
	}

	/** A JSON object from key, value pairs (strings, numbers, booleans, JSON). */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, s(from, k));
		}
		return o;
	}

	/** Each object as {idKey, asKey: its nameKey}. */
	private static JsonArray list(List<JsonObject> from, String idKey, String nameKey, String asKey) {
		JsonArray list = new JsonArray();
		for (JsonObject o : from) {
			list.add(obj(idKey, s(o, idKey), asKey, s(o, nameKey)));
		}
		return list;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String number(double v) {
		String t = String.format(Locale.ROOT, "%.1f", v);
		return t.endsWith(".0") ? t.substring(0, t.length() - 2) : t;
	}

	/** "" and "0" mean any. */
	private static boolean any(String filter, String value) {
		return filter.isEmpty() || filter.equals("0") || filter.equals(value);
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> l = value == null || value.isEmpty() ? new ArrayList<JsonObject>() : all(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The records of a table whose key equals value (all of them when key is null), in stored order. */
	private List<JsonObject> all(String table, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(table)) {
			if (key == null || s(e.getAsJsonObject(), key).equals(value)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static boolean linked(JsonObject parent, JsonObject student) {
		return parent.getAsJsonArray("children").contains(new JsonPrimitive(s(student, "studentId")));
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		list.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
		return list;
	}

	private static List<JsonObject> page(List<JsonObject> list, int pageNum, int pageSize) {
		int from = Math.max(pageNum, 0) * Math.max(pageSize, 1);
		return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + Math.max(pageSize, 1)));
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static byte[] decode(String base64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(base64);
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Stores an upload under a new name (prefix, id, the suffix's extension) and returns the name. */
	private String store(String prefix, String suffix, byte[] bytes) {
		String ext = suffix.contains(".") ? suffix.substring(suffix.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
		String name = prefix + "-" + newId() + (ext.length() > 1 ? ext : ".jpg");
		files.put(name, bytes);
		return name;
	}
}

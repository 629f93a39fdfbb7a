/*
 * Stand-in for the site's coopro.cgi, the Perl script CooCoo Pro talks to. That script is not
 * in the sources; this one does the actions coopro and its dialogs send, on plain files, so the
 * applet, the program and the bean have a server.
 *
 * Run:  java stubs/cgi/coopcgi.java --port N --root DIR [--owner NAME] [--idle SECONDS]
 *   --port 0 takes a free port; the first line on stdout is "port N".
 *   Any path ending in coopro.cgi is the CGI (parameters from the POST body and the query);
 *   every other path is a file under DIR (the applet's JNLP page, its jar, its sounds).
 *   Files a request names live in DIR/<datadir>; newsdir and imagedir are relative to DIR.
 *   --idle: seconds after which renewlist drops a user not seen (default 300).
 *
 * It does not send mail: the email action appends the mail to <datadir>/mail.log.
 * additem with tolog=1 (a new room) moves the user into that room's user file.
 * "Clear chat log" keeps the log's last line so the line numbers go on for connected clients.
 * Chat lines are "num ^#^ user ^#^ text ^#^ sound ^#^ stamp"; a list reply ends with "###***^^^".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Answers every path on one HTTP server: a path ending in coopro.cgi goes to cgi, and any other
 * path is sent as a file under root. cgi reads the query and then the body into the static map p,
 * so a key sent in both takes the body's value. It then runs act while holding the class lock,
 * because p, out and setCookie are statics shared by every request thread. act works on whole
 * files under root/datadir: it reads each file completely, changes it in memory and writes it back
 * in full. It also returns the content type for the reply.
 */
public class coopcgi {
	static final String S = " ^#^ ", END = "###***^^^", SYSTEM = "CooCoo Pro";
	static File root;
	static String owner = "";
	static long idleMillis = 300000;
	static Map<String, String> p;
	static StringBuilder out;
	static String setCookie;

	public static void main(String[] args) throws Exception {
		int port = 80;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--root")) root = new File(args[i + 1]);
			else if (args[i].equals("--owner")) owner = args[i + 1];
			else if (args[i].equals("--idle")) idleMillis = Long.parseLong(args[i + 1]) * 1000;
		}
		if (root == null) root = new File(".");
		root.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", coopcgi::handle);
		// a client that never finishes its request holds up no other
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		System.out.println("port " + server.getAddress().getPort());
		System.out.flush();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("coopro.cgi")) cgi(ex);
			else serveFile(ex, new File(root, path));
		}
		catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
		ex.close();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	static void serveFile(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
			return;
		}
		String n = f.getName().toLowerCase(), type = "application/octet-stream";
		if (n.endsWith(".jnlp")) type = "application/x-java-jnlp-file";
		else if (n.endsWith(".jar")) type = "application/java-archive";
		else if (n.endsWith(".au")) type = "audio/basic";
		else if (n.endsWith(".html") || n.endsWith(".htm")) type = "text/html";
		else if (n.endsWith(".gif")) type = "image/gif";
		else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) type = "image/jpeg";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	static void cgi(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		synchronized (coopcgi.class) {
			p = new HashMap<String, String>();
			decode(ex.getRequestURI().getRawQuery());
			decode(body);
			out = new StringBuilder();
			setCookie = null;
			String type = act(param("action"), ex.getRequestHeaders().get("Cookie"));
			if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
			send(ex, 200, type, out.toString().getBytes("UTF-8"));
		}
	}

	static void decode(String s) throws UnsupportedEncodingException {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.equals("")) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static String param(String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	static String param(String name, String dflt) {
		String v = param(name);
		return v.equals("") ? dflt : v;
	}

	static void reply(String line) {
		out.append(line).append('\n');
	}

	static void replyAll(List<String> lines) {
		for (String l : lines) if (!l.trim().equals("")) reply(l);
		reply(END);
	}

	// ---- files ----

	static File data(String name) {
		return new File(new File(root, param("datadir")), name);
	}

	static List<String> read(File f) throws IOException {
		List<String> l = new ArrayList<String>();
		if (f.isFile()) l.addAll(Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.UTF_8));
		return l;
	}

	static void write(File f, List<String> lines) throws IOException {
		f.getAbsoluteFile().getParentFile().mkdirs();
		StringBuilder b = new StringBuilder();
		for (String l : lines) b.append(l).append('\n');
		Files.write(f.toPath(), b.toString().getBytes("UTF-8"));
	}

	static void append(File f, String line) throws IOException {
		List<String> l = read(f);
		l.add(line);
		write(f, l);
	}

	static String[] fields(String line) {
		String[] f = line.split("\\^#\\^", -1);
		for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
		return f;
	}

	static String field(String line, int i) {
		String[] f = fields(line);
		return i < f.length ? f[i] : "";
	}

	static String join(String[] f, int from) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < f.length; i++) b.append(i > from ? S : "").append(f[i]);
		return b.toString();
	}

	static boolean has(List<String> lines, int fieldNo, String value) {
		for (String l : lines) if (field(l, fieldNo).equals(value)) return true;
		return false;
	}

	static boolean remove(List<String> lines, int fieldNo, String value) {
		boolean any = false;
		for (Iterator<String> it = lines.iterator(); it.hasNext(); ) {
			if (field(it.next(), fieldNo).equals(value)) {
				it.remove();
				any = true;
			}
		}
		return any;
	}

	static String now() {
		return new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z").format(new Date());
	}

	// Appends "num ^#^ user ^#^ text ^#^ sound ^#^ stamp" and returns num
	static int addChat(File chat, String user, String line) throws IOException {
		List<String> lines = read(chat);
		int num = 1;
		for (int i = lines.size() - 1; i >= 0; i--) {
			try {
				num = Integer.parseInt(field(lines.get(i), 0)) + 1;
				break;
			}
			catch (NumberFormatException e) {
			}
		}
		String[] f = fields(line);
		String sound = f.length > 1 && !f[1].equals("") ? f[1] : "0";
		String stamp = f.length > 2 && !f[2].equals("") ? f[2] : now();
		lines.add(num + S + user + S + f[0] + S + sound + S + stamp);
		write(chat, lines);
		return num;
	}

	static List<String> dropIdle(File users) throws IOException {
		List<String> l = read(users);
		long limit = System.currentTimeMillis() - idleMillis;
		for (Iterator<String> it = l.iterator(); it.hasNext(); ) {
			String line = it.next();
			try {
				if (line.trim().equals("") || Long.parseLong(field(line, 2)) < limit) it.remove();
			}
			catch (NumberFormatException e) {
			}
		}
		write(users, l);
		return l;
	}

	// The call file's lines, each "caller ^#^ callee ^#^ stamp"; a call without a stamp gets one now
	static List<String> calls(File f) throws IOException {
		List<String> l = new ArrayList<String>();
		boolean changed = false;
		for (String line : read(f)) {
			if (line.trim().equals("")) continue;
			String[] c = fields(line);
			if (c.length < 3) {
				line = c[0] + S + (c.length > 1 ? c[1] : "") + S + now();
				changed = true;
			}
			l.add(line);
		}
		if (changed) write(f, l);
		return l;
	}

	static void deleteRoom(String room) {
		for (String kind : new String[] {"_chat.log", "_user.log", "_call.log", "_kill.log", "_call.log.told"}) {
			data(room + kind).delete();
		}
	}

	// ---- actions ----

	static String act(String action, List<String> cookies) throws IOException {
		String user = param("user");
		File file = data(param("file"));
		File chat = data(param("chatfile")), users = data(param("userfile"));
		File kill = data(param("killfile")), callFile = data(param("callfile"));
		File roomFile = data(param("roomfile", "room.log"));
		boolean notkill = param("notkill").equals("1");
		if (action.equals("owner")) {
			if (!owner.equals("")) reply(owner);
		}
		else if (action.equals("join")) {
			List<String> u = dropIdle(users);
			if (!notkill && has(read(kill), 0, user)) reply("-200^#^not permitted");
			else if (!notkill && has(u, 0, user)) reply("-100^#^nick in use");
			else {
				remove(u, 0, user);
				u.add(user + S + param("email") + S + System.currentTimeMillis());
				write(users, u);
				String room = param("chatfile").replaceAll("_chat\\.log$", "");
				boolean newRoom = !has(read(roomFile), 0, room);
				if (newRoom) append(roomFile, room);
				int num = addChat(chat, SYSTEM, param("line"));
				reply((newRoom ? -2 : num) + "^#^ok");
			}
		}
		else if (action.equals("get")) {
			if (!notkill && has(read(kill), 0, user)) reply("###***exit^^^");
			else replyAll(read(chat));
		}
		else if (action.equals("put") || action.equals("putline")) {
			addChat(chat, user, param("line"));
			reply("ok");
		}
		else if (action.equals("leave")) {
			addChat(chat, SYSTEM, param("line"));
			List<String> u = read(users);
			if (remove(u, 0, user)) write(users, u);
			reply("ok");
		}
		else if (action.equals("updatelist")) {
			List<String> l = read(file);
			if (param("action2").equals("room") && String.join("", l).trim().equals("") && !param("room").equals("")) {
				l = new ArrayList<String>(Collections.singletonList(param("room")));
				write(file, l);
			}
			else if (param("action2").equals("user")) {
				for (int i = 0; i < l.size(); i++) {
					String[] f = fields(l.get(i));
					if (f[0].equals(user)) {
						l.set(i, user + S + (f.length > 1 ? f[1] : "") + S + System.currentTimeMillis());
						write(file, l);
					}
				}
			}
			replyAll(l);
		}
		else if (action.equals("renewlist")) {
			if (param("file").endsWith("_user.log")) dropIdle(file);
			else if (file.isFile()) {
				Set<String> l = new LinkedHashSet<String>();
				for (String line : read(file)) if (!line.trim().equals("")) l.add(line);
				write(file, new ArrayList<String>(l));
			}
			reply("ok");
		}
		else if (action.equals("getlines")) {
			List<String> l = read(file);
			if (!param("field").equals("")) {
				int n = Integer.parseInt(param("field"));
				for (int i = 0; i < l.size(); i++) l.set(i, field(l.get(i), n));
			}
			replyAll(l);
		}
		else if (action.equals("exist")) {
			reply(has(read(file), 0, param("target")) ? "exist" : "none");
		}
		else if (action.equals("checkfield")) {
			reply(has(read(file), Integer.parseInt(param("whichfield", "0")), param("target")) ? "exist" : "none");
		}
		else if (action.equals("checkpairs")) {
			boolean found = false;
			for (String l : read(file)) {
				found |= field(l, 0).equals(param("field0")) && field(l, 1).equals(param("field1"));
			}
			reply(found ? "exist" : "none");
		}
		else if (action.equals("addline")) {
			append(file, param("line"));
			reply("ok");
		}
		else if (action.equals("additem")) {
			String item = param("item");
			boolean dup = false;
			for (String l : read(file)) dup |= l.trim().equals(item.trim());
			if (!(dup && param("option").equals("unique"))) append(file, item);
			// tolog=1 (a new room) logs the user into the room its files name, out of the others
			if (param("tolog").equals("1") && !user.equals("")) {
				for (File f : data("").listFiles()) {
					List<String> u = read(f);
					if (f.getName().endsWith("_user.log") && remove(u, 0, user)) write(f, u);
				}
				append(users, user + S + param("email") + S + System.currentTimeMillis());
			}
			reply("ok");
		}
		else if (action.equals("getnews")) {
			File[] news = new File(root, param("newsdir")).listFiles();
			if (news != null) {
				Arrays.sort(news);
				List<String> l = new ArrayList<String>();
				for (File f : news) if (f.isFile()) l.addAll(read(f));
				replyAll(l);
			}
		}
		else if (action.equals("getbanner")) {
			return banner();
		}
		else if (action.equals("getCaller")) {
			List<String> l = calls(callFile);
			File toldFile = new File(callFile.getPath() + ".told");
			List<String> told = read(toldFile), stillTold = new ArrayList<String>();
			boolean changed = false;
			for (String line : l) {
				String[] c = fields(line);
				String key = join(c, 0);
				if (told.contains(key)) stillTold.add(key);
				if (!c[1].equals(user) || told.contains(key)) continue;
				stillTold.add(key);
				changed = true;
				boolean reply = false;
				for (String o : l) reply |= field(o, 0).equals(user) && field(o, 1).equals(c[0]);
				reply(c[0] + S + c[2] + (reply ? "" : S + c[1]));
			}
			if (changed || stillTold.size() < told.size()) write(toldFile, stillTold);
			reply(END);
		}
		else if (action.equals("getCallee")) {
			for (String line : calls(callFile)) {
				String[] c = fields(line);
				if (c[0].equals(user)) reply(join(c, 1));
			}
			reply(END);
		}
		else if (action.equals("delCall")) {
			String target = join(fields(param("line")), 0);
			List<String> l = calls(callFile);
			for (Iterator<String> it = l.iterator(); it.hasNext(); ) {
				if (join(fields(it.next()), 0).equals(target)) it.remove();
			}
			write(callFile, l);
			reply("ok");
		}
		else if (action.equals("email")) {
			append(data("mail.log"), "To: " + param("email") + "\nFrom: " + param("sender") + "\nSubject: "
					+ param("subject") + "\nDate: " + now() + "\n\n" + param("line") + "\n");
			reply("ok");
		}
		else if (action.equals("submit")) {
			submit();
			reply("ok");
		}
		else if (action.equals("savecook")) {
			setCookie = param("id") + "=" + URLEncoder.encode(param("options"), "UTF-8") + "; Path=/";
			reply("ok");
		}
		else if (action.equals("loadcook") && cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0 && c.substring(0, eq).trim().equals(param("id"))) {
						reply(URLDecoder.decode(c.substring(eq + 1).trim(), "UTF-8"));
						return "text/plain; charset=utf-8";
					}
				}
			}
		}
		return "text/plain; charset=utf-8";
	}

	static String banner() throws IOException {
		if (param("action2").equals("gettext")) {
			out.append(param("text"));
		}
		else if (param("action2").equals("getgraph")) {
			out.append("<html><body>");
			File[] images = new File(root, param("imagedir")).listFiles(File::isFile);
			if (images != null && images.length > 0) {
				String dir = param("imagedir").replaceAll("^/+", "");
				if (!dir.equals("") && !dir.endsWith("/")) dir += "/";
				String name = images[new Random().nextInt(images.length)].getName();
				out.append("<img src=\"/" + dir + URLEncoder.encode(name, "UTF-8").replace("+", "%20")
						+ "\" width=\"" + param("adwidth") + "\" height=\"" + param("adheight")
						+ "\" alt=\"" + param("imageinfo").replace("\"", "&quot;") + "\">");
			}
			out.append("</body></html>\n");
		}
		return "text/html; charset=utf-8";
	}

	static void submit() throws IOException {
		String task = param("seltask"), room = param("selroom"), user = param("seluser");
		File roomFile = data(param("roomfile", "room.log"));
		File users = data(room + "_user.log"), kill = data(room + "_kill.log");
		if (task.equals("Reset system")) {
			File[] all = new File(root, param("datadir")).listFiles();
			if (all != null) {
				for (File f : all) if (f.getName().matches(".*_(chat|user|call|kill)\\.log(\\.told)?")) f.delete();
			}
			write(roomFile, new ArrayList<String>());
			return;
		}
		if (room.equals("")) return;
		if (task.equals("Clear chat log")) {
			// Keep the last line so the numbering goes on: clients show only numbers above the last seen
			File chat = data(room + "_chat.log");
			List<String> l = read(chat);
			write(chat, l.isEmpty() ? l : l.subList(l.size() - 1, l.size()));
		}
		else if (task.equals("Clear user log")) {
			List<String> l = read(users);
			if (user.equals("")) l.clear();
			else remove(l, 0, user);
			write(users, l);
		}
		else if (task.equals("Clear call log")) {
			write(data(room + "_call.log"), new ArrayList<String>());
			data(room + "_call.log.told").delete();
		}
		else if (task.equals("Remove room")) {
			List<String> l = read(roomFile);
			remove(l, 0, room);
			write(roomFile, l);
			deleteRoom(room);
		}
		else if (task.equals("Remove user") && !user.equals("")) {
			List<String> k = read(kill);
			if (!has(k, 0, user)) k.add(user);
			write(kill, k);
			List<String> l = read(users);
			remove(l, 0, user);
			write(users, l);
		}
		else if (task.equals("UnRemove user")) {
			List<String> k = read(kill);
			remove(k, 0, user);
			write(kill, k);
		}
	}
}

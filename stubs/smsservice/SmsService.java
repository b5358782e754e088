package smsservice;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the SMS web service that com.elrirel.sms talks to (the real one can't be had).
 * An HTTP server on 127.0.0.1 keeping one account in memory. Requests and replies are enciphered
 * as HttpConnection does it; a request is ProtocolWriter's text, a reply is what ProtocolReader
 * reads. A plain, unenciphered POST to /inbox (form fields from, content, sub) stands in for a
 * phone sending a message to the account.
 *
 * Usage: SmsService port settings.properties (keys: companyID, uid, pwd, spNumber,
 * serviceBalance, smsBalance, cards = cardNo:password:value[,...]).
 */
public class SmsService {

	private static final String CODES = "!@#$&*()=:/;?+'%0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\n-.";
	private static final int N = CODES.length();

	private final int companyID;
	private final String uid;
	private String pwd;
	private final String spNumber;
	private float serviceBalance;
	private int smsBalance;
	private final Map<String, String[]> cards = new HashMap<String, String[]>();
	private final List<String> serials = new ArrayList<String>();
	private final Map<Integer, String> reports = new HashMap<Integer, String>();
	private final LinkedList<String[]> inbox = new LinkedList<String[]>();
	private int nextSmsId = 1;
	private int nextMoId = 1;
	private static final Random random = new Random();
	private HttpServer server;

	public SmsService(Properties p) {
		companyID = Integer.parseInt(p.getProperty("companyID").trim());
		uid = p.getProperty("uid").trim();
		pwd = p.getProperty("pwd").trim();
		spNumber = p.getProperty("spNumber", "10660000").trim();
		serviceBalance = Float.parseFloat(p.getProperty("serviceBalance", "0").trim());
		smsBalance = Integer.parseInt(p.getProperty("smsBalance", "0").trim());
		for (String card : p.getProperty("cards", "").split(",")) {
			String[] c = card.trim().split(":");
			if (c.length == 3)
				cards.put(c[0], new String[] { c[1], c[2] });
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: SmsService port settings.properties");
			return;
		}
		Properties p = new Properties();
		InputStream in = new FileInputStream(args[1]);
		p.load(in);
		in.close();
		new SmsService(p).start(Integer.parseInt(args[0]));
		System.out.println("SMS service stand-in on http://127.0.0.1:" + args[0] + "/sms");
	}

	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String reply;
		try {
			if (ex.getRequestURI().getPath().equals("/inbox")) {
				Map<String, String> form = new HashMap<String, String>();
				for (String kv : new String(read(ex.getRequestBody()), "UTF-8").split("&")) {
					int i = kv.indexOf('=');
					if (i > 0)
						form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
				reply = receive(form.get("from"), form.get("content"), form.get("sub"));
			} else {
				String request = decrypt(new String(read(ex.getRequestBody()), "GBK"));
				reply = encrypt(request == null ? "\nbad request\n" : answer(request));
			}
		} catch (RuntimeException e) {
			reply = encrypt("\n" + encode(String.valueOf(e.getMessage())) + "\n");
		}
		byte[] b = reply.getBytes("GBK");
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/** Stores a message from a phone; its reply is the new message's id. */
	private synchronized String receive(String from, String content, String sub) {
		if (from == null || content == null)
			return "from and content are required";
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int id = nextMoId++;
		inbox.add(new String[] { String.valueOf(id), from, content, time, spNumber, "",
				sub == null ? "" : sub, "L" + id });
		return String.valueOf(id);
	}

	/** Reads a request (head names, head values, data names, data rows) and answers it. */
	synchronized String answer(String request) {
		String[] lines = request.split("\n");
		if (lines.length < 2)
			return "\nbad request\n";
		Map<String, String> head = fields(lines[0], lines[1]);
		Map<String, String> data = lines.length > 3 ? fields(lines[2], lines[3]) : new HashMap<String, String>();
		String command = head.get("command");
		if (String.valueOf(companyID).equals(head.get("companyID")) == false)
			return reply(new String[] { "result" }, new String[] { "unknown company" });
		if ("login".equals(command)) {
			if (!uid.equals(data.get("UserName")) || !pwd.equals(data.get("Password")))
				return reply(new String[] { "result" }, new String[] { "wrong user name or password" });
			String serial = String.valueOf(100000 + random.nextInt(900000));
			serials.add(serial);
			return reply(new String[] { "result", "serailnumber" }, new String[] { "ok", serial });
		}
		if (command == null || !serials.contains(head.get("serailnumber")))
			return reply(new String[] { "result" }, new String[] { "please login first" });
		if ("logout".equals(command)) {
			serials.remove(head.get("serailnumber"));
			return reply(new String[] { "result" }, new String[] { "ok" });
		} else if ("changepwd".equals(command)) {
			if (!pwd.equals(data.get("oldPwd")))
				return reply(new String[] { "result" }, new String[] { "wrong old password" });
			pwd = data.get("newPwd");
			return reply(new String[] { "result" }, new String[] { "ok" });
		} else if ("sendsms".equals(command)) {
			return send(data.get("smscontent"), data.get("mobilenumber"));
		} else if ("smsreport".equals(command)) {
			String report = reports.get(Integer.valueOf(data.get("smsid")));
			if (report == null)
				return reply(new String[] { "result" }, new String[] { "no such sms" });
			return reply(new String[] { "result", "report" }, new String[] { "ok", report });
		} else if ("receivesms".equals(command)) {
			if (inbox.isEmpty())
				return reply(new String[] { "errMsg" }, new String[] { "no new sms" });
			String[] names = { "mosmsid", "mobilenumber", "smscontent", "rcvtime", "spnumber", "port",
					"subnumber", "linkid" };
			List<String[]> rows = new ArrayList<String[]>();
			int max = Integer.parseInt(data.get("batchsize"));
			while (!inbox.isEmpty() && rows.size() < max)
				rows.add(inbox.removeFirst());
			return reply(names, rows.toArray(new String[0][]));
		} else if ("getServiceBalance".equals(command)) {
			return reply(new String[] { "result", "balance" }, new String[] { "ok", String.valueOf(serviceBalance) });
		} else if ("getSmsBalance".equals(command)) {
			return reply(new String[] { "result", "balance" }, new String[] { "ok", String.valueOf(smsBalance) });
		} else if ("addServiceBalance".equals(command) || "addSmsBalance".equals(command)) {
			String[] card = cards.get(data.get("cardNo"));
			if (card == null || !card[0].equals(data.get("Password")))
				return reply(new String[] { "result" }, new String[] { "invalid card" });
			cards.remove(data.get("cardNo"));
			if ("addSmsBalance".equals(command))
				smsBalance += Integer.parseInt(card[1]);
			else
				serviceBalance += Float.parseFloat(card[1]);
			return reply(new String[] { "result" }, new String[] { "ok" });
		}
		return "\nunknown command\n";
	}

	private String send(String content, String numbers) {
		if (content == null || content.length() == 0 || numbers == null || numbers.length() == 0)
			return reply(new String[] { "result" }, new String[] { "content and mobile number are required" });
		String[] to = numbers.split(",");
		if (to.length > smsBalance)
			return reply(new String[] { "result" }, new String[] { "insufficient sms balance" });
		StringBuilder ids = new StringBuilder();
		for (String number : to) {
			int id = nextSmsId++;
			reports.put(id, number.trim().matches("1\\d{10}") ? "DELIVRD" : "UNDELIV");
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		smsBalance -= to.length;
		return reply(new String[] { "result", "count", "smsid" },
				new String[] { "ok", String.valueOf(to.length), ids.toString() });
	}

	private static Map<String, String> fields(String names, String values) {
		Map<String, String> m = new HashMap<String, String>();
		String[] n = names.split("&");
		String[] v = values.split("&", -1);
		for (int i = 0; i < n.length && i < v.length; i++)
			m.put(n[i], URLDecoder.decode(v[i]));
		return m;
	}

	private static String reply(String[] names, String[]... rows) {
		StringBuilder sb = new StringBuilder("\nok\n");
		for (int i = 0; i < names.length; i++)
			sb.append(i == 0 ? "" : "&").append(encode(names[i]));
		for (String[] row : rows) {
			sb.append('\n');
			for (int i = 0; i < row.length; i++)
				sb.append(i == 0 ? "" : "&").append(encode(encode(row[i])));
		}
		return sb.append('\n').toString();
	}

	/** URL-encoding with the client's charset; '_' is escaped too, since the cipher has no such character. */
	private static String encode(String s) {
		return URLEncoder.encode(s).replace("_", "%5F");
	}

	/** Enciphers in segments of up to 80 characters: a 4-character head (length, keys), then the text. */
	static String encrypt(String s) {
		StringBuilder out = new StringBuilder();
		int p = 0;
		do {
			int len = Math.min(s.length() - p, N - 1);
			int n1 = random.nextInt(N), n2 = (n1 + len) % N;
			out.append(CODES.charAt(n1)).append(CODES.charAt(n2));
			n1 = random.nextInt(N);
			out.append(CODES.charAt(n1)).append(CODES.charAt(n2));
			for (int i = 0; i < len; i++) {
				int n = (CODES.indexOf(s.charAt(p + i)) + N + n2 - n1) % N;
				out.append(CODES.charAt(n));
				n1 = n2;
				n2 = n;
			}
			p += len;
		} while (p < s.length());
		return out.toString();
	}

	/** Reverses the client's cipher; null when the text isn't enciphered that way. */
	static String decrypt(String s) {
		StringBuilder out = new StringBuilder();
		int p = 0;
		while (p + 4 <= s.length()) {
			int len = (CODES.indexOf(s.charAt(p + 1)) + N - CODES.indexOf(s.charAt(p))) % N;
			int n1 = CODES.indexOf(s.charAt(p + 2)), n2 = CODES.indexOf(s.charAt(p + 3));
			if (p + 4 + len > s.length())
				return null;
			for (int i = 0; i < len; i++) {
				int n = CODES.indexOf(s.charAt(p + 4 + i));
				if (n < 0)
					return null;
				out.append(CODES.charAt((n + N - n2 + n1) % N));
				n1 = n2;
				n2 = n;
			}
			p += 4 + len;
		}
		return p == s.length() && p > 0 ? out.toString() : null;
	}
}

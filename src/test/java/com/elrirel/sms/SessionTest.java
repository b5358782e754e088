/*
 * Runs the SMS client against an SmsService built in-process and started before each test, then
 * stopped after it, so every test starts from the same account and cards. Most tests go through
 * Session, which has to log in before its account, sender, receiver and class lookup will work.
 * Errors arrive as SmsException, and the expect helper matches them by part of their message. The
 * last two tests call the protocol writer and reader directly; the service still starts for them
 * but is not used.
 */
package com.elrirel.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;
import com.elrirel.sms.protocol.ProtocolReader;
import com.elrirel.sms.protocol.ProtocolWriter;
import com.elrirel.sms.v20.Account;
import com.elrirel.sms.v20.SmsSender;

import smsservice.SmsService;

public class SessionTest {

	SmsService service;
	/**
	 * The service root, ending in /sms; receivesIncomingSms swaps that path for /inbox to post a
	 * message into the service.
	 */
	String url;

	@Before
	public void startService() throws Exception {
		Properties p = new Properties();
		p.setProperty("companyID", "1001");
		p.setProperty("uid", "demo");
		p.setProperty("pwd", "secret1");
		p.setProperty("serviceBalance", "30.5");
		p.setProperty("smsBalance", "5");
		// The cards and balances set here drive the numbers checked later: C1 with password 111
		// adds 50, taking 30.5 to 80.5, and C2 with 222 adds 10, taking 5 to 15.
		p.setProperty("cards", "C1:111:50,C2:222:10");
		service = new SmsService(p);
		// start is passed 0, and its return value becomes the port in the URL, so no test relies
		// on a fixed port.
		url = "http://127.0.0.1:" + service.start(0) + "/sms";
	}

	@After
	public void stopService() {
		service.stop();
	}

	private Session login() throws Exception {
		Session s = new Session(url, 1001, "demo", "secret1");
		assertTrue(s.login());
		return s;
	}

	/**
	 * Fails the test if the call returns normally, and checks that any SmsException contains the
	 * expected text; other exceptions pass through and fail the test.
	 */
	private void expect(String message, Callable call) throws Exception {
		try {
			call.call();
			// fail throws an AssertionError, which the SmsException catch below does not take, so
			// it escapes as a failure.
			fail("expected " + message);
		} catch (SmsException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	/**
	 * A local interface, because the lambdas passed to expect return nothing and may throw checked
	 * exceptions.
	 */
	interface Callable {
		void call() throws Exception;
	}

	@Test
	public void logsInWithArgumentsAndFromABundle() throws Exception {
		login();
		// The class-path root of the tests, so the properties files written here can be found by
		// their base name through Session(String).
		File dir = new File(SessionTest.class.getResource("/").toURI());
		// Entry 0 turns the proxy off and entry 1 turns it on with a host and port, so isUseProxy
		// must be true only when i is 1.
		String[] agent = { "UseAgent=0\n", "UseAgent=1\nAgentIP=127.0.0.1\nAgentPort=3128\n" };
		for (int i = 0; i < agent.length; i++) {
			OutputStream out = new FileOutputStream(new File(dir, "smstest" + i + ".properties"));
			// Written as ISO-8859-1, the traditional encoding of properties files; all the text
			// here is ASCII anyway.
			out.write(("URL=" + url + "\nCompanyID=1001\nUID=demo\nPWD=secret1\n" + agent[i]).getBytes("ISO-8859-1"));
			out.close();
			Session s = new Session("smstest" + i);
			assertEquals(i == 1, s.isUseProxy());
			assertTrue(s.login());
			assertEquals(5f, s.getAccount().getSmsBalance(), 0);
		}
		// The proxy session leaves http.proxyHost set for the whole JVM, and clearing it keeps
		// later connections direct.
		System.clearProperty("http.proxyHost");
	}

	@Test
	public void sendsToSeveralNumbersAndReportsEach() throws Exception {
		Session s = login();
		SmsSender sender = s.getSmsSender();
		// Two numbers give 2 sent messages; the mixed Chinese text and the & check that the
		// content survives the protocol's escaping.
		assertEquals(2, sender.sendSms("你好 & hello", "13800000001,12345"));
		int[] ids = sender.getSmsID();
		assertEquals(2, ids.length);
		assertEquals("DELIVRD", s.getSentSmsStatus(ids[0]));
		// The service reports the malformed second number, 12345, as undelivered while the first
		// is delivered.
		assertEquals("UNDELIV", s.getSentSmsStatus(ids[1]));
		expect("no such sms", () -> s.getSentSmsStatus(999));
		// Each sent message costs one unit of SMS balance: 5 − 2 = 3.
		assertEquals(3f, s.getAccount().getSmsBalance(), 0);
		// Four numbers need 4 units and only 3 are left, so the whole send is refused.
		expect("insufficient", () -> sender.sendSms("x", "13800000001,13800000002,13800000003,13800000004"));
	}

	@Test
	public void receivesIncomingSms() throws Exception {
		Session s = login();
		// An empty inbox is reported as an exception, not as an empty array.
		expect("no new sms", () -> s.getSmsReceiver().receiveSms(10));
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace("/sms", "/inbox")).openConnection();
		c.setDoOutput(true);
		// A form-encoded post: %26 decodes to &, + to a space, and the percent-encoded UTF-8 bytes
		// give the Chinese text asserted below.
		c.getOutputStream().write("from=13900000009&content=%E4%BD%A0%E5%A5%BD+a%26b_c&sub=77".getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		ReceivedSmsRecord[] r = s.getSmsReceiver().receiveSms(0);
		assertEquals(1, r.length);
		assertEquals("13900000009", r[0].getMobileNumber());
		assertEquals("你好 a&b_c", r[0].getSmsContent());
		// The sub parameter of the post comes back through getSerailNumber.
		assertEquals("77", r[0].getSerailNumber());
		assertTrue(Math.abs(r[0].getReceiveTime().getTime() - System.currentTimeMillis()) < 60000);
		// A successful receive drains the inbox, so a second read finds nothing again.
		expect("no new sms", () -> s.getSmsReceiver().receiveSms(10));
	}

	@Test
	public void receiveTimeIsReadAsHoursMinutesSeconds() throws Exception {
		ReceivedSmsRecord r = new ReceivedSmsRecord(1, "1", "x", "2026-12-16 13:45:30", "", "", "", "");
		// Only the time of day is compared, which keeps the check free of the date part and the
		// default time zone.
		assertEquals("13:45:30", new SimpleDateFormat("HH:mm:ss").format(r.getReceiveTime()));
	}

	@Test
	public void balancesAndRecharge() throws Exception {
		Account a = login().getAccount();
		assertEquals(30.5f, a.getServiceBalance(), 0.001);
		assertTrue(a.addServiceBalance("C1", "111"));
		assertEquals(80.5f, a.getServiceBalance(), 0.001);
		// C1 has already been used, so it is rejected; C2 with the wrong password is rejected the
		// same way.
		expect("invalid card", () -> a.addSmsBalance("C1", "111"));
		expect("invalid card", () -> a.addSmsBalance("C2", "999"));
		assertTrue(a.addSmsBalance("C2", "222"));
		assertEquals(15f, a.getSmsBalance(), 0);
	}

	@Test
	public void changesThePassword() throws Exception {
		Session s = login();
		// The refused lengths, 5 and 21, produce messages naming 6 and 20, the bounds of an
		// accepted password.
		expect("6", () -> s.changePassword("12345"));
		expect("20", () -> s.changePassword("123456789012345678901"));
		assertTrue(s.changePassword("newpass1"));
		// the session still sends the old password, which the service now refuses
		expect("wrong old password", () -> s.changePassword("newpass2"));
		// A fresh session logs in with the new password, which proves the change reached the
		// service.
		assertTrue(new Session(url, 1001, "demo", "newpass1").login());
	}

	@Test
	public void logsOut() throws Exception {
		assertTrue(login().logout());
	}

	@Test
	public void getSmsClassByName() throws Exception {
		Account a = (Account) login().getSmsClass("com.elrirel.sms.v20.Account");
		assertEquals(5f, a.getSmsBalance(), 0);
	}

	@Test
	public void wrongPasswordAndOperationsBeforeLogin() throws Exception {
		expect("wrong user name or password", () -> new Session(url, 1001, "demo", "bad").login());
		Session s = new Session(url, 1001, "demo", "secret1");
		// Before login, calls fail with this message rather than reaching the service's
		// authentication.
		expect("please login first", () -> s.getAccount().getSmsBalance());
		expect("please login first", () -> s.getSmsClass("com.elrirel.sms.v20.Account"));
	}

	@Test
	public void protocolWriterLayout() {
		NameValueField[] head = { new NameValueField("cmd", "login"), new NameValueField("sn", "a&b") };
		// Head names are joined by & on one line and their URL-encoded values on the next, then
		// the body follows the same way: "a&b" becomes a%26b and "a b" becomes a+b.
		assertEquals("cmd&sn\nlogin&a%26b\nu\na+b\n",
				ProtocolWriter.generateResult(head, new NameValueField[] { new NameValueField("u", "a b") }));
		NameValueField[][] rows = { { new NameValueField("x", "1"), new NameValueField("y", "2") },
				{ new NameValueField("x", "3"), new NameValueField("y", "4") } };
		// With several rows, the names line appears once and each row adds one line of values.
		assertEquals("cmd\nlogin\nx&y\n1&2\n3&4\n", ProtocolWriter.generateResult(new NameValueField[] { head[0] }, rows));
	}

	@Test
	public void protocolReaderStatusAndRecords() throws Exception {
		ProtocolReader reader = new ProtocolReader();
		try {
			// Any status other than ok is thrown, with its URL-decoded text as the message, so +
			// reads as a space.
			reader.read("\nbad+status\n");
			fail();
		} catch (SmsException e) {
			assertEquals("bad status", e.getMessage());
		}
		// A reply holding only a status gives false and leaves getDatas null.
		assertFalse(reader.read("\nok\n"));
		assertNull(reader.getDatas());
		// The data line is decoded once to "ok&a%2Bb", split on & into "ok" and "a%2Bb", and each
		// value decoded again, giving "a+b".
		assertTrue(reader.read("\nok\nresult&id\nok%26a%252Bb\n"));
		NameValueRecord r = reader.getDatas()[0];
		assertEquals("id", r.getField(1).getName());
		assertEquals("a+b", r.getField(1).getValue());
		// An index past the last field raises SmsException, not ArrayIndexOutOfBoundsException.
		expect("out of array bound", () -> r.getField(2));
		// A record that was never filled has null values, not an empty array.
		assertNull(new NameValueRecord().getValues());
		assertArrayEquals(new String[] { "result", "id" },
				new String[] { r.getValues()[0].getName(), r.getValues()[1].getName() });
	}
}

package example.sms;

import com.elrirel.sms.ReceivedSmsRecord;
import com.elrirel.sms.Session;
import com.elrirel.sms.v20.Account;
import com.elrirel.sms.v20.SmsSender;

/**
 * The caller's part of the SMS client: logs in with the settings in example/sms/sms.properties,
 * sends a message, lists the inbox, reads the status report and the balances, and logs out.
 * Usage: SmsExample [mobile numbers, comma-separated] [text]
 */
public class SmsExample {

	public static void main(String[] args) throws Exception {
		String numbers = args.length > 0 ? args[0] : "13800000001,13800000002";
		String text = args.length > 1 ? args[1] : "hello from the example";
		Session session = new Session("example.sms.sms");
		session.login();
		System.out.println("logged in to " + session.getServiceUrl());

		SmsSender sender = session.getSmsSender();
		System.out.println("sent to " + sender.sendSms(text, numbers) + " numbers");
		for (int id : sender.getSmsID())
			System.out.println("sms " + id + ": " + session.getSentSmsStatus(id));

		try {
			for (ReceivedSmsRecord r : session.getSmsReceiver().receiveSms(10))
				System.out.println("received from " + r.getMobileNumber() + " at " + r.getReceiveTime() + ": "
						+ r.getSmsContent());
		} catch (com.elrirel.sms.SmsException e) {
			System.out.println("inbox: " + e.getMessage());
		}

		Account account = session.getAccount();
		System.out.println("service balance " + account.getServiceBalance() + ", sms balance "
				+ account.getSmsBalance());
		session.logout();
		System.out.println("logged out");
	}
}

package app.crawler;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Checks an e-mail address with javax.mail's strict address parser.
 */
public final class EmailValidator {
	private EmailValidator() {
	}

	public static boolean isValid(String email) {
		try {
			new InternetAddress(email, true).validate();
			return email.indexOf('@') > 0;
		} catch (AddressException e) {
			return false;
		}
	}

	/** A ";"-separated list of addresses, each of them valid. */
	public static boolean isValidList(String emails) {
		for (String email : emails.split(";")) {
			if (!isValid(email)) {
				return false;
			}
		}
		return true;
	}
}

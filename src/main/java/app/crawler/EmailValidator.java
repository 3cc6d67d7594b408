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
}

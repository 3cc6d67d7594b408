package app.crawler;

/**
 * Commands a manager sends to a spider node.
 */
public interface CommandRunner {
	void close();
	String getErrorMessage();
}

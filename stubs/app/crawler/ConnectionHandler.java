/** Stand-in for the connection handler of the web-server tool of the outside bytecode library the fragment copies. */
package app.crawler;

import java.io.IOException;
import java.net.Socket;

public interface ConnectionHandler {
    void handleConnection(Socket socket) throws IOException;
}

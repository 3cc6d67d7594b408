package app.crawler;

import java.io.IOException;
import java.net.Socket;

/**
 * Thread that passes a single socket connection to its connection handler.
 */
class SocketHandler extends Thread
{
	ConnectionHandler	worker;
	Socket				socket;

	public SocketHandler(final ConnectionHandler worker, final Socket socket)
	{
		super();
		this.worker = worker;
		this.socket = socket;
	}

	@Override
	public void run()
	{
		try
		{
			// An IOException from the handler is swallowed and simply ends the thread. Other
			// exceptions still escape run().
			this.worker.handleConnection(this.socket);
		}
		catch (final IOException e)
		{
			// ignored
		}
	}
}

/*
 * Abstract servlet that takes a serialized Message from the body of a GET or POST, deserializes it
 * and publishes it to the queue that a subclass supplies through getMessageQueue. It writes
 * nothing to the response, and any failure is only logged.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class MessageServlet extends HttpServlet
{

    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        receiveMessage(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        receiveMessage(request, response);
    }

    /**
     * Reads a serialized message from the request body and puts it on the message queue
     */
    public void receiveMessage(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        try
        {
            int contentLength = request.getContentLength();
            // -1 means the length is unknown, so such requests are dropped without reading the
            // body.
            if(contentLength == -1) return;

            byte[] bytesIn = new byte[contentLength];
            int offset = 0;
            // A single read may return fewer bytes than asked for, so reading loops; if the stream
            // ends early, the remaining bytes stay zero.
            while(offset < contentLength)
            {
                int read = request.getInputStream().read(bytesIn, offset, contentLength - offset);
                if(read == -1) break;
                offset += read;
            }

            Message message = (Message) MessageSerializer.deserialize(bytesIn);

            MessageQueue messageQueue = getMessageQueue();
            messageQueue.publish(message);
        }
        catch(Exception e)
        {
            ErrorHelper.logChecked(e);
        }
    }

    /**
     * Called once per request, so a subclass decides which queue receives each message.
     */
    public abstract MessageQueue getMessageQueue();
}

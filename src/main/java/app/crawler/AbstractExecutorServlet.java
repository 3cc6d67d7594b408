/*
 * Handles GET requests by asking the subclass for a ServletTask, running it with the request and
 * response, and writing its result's text as UTF-8 plain text, or an empty body when the result is
 * null.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractExecutorServlet extends HttpServlet {

   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      ServletTask test = this.createExecutor();
      Object ob = test.execute(request, response);
      response.setContentType("text/plain");
      response.setCharacterEncoding("UTF-8");
      if(ob == null) {
         response.getWriter().write("");
      } else {
         response.getWriter().write(ob.toString());
      }

      response.getWriter().close();
   }

   /**
    * Called once per GET, so each request runs whatever task the subclass hands back at that
    * moment.
    */
   public abstract ServletTask createExecutor();
}

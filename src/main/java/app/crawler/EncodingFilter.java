/*
 * A servlet filter that sets the character encoding of each request before passing it down the
 * chain. The encoding is UTF-8 unless the init parameter "encoding" names another.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 编码过滤器
 * 
 */

public class EncodingFilter implements Filter {

	private String encoding = "UTF-8";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		// This must happen before anything reads parameters or the body, because the servlet API
		// ignores the setting after that point.
		request.setCharacterEncoding(encoding);

		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig config) {

		// When the parameter is absent, the UTF-8 default stays in place.
		if (config.getInitParameter("encoding")!=null) {
			encoding = config.getInitParameter("encoding");
		}

	}

	@Override
	public void destroy() {

	}
}

/**
 * Streaming (packet) reader of the serialiser copy: com.caucho's Hessian2StreamingInput.
 */
package app.crawler;

import java.io.InputStream;

import com.caucho.hessian.io.Hessian2StreamingInput;

public class RawReader extends Hessian2StreamingInput {

	public RawReader(InputStream is) {
		super(is);
	}
}

/**
 * Hessian 1 reader of the serialiser copy: a StreamReader over com.caucho's HessianInput.
 */
package app.crawler;

import java.io.InputStream;

import com.caucho.hessian.io.HessianInput;

public class HessianReader extends StreamReader {

	public HessianReader(InputStream is) {
		super(new HessianInput(is));
	}
}

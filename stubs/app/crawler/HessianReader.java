package app.crawler;

import java.io.InputStream;

import com.caucho.hessian.io.HessianInput;

/**
 * Hessian 1 reader of the serialiser copy: a StreamReader over com.caucho's HessianInput.
 */
public class HessianReader extends StreamReader {

	public HessianReader(InputStream is) {
		super(new HessianInput(is));
	}
}

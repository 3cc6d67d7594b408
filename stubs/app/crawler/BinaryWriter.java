/**
 * Hessian 1 writer of the serialiser copy: com.caucho's HessianOutput.
 */
package app.crawler;

import java.io.OutputStream;

import com.caucho.hessian.io.HessianOutput;

public class BinaryWriter extends HessianOutput {

	public BinaryWriter(OutputStream os) {
		super(os);
	}
}

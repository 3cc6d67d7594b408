/*
 * Holds one exception-table entry: covered range from start to end, handler position and catch
 * type.
 */
package app.crawler;

class TryCatchEntry {
	int start, end;
	int handler;
	int catchType;

	TryCatchEntry(int start, int end, int handler, int catchType) {
		this.start = start;
		this.end = end;
		this.handler = handler;
		this.catchType = catchType;
	}
}

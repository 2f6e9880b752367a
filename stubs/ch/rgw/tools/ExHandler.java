// Stand-in for the host's exception handler: logs the exception.
package ch.rgw.tools;

public class ExHandler {
	public static void handle(Throwable t) {
		t.printStackTrace();
	}
}

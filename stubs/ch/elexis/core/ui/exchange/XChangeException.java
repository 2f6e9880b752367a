// Stand-in for the host's exception of a failed export.
package ch.elexis.core.ui.exchange;

public class XChangeException extends Exception {
	public XChangeException(String message) {
		super(message);
	}
}

// Stand-in for the host's interface of a plug-in that exports data, such as an order.
package ch.elexis.core.ui.exchange;

import ch.elexis.core.ui.exchange.elements.XChangeElement;

public interface IDataSender {
	boolean canHandle(Class clazz);

	XChangeElement store(Object output) throws XChangeException;

	void finalizeExport() throws XChangeException;
}

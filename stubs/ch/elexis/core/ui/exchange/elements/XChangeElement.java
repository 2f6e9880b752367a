// Stand-in for the host's element of an exported document.
package ch.elexis.core.ui.exchange.elements;

public class XChangeElement {
}

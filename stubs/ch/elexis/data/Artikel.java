// Stand-in for the host's article: its pharmacode and sale price.
package ch.elexis.data;

import ch.rgw.tools.Money;

public class Artikel {
	private final String pharmaCode;
	private final Money vkPreis;

	public Artikel(String pharmaCode, Money vkPreis) {
		this.pharmaCode = pharmaCode;
		this.vkPreis = vkPreis;
	}

	public String getPharmaCode() {
		return pharmaCode;
	}

	public Money getVKPreis() {
		return vkPreis;
	}
}

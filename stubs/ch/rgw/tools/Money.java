// Stand-in for the host's amount of money, counted in cents.
package ch.rgw.tools;

import java.math.BigDecimal;

public class Money {
	private int cents;

	public Money() {
	}

	public Money(int cents) {
		this.cents = cents;
	}

	public void addCent(int add) {
		cents += add;
	}

	public int getCents() {
		return cents;
	}

	/** The amount in francs, such as 12.50. */
	public String getAmountAsString() {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}
}

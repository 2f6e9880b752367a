// Stand-in for the host's postal address.
package ch.elexis.data;

public class Anschrift {
	private final String strasse;
	private final String plz;
	private final String ort;

	public Anschrift(String strasse, String plz, String ort) {
		this.strasse = strasse;
		this.plz = plz;
		this.ort = ort;
	}

	public String getStrasse() {
		return strasse;
	}

	public String getPlz() {
		return plz;
	}

	public String getOrt() {
		return ort;
	}
}

// Stand-in for the host's practice (Mandant): the doctor's name and the practice's address.
package ch.elexis.data;

public class Mandant {
	private final String name;
	private final String vorname;
	private final Anschrift anschrift;

	public Mandant(String name, String vorname, Anschrift anschrift) {
		this.name = name;
		this.vorname = vorname;
		this.anschrift = anschrift;
	}

	public String getName() {
		return name;
	}

	public String getVorname() {
		return vorname;
	}

	public Anschrift getAnschrift() {
		return anschrift;
	}
}

// Stand-in for the host's order entry: an article, its count and its supplier.
package ch.elexis.data;

public class BestellungEntry {
	private final Kontakt provider;
	private final Artikel article;
	private final int count;

	public BestellungEntry(Kontakt provider, Artikel article, int count) {
		this.provider = provider;
		this.article = article;
		this.count = count;
	}

	public Kontakt getProvider() {
		return provider;
	}

	public Artikel getArticle() {
		return article;
	}

	public int getCount() {
		return count;
	}
}

// Stand-in for the host program's start, its part and no more: starts the Galexis stand-in, logs in
// a practice and a user (role: -Dhost.role), loads the saved settings, then creates every class that
// plugin.xml names and runs it as the host would. Argument: an order file.
package host;

import ch.elexis.admin.IACLContributor;
import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.exchange.IDataSender;
import ch.elexis.core.ui.exchange.XChangeException;
import ch.elexis.core.ui.text.ITextTemplateRequirement;
import ch.elexis.core.ui.util.SWTHelper;
import ch.elexis.data.Anschrift;
import ch.elexis.data.Artikel;
import ch.elexis.data.Bestellung;
import ch.elexis.data.BestellungEntry;
import ch.elexis.data.Kontakt;
import ch.elexis.data.Mandant;
import ch.rgw.tools.Money;
import galexis.GalexisServer;

import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Fills the global config from settings.properties, reads plugin.xml from the classpath and
 * creates each extension element's class through its no-argument constructor. It then applies each
 * interface the object implements, in turn: ACL defaults, printed template names, an opened
 * preference dialog per page, and, for senders that handle Bestellung, an order built from the
 * file named in args[0]. The process then exits.
 */
public class Host {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		GalexisServer.start(Paths.get("stubs/galexis/galexis.txt"));
		CoreHub.actMandant = new Mandant("Muster", "Anna", new Anschrift("Bahnhofstrasse 1", "8001", "Zürich"));
		CoreHub.acl.userRole = System.getProperty("host.role", "executive_doctor");
		Properties settings = new Properties();
		settings.load(new FileReader("stubs/host/settings.properties"));
		settings.forEach((key, value) -> CoreHub.globalCfg.set((String) key, (String) value));

		Element plugin = new SAXBuilder().build(Host.class.getResource("/plugin.xml")).getRootElement();
		for (Element extension : (List<Element>) plugin.getChildren("extension")) {
			for (Element element : (List<Element>) extension.getChildren()) {
				Object contribution = Class.forName(element.getAttributeValue("class")).getDeclaredConstructor().newInstance();
				if (contribution instanceof IACLContributor contributor) {
					contributor.initializeDefaults(CoreHub.acl);
				}
				if (contribution instanceof ITextTemplateRequirement requirement) {
					System.out.println("Benötigte Textvorlagen: " + String.join(", ", requirement.getNamesOfRequiredTextTemplate())
							+ " (" + String.join(", ", requirement.getDescriptionsOfRequiredTextTemplate()) + ")");
				}
				if (contribution instanceof IWorkbenchPreferencePage page) {
					page.init(PlatformUI.getWorkbench());
					page.setTitle(element.getAttributeValue("name"));
					PreferenceManager manager = new PreferenceManager();
					manager.addToRoot(new PreferenceNode(element.getAttributeValue("id"), page));
					new PreferenceDialog(shell, manager).open();
				}
				if (contribution instanceof IDataSender sender && sender.canHandle(Bestellung.class)) {
					send(sender, args[0]);
				}
			}
		}
		System.exit(0);
	}

	/** Builds the order of the file, hands it to the sender and prints what is left in it. */
	private static void send(IDataSender sender, String orderFile) throws IOException {
		Bestellung order = new Bestellung();
		Map<String, Kontakt> suppliers = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(orderFile))) {
			if (!line.startsWith("#")) {
				String[] field = line.split(";");
				Money price = new Money(new BigDecimal(field[3]).movePointRight(2).intValueExact());
				order.getEntries().add(new BestellungEntry(suppliers.computeIfAbsent(field[0], Kontakt::new),
						new Artikel(field[1], price), Integer.parseInt(field[2])));
			}
		}
		try {
			sender.store(order);
			sender.finalizeExport();
		} catch (XChangeException e) {
			SWTHelper.showError("Bestellung fehlgeschlagen", e.getMessage());
		}
		for (BestellungEntry entry : order.getEntries()) {
			System.out.println("In der Bestellung verbleibt: " + entry.getArticle().getPharmaCode() + " x" + entry.getCount());
		}
	}
}

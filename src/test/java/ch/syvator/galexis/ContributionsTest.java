/*
 * Tests the plug-in's contributions to the host. It checks that plugin.xml declares one extension
 * per expected point, each with a class that implements the matching host interface. It checks
 * that the default rights give executive_doctor both rights and user only ORDER. It checks that
 * the settings page stores the customer number, or shows the access-denied panel. CoreHub.acl and
 * globalCfg are static and shared, so each test that depends on the role sets userRole itself
 * first.
 */
package ch.syvator.galexis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.elexis.admin.IACLContributor;
import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.exchange.IDataSender;
import ch.elexis.core.ui.preferences.inputs.PrefAccessDenied;
import ch.elexis.core.ui.text.ITextTemplateRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContributionsTest {
	
	@BeforeClass
	public static void grantDefaults() {
		// Grants the plug-in's default rights once for the whole class; every test then asks
		// against these grants.
		new ACLContributor().initializeDefaults(CoreHub.acl);
	}
	
	@Test
	public void pluginXmlNamesClassesOfTheHostTypes() throws Exception {
		// The size check below requires as many extensions in plugin.xml as points mapped here, so
		// adding or removing an extension fails the test.
		Map<String, Class<?>> types = Map.of("ch.elexis.core.ui.ACLContribution", IACLContributor.class,
				"ch.elexis.core.ui.TextTemplateRequirement", ITextTemplateRequirement.class,
				"org.eclipse.ui.preferencePages", IWorkbenchPreferencePage.class,
				"ch.elexis.core.ui.DataSender", IDataSender.class);
		List<?> extensions = new SAXBuilder().build(getClass().getResource("/plugin.xml")).getRootElement().getChildren("extension");
		assertEquals(types.size(), extensions.size());
		for (Object extension : extensions) {
			// Only the first child of each extension is checked; its class is created through its
			// no-argument constructor.
			Element contribution = (Element) ((Element) extension).getChildren().get(0);
			Object instance = Class.forName(contribution.getAttributeValue("class")).getDeclaredConstructor().newInstance();
			// An extension point missing from the map gives null from types.get and then a
			// NullPointerException, so an unexpected point also fails.
			assertTrue(contribution.getAttributeValue("class"), types.get(((Element) extension).getAttributeValue("point")).isInstance(instance));
			if (instance instanceof ITextTemplateRequirement) {
				assertArrayEquals(new String[] { "GalexisAntwort" }, ((ITextTemplateRequirement) instance).getNamesOfRequiredTextTemplate());
			}
		}
	}
	
	@Test
	public void executiveDoctorHoldsAllGalexisRightsAndUserOnlyOrder() {
		CoreHub.acl.userRole = "executive_doctor";
		assertTrue(CoreHub.acl.request(ACLContributor.SETTINGS) && CoreHub.acl.request(ACLContributor.ORDER));
		CoreHub.acl.userRole = "user";
		assertTrue(CoreHub.acl.request(ACLContributor.ORDER));
		assertFalse(CoreHub.acl.request(ACLContributor.SETTINGS));
	}
	
	@Test
	public void settingsPageStoresTheTypedCustomerNumber() {
		Preferences page = page("executive_doctor");
		// The first Text found under the page is taken as the customer-number field, so placing
		// another text field before it would break this test.
		find((Composite) page.getControl(), Text.class).get(0).setText("4711");
		page.performOk();
		assertEquals("4711", CoreHub.globalCfg.get(Preferences.CUSTOMER, null));
	}
	
	@Test
	public void settingsPageDeniesAccessWithoutTheRight() {
		assertEquals(1, find((Composite) page("user").getControl(), PrefAccessDenied.class).size());
	}
	
	/** The settings page as a user of that role sees it. */
	private static Preferences page(String role) {
		CoreHub.acl.userRole = role;
		Preferences page = new Preferences();
		// Needs a running workbench with an active window; the new Shell only serves as parent for
		// the page's controls.
		page.createControl(new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()));
		return page;
	}
	
	/**
	 * Depth-first search over all descendants. A matching Composite is both collected and
	 * searched, so its nested matches follow it. Package-visible so GalexisSenderTest reuses it.
	 */
	static <T> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(find((Composite) control, type));
			}
		}
		return found;
	}
}

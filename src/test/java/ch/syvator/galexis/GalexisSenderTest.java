/*
 * Tests order sending end to end against a local Galexis server started from a data file. A
 * GalexisSender stores and finalizes an order while a timer on the SWT display answers each dialog
 * that appears and records its title and label texts. Each test starts from the same practice,
 * customer number, password, supplier id and test-server setting. It then checks the recorded
 * dialogs, the path and XML the server received, and what is left in the order.
 */
package ch.syvator.galexis;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.data.Anschrift;
import ch.elexis.data.Artikel;
import ch.elexis.data.Bestellung;
import ch.elexis.data.BestellungEntry;
import ch.elexis.data.Kontakt;
import ch.elexis.data.Mandant;
import ch.rgw.tools.Money;
import galexis.GalexisServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jdom.output.XMLOutputter;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GalexisSenderTest {
  
  /**
   * Creating a Kontakt stores it under its id, so the supplier setting galexis finds this contact;
   * OTHER is a second supplier whose lines must not be sent.
   */
  private static final Kontakt GALEXIS = new Kontakt("galexis");
  private static final Kontakt OTHER = new Kontakt("amedis");
  private static GalexisServer server;
  
  @BeforeClass
  public static void startServer() throws Exception {
    // Started once for the class on port 443 of the loopback address, so that port must be free
    // and usable by the test.
    server = GalexisServer.start(Paths.get("stubs/galexis/galexis.txt"));
  }
  
  @Before
  public void practice(){
    CoreHub.actMandant = new Mandant("Muster", "Anna", new Anschrift("Bahnhofstrasse 1", "8001", "Zürich"));
    CoreHub.globalCfg.set(Preferences.CUSTOMER, "100200");
    CoreHub.globalCfg.set(Preferences.PASSWORD, "geheim");
    CoreHub.globalCfg.set(Preferences.SUPPLIER, "galexis");
    CoreHub.globalCfg.set(Preferences.TEST, "true");
    // Cleared so a test can tell whether anything reached the server during it.
    server.lastPath = null;
  }
  
  /** An order of entries given as supplier, pharmacode, count and price in cents. */
  private static Bestellung order(Object... entries){
    Bestellung order = new Bestellung();
    // Entries come in groups of four. For example, (GALEXIS, "1336630", 2, 590) adds 2 of article
    // 1336630 at 5.90 each.
    for(int i = 0; i < entries.length; i += 4){
      order.getEntries().add(new BestellungEntry((Kontakt) entries[i],
        new Artikel((String) entries[i + 1], new Money((Integer) entries[i + 3])), (Integer) entries[i + 2]));
    }
    return order;
  }
  
  private static Bestellung aspirin(){
    return order(GALEXIS, "1336630", 1, 590);
  }
  
  /** Hands the order to a GalexisSender and answers its dialogs, the first with OK only if confirm; returns their texts. */
  private static List<String> send(Bestellung order, boolean confirm) throws Exception {
    List<String> dialogs = new ArrayList<String>();
    Display display = Display.getDefault();
    Runnable answer = new Runnable() {
      public void run(){
        // Only the first visible shell is answered per tick, then the loop breaks; the runnable
        // reschedules itself every 20 ms until send cancels it.
        for(Shell shell : display.getShells()){
          if(shell.isVisible()){
            // Only the first recorded dialog can be declined; once dialogs is non-empty, every
            // later dialog is confirmed.
            boolean ok = confirm || !dialogs.isEmpty();
            dialogs.add(shell.getText() + "\n" + texts(shell));
            if(ok){
              // A selection event on the default button acts as a click on it.
              shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            } else {
              shell.close();
            }
            break;
          }
        }
        display.timerExec(20, this);
      }
    };
    // Timer callbacks run only while the display processes events, as the modal dialogs opened
    // during finalizeExport do.
    display.timerExec(20, answer);
    try {
      GalexisSender sender = new GalexisSender();
      sender.store(order);
      sender.finalizeExport();
    } finally {
      // A negative delay cancels the pending run, so this answerer cannot click dialogs of a later
      // test.
      display.timerExec(-1, answer);
    }
    return dialogs;
  }
  
  private static String texts(Composite composite){
    String texts = "";
    // Each label adds its text and a newline, in the order find returns them; an empty label still
    // adds its newline, which is why the unknown-pharmacode test expects a blank line.
    for(Label label : ContributionsTest.find(composite, Label.class)){
      texts += label.getText() + "\n";
    }
    return texts;
  }
  
  @Test
  public void sendsTheGalexisLinesAndShowsEachLineResponse() throws Exception {
    // CHF 22.60 covers the GALEXIS lines only: 2 × 5.90 + 3 × 3.60 = 11.80 + 10.80; the OTHER line
    // at 8.80 is left out.
    Bestellung order = order(GALEXIS, "1336630", 2, 590, OTHER, "3179282", 1, 880, GALEXIS, "2057466", 3, 360);
    List<String> dialogs = send(order, true);
    
    assertThat(dialogs.get(0), containsString("CHF 22.60 an den Galexis-Testserver"));
    // /testPOS/ because practice() sets Preferences.TEST to true.
    assertEquals("/testPOS/", server.lastPath);
    String sent = new XMLOutputter().outputString(server.lastOrder);
    assertThat(sent, allOf(containsString("<client number=\"100200\" password=\"geheim\""),
      containsString("<productOrderLine orderQuantity=\"2\""), containsString("<pharmaCode id=\"1336630\""),
      containsString("<productOrderLine orderQuantity=\"3\""), containsString("<pharmaCode id=\"2057466\""),
      not(containsString("3179282"))));
    assertThat(dialogs.get(2), containsString("1336630\nASPIRIN Tabl 500 mg 20 Stk\nLiefermenge: 2\nBetrag CHF: 11.80\nLieferbarkeit: lieferbar"));
    assertThat(dialogs.get(2), containsString("2057466\nDAFALGAN Tabl 500 mg 16 Stk\nLiefermenge: 3\nBetrag CHF: 10.80"));
    // Sent lines are expected to leave the order, so only the OTHER entry remains.
    assertEquals(1, order.getEntries().size());
    assertEquals(OTHER, order.getEntries().get(0).getProvider());
  }
  
  @Test
  public void showsTheClientErrorOfAWrongPassword() throws Exception {
    CoreHub.globalCfg.set(Preferences.PASSWORD, "falsch");
    List<String> dialogs = send(aspirin(), true);
    // Just the confirmation and the error; no line responses follow a client error.
    assertEquals(2, dialogs.size());
    assertThat(dialogs.get(1), allOf(startsWith("Galexis-Fehler\n"), containsString("Kundennummer oder Passwort falsch (100200)")));
  }
  
  @Test
  public void marksAnUnknownPharmacodeAsFailed() throws Exception {
    List<String> dialogs = send(order(GALEXIS, "9999999", 1, 100), true);
    assertThat(dialogs.get(2), containsString("9999999\n\nFehler: Pharmacode 9999999 unbekannt\nDiese Position wurde nicht bestellt."));
  }
  
  @Test
  public void showsTheIdOfAGalexisXMLErrorInTheTitle() throws Exception {
    // The blank street is expected to leave orderHeader/deliveryAddress/@line4 empty, which the
    // server rejects as incomplete with id 1001.
    CoreHub.actMandant = new Mandant("Muster", "Anna", new Anschrift("", "8001", "Zürich"));
    List<String> dialogs = send(aspirin(), true);
    assertEquals(2, dialogs.size());
    assertThat(dialogs.get(1), allOf(startsWith("Galexis-Fehler (1001)\n"), containsString("Bestellung unvollständig (orderHeader/deliveryAddress/@line4)")));
  }
  
  @Test
  public void sendsNothingWhenDeclined() throws Exception {
    // Declining the first dialog must cancel before any request, so the server path stays null.
    List<String> dialogs = send(aspirin(), false);
    assertThat(dialogs.get(1), startsWith("Bestellung abgebrochen\n"));
    assertNull(server.lastPath);
  }
  
  @Test
  public void sendsNothingWithoutAConfiguredSupplier() throws Exception {
    CoreHub.globalCfg.set(Preferences.SUPPLIER, null);
    Bestellung order = aspirin();
    // Without a supplier, no dialog opens, nothing reaches the server and the order keeps its
    // entry.
    assertEquals(0, send(order, true).size());
    assertNull(server.lastPath);
    assertEquals(1, order.getEntries().size());
  }
  
  @Test
  public void sendsToProductionWhenTheTestServerIsOff() throws Exception {
    CoreHub.globalCfg.set(Preferences.TEST, "false");
    try {
      List<String> dialogs = send(aspirin(), true);
      assertThat(dialogs.get(0), containsString("Produktionsserver"));
      assertEquals("/POS/", server.lastPath);
    } finally {
      // GALEXIS_HOST is static and shared, so it is set back to the test URL to keep later tests
      // on the test server.
      GalexisSender.GALEXIS_HOST = GalexisSender.GALEXIS_URL_TEST;
    }
  }
  
  @Test
  public void translatesYesAndNo(){
    GalexisSender sender = new GalexisSender();
    // false and No give Nein; TRUE, yes and Ok give Ja, whatever their case; any other word comes
    // back unchanged.
    assertEquals("Nein Nein Ja Ja Ja vielleicht", String.join(" ", sender.translate("false"), sender.translate("No"),
      sender.translate("TRUE"), sender.translate("yes"), sender.translate("Ok"), sender.translate("vielleicht")));
  }
}

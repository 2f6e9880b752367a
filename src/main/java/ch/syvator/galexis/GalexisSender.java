/*
 * Builds an order for the wholesaler from a Bestellung and sends it in two phases. store turns
 * each entry whose provider is the configured supplier into an order line, removes that entry from
 * the entry list and adds its sales value to a running total. finalizeExport then wraps those
 * lines in a customerOrder XML document with the client credentials and the active Mandant's
 * delivery address. After the user confirms, a Transmitter posts the document under the workbench
 * progress service, and the reply is parsed either as an error document or as a per-line response
 * shown in a table dialog. The fields elements, sum and counter carry state from store to
 * finalizeExport, so store must run first.
 */
package ch.syvator.galexis;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.Hub;
import ch.elexis.core.ui.exchange.IDataSender;
import ch.elexis.core.ui.exchange.XChangeException;
import ch.elexis.core.ui.exchange.elements.XChangeElement;
import ch.elexis.core.ui.util.SWTHelper;
import ch.elexis.core.ui.views.BestellView;
import ch.elexis.data.Bestellung;
import ch.elexis.data.BestellungEntry;
import ch.elexis.data.Kontakt;
import ch.rgw.tools.ExHandler;
import ch.rgw.tools.Money;
import ch.rgw.tools.TimeTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Class that allows to send Orders to the wholesaler Galexis.
 */

public class GalexisSender implements IDataSender {
  
  /**
   * Namespace of the request and of the customerOrderResponse elements read back; the V2 namespace
   * below is only used for children of an error-document reply.
   */
  public static final Namespace ns=Namespace.getNamespace("http://www.e-galexis.com/schemas/");
  public static final Namespace nsV2=Namespace.getNamespace("http://xml.e-galexis.com/V2/schemas/");
  public static final Namespace xsi=Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
  public static final Namespace schemaLocation=Namespace.getNamespace("schemaLocation",
    "http://www.e-galexis.com/schemas/ http://www.e-galexis.com/schemas/POS/customerOrder/customerOrder.xsd");
  public static final String GALEXIS_URL_PRODUCTION="https://xml.e-galexis.com/POS/";
  public static final String GALEXIS_URL_TEST="https://test.e-galexis.com/testPOS/";
  
  /**
   * Current endpoint. It starts as the test server and is set to production in finalizeExport when
   * the test-server setting is false; because it is static, the change applies to every instance.
   */
  static String GALEXIS_HOST = GALEXIS_URL_TEST;
  
  /**
   * Order lines built by store, later placed under orderLines by finalizeExport.
   */
  List<Element> elements = new LinkedList<Element>();
  /**
   * Running total of sales price times quantity over the collected lines, shown in the
   * confirmation dialog.
   */
  Money sum = new Money();
  Bestellung best;
  /**
   * Passed to the Transmitter and used to choose the destination label in the confirmation text.
   */
  boolean bTest = true;
  /**
   * Number of lines collected by the last store call; zero makes finalizeExport return without
   * building or sending anything.
   */
  private int counter;
  
  /**
   * Only Bestellung is accepted, which matches the single type store handles without throwing.
   */
  public boolean canHandle(Class clazz){
    if(clazz.equals(Bestellung.class)){
      return true;
    }
    return false;
  }
  
  public void finalizeExport() throws XChangeException{
    if(counter == 0) return;
    // The setting defaults to true, so production is chosen only when the test-server option is
    // explicitly turned off.
    if(CoreHub.globalCfg.get("galexis/testserver", true) == false){
      GALEXIS_HOST = GALEXIS_URL_PRODUCTION;
      bTest = false;
    }
    // The round-up and backlog attributes on the root repeat the same preferences that store also
    // writes onto every line.
    Element eRoot=new Element("customerOrder",ns);
    eRoot.addNamespaceDeclaration(xsi);
    eRoot.addNamespaceDeclaration(schemaLocation);
    eRoot.setAttribute("version", "1");
    eRoot.setAttribute("backLogDesired", Boolean.toString(CoreHub.globalCfg.get("galexis/nota", false)));
    eRoot.setAttribute("compressionDesired", "false");
    eRoot.setAttribute("language","de");
    eRoot.setAttribute("productDescriptionDesired", "true");
    eRoot.setAttribute("roundUpForCondition", Boolean.toString(CoreHub.globalCfg.get("galexis/roundup", true)));
    eRoot.setAttribute("communicationSoftwareId", CoreHub.getId());
    Document doc=new Document(eRoot);
    Element eClient=new Element("client",ns);
    // Customer number and password come from the keys edited on the preferences page; the fallback
    // values apply when nothing is configured.
    eClient.setAttribute("number", CoreHub.globalCfg.get("galexis/customer","007"));
    eClient.setAttribute("password",CoreHub.globalCfg.get("galexis/passwd","topsecret"));
    eRoot.addContent(eClient);
    Element orderHeader=new Element("orderHeader",ns);
    orderHeader.setAttribute("deliveryDate", new TimeTool().toString(6));
    orderHeader.setAttribute("referenceNumber",new TimeTool().toString(13));
    orderHeader.setAttribute("urgent", "false");
    orderHeader.setAttribute("mannerOfTransport", "tour");
    Element deliveryAddress=new Element("deliveryAddress",ns);
    deliveryAddress.setAttribute("line1",CoreHub.actMandant.getName()+" "+CoreHub.actMandant.getVorname());
    deliveryAddress.setAttribute("line4",CoreHub.actMandant.getAnschrift().getStrasse());
    deliveryAddress.setAttribute("line5PostalCode", CoreHub.actMandant.getAnschrift().getPlz());
    deliveryAddress.setAttribute("line5City",CoreHub.actMandant.getAnschrift().getOrt());
    Element line2And3=new Element("addressLine2And3Text",ns);
    line2And3.setAttribute("line2","Praxis");
    line2And3.setAttribute("line3"," - ");
    deliveryAddress.addContent(line2And3);
    orderHeader.addContent(deliveryAddress);
    eRoot.addContent(orderHeader);
    Element eOrderLines=new Element("orderLines",ns);
    // Adds every line gathered by store to the request in collection order.
    eOrderLines.addContent(elements);
    eRoot.addContent(eOrderLines);
    
    String server = " "+Messages.getString("Galexis.Destination.Prod"); //$NON-NLS-1$ //$NON-NLS-2$
    if(bTest){
      server = " "+Messages.getString("Galexis.Destination.Test"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    // The confirmation shows the collected total and the destination label. Declining skips
    // sending and leads to the abort message in the else branch.
    if(MessageDialog.openConfirm(Hub.plugin.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.getString("Galexis.Destination.Title") ,Messages.getString("Galexis.Destination.Prefix") + " " + sum.getAmountAsString() + server)){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      Document result = null;
      IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
      Transmitter transmitter = new Transmitter(doc, bTest);
      try {
        // Runs the transmitter through the workbench progress service; any failure is logged and
        // rethrown as XChangeException, so no reply is parsed.
        progressService.runInUI(progressService,
            transmitter, null);
      } catch (Exception e) {
        ExHandler.handle(e);
        throw new XChangeException(e.getMessage());
      }            
      result = transmitter.result;

      // A null result means no reply document, and nothing further is shown.
      if(result!=null) {
        org.jdom.Element eIn=null;
        org.jdom.Element rootEl=null;
        String message=null;
        String errorId=null;
        rootEl=result.getRootElement();
        // Error document: message and id come from the V2 error element, and errorData text is
        // appended in parentheses only when a message exists.
        if("GalexisXMLError".equals(rootEl.getName())){
          eIn=rootEl.getChild("error",nsV2);
          if(eIn!=null){ 
            message=eIn.getAttributeValue("message");
            errorId=eIn.getAttributeValue("id");
            
            //append content of error
            eIn=eIn.getChild("errorData",nsV2);
            if(eIn!=null && message!=null){
              message+=" ("+eIn.getText()+")";
            }              
          }
          
          // Without a readable message the whole reply is pretty-printed and shown, so the user
          // still sees what came back.
          if(message==null){
            XMLOutputter outputter=new XMLOutputter(Format.getPrettyFormat());
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            try {
               outputter.output(result, baos);
            } catch (IOException e) {
               e.printStackTrace();
            }

            message=new String(baos.toByteArray());
          }
          SWTHelper.showError(Messages.getString("Galexis.Response.Error.Title")+" ("+errorId+")",Messages.getString("Galexis.Response.Error.Prefix")+message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        // A normal response carries either a client-level error, shown with its number appended,
        // or per-line results.
        if("customerOrderResponse".equals(rootEl.getName())){
          eIn=rootEl.getChild("clientErrorResponse",ns);
          if(eIn!=null){
            message=eIn.getAttributeValue("message");
            errorId=eIn.getAttributeValue("number");
            if(errorId!=null){
              message+=" ("+errorId+")";
            }
            SWTHelper.showError(Messages.getString("Galexis.Response.Error.Title"), Messages.getString("Galexis.Response.Error.Prefix")+message); //$NON-NLS-1$ //$NON-NLS-2$
          } else {
            eIn=rootEl.getChild("orderLinesResponse",ns);
            if(eIn!=null){
              List<Element> lineResponses=eIn.getChildren("productOrderLineResponse",ns);
              // Row 0 holds the column headers, so the table has one more row than there are line
              // responses and i starts at 1; three responses give four rows.
              String[][] rsp=new String[lineResponses.size()+1][];
              int i=1;
              rsp[0]=new String[]{Messages.getString("Galexis.Response.RowHeader1"), Messages.getString("Galexis.Response.RowHeader2")}; //$NON-NLS-1$ //$NON-NLS-2$
              for(Element r:lineResponses){
                org.jdom.Element productOrderLine = r.getChild("productOrderLine", ns); //$NON-NLS-1$
                org.jdom.Element productResponse = r.getChild("productResponse", ns); //$NON-NLS-1$
                org.jdom.Element pharmacode = productOrderLine.getChild("pharmaCode", ns); //$NON-NLS-1$
                org.jdom.Element availability = r.getChild("availability", ns); //$NON-NLS-1$
                org.jdom.Element productError = r.getChild("productError", ns); //$NON-NLS-1$
                org.jdom.Element unsupportedProductSpecification = productOrderLine.getChild("unsupportedProductSpecification", ns);
                
                // Status is built in order: product error, then delivery quantity (which replaces
                // any error text), line amount, availability, backlog and rejection, each later
                // part on a new line. For example, deliveryQuantity 5, lineAmount 12.50 and
                // availability yes give three lines: quantity 5, amount 12.50, delivery OK.
                String reason =null;
                String status ="";
                String product ="";
                String pharma ="";
                if(productError!=null){
                  reason = productError.getAttributeValue("message"); //$NON-NLS-1$
                  if(reason!=null){
                    status = Messages.getString("Galexis.Response.Status.Error") + ": " + reason; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  }
                }
                
                // The pharmaCode check runs after this one, so pharmaCode wins and
                // unsupportedProductSpecification is used only when pharmaCode is absent.
                if(unsupportedProductSpecification!=null){
                  pharma = unsupportedProductSpecification.getAttributeValue("id"); //$NON-NLS-1$
                  
                }
                if(pharmacode!=null){
                  pharma = pharmacode.getAttributeValue("id"); //$NON-NLS-1$
                }
                
                if(productResponse!=null){
                  product = productResponse.getAttributeValue("description"); //$NON-NLS-1$
                  reason = productResponse.getAttributeValue("deliveryQuantity"); //$NON-NLS-1$
                  if(reason!=null){
                    status = Messages.getString("Galexis.Response.Status.DeliveryQuantity") + ": " + reason; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  }
                  reason = productResponse.getAttributeValue("lineAmount"); //$NON-NLS-1$
                  if(reason!=null){
                    status += "\n" + Messages.getString("Galexis.Response.Status.LineAmount") + ": " + reason; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  }
                }
                
                if(availability !=null){
                  // Status is compared without regard to case; any value other than yes shows the
                  // service's own availability message.
                  if("yes".equals(availability.getAttributeValue("status").toLowerCase())){ //$NON-NLS-1$ //$NON-NLS-2$
                    status += "\n" + Messages.getString("Galexis.Response.Status.DeliveryStatus") + ": " + Messages.getString("Galexis.Response.Status.DeliveryOK"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                  } else {
                    status += "\n" + Messages.getString("Galexis.Response.Status.DeliveryStatus") + ": " + availability.getAttributeValue("message"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                  }
                } 
                // backLogLine yes means the item was put on backlog instead of being delivered
                // now.
                if("yes".equals(r.getAttributeValue("backLogLine").toLowerCase())){ //$NON-NLS-1$ //$NON-NLS-2$
                  status += "\n" + Messages.getString("Galexis.Response.Status.Nota"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                //check if order failed
                if("false".equals(r.getAttributeValue("lineAccepted").toLowerCase())){ //$NON-NLS-1$ //$NON-NLS-2$
                  status += "\n" + Messages.getString("Galexis.Response.Status.OrderFailed"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // The first column puts the pharma code and the description on two lines; the
                // second column holds the status text.
                rsp[i++]=new String[]{pharma+"\n"+product,status}; //$NON-NLS-1$
              }
              int[] sizes={10,10,10,20,10,30,10};
              // An info message comes before the detailed response table.
              SWTHelper.showInfo(Messages.getString("Galexis.Response.OK.Title"), Messages.getString("Galexis.Response.OK.Message")); //$NON-NLS-1$ //$NON-NLS-2$
              new OrderResponseDialog(Hub.plugin.getWorkbench().getActiveWorkbenchWindow().getShell(), rsp,sizes).open();                  
            }       
          }
        }
      }
    } else {
      // Reached only when the user declines the confirmation.
      SWTHelper.showError(Messages.getString("Galexis.Abort.Title"), Messages.getString("Galexis.Abort.Message")); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  /**
   * Maps yes/no-style words, without regard to case, to German Ja or Nein, and returns any other
   * input unchanged: OK gives Ja, while maybe stays maybe. The input must not be null, since
   * equalsIgnoreCase is called on it.
   */
  public String translate(String in) {
    if(in.equalsIgnoreCase("false") || in.equalsIgnoreCase("no")){ //$NON-NLS-1$ //$NON-NLS-2$
      return "Nein"; //$NON-NLS-1$
    } else if(in.equalsIgnoreCase("true") || in.equalsIgnoreCase("yes") || in.equalsIgnoreCase("ok")){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      return "Ja"; //$NON-NLS-1$
    }
    return in;
  }
  
  /**
   * Collects order lines for entries addressed to the configured supplier. Every accepted call
   * returns null; matched entries are removed from the list returned by getEntries, and unmatched
   * ones stay.
   */
  public XChangeElement store(Object output) throws XChangeException{
    if(output instanceof Bestellung){
      counter = 0;
      String supplier=CoreHub.globalCfg.get("galexis/supplier", null); //$NON-NLS-1$
      String selDialogTitle = "Kein Galexis Lieferant definiert"; //$NON-NLS-1$
      // The configured supplier id, possibly null, goes to resolveDefaultSupplier with the dialog
      // title; a null or nonexistent contact ends the call with nothing collected.
      Kontakt defaultLieferant = BestellView.resolveDefaultSupplier(supplier, selDialogTitle);
        if(defaultLieferant == null || defaultLieferant.exists() == false){
          return null;
        }
        best=(Bestellung)output;
        List<BestellungEntry> entries=best.getEntries();
        Iterator<BestellungEntry> iter=entries.iterator();
        while(iter.hasNext()){
          BestellungEntry it=iter.next();
          Kontakt adressat=it.getProvider();
          // Only entries whose provider equals the default supplier become order lines.
          if(defaultLieferant.equals(adressat)){
            counter++;
            Element e=new Element("productOrderLine",ns);
            e.setAttribute("orderQuantity",Integer.toString(it.getCount()));//$NON-NLS-1$
            e.setAttribute("roundUpForCondition", Boolean.toString(CoreHub.globalCfg.get("galexis/roundup", true))); //$NON-NLS-1$
            e.setAttribute("backLogDesired", Boolean.toString(CoreHub.globalCfg.get("galexis/nota", false))); //$NON-NLS-1$
            Element pk=new Element("pharmaCode",ns); //$NON-NLS-1$
            pk.setAttribute("id", it.getArticle().getPharmaCode()); //$NON-NLS-1$
            
            e.addContent(pk);
            elements.add(e);
            // Adds price in cents times quantity to the total; 1250 cents times 3 adds 3750 cents.
            sum.addCent(it.getArticle().getVKPreis().getCents()*it.getCount());
            // Removing through the iterator lets the list shrink during the loop without a
            // ConcurrentModificationException.
            iter.remove();
          }

          
        }
        return null;
    }
    // Any type other than Bestellung is rejected here.
    throw new XChangeException("inacceptable data type "+output.getClass().getName()); //$NON-NLS-1$
  }

}

/*
 * Sends an order as XML in one HTTP request and keeps the parsed reply, as a runnable that a
 * progress dialog can drive. The test flag only changes the task label. The caller reads result
 * after run returns normally. Any I/O or XML failure is wrapped in an InvocationTargetException,
 * and result is then not assigned.
 */
package ch.syvator.galexis;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Posts an order document as XML to GalexisSender.GALEXIS_HOST and parses the reply into result.
 * Any failure ends run with an InvocationTargetException.
 */
public class Transmitter implements IRunnableWithProgress {
  
  /**
   * Package-visible so the caller can read the reply after run; it is assigned only once the whole
   * reply has parsed.
   */
  Document result;
  private final Document order;
  private final boolean test;
  
  public Transmitter(Document order, boolean test){
    this.order = order;
    this.test = test;
  }
  
  public void run(IProgressMonitor monitor) throws InvocationTargetException {
    monitor.beginTask(test ? "Testbestellung an Galexis senden" : "Bestellung an Galexis senden", IProgressMonitor.UNKNOWN); //$NON-NLS-1$ //$NON-NLS-2$
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(GalexisSender.GALEXIS_HOST).openConnection();
      // Must be set before getOutputStream; writing a body turns the default GET into a POST.
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
      try (OutputStream out = connection.getOutputStream()) {
        new XMLOutputter().output(order, out);
      }
      // Reading the input stream sends the request and waits for the reply; an error status of 400
      // or above makes getInputStream throw an IOException, which the catch below wraps.
      try (InputStream in = connection.getInputStream()) {
        result = new SAXBuilder().build(in);
      }
    } catch (IOException | JDOMException e) {
      throw new InvocationTargetException(e);
    } finally {
      // Runs on success and on failure alike, so the monitor's task always ends.
      monitor.done();
    }
  }
}

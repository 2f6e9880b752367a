// Stand-in for the Galexis order server: HTTPS on port 443 at /testPOS/ and /POS/, with the JVM's
// javax.net.ssl.keyStore, and the customer, password and articles of a data file (galexis.txt).
package galexis;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class GalexisServer {
	static final Namespace ns = Namespace.getNamespace("http://www.e-galexis.com/schemas/");
	static final Namespace nsV2 = Namespace.getNamespace("http://xml.e-galexis.com/V2/schemas/");
	/** Per element of a complete order, by its path: the attributes it must fill. */
	private static final String[][] REQUIRED = { { "client", "number", "password" },
			{ "orderHeader", "deliveryDate", "referenceNumber" },
			{ "orderHeader/deliveryAddress", "line1", "line4", "line5PostalCode", "line5City" }, { "orderLines" } };

	private final Map<String, String> settings = new HashMap<>();
	/** pharmacode -> pharmacode, description, price, stock */
	private final Map<String, String[]> articles = new HashMap<>();
	/** Path and document of the last order received. */
	public volatile String lastPath;
	public volatile Document lastOrder;

	private GalexisServer(Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile)) {
			if (line.startsWith("#") || line.isBlank()) {
				continue;
			}
			String[] setting = line.split("=", 2);
			if (setting.length == 2) {
				settings.put(setting[0], setting[1]);
			} else {
				String[] article = line.split(";");
				articles.put(article[0], article);
			}
		}
	}

	public static GalexisServer start(Path dataFile) throws Exception {
		GalexisServer galexis = new GalexisServer(dataFile);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/testPOS/", galexis::handle);
		server.createContext("/POS/", galexis::handle);
		server.start();
		return galexis;
	}

	private void handle(HttpExchange exchange) throws IOException {
		lastPath = exchange.getRequestURI().getPath();
		Document reply;
		try (InputStream in = exchange.getRequestBody()) {
			lastOrder = new SAXBuilder().build(in);
			reply = answer(lastOrder.getRootElement());
		} catch (JDOMException e) {
			reply = xmlError("1000", "Kein gültiges XML", e.getMessage());
		}
		byte[] body = new XMLOutputter().outputString(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private Document answer(Element order) {
		String missing = missing(order);
		if (missing != null) {
			return xmlError("1001", "Bestellung unvollständig", missing);
		}
		Element client = order.getChild("client", ns);
		String number = client.getAttributeValue("number");
		if (!number.equals(settings.get("customer")) || !client.getAttributeValue("password").equals(settings.get("password"))) {
			return response(new Element("clientErrorResponse", ns)
					.setAttribute("message", "Kundennummer oder Passwort falsch").setAttribute("number", number));
		}
		Element responses = new Element("orderLinesResponse", ns);
		for (Element line : (List<Element>) order.getChild("orderLines", ns).getChildren("productOrderLine", ns)) {
			String code = line.getChild("pharmaCode", ns).getAttributeValue("id");
			String[] article = articles.get(code);
			Element response = new Element("productOrderLineResponse", ns).addContent((Element) line.clone());
			boolean backLog = false;
			if (article == null) {
				response.addContent(new Element("productError", ns).setAttribute("message", "Pharmacode " + code + " unbekannt"));
			} else {
				int quantity = Integer.parseInt(line.getAttributeValue("orderQuantity"));
				int stock = Integer.parseInt(article[3]);
				int delivered = Math.min(quantity, stock);
				backLog = delivered < quantity && Boolean.parseBoolean(line.getAttributeValue("backLogDesired"));
				response.addContent(new Element("productResponse", ns).setAttribute("description", article[1])
						.setAttribute("deliveryQuantity", Integer.toString(delivered))
						.setAttribute("lineAmount", new BigDecimal(article[2]).multiply(BigDecimal.valueOf(delivered)).toPlainString()));
				response.addContent(new Element("availability", ns).setAttribute("status", delivered < quantity ? "no" : "yes")
						.setAttribute("message", "Lagerbestand " + stock));
			}
			responses.addContent(response.setAttribute("backLogLine", backLog ? "yes" : "no")
					.setAttribute("lineAccepted", Boolean.toString(article != null)));
		}
		return response(responses);
	}

	/** The first part that a complete customerOrder lacks or leaves empty, else null. */
	@SuppressWarnings("unchecked")
	private static String missing(Element order) {
		if (!"customerOrder".equals(order.getName()) || !ns.equals(order.getNamespace())) {
			return "customerOrder";
		}
		for (String[] required : REQUIRED) {
			Element element = order;
			for (String name : required[0].split("/")) {
				element = element == null ? null : element.getChild(name, ns);
			}
			if (element == null) {
				return required[0];
			}
			for (int i = 1; i < required.length; i++) {
				String value = element.getAttributeValue(required[i]);
				if (value == null || value.isBlank()) {
					return required[0] + "/@" + required[i];
				}
			}
		}
		for (Element line : (List<Element>) order.getChild("orderLines", ns).getChildren("productOrderLine", ns)) {
			if (line.getChild("pharmaCode", ns) == null || !line.getAttributeValue("orderQuantity", "").matches("[1-9][0-9]*")) {
				return "productOrderLine";
			}
		}
		return null;
	}

	private static Document response(Element content) {
		return new Document(new Element("customerOrderResponse", ns).addContent(content));
	}

	private static Document xmlError(String id, String message, String data) {
		Element error = new Element("error", nsV2).setAttribute("id", id).setAttribute("message", message);
		return new Document(new Element("GalexisXMLError", nsV2).addContent(error.addContent(new Element("errorData", nsV2).setText(data))));
	}
}

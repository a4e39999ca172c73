/*
 * Turns a web service reply string into a DOM Document and reads element text from it; the chat
 * tasks call getDomElement and take the first <string> element.
 */
package com.britetia.anaarab.Utilty;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the web service's XML replies. */
public class XMLParser {

	/** The reply as a DOM document; a reply that is no XML gives an empty document, never null. */
	public Document getDomElement(String xml) {
		// A null xml also lands in the catch, because StringReader cannot wrap null, so callers
		// always get a document whose lookups just return empty lists.
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/** The text of the first child element named tag, "" when there is none. */
	public String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants in document order, and getTextContent
		// joins the text of the whole matched subtree.
		NodeList n = item.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}
}

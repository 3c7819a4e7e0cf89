package com.mb.mci.common.util;

import java.io.File;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlUtil4Dom4j {

	public static Document parseXml(File file) throws DocumentException {
		return new SAXReader().read(file);
	}

	/**
	 * The node as indented XML text.
	 */
	public static String print(Node node) throws Exception {
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
		writer.write(node);
		writer.close();
		return out.toString();
	}

	/**
	 * Each leaf element's name mapped to its trimmed text, in document order; a later leaf of the
	 * same name replaces the earlier value.
	 */
	public static Map<String, String> xml2Mapping(Document doc) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(doc.getRootElement(), map);
		return map;
	}

	private static void put(Element element, Map<String, String> map) {
		if (element.elements().isEmpty()) {
			map.put(element.getName(), element.getTextTrim());
			return;
		}
		for (Iterator<Element> it = element.elementIterator(); it.hasNext();) {
			put(it.next(), map);
		}
	}
}

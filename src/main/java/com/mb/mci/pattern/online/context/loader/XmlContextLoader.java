/*
 * Builds client and server connection contexts from an XML setup file found on the file system or
 * on the classpath. setFilePath, and optionally setBlockingQueueMap, must run before clientLoad or
 * serverLoad. Each load parses the file again, builds a new insertion-ordered set, stores it for
 * the matching getter and returns it. Each context gets an outbound queue looked up by its NAME,
 * with the entry keyed "default" as the fallback.
 */
package com.mb.mci.pattern.online.context.loader;

import com.mb.mci.common.util.XmlUtil4Dom4j;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlContextLoader implements ContextLoader{
	private static Logger logger = LoggerFactory.getLogger(StandardClientManager.class);
	File file;
	final String RESOURCE = "RESOURCE";
	final String selectNodeXPathClient = "//SETUP/CLIENT/CONTEXT";
	final String selectNodeXPathServer = "//SETUP/SERVER/CONTEXT";
	final String selectNodeXPathResource = "//SETUP/RESOURCE";
	Set<ClientContext> cltContextSet;
	Set<ServerContext> svrContextSet;
	
	Map<String, BlockingQueue<Object>> blockingQueueMap = new HashMap<String, BlockingQueue<Object>>(); 
	
	public void setBlockingQueueMap(Map<String, BlockingQueue<Object>> blockingQueueMap) {
		// Copies the entries, so later changes to the caller's map are not seen. Repeated calls
		// merge, and a later key overwrites an earlier one.
		this.blockingQueueMap.putAll(blockingQueueMap);
	}
	
	public void setFilePath(String fileName) {
		File file = new File(fileName);
		logger.debug("XmlContextLoader fileName : " + fileName );
		// A path that exists on disk is used first. Otherwise the name is resolved as a classpath
		// resource, which must exist and be a plain file: a missing resource gives a null URL, and
		// a resource inside a jar has no file: URI that File accepts.
		if (file.exists()) {
			logger.debug("XmlContextLoader Path : " + fileName );
			this.file = file;
		} else {
			URL fileUrl = this.getClass().getClassLoader().getResource(fileName);
			logger.debug("XmlContextLoader URL : " + fileUrl );
			// The URL is percent-encoded (a space reads %20); its URI gives back the file's path.
			this.file = new File(URI.create(fileUrl.toString()));
		}
	}
	
	public Set<ClientContext> clientLoad() {
		logger.debug("[C.Context Loading]");
		Set<ClientContext> set = new LinkedHashSet<ClientContext>();
		List<Node> list = null;
		try {
			Document doc = XmlUtil4Dom4j.parseXml(this.file);
			list = doc.selectNodes(selectNodeXPathClient);
			
			for (Node node : list) {
				try {
					logger.debug("[C.Context Xml Info] " + XmlUtil4Dom4j.print(node));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ClientContext context = new ClientContext();
				// Every child element is required. A missing one makes selectSingleNode return
				// null and throws NullPointerException, and a non-numeric number throws
				// NumberFormatException. Neither exception is caught, so the load stops without
				// replacing cltContextSet.
				context.setName(node.selectSingleNode("NAME").getStringValue());
				context.setDesc(node.selectSingleNode("DESC").getStringValue());
				context.setIp(node.selectSingleNode("IP").getStringValue());
				context.setPort(Integer.parseInt(node.selectSingleNode("PORT").getStringValue()));
				context.setTimeOutSec(Integer.parseInt(node.selectSingleNode("TIME_OUT_SEC").getStringValue()));
				// Only the text TRUE, in any letter case, enables retry: "true" gives true, while
				// "yes" or "1" give false.
				context.setRetry(node.selectSingleNode("RETRY").getStringValue().equalsIgnoreCase("TRUE") );
				context.setRetryCnt(Integer.parseInt(node.selectSingleNode("RETRY_CNT").getStringValue()));
				context.setRetryGapSec(Integer.parseInt(node.selectSingleNode("RETRY_GAP_SEC").getStringValue()));
				
				BlockingQueue<Object> bq = blockingQueueMap.get(context.getName());
				// Example: if the map holds only "default", contexts named A and B both receive
				// that one queue. With no matching key and no "default" entry, the queue is null.
				if (bq == null){
					bq = blockingQueueMap.get("default");
				}
				context.setOutBoundQueue(bq);
				
				set.add(context);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		cltContextSet = set;
		return set;
	}

	public Set<ServerContext> serverLoad() {
		logger.debug("[S.Context Loading]");
		Set<ServerContext> set = new LinkedHashSet<ServerContext>();
		List<Node> list = null;
		try {
			Document doc = XmlUtil4Dom4j.parseXml(this.file);
			list = doc.selectNodes(selectNodeXPathServer);
			
			for (Node node : list) {
				try {
					logger.debug("[S.Context Xml Info] " + XmlUtil4Dom4j.print(node));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ServerContext context = new ServerContext();
				context.setName(node.selectSingleNode("NAME").getStringValue());
				context.setDesc(node.selectSingleNode("DESC").getStringValue());
				context.setBindPort(Integer.parseInt(node.selectSingleNode("BIND_PORT").getStringValue()));
				
				// Uses the same lookup as clientLoad: the context name first, then "default",
				// otherwise null.
				BlockingQueue<Object> bq = blockingQueueMap.get(context.getName());
				if (bq == null){
					bq = blockingQueueMap.get("default");
				}
				context.setOutBoundQueue(bq);
				
				set.add(context);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		svrContextSet = set;
		return set;
	}
	
	@SuppressWarnings("rawtypes")
	private Map resourceLoad(Document doc) {
		// Selects SETUP/RESOURCE only to reach its owning document and then converts that whole
		// document with xml2Mapping. A missing RESOURCE element gives a null node and a
		// NullPointerException.
		Node node = doc.selectSingleNode(selectNodeXPathResource);
		return XmlUtil4Dom4j.xml2Mapping(node.getDocument());
	}

	public Set<ClientContext> getClientContextSet() {
		return cltContextSet;
	}

	public Set<ServerContext> getServerContextSet() {
		return svrContextSet;
	}
}

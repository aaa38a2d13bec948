package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Imports configuration files into the server. A file holds views, each naming an entity and
 * holding items, each an element per attribute (by name) with its value:
 * {@code <configuration><view entity="Category" name="Categories"><item><Text>Printer</Text></item></view></configuration>}.
 * A reference's value is the text that the referenced record shows. An item is matched to a record
 * of the entity by the attribute the entity shows; an existing record is updated only when asked,
 * else skipped with a warning. An unknown entity or attribute, or a value that cannot be stored, is
 * an error and the import goes on; a file that is not well-formed stops it. The log gets the
 * errors (level 0), also the warnings (1), or also each record stored (2).
 */
public class AppImportWorkerThread extends Thread
{
	private final AppSession session;
	private final File logFile;
	private final int logLevel;
	private final File[] xmlFiles;
	private final boolean update;
	private final IAppInsertionMonitor monitor;
	private PrintWriter log;

	public AppImportWorkerThread(AppSession session, File logFile, int logLevel, File[] xmlFiles, boolean updateEntityIfAlreadyExists,
		IAppInsertionMonitor monitor)
	{
		super("configuration import");
		this.session = session;
		this.logFile = logFile;
		this.logLevel = logLevel;
		this.xmlFiles = xmlFiles;
		this.update = updateEntityIfAlreadyExists;
		this.monitor = monitor;
	}

	public void run()
	{
		int exit = 0;
		try (PrintWriter w = logFile == null ? null : new PrintWriter(Files.newBufferedWriter(logFile.toPath()))) {
			log = w;
			monitor.setTotalImportFiles(xmlFiles.length, 0);
			files:
			for (File file : xmlFiles) {
				monitor.setCurrentImportFile(file);
				log(2, "File " + file);
				Element root;
				try {
					root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				} catch (SAXException | IOException | ParserConfigurationException e) {
					error(file.getName() + ": " + e.getMessage());
					exit = 4;
					break;
				}
				List<Element> views = children(root, "view");
				monitor.setCurrentImportFileViewCount(views.size());
				for (Element view : views) {
					List<Element> items = children(view, "item");
					String name = view.getAttribute("entity");
					monitor.setCurrentViewInfo(name, view.getAttribute("name"), file.getName(), items.size());
					AppEntityInfo entity = null;
					for (AppEntityInfo e : AppObjectModel.getEntityInfos())
						entity = e.getName().equals(name) ? e : entity;
					if (entity == null)
						error(file.getName() + ": unknown entity '" + name + "'");
					for (int i = 0; entity != null && i < items.size(); i++) {
						if (monitor.cancelDispatchedToWorker()) {
							exit = 3;
							break files;
						}
						importItem(entity, items.get(i));
						monitor.incrementItemCounter();
					}
					monitor.incrementViewCounter();
				}
				monitor.incrementFileCounter();
			}
			log(2, "Ended with " + exit);
		} catch (IOException e) {
			monitor.error(e.toString());
			exit = 4;
		}
		monitor.finished(exit);
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> l = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || n.getNodeName().equals(name)))
				l.add((Element) n);
		return l;
	}

	private void importItem(AppEntityInfo entity, Element item)
	{
		Object key = null;
		try {
			Map<Long, Object> values = new LinkedHashMap<>();
			for (Element a : children(item, null)) {
				AppAttributeInfo attribute = null;
				for (AppAttributeInfo i : entity.getAttributes())
					attribute = i.getName().equals(a.getNodeName()) ? i : attribute;
				if (attribute == null)
					error(entity.getName() + ": unknown attribute '" + a.getNodeName() + "'");
				else
					values.put(attribute.getID().longValue(), value(attribute, a.getTextContent().trim()));
			}
			key = values.get(entity.getDefaultShowAttributeID().longValue());
			AppEntityHome home = session.getEntityHome(entity.getID());
			AppRecordset rs = home.load(new AppAttributeSelection(entity.getPrimaryKeyID()), new AppWhere(entity.getDefaultShowAttributeID().longValue(), key));
			IAppEntity record;
			if (key != null && rs.getRecordCount() > 0) {
				if (!update) {
					warning(entity.getText() + " '" + key + "' exists already and was not updated");
					return;
				}
				record = home.open(AppOIDPool.getOID(rs.getField(0).getLong()));
				record.beginEdit();
			} else
				record = home.openNew(null);
			for (Map.Entry<Long, Object> v : values.entrySet())
				record.setValue(v.getKey(), v.getValue());
			record.saveEdit();
			log(2, entity.getText() + " '" + key + "' stored");
		} catch (RuntimeException e) {
			error(entity.getText() + " '" + key + "': " + e.getMessage());
		}
	}

	/** The value of the text for the attribute: a number, yes/no, the record a reference shows, or the text. */
	private Object value(AppAttributeInfo attribute, String text)
	{
		if (text.isEmpty())
			return null;
		if (attribute.getSystemType() == AppAttributeInfo.REFERENCE) {
			AppEntityInfo to = attribute.getEntityToInfo();
			AppRecordset rs = session.getEntityHome(to.getID()).load(new AppAttributeSelection(to.getPrimaryKeyID()),
				new AppWhere(to.getDefaultShowAttributeID().longValue(), text));
			if (rs.getRecordCount() == 0)
				warning(attribute.getText() + ": no " + to.getText() + " '" + text + "'");
			return rs.getRecordCount() == 0 ? null : AppOIDPool.getOID(rs.getField(0).getLong());
		}
		if (attribute.getPrimitiveType() == 4)
			return Long.valueOf(text);
		return attribute.getPrimitiveType() == 0 ? Boolean.valueOf(text) : text;
	}

	private void error(String text)
	{
		log(0, "Error: " + text);
		monitor.error(text);
	}

	private void warning(String text)
	{
		log(1, "Warning: " + text);
		monitor.warning(text);
	}

	private void log(int level, String text)
	{
		if (log != null && level <= logLevel) {
			log.println(LocalDateTime.now().withNano(0) + " " + text);
			log.flush();
		}
	}
}

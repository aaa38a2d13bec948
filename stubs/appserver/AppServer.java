// Stand-in for the application server: keeps records, repository infos and attachment files under a data folder.
package appserver;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public final class AppServer
{
	/** One condition of a load: the attribute's value is one of the values (or, negated, none of them). */
	public record Term(long attribute, Object[] values, boolean not) implements Serializable {}

	/** A stored record: its entity, its version (raised by each write) and its values by attribute id. */
	public record Row(long entity, int version, HashMap<Long, Object> values) implements Serializable {}

	private static final long FIRST_OID = 1_000_000_000_000_000L;	// above the object model's ids, below the clock-made ones
	private static final Map<File, AppServer> open = new HashMap<>();

	private final File folder;
	private HashMap<Long, Row> rows = new HashMap<>();
	private HashMap<String, HashMap<Long, Serializable>> infos = new HashMap<>();
	private long lastOID = FIRST_OID;
	private final List<Object[]> watches = new ArrayList<>();
	private final List<Object[]> queue = new ArrayList<>();

	/** The server that keeps its files in the folder; one per folder and process. */
	public static synchronized AppServer open(File folder)
	{
		try {
			return open.computeIfAbsent(folder.getCanonicalFile(), AppServer::new);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private AppServer(File folder)
	{
		this.folder = folder;
		folder.mkdirs();
		File f = new File(folder, "server.dat");
		if (f.exists())
			try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
				rows = (HashMap<Long, Row>) in.readObject();
				infos = (HashMap<String, HashMap<Long, Serializable>>) in.readObject();
				lastOID = in.readLong();
			} catch (IOException | ClassNotFoundException e) {
				throw new IllegalStateException("Cannot read " + f, e);
			}
		else
			seed();
	}

	/** A new store starts with the records of serverdata.tsv: lines "entity id attribute=text...". */
	private void seed()
	{
		InputStream in = AppServer.class.getResourceAsStream("/serverdata.tsv");
		if (in != null)
			try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
				for (String l; (l = r.readLine()) != null; ) {
					String[] c = l.split("\t");
					if (l.isBlank() || l.startsWith("#"))
						continue;
					HashMap<Long, Object> values = new HashMap<>();
					for (int i = 2; i < c.length; i++)
						values.put(Long.parseLong(c[i].substring(0, c[i].indexOf('='))), c[i].substring(c[i].indexOf('=') + 1));
					rows.put(Long.parseLong(c[1]), new Row(Long.parseLong(c[0]), 1, values));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	private void store()
	{
		File tmp = new File(folder, "server.tmp");
		try {
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
				out.writeObject(rows);
				out.writeObject(infos);
				out.writeLong(lastOID);
			}
			Files.move(tmp.toPath(), new File(folder, "server.dat").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Accepts the user: the stand-in has no password check. */
	public synchronized void signIn(String user)
	{
		if (user == null || user.isBlank())
			throw new IllegalArgumentException("No user to sign in");
	}

	public synchronized long newOID()
	{
		lastOID++;
		store();
		return lastOID;
	}

	/** The record, or null when there is none. */
	public synchronized Row read(long oid)
	{
		Row r = rows.get(oid);
		return r == null ? null : new Row(r.entity, r.version, new HashMap<>(r.values));
	}

	/** The ids of the records of the entities that meet every term, in the order they were made; at most max (0: all). */
	public synchronized List<Long> find(Collection<Long> entities, List<Term> where, int max)
	{
		List<Long> found = new ArrayList<>();
		for (Map.Entry<Long, Row> e : new TreeMap<>(rows).entrySet()) {
			if (max > 0 && found.size() >= max)
				break;
			if (entities.contains(e.getValue().entity) && where.stream().allMatch(t -> meets(e.getValue().values, t)))
				found.add(e.getKey());
		}
		return found;
	}

	private static boolean meets(Map<Long, Object> values, Term t)
	{
		Object v = values.get(t.attribute);
		boolean in = false;
		for (Object w : t.values)
			in |= v instanceof Object[] ? Arrays.stream((Object[]) v).anyMatch(x -> same(x, w)) : same(v, w);
		return in != t.not;
	}

	/** Equal values, or values written alike (an id and the number it holds). */
	private static boolean same(Object a, Object b)
	{
		return Objects.equals(a, b) || a != null && b != null && a.toString().equals(b.toString());
	}

	/**
	 * Writes the record and returns its new version. The version must be the one read, so that
	 * a change made meanwhile by someone else is not overwritten (0 for a new record).
	 */
	public synchronized int write(long entity, long oid, Map<Long, Object> values, int version)
	{
		Row old = rows.get(oid);
		if ((old == null ? 0 : old.version) != version)
			throw new IllegalStateException("The record " + oid + " was changed by someone else");
		for (Object[] w : watches) {
			long attr = (Long) w[0];
			if (same(values.get(attr), w[1]) && (old == null || !same(old.values.get(attr), w[1])))
				queue.add(new Object[] { entity, oid, w[2] });
		}
		rows.put(oid, new Row(entity, version + 1, new HashMap<>(values)));
		store();
		return version + 1;
	}

	public synchronized void delete(long oid)
	{
		if (rows.remove(oid) != null)
			store();
	}

	/** From now on, a write that gives the attribute this value queues a message with the information. */
	public synchronized void watch(long attribute, Object value, String information)
	{
		watches.add(new Object[] { attribute, value, information });
	}

	/** The queued messages, each {entity id, record id, information}; the queue is emptied. */
	public synchronized List<Object[]> takeMessages()
	{
		List<Object[]> l = new ArrayList<>(queue);
		queue.clear();
		return l;
	}

	public synchronized Serializable getInfo(String kind, long id)
	{
		return infos.getOrDefault(kind, new HashMap<>()).get(id);
	}

	/** The infos of the kind, in the order of their ids. */
	public synchronized List<Serializable> getInfos(String kind)
	{
		return new ArrayList<>(new TreeMap<>(infos.getOrDefault(kind, new HashMap<>())).values());
	}

	public synchronized void putInfo(String kind, long id, Serializable info)
	{
		infos.computeIfAbsent(kind, k -> new HashMap<>()).put(id, copy(info));
		store();
	}

	/** A copy of the info, as a server keeps it apart from the client's. */
	private static Serializable copy(Serializable info)
	{
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(b)) {
				out.writeObject(info);
			}
			return (Serializable) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot keep " + info, e);
		}
	}

	public synchronized void removeInfo(String kind, long id)
	{
		if (infos.getOrDefault(kind, new HashMap<>()).remove(id) != null)
			store();
	}

	/** Keeps a copy of the file and returns the key to get it back with. */
	public synchronized String storeFile(File file)
	{
		String key = newOID() + "_" + file.getName();
		try {
			File dir = new File(folder, "attachments");
			dir.mkdirs();
			Files.copy(file.toPath(), new File(dir, key).toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return key;
	}

	/** The stored file of the key. */
	public File getFile(String key)
	{
		File f = new File(new File(folder, "attachments"), new File(key).getName());
		if (!f.isFile())
			throw new IllegalArgumentException("No stored file " + key);
		return f;
	}
}

package com.hp.ifc.wf;

import appserver.AppServer;
import com.hp.ifc.net.mq.AppEntityMessage;
import com.hp.ifc.net.mq.AppMessageQueueReader;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The user's session with the application server: the role, the entity homes and the
 * repository infos (serializable infos kept by kind and id). It hands the messages the server
 * queues to the message-queue reader.
 */
public final class AppSession
{
	private static final long EMPLOYEE = 281484306677771L, LOGIN_ID = 281484306677774L, WORKGROUP = 7000000104L;
	/** Records of the always-required attributes: attribute, entity and the required flag. */
	private static final long REQUIRED = 281481099018241L, REQUIRED_ATTRIBUTE = 281481099935745L,
		REQUIRED_ENTITY = 281481099018248L, REQUIRED_FLAG = 281481099935747L;

	/** Entity definitions: name, the record holding the caption (itself), the caption. */
	private static final long ENTITY_DEF = 102L, NAME = 281478647382017L, CAPTION = 236781569L, TEXT = 281478465519712L;
	/** An entity definition's rows of its standard search's fields, and a row's attribute path. */
	private static final long SEARCH = 7000002001L, SEARCH_PATH = 7000002002L;
	/** Custom fields (records of 104): entity, type (a record holding the primitive type), length, active, custom, removed. */
	private static final long OWNER = 1043L, TYPE = 281478372131283L, LENGTH = 7000001301L, ACTIVE = 1080295428L, CUSTOM = 1080295425L,
		PRIMITIVE = 7000001311L;

	private final AppServer server;
	private final AppRoleInfo role;
	private final ApplAccount account;
	private final Map<Long, AppEntityHome> homes = new HashMap<>();
	private final Timer relay = new Timer("server messages", true);

	private AppSession(AppServer server, AppRoleInfo role, ApplAccount account)
	{
		this.server = server;
		this.role = role;
		this.account = account;
	}

	/**
	 * Signs in as the user and role the general settings name; the stand-in asks no password.
	 * The server keeps its files in the data folder.
	 */
	public static AppSession signIn()
	{
		String user = AppGeneralSettings.getValue("user"), roleName = AppGeneralSettings.getValue("role");
		AppRoleInfo role = AppRoleInfo.get(roleName);
		if (role == null)
			throw new IllegalStateException("The settings name no known role: " + roleName);
		AppServer server = AppServer.open(new File(AppSystem.getDataFolder(), "server"));
		server.signIn(user);
		AppSession s = new AppSession(server, role, new ApplAccount(user, AppGeneralSettings.getValue("server")));
		s.start();
		return s;
	}

	private void start()
	{
		// The entities of the object model are listed as records of the entity definitions, and the
		// custom fields kept by the server are attributes of their entities.
		for (AppEntityInfo e : AppObjectModel.getEntityInfos())
			if (server.read(e.getID().longValue()) == null)
				server.write(ENTITY_DEF, e.getID().longValue(), new HashMap<>(Map.of(21L, e.getID(), NAME, e.getName(), CAPTION, e.getID(), TEXT, e.getText())), 0);
		// Each entity's standard search shows the fields its definition's rows name.
		for (AppEntityInfo e : AppObjectModel.getEntityInfos()) {
			Object[] rows = (Object[]) server.read(e.getID().longValue()).values().get(SEARCH);
			if (rows != null && rows.length > 0)
				e.setStandardSearchSelection(Arrays.stream(rows).map(r -> new AppFieldInfo(AppObjectModel.getPath(
					(String) server.read(((AppOID) r).longValue()).values().get(SEARCH_PATH)))).toArray(AppFieldInfo[]::new));
		}
		for (long id : server.find(Set.of(104L), List.of(new AppServer.Term(CUSTOM, new Object[] { Boolean.TRUE }, false)), 0))
			defineCustomField(AppOIDPool.getOID(id));
		AppAttributeSelection sel = new AppAttributeSelection(REQUIRED_ATTRIBUTE);
		sel.putValue(REQUIRED_ENTITY);
		AppRecordset rs = getEntityHome(REQUIRED).load(sel, new AppWhere(REQUIRED_FLAG, Boolean.TRUE));
		for (int i = 0; i < rs.getRecordCount(); i++, rs.moveNext()) {
			AppEntityInfo e = AppObjectModel.getEntityInfo(rs.getField(1).getLong());
			if (e != null)
				e.setRequired(AppOIDPool.getOID(rs.getField(0).getLong()), true);
		}
		// The user is told of records whose notify attribute is set to his employee record ("p"), or
		// whose group attribute is set to his workgroup ("w").
		sel = new AppAttributeSelection(AppObjectModel.getEntityInfo(EMPLOYEE).getPrimaryKeyID());
		sel.putValue(WORKGROUP);
		rs = getEntityHome(EMPLOYEE).load(sel, new AppWhere(LOGIN_ID, account.getLoginName()));
		Set<AppOID> watched = new HashSet<>();
		for (AppEntityInfo e : AppObjectModel.getEntityInfos()) {
			if (rs.getRecordCount() > 0 && e.getNotifyAttributeID() != null && watched.add(e.getNotifyAttributeID()))
				server.watch(e.getNotifyAttributeID().longValue(), rs.getField(0).getValue(), "p");
			if (rs.getRecordCount() > 0 && rs.getField(1).getValue() != null && e.getGroupAttributeID() != null && watched.add(e.getGroupAttributeID()))
				server.watch(e.getGroupAttributeID().longValue(), rs.getField(1).getValue(), "w");
		}
		relay.schedule(new TimerTask() {
			public void run()
			{
				for (Object[] m : server.takeMessages())
					AppMessageQueueReader.post(new AppEntityMessage((Long) m[0], (Long) m[1], (String) m[2]));
			}
		}, 500, 500);
	}

	/**
	 * Defines the custom field that the record of 104 with the id holds as an attribute of its
	 * entity: a field of the entity's data windows once it is active.
	 */
	public void defineCustomField(AppOID id)
	{
		Map<Long, Object> v = server.read(id.longValue()).values();
		int primitive = Integer.parseInt(String.valueOf(server.read(((AppOID) v.get(TYPE)).longValue()).values().get(PRIMITIVE)));
		AppObjectModel.defineAttribute(id, AppObjectModel.getEntityInfo((AppOID) v.get(OWNER)), (String) v.get(TEXT), primitive == 2 ? 372965383L : 372965384L,
			primitive, v.get(LENGTH) == null ? 0 : ((Number) v.get(LENGTH)).intValue(), Boolean.TRUE.equals(v.get(ACTIVE)) ? "custom-active" : "custom,hidden");
	}

	/** Ends the session: no more messages are handed on. */
	public void close()
	{
		relay.cancel();
	}

	AppServer server()
	{
		return server;
	}

	public AppRoleInfo getRoleInfo() { return role; }
	public ApplAccount getApplAccount() { return account; }

	/** The home of the entity, or null when the id is not an entity's. */
	public synchronized AppEntityHome getEntityHome(long entity)
	{
		AppEntityInfo e = AppObjectModel.getEntityInfo(entity);
		return e == null ? null : homes.computeIfAbsent(entity, k -> new AppEntityHome(this, e));
	}

	public AppEntityHome getEntityHome(AppOID entity)
	{
		return entity == null ? null : getEntityHome(entity.longValue());
	}

	public AppOID newOID()
	{
		return AppOIDPool.getOID(server.newOID());
	}

	/** The repository info of the kind and id, or null. */
	public Serializable getInfo(String kind, AppOID id)
	{
		return server.getInfo(kind, id.longValue());
	}

	public Serializable[] getInfos(String kind)
	{
		return server.getInfos(kind).toArray(new Serializable[0]);
	}

	/** Keeps the info (which must be serializable) under its id; one without an id gets a new one. */
	public void saveInfo(String kind, IAppInfo info)
	{
		if (info.getID() == null)
			info.setID(newOID());
		server.putInfo(kind, info.getID().longValue(), (Serializable) info);
	}

	public void putInfo(String kind, AppOID id, Serializable info)
	{
		server.putInfo(kind, id.longValue(), info);
	}

	public void removeInfo(String kind, AppOID id)
	{
		server.removeInfo(kind, id.longValue());
	}

	/** Puts the file on the attachment server; returns its key. */
	public String storeFile(String path)
	{
		return server.storeFile(new File(path));
	}

	/** The path of the file the attachment server keeps under the key. */
	public String getStoredFile(String key)
	{
		return server.getFile(key).getPath();
	}

	/**
	 * The signed-in user's account.
	 */
	public static final class ApplAccount
	{
		private final String loginName;
		private final String server;

		ApplAccount(String loginName, String server)
		{
			this.loginName = loginName;
			this.server = server;
		}

		public String getLoginName() { return loginName; }
		/** The name of the server the user connected to last, from the settings. */
		public String getLastConnectedToServer() { return server; }
	}
}

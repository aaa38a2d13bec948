/*
 * Keeps one in-memory registry of the view definitions that can be shown for each entity, merging
 * system views cloned from AppViews with per-user views stored in a Views.DAT file in the user
 * folder. A static initializer builds the single instance and runs init, which registers system
 * views first and then overlays the saved user views, last views and current view, so a user copy
 * replaces the system entry that shares its ID. Membership tables record whether an ID is a system
 * view, a user view or both (customized), while custom code views sit in a separate table and stay
 * out of the general one. Lookups such as getDefaultView, getFindView and getLastActiveView fall
 * back step by step and may build and register new views, and save writes user views, last views
 * and the current view back to the file.
 */
package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.rep.views.AppTreeViewInfo;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.cpl.AppCustomCodeCategoryViewInfo;
import com.hp.ifc.ui.cpl.AppCustomCodeTypeViewInfo;
import com.hp.ifc.ui.cpl.AppCustomCodeViewInfo;
import com.hp.ifc.ui.cpl.AppDataBaseRuleCategoryViewInfo;
import com.hp.ifc.ui.cpl.AppDatabaseRuleViewInfo;
import com.hp.ifc.ui.cpl.AppUIRuleCategoryViewInfo;
import com.hp.ifc.ui.cpl.AppUIRuleViewInfo;
import com.hp.ifc.ui.cpl.UICustomFieldsTableViewInfo;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.rscman.AppResourceManager;
import com.hp.ifc.wf.AppEntityHome;
import com.ms.wfc.io.File;
import com.ms.wfc.util.HashTable;
import com.ms.wfc.util.IEnumerator;
import com.ms.wfc.util.List;
import com.ms.wfc.util.Utils;

import java.util.Enumeration;

/**
 * The class is responsible for managing the views presented in the ObjectConsole.<br>
 * Managed are:<br>
 * The user defined views <br>
 * The default views delivered by IFC<br>
 * 
 * <b>Example:</b><br>
 * Get the default view for an entity:<br>
 * <code>
 *      AppTableViewInfo oTVI = AppDataViewManager.getDefaultView(
 *      oEI);<br>
 *      oViewer = oViewPane.createViewer(oTVI, false);
 *         </code><br>
 */
/* ---------------------------------------------------------------------
    Class declaration
--------------------------------------------------------------------- */
public final class AppDataViewManager
{
    /**
     * Sole instance, created in the static initializer before init runs, because init and every
     * static method reach the tables through it.
     */
    private static final AppDataViewManager self;
    /**
     * View ID to view info for every view offered by lookups; system and user registration both
     * write here, and a user view overwrites the system entry with the same ID.
     */
    private final HashTable htAllViews;
    /**
     * Entity ID to the ID of the view last made current for that entity; custom code views share a
     * single entry under one pooled OID instead of one per entity.
     */
    private final HashTable htLastViews;
    /**
     * Used as a set of system view IDs: keys are stored with null values and only containsKey is
     * consulted, via isSystemView.
     */
    private final AppHashTable    htSystemViews;
    /**
     * Used as a set of user view IDs in the same way; save writes out only the views whose IDs are
     * keys here.
     */
    private final AppHashTable    htUserViews;
    /**
     * View ID to view info for the custom code views; both register methods skip htAllViews for an
     * ID found here, so these views are reached only through getView(AppOID),
     * getAllCustomCodeViews and getLastActiveView(AppOID).
     */
    private final AppHashTable htCustomCodeViews;

    /**
     * Updated only by setCurrent, which shifts the old current view here before storing the new
     * one.
     */
    private IAppViewInfo oPriorView = null;
    private IAppViewInfo oCurrentView = null;

    /**
     * Per-user persistence file read by init and rewritten by save; exportCustomerView refuses to
     * write to this exact path.
     */
    private final String filename;

    private static final boolean USE_AUTHORIZATION = false;
    public static final String REVISION = "$Revision: 94 $";


    /**
     * Any Throwable from init is logged rather than thrown, so the class still loads and its
     * methods work on whatever init managed to register.
     */
    static 
    {
        AppLog.log("GUI", "Starting DataViewManager...");
        
        // Must be assigned before init, since init stores its views through self.
        self = new AppDataViewManager();
		try {
			init();
	        AppLog.log("GUI", "DataViewManager started.");
		}
		catch (Throwable t) {
			AppLog.log("Loading views", t);
		}
    }

/*------------------------------------------------------------------- 
  Constructors                                     
-------------------------------------------------------------------*/
    private AppDataViewManager ()
    {
		htAllViews = new HashTable(50);
        htLastViews = new HashTable(10);
		htSystemViews = new AppHashTable(50);
		htUserViews = new AppHashTable(10);
        htCustomCodeViews = new AppHashTable(5);

        filename = AppSystem.getUserFolder() + "Views.DAT";
    }

/*------------------------------------------------------------------- 
	registerSystemView                                     
-------------------------------------------------------------------*/
	public static final 
	void registerSystemView(IAppViewInfo view)
	{
		// Views that fail validate, and null, are ignored. The ID is marked as a system view even
		// for a custom code view, but only non-custom-code views enter htAllViews, where they
		// replace any view already stored under that ID.
		if (view != null && view.validate())
		{
			self.htSystemViews.put(view.getID(), null);
			// put view only if not present in Custom Code Views
			if (!self.htCustomCodeViews.containsKey(view.getID()))
			{
				self.htAllViews.setValue(view.getID(), view);
			}
		}
	}

/*------------------------------------------------------------------- 
	getViewerClass / getViewer                                     
-------------------------------------------------------------------*/
    public static final
    Class getViewerClass(IAppViewInfo view)
    {
        // Returns null when the view or its type info is null, which getViewer then turns into a
        // failure.
        if (view != null && view.getViewTypeInfo() != null)
            return view.getViewTypeInfo().getViewerClass();
        else return null;
    }

    /**
     * Creates the viewer by reflection through its no-argument constructor. Any failure, including
     * the NullPointerException raised when getViewerClass returns null, shows a message box built
     * from the view text and type and yields null.
     */
    public static final
    IAppDataViewer getViewer(IAppViewInfo view)
    {
        try
        {
            return (IAppDataViewer)getViewerClass(view).newInstance();
        }
		catch (Throwable e)
		{
		    AppUIManager.showMessageBox(
                4781375495L, 
                view.toString(),
                16, 
                view.getType() + ""
				);
			return null;
		}
    }

/*------------------------------------------------------------------- 
    Save                                  
-------------------------------------------------------------------*/
	public static final
	void save()
    {
		// Deleting first means the written file holds only the entries set below, so views removed
		// since the last save vanish from it.
		if (File.exists( self.filename ))
			File.delete ( self.filename );

        AppResourceManager oRM = AppResourceManager.create(self.filename, true);
    
		   //store current view
		AppConsole oConsole = AppConsole.getInstance();
		if (oConsole != null)
		{
			// The current view is taken from the console's live viewer, not from oCurrentView, and
			// is skipped when no console or viewer exists.
			IAppDataViewer oViewer = oConsole.getViewPane().getViewer();
			if (oViewer != null && oViewer.getViewInfo() != null)
				oRM.setProperty("CurrentView", oViewer.getViewInfo().getID());
		}


        //store last views
        AppOID[] oLV = (AppOID[])self.htLastViews.getValues(AppOID.class);
        // The values of htLastViews are view IDs; each is resolved through getView so custom code
        // views are found too, and IDs that no longer resolve are dropped. Custom code views go
        // under "LastView:" plus the shared pooled OID, others under "LastView:" plus their entity
        // ID, the format init parses back.
        IAppViewInfo oView = null;
        for (int i=0; i<oLV.length; i++)
        {
            oView = getView( oLV[i] );
            if (oView != null)
            {
                if(self.htCustomCodeViews.containsKey(oView.getID()))
                    oRM.setProperty("LastView:" + AppOIDPool.getOID(633318814646814L), oView.getID());
                else
                    oRM.setProperty("LastView:" + oView.getEntityInfo().getID(), oView.getID());
            }
        }

		    //store user views
		IAppViewInfo oViewInfo = null;
		// Only IDs marked as user views are written, each keyed by the ID string; an ID still
		// marked but already removed from htAllViews is skipped.
		Enumeration oEnum = self.htUserViews.keys();
		while (oEnum.hasMoreElements())
		{
			AppOID oid = (AppOID)oEnum.nextElement();
			oViewInfo = (IAppViewInfo)self.htAllViews.getValue(oid);
			if (oViewInfo != null)
				oRM.setProperty(oid.toString(), oViewInfo);
		}
		oRM.save();
    }

/*------------------------------------------------------------------- 
	customizeViewAllowed                                       
-------------------------------------------------------------------*/
	public static
	boolean customizeViewAllowed(IAppViewInfo view)
    {
        // The system-view flag is true for a null view or any system view; isCustomized implies
        // isSystemView, so it adds no further case. The result needs the view's own customizable
        // flag (true for null), the role's general right to define views, and either the right to
        // customize system views or a non-system view. Example: a user-only view with
        // isCustomizable true, for a role that may define views but not alter system views, gives
        // true && true && (false || true) = true.
        boolean bIsCustomizable = true;

        AppRoleInfo ri = AppUIManager.getSession().getRoleInfo();
        boolean isSystemView = true;
        if (   view == null 
			|| isCustomized(view)
			|| isSystemView(view))
            isSystemView = true;
        else
            isSystemView = false;

        if (view != null)
            bIsCustomizable = view.isCustomizable();

        bIsCustomizable =
                                  bIsCustomizable				// Is the view customizable
                               && ri.defineViewsAllowed()		// Is the user allowed in general to alter views
                               &&(
                                     ri.customizeSystemViewsAllowed() // Is the user allowed to alter system views
                                  || !isSystemView 
                                 );
        return bIsCustomizable;
	}

/*------------------------------------------------------------------- 
	isCustomized                                       
-------------------------------------------------------------------*/
	public static final
	boolean isCustomized(IAppViewInfo view)
    {
		// True when one ID is both a system view and a user view, which happens when a user copy
		// has replaced a system view under the same ID.
		return isSystemView(view) && isUserView(view);
    }

/*------------------------------------------------------------------- 
	isUserView                                       
-------------------------------------------------------------------*/
	public static final
    boolean isUserView(IAppViewInfo view)
    {
		// Membership is by ID alone.
		return self.htUserViews.containsKey(view.getID());
    }

/*------------------------------------------------------------------- 
	getViews                                     
-------------------------------------------------------------------*/
	public static final
	IAppViewInfo[] getViews(AppEntityInfo oeinfo)
	{
	    // Same as getViews(oeinfo, true), so system views are filtered by the role's view access.
	    return getViews(oeinfo, true);
	}

/*------------------------------------------------------------------- 
	getViews                                       
-------------------------------------------------------------------*/
	public static final
	IAppViewInfo[] getViews(AppEntityInfo oeinfo, boolean bCheckSecurity)
	{
		// Returns null only for a null entity; otherwise an array, possibly empty. A view is kept
		// when its entity matches and the role may access it, or it is not a system view, or
		// checking is off. accessToView is still evaluated first even when bCheckSecurity is
		// false. An exception from one view is logged and that view is skipped. Custom code views
		// are not in htAllViews, so they never appear here.
		if (oeinfo != null)
		{
			IEnumerator oEnum;
            List tempList = new List(10, 5);
            
            // Security check for views
            IAppViewInfo view = null;
			oEnum = self.htAllViews.getValueEnumerator();
			while (oEnum.hasMoreItems())
			{
                view = (IAppViewInfo)oEnum.nextItem();
                try 
                {
                    if (    Utils.equals(view.getEntityInfo(), oeinfo) 
                         && (
								AppUIManager.getSession().getRoleInfo().accessToView(view)
							 || !isSystemView(view)
							 || !bCheckSecurity
                            )
                       )
                        tempList.addItem(view); 
                }
                catch( Exception baseEX)
                {
                    AppLog.log("GUI", baseEX);
                }
            }

            return (IAppViewInfo[])tempList.getAllItems(IAppViewInfo.class);
		}
		return null;
	}

	/**
	 * Returns the custom code views, which the general lookups over htAllViews leave out.
	 */
	public static final
	IAppViewInfo[] getAllCustomCodeViews()
    {
        return (IAppViewInfo[]) self.htCustomCodeViews.getValueList(IAppViewInfo.class);
    }

/*------------------------------------------------------------------- 
	getView                                       
-------------------------------------------------------------------*/
	public static final
    IAppViewInfo getView(AppOID oVID)
    {
        // htAllViews is consulted first, so custom code views are found only for IDs absent from
        // it.
        IAppViewInfo rView = (IAppViewInfo)self.htAllViews.getValue(oVID);
        if(rView == null)
            rView = (IAppViewInfo) self.htCustomCodeViews.get(oVID);

        return rView;
	}

/*------------------------------------------------------------------- 
	getView                                       
-------------------------------------------------------------------*/
	public static final
    IAppViewInfo getView(String strViewName)
    {
        // Matches on each view's display text, trimmed on both sides and compared ignoring case,
        // and returns the first hit. Only htAllViews is searched, so custom code views are not
        // found by name; a null name gives null.
        IAppViewInfo[] allViews = getAllViews();
        if (strViewName != null && allViews != null)
        {
            for (int i = 0; i < allViews.length; i++)
            {
                 if (allViews[i].toString().trim().equalsIgnoreCase(strViewName.trim()))
                 {
                    return allViews[i];
                 }
            }
            return null;
        }
        else
            return null;
	}

/*------------------------------------------------------------------- 
	getDefaultView                                       
-------------------------------------------------------------------*/
	public static final
	AppTableViewInfo getDefaultView (AppEntityInfo oeinfo)
	{
        // Get the role default view for the entity
        AppOID vid = AppUIManager.getSession().getRoleInfo().getDefaultView(oeinfo);
        // The role's configured default is used only when it resolves to a table view; otherwise
        // the fallbacks below run in order: first accessible table view for the entity, then a
        // view derived from the superclass, then a synthesized one.
        if (vid != null)
        {
            IAppViewInfo view = getView(vid);
            if (view != null && view instanceof AppTableViewInfo)
            {
                return (AppTableViewInfo)view;
            }
        }

		//try to find a tableviewinfo
		AppTableViewInfo utvi = null;
		AppAttributeInfo[] attinfos;
        AppOID oID = null;

        // Takes the first table view in enumeration order among the security-filtered views; tree
        // or other view types are passed over.
        IAppViewInfo[] views = getViews(oeinfo, true);
        if (views != null && views.length > 0) 
            for (int oi=0; oi<views.length;oi++) 
            {
                IAppViewInfo viteminfo = views[oi];
                if( viteminfo instanceof AppTableViewInfo)
                {
                    utvi = (AppTableViewInfo) viteminfo;
                    break;
                }
            }

        //if we haven't found a table view and oeinfo is a code or detail-only class,
        //derive it from the default view of the superclass
        if (   utvi == null 
                && (
                        oeinfo.isCode() 
                     || oeinfo.isOnlyDetail() 
                   )
                && (oeinfo.getInheritedFromInfo() != null)
                && ( oeinfo.getInheritedFromInfo().getID().longValue() != 2)
            )
        {
            // Recurses up the inheritance chain, with the superclass's default view cloned for
            // this entity. Clones for the six listed entity IDs are only registered in memory; any
            // other is persisted through saveView(true), which also registers it as a system view.
            // A clone failure is ignored and the synthesized view below is built instead.
            try
            {
                utvi = (AppTableViewInfo)getDefaultView(oeinfo.getInheritedFromInfo()).clone(oeinfo);
                if (utvi != null)
                {
                    AppOID oEntityID = utvi.getEntityInfo().getID();
                    if (   oEntityID.equals(281482755375112L)
                        || oEntityID.equals(281482755375133L)
                        || oEntityID.equals(281482755375126L)
                        || oEntityID.equals(281482755375119L)
                        || oEntityID.equals(281482755375140L)
                        || oEntityID.equals(281482755375147L)
                       )
                    {
                        self.registerSystemView(utvi);
                    }
                    else
                    {
                        self.saveView(true, utvi);
                    }
                }
            }
            catch (CloneNotSupportedException e)
            {
            }
        }
        
		if (utvi == null)
		{
            // Example of the resulting fields: with functional id F, default show S, a plain
            // attribute A, a reference R whose target shows D, and primary key P, the list is [F],
            // [S], [A], [R, D], [P].
            List alVFI = new List();
            // Column order of the synthetic view: functional id, then the default show attribute,
            // then the filtered attributes, then the primary key last. The functional id and the
            // default show attribute are excluded inside the loop because they are already added here.
            if (oeinfo.getFunctionalIDAttributeID() != null)
            {
                alVFI.addItem(new AppFieldInfo(new AppOID[]{ oeinfo.getFunctionalIDAttributeID()}));
            }
            if (oeinfo.getDefaultShowAttributeID() != null)
            {
                alVFI.addItem(new AppFieldInfo(new AppOID[]{ oeinfo.getDefaultShowAttributeID()}));
            }
            AppAttributeInfo ai = null;
            attinfos = oeinfo.getAttributes();
            for ( int i = 0; i < attinfos.length; i++ )
            {
                ai = attinfos[i];
                oID = ai.getID();

                // exclude primary key and lock sequence
                if (    !Utils.equals(oID, oeinfo.getPrimaryKeyID())
                        && !Utils.equals(oID, oeinfo.getLockseqID())
                        // exclude functional id and default show attribute
                        && !Utils.equals(oID, oeinfo.getFunctionalIDAttributeID())
                        && !Utils.equals(oID, oeinfo.getDefaultShowAttributeID())
                        // exclude timestamp
                        && oID.longValue() != 25L
                        // exclude ExtendedAttachedDocument
                        && ai.getSystemType() != AppAttributeInfo.ENTITY_SET
                        // exclude AttachedDocument (only for char)
                        && ai.getSystemType() != 157308
                        && ai.getSystemType() != 372965385
                        // exclude not ShowInFieldSelector (passwords, images)
                        && ai.isShowInFieldSelector()
                        // exclude custom fields
                        && !ai.isCustomField()
                        // exclude computed attributes
                        && ai.isComputed() == false
                    
                   )
                {
                    // A reference contributes a two-step path, the reference then its target's
                    // default show attribute; it is dropped when the target is missing, is the
                    // excluded entity, or has no default show attribute.
                    if (ai.getSystemType() == AppAttributeInfo.REFERENCE) // reference
                    {
                        // exclude reference to PERSON (Customer)
                        if ( ai.getEntityToInfo() != null && ai.getEntityToInfo().getID().longValue() != 899743745L)
                        {
                            if (ai.getEntityToInfo().getDefaultShowAttributeID() != null)
                                alVFI.addItem(new AppFieldInfo(new AppOID[]{oID, ai.getEntityToInfo().getDefaultShowAttributeID()}));
                        }
                    }
                    else
                    {
                        alVFI.addItem(new AppFieldInfo(new AppOID[]{oID}));
                    }
                }
            }
            // add primary key field at the end
            alVFI.addItem(new AppFieldInfo(new AppOID[]{oeinfo.getPrimaryKeyID()}));


            // must have at least one field selector
            if(alVFI.getSize() > 0)
            {
                AppFieldInfo[] fInfos = (AppFieldInfo[])alVFI.getAllItems(AppFieldInfo.class);

                // Registering the synthesized view as a system view lets later calls find it in
                // the table-view search above, provided the role passes accessToView for it.
                utvi = new AppTableViewInfo(oeinfo.getID(), oeinfo.getID(), AppUIManager.getSession().getRoleInfo());
                utvi.setFields(fInfos);
				utvi.setShowGroupByBox(false);
                registerSystemView(utvi);
            }
		}
		return utvi;
	}

/*------------------------------------------------------------------- 
	getAllViews                                       
-------------------------------------------------------------------*/
    public static final synchronized
	IAppViewInfo[] getAllViews()
	{
        // The only synchronized method here; it returns a snapshot of htAllViews, which excludes
        // custom code views.
        return (IAppViewInfo[])self.htAllViews.getValues(IAppViewInfo.class);
	}

/*------------------------------------------------------------------- 
	saveView                                       
-------------------------------------------------------------------*/
    public static
	boolean saveView(boolean bSave, IAppViewInfo oViewInfo)
    {
		// With bSave true the view is persisted through AppViews and registered as a system view;
		// a failure shows an error box and returns false. With bSave false it is only registered
		// as a user view in memory, reaching the file on the next save, and the result is always
		// true.
		boolean success = true;
        if (bSave)
		{
		    try 
			{
                AppViews.getSingleton().saveInfo(AppUIManager.getSession(), oViewInfo);
				self.registerSystemView(oViewInfo);
			}
			catch ( Throwable e ) 
			{
				success = false;
				AppUIManager.showErrorBox (e, oViewInfo.toString());
			}
        }
        else
		{
			self.registerUserView(oViewInfo);
		}
		return success;
    }

/*------------------------------------------------------------------- 
    exportCustomerView                                     
-------------------------------------------------------------------*/
	public static final
    void exportCustomerView(String pathFileName, IAppViewInfo view)
	{
		// Null path or view does nothing. The path is compared to the user views file by exact
		// string equality, so that file is never overwritten here. The target file is deleted and
		// rewritten with this one view keyed by its ID string; any exception shows a generic
		// export error.
		if (pathFileName != null && view != null)
		{
			if (self.filename.equals(pathFileName))
			{
				AppUIManager.showErrorBox(new AppException(633318790791682L));
			}
			else
			{
				// If the file exists delete it.
				if (File.exists( pathFileName ))
					File.delete ( pathFileName );
				try
				{
					AppResourceManager oRM = AppResourceManager.getFresh(pathFileName);

					if (view != null)
					{
						oRM.setProperty (view.getID().toString(), view);
						oRM.save();
					}
				}
				catch ( Exception dex )
				{
					AppUIManager.showErrorBox(new AppException(633318790791697L));
				}
			}
		}
	}

/*------------------------------------------------------------------- 
    importCustomerView                                     
-------------------------------------------------------------------*/
	public static final
	IAppViewInfo importCustomerView(String pathFileName, AppEntityInfo eInfo)
	{
		// Nothing is read unless the file exists and the role may define views. Properties are
		// scanned in order and the first view whose entity class name equals that of eInfo gets
		// the current role and is returned; each non-matching view found before it shows an error
		// box. The returned view is not registered here. Exceptions show one error for the
		// "InvalidResourceHeader" message and another otherwise; the result is null whenever no
		// match is returned.
		if (pathFileName != null && eInfo != null)
		{
			if (File.exists( pathFileName ))
			{
				try
				{
					AppResourceManager	oRM = AppResourceManager.getFresh(pathFileName);
					if (AppUIManager.getSession().getRoleInfo().defineViewsAllowed())
					{
						// import the first view matching the entity from the file

						Object[] oInfos = oRM.getProperties();
						for (int i=0; i < oInfos.length; i++)
						{
							if (oInfos[i] instanceof IAppViewInfo)
							{
								IAppViewInfo view = (IAppViewInfo)oInfos[i];
								String myClassName = view.getEntityInfo().getEntityClass().getName();
								String neededClassName = eInfo.getEntityClass().getName();

								if ( neededClassName.equals(myClassName) )
								{
									view.setRole(AppUIManager.getSession().getRoleInfo());
									return view;
								}
								else
								{
									AppUIManager.showErrorBox( new AppException( 633318790791685L ) );
								}
							}
						}
					}
				}
				catch (Exception iex)
				{
					if ("InvalidResourceHeader".equals(iex.getMessage()))
						AppUIManager.showErrorBox(new AppException(633318790791691L));
                    else
					    AppUIManager.showErrorBox(new AppException(633318790791694L));
				}
			}
		}
		return null;
	}

    /**
     * Custom code views are stored before the system views are registered, so registerSystemView
     * keeps their IDs out of htAllViews. htAllViews and the system set are cleared first, but the
     * user set is not, so IDs marked as user views stay marked across repeated calls.
     */
    public static final void init()
    {
		try {
			AppViews.addView(new AppDatabaseRuleViewInfo());
			AppViews.addView(new AppDataBaseRuleCategoryViewInfo());
			AppViews.addView(new AppUIRuleViewInfo());
			AppViews.addView(new AppUIRuleCategoryViewInfo()); 
			AppViews.addView(new UICustomFieldsTableViewInfo());
            // Custom Code Data Views are kept in their own table, apart from the system views
			IAppInfo view = new AppCustomCodeViewInfo();
            self.htCustomCodeViews.put(view.getID(), view);
			view = new AppCustomCodeTypeViewInfo();
            self.htCustomCodeViews.put(view.getID(), view);
			view = new AppCustomCodeCategoryViewInfo();
            self.htCustomCodeViews.put(view.getID(), view);
		    self.htAllViews.removeAllValues();
			self.htSystemViews.clear();
			IAppViewInfo[] systemViews = AppViews.getViews();
			for (int i = 0; i < systemViews.length; i++)
			{
				if (systemViews[i] != null && systemViews[i].getType()!=9 /*Help*/)
				{
					try 
					{ 
						// Each registered system view is a clone taken after the current role is
						// set on the AppViews original; a failing view is logged and the rest
						// continue.
						systemViews[i].setRole(AppUIManager.getSession().getRoleInfo());
						self.registerSystemView((IAppViewInfo)systemViews[i].clone());
					}
					catch(Exception cnx) 
					{ 
						AppLog.log("GUI", cnx); 
					}
				}
			}
		}
		catch(Throwable e)
		{
	        AppLog.log("GUI", e);			
		}
		
		// load user views
		if (File.exists( self.filename ))
		{
			// User views load only when the role may define views, and views with system IDs only
			// when it may also customize system views. Each accepted view that validates
			// overwrites the htAllViews entry for its ID, which is how a saved customization
			// replaces the system definition loaded above.
			AppResourceManager	oRM = AppResourceManager.get(self.filename);

			if (AppUIManager.getSession().getRoleInfo().defineViewsAllowed())
			{
                Object[] oInfos = oRM.getProperties();

                for (int i=0; i < oInfos.length; i++)
				{
					if (oInfos[i] instanceof IAppViewInfo)
					{
						IAppViewInfo oViewInfo = ((IAppViewInfo)oInfos[i]);
						oViewInfo.setRole(AppUIManager.getSession().getRoleInfo());
						if (AppUIManager.getSession().getRoleInfo().customizeSystemViewsAllowed() || !self.isSystemView(oViewInfo))
						{
							AppOID vid = oViewInfo.getID();
							if (oViewInfo.validate() && vid != null)
							{
								self.htUserViews.put(vid, null);
								self.htAllViews.setValue(vid, oViewInfo);
							}
						}
					}
				}
            }

            //get last views
            String[] strKey = oRM.getNames();
            for (int i=0; i<strKey.length; i++)
            {
                // "LastView:" is nine characters, so substring(9) yields the entity ID text
                // written by save, e.g. "LastView:" followed by an entity OID gives back that
                // OID's string.
                if (strKey[i].startsWith("LastView:"))
                {
                    Object oValue = oRM.getProperty(strKey[i]);
                    if (oValue instanceof AppOID)
                    {
                        AppOID vid = (AppOID)oValue;
                        AppOID eid = new AppOID(strKey[i].substring(9));

                        self.htLastViews.setValue(eid, vid);
                    }
                }
            }

			   //get current View
			AppOID cv = (AppOID)oRM.getProperty("CurrentView");
			// setCurrent ignores null, so a saved current view that no longer resolves is skipped;
			// when it resolves, setCurrent also refreshes its last-view entry.
			if (cv != null)
			{
				self.setCurrent(getView(cv));
			}
		}
    }

/*------------------------------------------------------------------- 
	getFindViewAdvancedFind                                       
-------------------------------------------------------------------*/
	public static
	IAppViewInfo getFindViewAdvancedFind(AppEntityInfo einfo)
    {
        // A per-entity choice stored in the user resources under "AdvancedFindView." plus the
        // entity ID number takes precedence; when it is absent or no longer resolves, getFindView
        // decides, which returns null for a null entity.
        AppResourceManager       rm    = AppUIManager.getUserResources();
        IAppViewInfo    rInfo = null;

       if (rm != null && einfo != null)
        {
            AppOID vid = null;
            vid = (AppOID)rm.getProperty("AdvancedFindView." + einfo.getID().longValue());
            if (vid != null)
            {
				rInfo = getView(vid);
            }
        }
        if ( rInfo == null )
        {
            rInfo = getFindView(einfo);
        }
        return rInfo;
    }

/*------------------------------------------------------------------- 
	getFindViewQuickFind                                       
-------------------------------------------------------------------*/
	public static
	IAppViewInfo getFindViewQuickFind(AppEntityInfo einfo)
    {
        // Same lookup as the advanced variant, keyed by "QuickFindView." plus the entity ID
        // number.
        AppResourceManager       rm    = AppUIManager.getUserResources();
        IAppViewInfo    rInfo = null;

        if (rm != null && einfo != null)
        {
            AppOID vid = null;
            vid = (AppOID)rm.getProperty("QuickFindView." + einfo.getID().longValue());
            if (vid != null)
            {
                rInfo = getView( vid );
            }
        }
        if ( rInfo == null )
        {
            rInfo = getFindView(einfo);
        }
        return rInfo;
    }

/*------------------------------------------------------------------- 
	setFindViewAdvancedFind                                       
-------------------------------------------------------------------*/
	public static
	void setFindViewAdvancedFind(AppEntityInfo einfo, AppOID vid)
    {
        // Stored only when resources, entity and view ID are all present; this goes to the user
        // resources, not to the views file written by save.
        AppResourceManager       rm = AppUIManager.getUserResources();

        if (rm != null && einfo != null && vid != null)
        {
            rm.setProperty ("AdvancedFindView." + einfo.getID().longValue(), vid);
        }
    }

/*------------------------------------------------------------------- 
	setFindViewQuickFind                                       
-------------------------------------------------------------------*/
    public static
    void setFindViewQuickFind(AppEntityInfo einfo, AppOID vid)
    {
        // Counterpart for quick find, with the same null checks and key format as the getter.
        AppResourceManager       rm = AppUIManager.getUserResources();

        if (rm != null && einfo != null && vid != null)
        {
            rm.setProperty ("QuickFindView." + einfo.getID().longValue(), vid);
        }
    }

/*------------------------------------------------------------------- 
	getEntities                                       
-------------------------------------------------------------------*/
    public static final
	AppEntityInfo[] getEntities()
	{
        // Collects distinct entities, keyed by entity ID, from the views in htAllViews: system
        // views the role cannot access are skipped, as are entities the role hides from the
        // console and those without an entity home or whose home refuses viewing; the latter are
        // logged through AppDebug.
        HashTable oEntityInfos = new HashTable(50);

        IEnumerator oEnum = self.htAllViews.getValueEnumerator();
		while (oEnum.hasMoreItems())
		{
			IAppViewInfo view = (IAppViewInfo)oEnum.nextItem();
			
			if(   !AppUIManager.getSession().getRoleInfo().accessToView(view)
				&& isSystemView(view))
				continue;
												
			if (!AppUIManager.getSession().getRoleInfo().isShowInConsole(view.getEntityInfo()))
				continue;

            // only entities whose home allows viewing are listed
            AppEntityHome eh = AppUIManager.getEntityHome(view.getEntityInfo().getID());
            if( eh != null && eh.viewAllowed())
            {
                AppEntityInfo entIn = view.getEntityInfo();

				if(!oEntityInfos.containsKey(entIn.getID()))
					oEntityInfos.setValue(entIn.getID(), entIn);
            }
            else
			{
				AppDebug.println ("View: "+view.toString()+", "+view.getType());
			}
        }
		return (AppEntityInfo[])oEntityInfos.getValues(AppEntityInfo.class);
	}

/*------------------------------------------------------------------- 
	unRegisterView                                       
-------------------------------------------------------------------*/
	public static final
	void unRegisterView(IAppViewInfo oViewInfo)
    {
		// The system mark in htSystemViews is left as it is, so isSystemView still answers true
		// for a removed system ID.
		if (oViewInfo != null)
		{
			//1. remove the view from all views
			if (self.htAllViews.containsKey( oViewInfo.getID()))
	    	    self.htAllViews.removeValue( oViewInfo.getID());
			
			//2. now remove the user view if it was one
			self.unRegisterUserView(oViewInfo);
		}
	}

/*------------------------------------------------------------------- 
	registerUserView                                       
-------------------------------------------------------------------*/
	static final
	void registerUserView(IAppViewInfo view)
	{
		// Marks the ID as a user view and, unless it is a custom code view, replaces whatever
		// htAllViews holds under that ID; invalid or null views are ignored.
		if (view != null && view.validate())
		{
			AppOID vid = view.getID();
			self.htUserViews.put(vid, null);
			if (!self.htCustomCodeViews.containsKey(vid))
					self.htAllViews.setValue(vid, view);
			
			AppDebug.println("This UserView is " + (self.isCustomized(view) ? "customized" : "not customized"));
		}
	}

/*------------------------------------------------------------------- 
	clearUserView                                       
-------------------------------------------------------------------*/
	static final
	void clearUserView(IAppViewInfo oViewInfo)
	{
        // Drops the user mark and, for non-system or custom code IDs, the view itself. For a
        // system view the AppViews definition is cloned back in place of the user copy when it
        // exists and validates; otherwise, or if cloning fails, the user copy stays in htAllViews.
        AppOID oid = oViewInfo.getID();
		self.htUserViews.remove(oid);
		if (!isSystemView(oViewInfo)||self.htCustomCodeViews.containsKey(oid))
			self.htAllViews.removeValue(oid);
		else
		{
			try {
				if(AppViews.getView( oid )!= null)
				{
					IAppViewInfo copyfrom = (IAppViewInfo)AppViews.getView(oid).clone();
					if (copyfrom.validate())
						self.htAllViews.setValue(oid, copyfrom);
				}
			} catch (CloneNotSupportedException ex) {}
		}
	}

/*------------------------------------------------------------------- 
	unRegisterUserView                                       
-------------------------------------------------------------------*/
	public static final
	void unRegisterUserView(IAppViewInfo view)
	{
		// Only the user mark is removed; the view stays in htAllViews.
		if (view != null && self.htUserViews.containsKey( view.getID()))
			self.htUserViews.remove( view.getID());
	}

/*------------------------------------------------------------------- 
	isSystemView                                       
-------------------------------------------------------------------*/
	public static final
	boolean isSystemView(IAppViewInfo oViewInfo)
    {
		// Membership is by ID, so a user copy under a system ID also counts as a system view.
		return self.htSystemViews.containsKey(oViewInfo.getID());
    }

/*------------------------------------------------------------------- 
    setCurrent                                        
-------------------------------------------------------------------*/
    static final
    void setCurrent(IAppViewInfo view)
    {
        // Null is ignored. The old current view becomes the prior one, and the last-view entry is
        // updated only for views with entity info: per entity for normal views, under the shared
        // pooled OID for custom code views.
        if (view != null)
        {
            self.oPriorView = self.oCurrentView;
            self.oCurrentView = view;

            if (view.getEntityInfo() != null)
            {
                // Custom Code Views share one last-view entry instead of one per entity
				if(!self.htCustomCodeViews.containsKey(view.getID()))
						self.htLastViews.setValue(view.getEntityInfo().getID(), view.getID());
				else
				{
					AppDebug.println("Set current view for Custom Code to" + view.toStringEx());
					self.htLastViews.setValue(AppOIDPool.getOID(633318814646814L), view.getID());
				}
            }
        }
    }

/*------------------------------------------------------------------- 
    get Last Active View (from a List of Views)                                    
-------------------------------------------------------------------*/
	public static final
    IAppViewInfo getLastActiveView(AppOID instanceOID)
	{
		// An OID that maps to an entity is handled by the entity overload. Otherwise it is used
		// directly as a last-view key and resolved only among custom code views; with no entry,
		// the custom code view registered under the shared pooled OID is returned.
		AppEntityInfo eInfo = AppObjectModel.getEntityInfo(instanceOID);
		if (eInfo != null)
		{	
			return getLastActiveView(eInfo);
		}
		IAppViewInfo rView = null;
		AppOID vid = null;
		// fetch the last view of a custom code object
		vid = (AppOID)self.htLastViews.getValue(instanceOID);
		if (vid != null)
			rView = (IAppViewInfo)self.htCustomCodeViews.get(vid);
		else
			// last viewed custom code is not available ... 
			// get the Custom Code View and use it as standard view
			rView = (IAppViewInfo)self.htCustomCodeViews.get(AppOIDPool.getOID(633318814646814L));
		return rView;
	} 

/*------------------------------------------------------------------- 
    get Last Active View (from a List of Views)                                    
-------------------------------------------------------------------*/
	public static final
    IAppViewInfo getLastActiveView(AppEntityInfo eInfo)
    {
        // The remembered view is resolved in htAllViews only. When it is missing the first view
        // from the security-filtered getViews is used and remembered for the next call; the result
        // is null if the entity has no visible views.
        AppOID sv;                      //save view
        IAppViewInfo  view = null;

        sv = (AppOID)self.htLastViews.getValue(eInfo.getID());
        if (sv != null)
            view = (IAppViewInfo)self.htAllViews.getValue(sv);

        if (view == null)
        {
            IAppViewInfo vInfos[] = getViews(eInfo);

            if (vInfos != null && vInfos.length > 0)
            {
                view = vInfos[0];
                if (view != null)
                    self.htLastViews.setValue (eInfo.getID(), view.getID());
            }
        }
        return view;
    }

/*------------------------------------------------------------------- 
    getPrior                                    
-------------------------------------------------------------------*/
    static final
    IAppViewInfo getPrior()
    {
        // Set by setCurrent to the view that was current before the latest call; null until two
        // views have been set.
        return self.oPriorView;
    }

/*------------------------------------------------------------------- 
    getFindView                                    
-------------------------------------------------------------------*/
	public static final
	IAppViewInfo getFindView(AppEntityInfo eInfo)
	{
		// An entity's own find table view wins when it resolves. Otherwise a code entity with a
		// parent attribute gets a new tree view, registered as a system view on each call, and any
		// other entity falls back to getDefaultView.
		if (eInfo == null)
			return null;
		IAppViewInfo view = null;

		// get the FindIn View
		AppOID findViewID = eInfo.getFindTableViewID();
		if (findViewID != null)
		{
			view = getView(findViewID);
			if (view != null)
			{
				return view;
			}
		}

		if (eInfo.isCode() && eInfo.getParentAttributeID() != null)
		{
			AppTreeViewInfo treeView = new AppTreeViewInfo(eInfo.getID(), eInfo.getID(), AppUIManager.getSession().getRoleInfo());
			self.registerSystemView(treeView);
			return treeView;
		}
		else
			return getDefaultView(eInfo);
	}

/*------------------------------------------------------------------- 
    mustBeSorted / getCurrent
-------------------------------------------------------------------*/
    protected boolean mustBeSorted()
    { 
        return true;
    }

    /**
     * Returns the view from the latest setCurrent call, including the one restored by init; null
     * until then.
     */
    public static final IAppViewInfo getCurrent()
    {
        return self.oCurrentView;
    }

}		// class AppDataViewManager

/*
 * Shows an entity set as a grid of cards, driven by a card view-info object that holds the fields,
 * fonts, card width, filter and sort keys. Setting a view info arms a one-time pre-load format,
 * which runs once the window handle exists and builds the fields, an icon column, the card caption
 * and the display settings. After loading, the first sort key is applied to the recordset. User
 * changes such as resizing cards or aligning columns are written back into the view info, raised
 * as a view-changed event and registered with the view manager. A nested dialog edits the fonts,
 * card width and minimum card rows of that view info.
 */
package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.views.AppCardViewInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppInteger;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.ui.grid.GridEX.CardResizeEvent;
import com.hp.ifc.ui.grid.GridEX.CardResizeHandler;
import com.hp.ifc.ui.grid.GridEX.GridEX;
import com.hp.ifc.ui.grid.GridEX.KeyDownEvent;
import com.hp.ifc.ui.grid.GridEX.KeyDownHandler;
import com.hp.ifc.ui.grid.GridEX.MouseDownEvent;
import com.hp.ifc.ui.grid._JSColumn;
import com.hp.ifc.ui.grid._JSColumns;
import com.hp.ifc.util.AppMsUtilities;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.com.Variant;
import com.ms.lang.Delegate;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.data.Recordset;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Point;
import com.ms.wfc.util.Utils;
import com.ms.win32.MSG;

/**
 * Accepts only card view infos. Its own setView always throws, so the grid's view mode is set only
 * through the superclass when the handle is created.
 */
public final
class
AppCardView
  extends
    AppGridView
  implements
    IAppDataViewer
{
  /**
   * Current view info, or null after clearAll or after null is set. reload and setCardCaption
   * dereference it directly, so they require one to be present.
   */
  private AppCardViewInfo oViewInfo;
  /**
   * Attribute used as the card caption. It is reset to null at each pre-load format and set again
   * only when setCardCaption finds a column for the attribute.
   */
  private AppOID cardCaptionAttrib;

  /**
   * Keys into the superclass handler registry. Each key is a distinct object, so a handler added
   * under one key is never invoked for another.
   */
  private static final Object EVENT_VIEW_CHANGED = new Object();
  private static final Object EVENT_STATUS_TEXT_CHANGED = new Object();

  private static final Object EVENT_VIEW_INFO_CHANGED = new Object();

  public static final String REVISION = "$Revision: 66 $";

  /**
   * Updates the status text with the number of rows and whether
   * the query result was restricted.
   */
  private void updateStatus()
  {
    // Without an entity set there is nothing to count, and no status event is raised.
    IAppEntitySet entitySet = this.getEntitySet();
    if (entitySet == null) return;
    int numRows = entitySet.getEntityCount();
    AppEntityInfo entityInfo = this.getEntitySet().getEntityInfo();
    // A maxRows of -1 means no known restriction, which suppresses the suffix below. With a
    // restriction of 500, a count of 500 gets the restricted label in parentheses and a count of
    // 499 does not. A restriction of 0 marks every count, including 0, as restricted.
    int maxRows = (entityInfo == null) ? -1 : entityInfo.getQueryRestriction();
    String numRowsInRangeStr = AppUIManager.getLabelText( 350522L );
    String oStatusText = ( numRows ) + " " + numRowsInRangeStr;
    if (( numRows >= maxRows ) && (maxRows > -1))
    {
       String restrictedStr = AppUIManager.getLabelText( 350521L );
       oStatusText = oStatusText + " (" + restrictedStr + ")";
    }
    // The text goes only to handlers registered through addOnStatusTextChanged.
    this.onStatusTextChanged( new Event( oStatusText ));
  }

  /** 
   * Method to customize the view.<p>
   * Calls AppTableView.customize and notifies listeners that the
   * view info has changed.
   */
  public final void customize()
  {
    //check if customizing allowed
    if ( AppDataViewManager.customizeViewAllowed(this.getViewInfo()) )
    {
      // The view info is changed by the shared table-view customizer first, so listeners notified
      // next already see the new settings.
      AppTableView.customize( this, this );
      this.onViewInfoChanged( new Event());
    }
  }

  /**
   * Bound by name in the constructor, so renaming it also requires changing that string.
   */
  private final void cardResize(Object sender, CardResizeEvent  e)
  {
    //Change the card width
    if( oViewInfo == null ){
      return;
	}
    // The new width is stored in the view info so it survives a reload; viewChanged then notifies
    // listeners and registers the changed view.
    oViewInfo.setCardWidth( e.NewCardWidth );
    this.viewChanged();
  }
  
////////////////////////////////////////////////////////////////////////////////
// Implementation of methods in super classes
////////////////////////////////////////////////////////////////////////////////

  public
  void
  entitySetEvent(
    IAppEntitySet rs,
    int msg,
    Object arg )
  {
    // The superclass handles the set event first; the status is refreshed only once the control
    // has a handle.
    super.entitySetEvent( rs, msg, arg );
    
    if( !this.getCreated() ) return;
    
    this.updateStatus();
  }

  public void addOnViewChanged(ViewEventHandler eh )
  {
    super.addEventHandler( EVENT_VIEW_CHANGED, eh );
  }

  public void addOnStatusTextChanged(EventHandler eh )
  {
    super.addEventHandler( EVENT_STATUS_TEXT_CHANGED, eh );
  }
  
  private void viewChanged()
  {
    this.onViewChanged( new ViewEvent( this ));
    // Listeners are notified before the view is registered, so they see the change before the
    // manager stores it.
    AppDataViewManager.registerUserView( this.oViewInfo );
  }
  
  protected void onViewInfoChanged(Event e)
  {
    Delegate delegate = this.getEventHandler(AppCardView.EVENT_VIEW_INFO_CHANGED);
    if(delegate != null)((EventHandler)delegate).invoke( this, e );
  }

  protected void onCreateHandle( Event e )
  {
    super.onCreateHandle( e );
    // This calls the superclass directly because this class's own setView always throws.
    super.setView( 1 );
    // Allow selecting multiple cards
    this.setMultiSelect( true );
    // Tweak the view to look better
    this.preLoadAutoFormat();
    // Let the grid update itself        
      this.begin();
     
  }

  public final void load()
  {
    // Loads with this view's own where clause. The status count is then updated from the loaded
    // set.
    AppTableView.load( this, this, this.getWhere() );
    this.updateStatus();
  }

  public void reload()
  {
    // Starts from an empty where clause and merges in the view filter (unless the filter is
    // ignored), then this view's own where clause. The view info and the entity set must both be
    // non-null.
    AppWhere where = new AppWhere();
    if( (oViewInfo.getFilterInfo() != null) && (!this.getIgnoreFilter()) )
    {
      AppWhere filter = oViewInfo.getFilterInfo().getWhere(AppUIManager.getSession());
      where.merge( filter );
    }
    if( this.getWhere() != null )
    {
      where.merge( this.getWhere() );
    }
    // Refreshes the existing entity set with the attributes the view selects, instead of building
    // a new set.
    this.getEntitySet().refresh( oViewInfo.toAttributeSelection(), where );
  }

  protected void
  onContextMenu(
    MouseDownEvent e )
  {
    // get cursor coordinates when click
    Point mousep = Control.getMousePosition();
    // The cursor position is in screen coordinates; it is converted to client coordinates and then
    // to twips, because HitTest expects those. The popup below still uses the screen coordinates.
    Point pt = this.pointToClient( mousep );
    pt = AppUIManager.toTwips( pt );
    int hittest = this.HitTest( pt.x, pt.y );
    AppCommandBar commandBar = this.getContextMenuEx();
    // Control the context menu for each region of the grid
    switch( hittest ){
      case 0:
      case 2:
      case 7:
      {
        // Bring up the card context menu
        this.setContextMenuNewEntity( commandBar, "GridViewCardMenu" );
        commandBar.PopupMenu(
            new Variant("GridViewCardMenu"),
            new Variant(0),
            new Variant(mousep.x),
            new Variant(mousep.y) );
        break;
      }
      default:
      {
        super.onContextMenu( e );
      }
    }
  }

  public final void clearAll()
  {
    // The view info is dropped before the fields are cleared, so a later setViewInfo with any
    // non-null value passes the equality check and is applied again.
    this.oViewInfo = null;
    super.ClearFields();
  }

  public final void setViewInfo( IAppViewInfo vInfo )
  {
    // Setting a view info equal to the current one does nothing, so no re-format happens.
    // onBeforeRefresh relies on first setting null to force one.
    if ( !Utils.equals( this.oViewInfo, vInfo ))
    {
      // Set the new view info
      if ( vInfo instanceof AppCardViewInfo )
      {
        this.oViewInfo = ( AppCardViewInfo ) vInfo;
        
        // A view filtered on one attribute gets that filter and single selection; all other views
        // keep multi-selection from onCreateHandle.
        if( this.oViewInfo.getFilteredAttributeID() != null )
        {
          this.setFilter( this.oViewInfo.getFilteredAttributeID(), this.oViewInfo.getFilteredAttributeValue());
          this.setMultiSelect( false );
        }  
          
        // Arms the one-time format and runs it at once if the handle exists; otherwise
        // onCreateHandle runs it later.
        this.setPreAutoFormat( true );
        this.preLoadAutoFormat();
      }
      else if ( vInfo != null )
      {
        // This viewer does not support this type of view info.
        // Only AppCardViewInfo or null is accepted.
        throw new RuntimeException( "ViewInfo type not supported by this viewer" );
      }
      else
      {
        this.oViewInfo = null;
      }
    }
  }

  public final IAppViewInfo getViewInfo()
  {
    return this.oViewInfo;
  }

  protected
  void
  alignColumn(
    _JSColumn column,
    int newAlign )
  {
    super.alignColumn( column, newAlign );
    if ( this.oViewInfo != null )
    {
      // Grid columns are numbered from 1 and the view fields from 0, so grid column 1 updates
      // fields[0] and column 3 updates fields[2].
      int index = column.getIndex() -1 ;
      this.oViewInfo.getFields()[ index ].setAlignment( newAlign );
      this.viewChanged();
    }
  }

////////////////////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////////////////////
  
  public void addOnViewInfoChanged(EventHandler eh )
  {
    super.addEventHandler( EVENT_VIEW_INFO_CHANGED, eh );
  }

  /**
   * Invokes the handler registered for changes made to the view
   * of the grid.
   * @param ve The ViewEvent object.
   */
  protected void onViewChanged(ViewEvent ve)
  {
    Delegate delegate = this.getEventHandler(AppCardView.EVENT_VIEW_CHANGED);
    // The handler is cast to ViewEventHandler, matching the type accepted by addOnViewChanged
    // under this key.
    if(delegate != null)((ViewEventHandler)delegate).invoke( this, ve );
  }
  
  protected void onStatusTextChanged(Event e)
  {
    Delegate delegate = 
      this.getEventHandler(AppCardView.EVENT_STATUS_TEXT_CHANGED);
    if(delegate != null)((EventHandler)delegate).invoke( this, e );
  }
  
////////////////////////////////////////////////////////////////////////////////
// Event handlers
////////////////////////////////////////////////////////////////////////////////
  
private void onKeyDown(Object sender, KeyDownEvent e)
{
  // Only the first key code is examined; all keys except 40 are ignored.
  switch (e.KeyCode[0])
  {
    case 40:
    {
      // down arrow
      this.moveNext();
      break;
    }
    default:
      break;
  }
}
  
////////////////////////////////////////////////////////////////////////////////
// Other methods
////////////////////////////////////////////////////////////////////////////////
  
  public AppOID getCardCaption()
  {
    return this.cardCaptionAttrib;
  }
  
  /**
   * Requires a non-null view info. It returns true only when the attribute is non-null and maps to
   * a column index above 0. In that case the column is marked as the caption and the attribute is
   * remembered; otherwise nothing changes.
   */
  private boolean setCardCaption(AppOID attID)
  {
    boolean result = false;
    if (attID != null) {
      int newCaptionColumn = oViewInfo.getColumnIndexForAttribute( new AppOID[]{ attID } );
      if (newCaptionColumn > 0) {
        _JSColumn ncol = this.getColumns().getItem( new Variant( newCaptionColumn ));
        ncol.setCardCaption(true);
        this.cardCaptionAttrib = attID;
        result = true;
      }
    }
    return result;
  }
  
  public
  void
  execute(
    Object sender,
    CommandBarEvent e )
  {
    // The superclass gets the event first and may mark it handled, in which case this view does
    // nothing more.
    super.execute( sender, e );
    // Only unhandled tool clicks are taken. The flag is set first and reset for tools this
    // view does not know, so the caller can pass those on.
    if ( !e.handled && e.eventType == AppCommandBar.TOOL_CLICK ) {
      e.handled = true;
      switch ( e.toolIndex ) {
        case TOOL_CUSTOMIZE: {
          this.customize();
          break;
        }
        case TOOL_ACTIONS:
        {
          // Build the actions menu for the selected entity
          AppOID selectedID = this.getSelectedID();
          IAppEntitySet entitySet = this.getEntitySet();
          IAppEntity entity = ( selectedID != null && entitySet != null
                              ? entitySet.open( selectedID )
                              : null );
          e.commandBar.buildActionsMenu( this, e.tool, entity, this.getEntityInfo());
          break;
        }
        case 97: {
          ViewUtils.customize( this, 7 );
          break;
        }
        default: {
          e.handled = false;
          break;
        }
      }
    }
  }
  
////////////////////////////////////////////////////////////////////////////////
// Class methods
////////////////////////////////////////////////////////////////////////////////
  
  public void removeOnViewChanged(ViewEventHandler eh )
  {
    super.removeEventHandler( EVENT_VIEW_CHANGED, eh );
  }

  public void removeOnStatusTextChanged(EventHandler eh )
  {
    super.removeEventHandler( EVENT_STATUS_TEXT_CHANGED, eh );
  }

  /**
   * Runs only when the handle exists, a view info is set and the pre-format flag is on. The flag
   * is cleared at the end, so each setViewInfo causes at most one full format.
   */
  public void preLoadAutoFormat()
  {
    if ( this.getCreated() )
    {
      if ( this.oViewInfo != null &&
           this.getPreAutoFormat() )
      {
        // Set up the fields
        ViewUtils.setFields( this, this.oViewInfo );
        
        AppEntityInfo entityInfo = this.oViewInfo.getEntityInfo();
        if ( entityInfo != null )
        {
          //Handle icon
          boolean iconExists = false;
          AppOID iconAttID = entityInfo.getIconAttributeID();
          if ( iconAttID != null )
          {
            AppOID iconAttributes[] = new AppOID[]{ iconAttID };
            int iconColumn = this.oViewInfo.getColumnIndexForAttribute( iconAttributes );
            if ( iconColumn > 0 )
            {
              _JSColumn icol = this.getColumns().getItem( new Variant( iconColumn ));
              // Only columns of type 1 or 2 can supply the card icon; a column of any other type
              // counts as no icon column.
              switch ( icol.getColumnType())
              {
                case 1:
                case 2:
                {
                  // Use column to get icon
                  iconExists = true;
                  icol.setCardIcon( true );
                  break;
                }
                default:
                {
                  break;
                }
              }
            }
          }
          // When no usable icon column exists, a hidden column supplies the entity's icon as the
          // default image for every card.
          if ( !iconExists ){
            // No icon column in the view, add a hidden one showing the entity icon
             _JSColumn col = this.getColumns().Add( "Icon",  
                                                    1, 
                                                    3,
                                                    "icon");
            col.setVisible( false );
            String iconName = entityInfo.getIconName();
            col.setDefaultIcon( this.addGridImage(iconName) );
            col.setCardIcon( true );
          }
          //Handle card caption field, which is functional ID if existing or else
          //the default show attributes.
          this.cardCaptionAttrib = null;
          // The prefix is cleared first, so the "# " prefix stays only when the functional ID
          // becomes the caption. When neither attribute maps to a column, there is no caption.
          this.setCardCaptionPrefix(null);
          if( this.setCardCaption(entityInfo.getFunctionalIDAttributeID() ))
          {
            this.setCardCaptionPrefix("# ");
          }
          else
          {
            this.setCardCaption (entityInfo.getDefaultShowAttributeID() );
          }
        }
        
        // Initialize view settings
        this.setFont( AppMsUtilities.toMsFont( this.oViewInfo.getRowFont() ));

        this.setShowEmptyFields( this.oViewInfo.getShowEmptyFields());
        this.setCardWidth( this.oViewInfo.getCardWidth() );
        this.setColumnHeaderFont( AppMsUtilities.toMsFont( this.oViewInfo.getHeaderFont() ));
        
        // Allows editing
        this.setAllowEdit( this.oViewInfo.getAllowEdit());
        this.setAllowAddNew( this.oViewInfo.getAllowAddNew());
        this.setAllowDelete( this.oViewInfo.getAllowDelete());

        // Handle conditional formatting 
        ViewUtils.setFmtConditions( this, this.oViewInfo );

        // The view info's string form is used as printer header string 1.
        this.getPrinterProperties().setHeaderString( 1, this.oViewInfo.toString() );
        // Clearing the flag makes later calls do nothing until setViewInfo arms it again.
        this.setPreAutoFormat( false );
				}
			}
		}
		
		public AppCardView()
		{
				// Both handlers name private methods of this class by string, so those names must
				// stay in step with these literals.
				this.addOnCardResize( new CardResizeHandler(this, "cardResize"));
        this.addOnKeyDown( new KeyDownHandler(this, "onKeyDown"));      
		}
		
		public static class ClassInfo
    extends
      GridEX.ClassInfo
    {

		}

  private static final short vkF5 = 0x74;

  /**
   * returns true if the command has been handled
   */
  protected
  boolean
  processCmdKey(
    MSG m,
    int keyData )
  {
    // Matches only when the low 16 bits equal vkF5 and bit 16 is set. Any other key goes to the
    // superclass.
    if( ((keyData & 0x0000FFFF) == this.vkF5) && ((keyData & 0x00010000) == 65536))
    {
      //force refresh data, clear buffered view.
      IAppViewInfo viewInfo = this.getViewInfo();

      // The buffered user view is cleared before refreshing, so onBeforeRefresh cannot fetch the
      // stale one. reload then queries again with the current filter.
      if (viewInfo != null)
      {
        AppDataViewManager.clearUserView(viewInfo);
        super.refresh();
        this.reload();
      }
      // The key is reported as handled even when there is no view info, so it is consumed without
      // a refresh.
      return true;
    }
    else
    {
      return super.processCmdKey(m, keyData);
    }
  }
  public void removeOnViewInfoChanged(EventHandler eh )
  {
    super.removeEventHandler( EVENT_VIEW_INFO_CHANGED, eh );
  }

  public final void setView( int viewType )
  {
    throw new RuntimeException( "This view does not support this operation" );
  }

  protected void onGotFocus( Event e )
  {
    this.updateStatus();
    super.onGotFocus( e );
  }
  
  public String getHelpTopic()
  {
    // Requires both a view info and its entity info; neither is checked here.
    return this.getViewInfo().getEntityInfo().getDataViewsContextTopicString();
  }
  
  // Re-apply the registered view (or the current one) so the grid is rebuilt
  protected void onBeforeRefresh()
  {
    super.onBeforeRefresh();
    if (this.getViewInfo() != null)
    {
      // A view registered under the same ID takes precedence over the current one, so stored user
      // changes are re-applied.
      IAppViewInfo viewInfo = AppDataViewManager.getView(this.getViewInfo().getID());

      if (viewInfo == null) viewInfo = this.getViewInfo();
      // Setting null first defeats the equality check in setViewInfo, which then re-arms and runs
      // the pre-load format even for the same view.
      this.setViewInfo(null);
      this.setViewInfo(viewInfo);
    }
  }

  /**
   * Reset the row order according to the restored view settings
   */
  protected void postLoadAutoFormat()
  {
    if ( this.getCreated() )
    {
      if ( this.oViewInfo != null &&
           this.getPostAutoFormat() )
      {
        // Sort keys are set on the grid first; only the first key is then also applied to the
        // underlying recordset.
        ViewUtils.setSortKeys( this, this.oViewInfo );

         AppOrderInfo sortKeys[] = this.oViewInfo.getSortKeys();
         if ( sortKeys != null && sortKeys.length > 0 )
         {
           int lastSortColumn = oViewInfo.getColumnIndexForAttribute( sortKeys[0].getFieldInfo().getAttribute() );
           // Converts the 1-based column index to a 0-based recordset field. Column 3 becomes
           // field 2, and an index of 0 or below becomes negative and is skipped.
           lastSortColumn--;

           if ( lastSortColumn >= 0 )
           {
             Recordset oAdoRs = this.getEntitySet().getRecordset();
             oAdoRs.setSort( new int[] { lastSortColumn } );
           }
         }
      }
    }
  }

/**
 * Method to locate the first card with the field content that matches the find text
 * @param findText The text to look for in the card caption field
 * @return boolean True if the record was found, if not the cursor will remain on the current card
 */
  public boolean find(String findText)
  {
    //get columns
    boolean result = false;
    if ((this.getEntitySet() != null) && (findText != null))
    {
      _JSColumns theColumns = this.getColumns();
      int count;
      short index;
      _JSColumn theColumn = null;
      
      count = theColumns.getCount();
      
      // Without a card caption column the last column is searched
      for (index=1; index <= count; index++)
      {
        // Stops at the first caption column. If none is marked, theColumn is the last column
        // checked, and it stays null only when there are no columns.
        theColumn = theColumns.ItemByPosition(index);
        if (theColumn.getCardCaption())
        {
          break;
        }
      }
        
      if ((this.oAdoRs.getRecordCount() > 0) && (theColumn != null))
      {
        try
        {
          // The search always starts from the first record, so it finds the first match and not
          // the next one after the current card.
          this.oAdoRs.moveFirst();
          // This is a prefix match: single quotes in the text are doubled so they stay literal.
          // Searching O'B builds a pattern of O''B followed by the wildcard.
          this.oAdoRs.find(theColumn.getDataField() + " like '" + findText.replace("'", "''") + "*'");
          if (this.oAdoRs.getEOF() == false)
          {
		        // The grid moves only when a record was found; at EOF the current card stays where
		        // it is.
		        this.MoveToBookmark((Variant)this.oAdoRs.getBookmark());
            result = true;
          }
        }
        catch (Exception e)
        {
         /* do nothing */
        }
      }
    }
    return result;
  }

  public String
  getText() {
    String result = null;
    // With no view info this returns null. Otherwise it uses the entity's text, or the view info's
    // string when there is no entity info.
    if ( oViewInfo != null ) {
      AppEntityInfo entityInfo = oViewInfo.getEntityInfo();
      if ( entityInfo == null ) {
        result = oViewInfo.toString();
      } 
      else {
        result = entityInfo.getText();
      }
    }
    return result;
  }
	public static class CustomizerInfo
			extends IAppViewCustomizer.CustomizerInfo {
		/**
		 * Returns the customizer class which is used
		 * for the given customization type.
		 */
		public Class getCustomizer(int what) {
			switch (what) {
				// Type 3 has no customizer; type 6 is the card dialog.
				case 3:
					return null;
				case 6:
					return CardViewDialog.class;
				default:
					// All other customization types fall back to the base customizer mapping.
					return super.getCustomizer(what);
			}
		}
	}

		public static
	  class
	  CardViewDialog
   	  extends
      	AppDialog
   	  implements
      	IAppViewCustomizer {
			/**
			 * Set by setViewInfo and required by onOKClick, which writes the edited values back
			 * into this same object.
			 */
			private AppCardViewInfo oViewInfo;
			private final AppFontCustomizer fcHeaderFont;
	        private final AppFontCustomizer fcRowFont;
	        private final AppEditField oCardWidth;
	        private final AppEditField oMemoLineHeight;
                /**
                 * Only stored here by setSysMode.
                 */
                private boolean sysMode = false;
          /**
	   * Constructor of the CardViewDialog.
	   * Register all needed stuff.
	   */
	  public
    CardViewDialog() {
        // The controls are laid out at fixed positions within the fixed 420 by 220 size, so
        // resizing the dialog or adding a control means adjusting these coordinates.
        super( 1 );
        this.setHelpContextID( 
        	32 ); 
        this.setText(
        	AppUIManager.getCaptionText(
            1000077L,false));
        this.setSize( 420, 220 );
         //                  
        // Header font                  
        //
			  AppSeparator hFont = new AppSeparator( 
				  1000013L );
			  hFont.setLocation( 7, 7 );
			  hFont.setWidth( 300 );                  
			  fcHeaderFont = new  AppFontCustomizer();
			  fcHeaderFont.setLocation( 7, 27 );                  
         //                  
         // Row font                  
         //
			  AppSeparator rFont = new AppSeparator( 
				  1000014L );
			  rFont.setLocation( 7, 67 );
			  rFont.setWidth( 300 );                  
			  fcRowFont = new  AppFontCustomizer();
			  fcRowFont.setLocation( 7, 87 );    
				// Card Width                     
			  AppSeparator cardWidth = new AppSeparator( 1000086L );
			  cardWidth.setLocation( 7, 122 );
			  cardWidth.setWidth( 300 );
			  
			  this.oCardWidth = new AppEditField();
			  this.oCardWidth.setDataType( AppDataTypes.get( AppInteger.class ) );
			  this.oCardWidth.setText( AppUIManager.getLabelText( 1000087L ));
			  this.oCardWidth.setLocation( 7, 142 );
			  
			  // Multiline height
			  this.oMemoLineHeight = new AppEditField();
			  this.oMemoLineHeight.setDataType( AppDataTypes.get( AppInteger.class ) );
			  this.oMemoLineHeight.setText( AppUIManager.getLabelText( 1000088L ));
			  this.oMemoLineHeight.setLocation( 7, 167 );
			  
			  // Only the controls listed here are shown; the separators are passed along with the
			  // edit fields.
			  this.setNewControls( new Control[] {
				  hFont, 
				  fcHeaderFont,
				  rFont,
				  fcRowFont,
				  cardWidth,
				  this.oCardWidth,
				  this.oMemoLineHeight
                        });
         }       
			
		  public void setSysMode(boolean sysMode) {
		    this.sysMode = sysMode;
		  }

         
      public
      void
      setViewInfo(
			   IAppViewInfo v ) {
			  // Any view info that is not a card view info fails this cast with a
			  // ClassCastException.
			  this.oViewInfo = (AppCardViewInfo) v;
			  fcHeaderFont.setFont( 
					 AppMsUtilities.toMsFont( this.oViewInfo.getHeaderFont() ));
			  fcRowFont.setFont( 
					  AppMsUtilities.toMsFont( this.oViewInfo.getRowFont() ));
			  // The stored card width is shown divided by 120 with integer division, so 3600 shows
			  // as 30 and 3750 as 31.
			  this.oCardWidth.setValue( 
			  		new Integer(this.oViewInfo.getCardWidth()/ 120 ));
			  this.oMemoLineHeight.setValue( 
			  		new Integer(this.oViewInfo.getMinRowsInCardView() ));
			}
			
			public
      IAppViewInfo
      getViewInfo() {
			  return this.oViewInfo;
			}
			
			/**
		   * When the user clicks OK, store the settings in the view info
		   */
		  protected void onOKClick( Event e ) {
		  	oViewInfo.setHeaderFont( 
		  			AppMsUtilities.toAppFont( this.fcHeaderFont.getFont() ));
		  	oViewInfo.setRowFont( 
		  			AppMsUtilities.toAppFont( this.fcRowFont.getFont() ));
		  			
		  	Integer minRows = (Integer)this.oMemoLineHeight.getValue();
		  	// An empty field falls back to 3 minimum rows.
		  	this.oViewInfo.setMinRowsInCardView( minRows != null ? minRows.intValue(): 3);
		  			
		  	Integer cardWidth = (Integer)this.oCardWidth.getValue();
		  	// The entered width is multiplied back by 120, so 30 stores 3600. An empty field
		  	// stores the default of 50 times 75, which is 3750.
		  	this.oViewInfo.setCardWidth(cardWidth != null ? cardWidth.intValue()
		     			* 120 : 50 * 75);
		     
		     // The view info is updated before the base OK handling runs, so anything it triggers
		     // sees the new values.
		     super.onOKClick( e );
		  }
}
}

/*
 * Adds an export-DDL submenu to database navigator context menus and runs its four actions: save
 * the selection's DDL to a .sql file, save it to a .zip file, open it in a new worksheet, or copy
 * it to the clipboard. The submenu is built on first show, with this listener set as controller of
 * all four actions, and is added only when every selected object's key is supported by
 * DDLRegistry. Every action gets its text from the shared DDLGenerator, which joins the DDL of all
 * selected objects in selection order. File export drives the generator's setFile, openFile, write
 * and closeFile in that order, and zip export then packs the written .sql into a zip and deletes
 * it.
 */
package oracle.dbtools.raptor.ddl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenu;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.model.Element;
import oracle.ide.net.URLChooser;

public class DDLContextMenuListener implements ContextMenuListener, Controller {
    /**
     * Built once by init and reused on every later menu show.
     */
    private JMenu _menu;
    
    /**
     * Guarded by the null check so repeated menuWillShow calls neither rebuild the menu nor
     * register this controller on the actions a second time.
     */
    private void init() {
	if (_menu==null) {
	    _menu = new JMenu(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL));

	    _menu.add(this.DDL_TO_FILE);
	    _menu.add(this.DDL_TO_ZIP_FILE);
	    _menu.add(this.DDL_TO_WRKSHEET);
	    _menu.add(this.DDL_TO_CLIPBOARD);
	    
	    DDL_TO_FILE.addController(this);
	    DDL_TO_ZIP_FILE.addController(this);
	    DDL_TO_WRKSHEET.addController(this);
	    DDL_TO_CLIPBOARD.addController(this);
	}
    }
    
    @Override
    public boolean handleDefaultAction(Context arg0) {
	return false;
    }

    @Override
    public void menuWillHide(ContextMenu arg0) {

    }

    @Override
    public void menuWillShow(ContextMenu arg0) {  
	init();
	
	Element con = null;
	boolean support = true;
	
	// One unsupported element hides the submenu for the whole selection; an empty selection leaves
	// support true, so the submenu is still added.
	for (Element el : arg0.getContext().getSelection()) {
	    DBObject object = new DBObject(el);
	    // Key normalized by DDLGenerator.getKey, so public synonyms and public database links are
	    // checked as plain synonyms and database links.
	    String key = DDLGenerator.getInstance().getKey(object);
	    if (!DDLRegistry.isSupported(key))
		support = false;
	}
	
	if (support) {
	    arg0.add(_menu);
	}
    }

    /**
     * Each command name is turned into an IDE command id once, when the class loads; handleEvent
     * matches actions against these ids.
     */
    public static final String DDL_AS_ZIP_FILE_CMD = "DatabaseNavigator.DDL_AS_ZIP_FILE_CMD";
    public static final int DDL_AS_ZIP_FILE_CMD_ID = Ide.findOrCreateCmdID(DDL_AS_ZIP_FILE_CMD);
    public static final String DDL_AS_FILE_CMD = "DatabaseNavigator.DDL_AS_FILE_CMD";
    public static final int DDL_AS_FILE_CMD_ID = Ide.findOrCreateCmdID(DDL_AS_FILE_CMD);
    
    public static final String DDL_TO_WRKSHEET_CMD = "DatabaseNavigator.DDL_TO_WRKSHEET_CMD";    
    public static final int DDL_TO_WRKSHEET_CMD_ID = Ide.findOrCreateCmdID(DDL_TO_WRKSHEET_CMD);
    
    public static final String DDL_TO_CLIPBOARD_CMD = "DatabaseNavigator.DDL_TO_CLIPBOARD_CMD";    
    public static final int DDL_TO_CLIPBOARD_CMD_ID = Ide.findOrCreateCmdID(DDL_TO_CLIPBOARD_CMD);
    
    /**
     * Actions
     */
    public static final IdeAction DDL_TO_FILE =
	IdeAction.get(DDL_AS_FILE_CMD_ID,
	StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_FILE))
	,new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_FILE))));
    
    /**
     * Label is the resource string with its mnemonic marker stripped, and the mnemonic key code is
     * read from that same string.
     */
    public static final IdeAction DDL_TO_ZIP_FILE =
	IdeAction.get(DDL_AS_ZIP_FILE_CMD_ID,
	StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_ZIP_FILE))
	,new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_ZIP_FILE))));

    public static final IdeAction DDL_TO_WRKSHEET =
	IdeAction.get(DDL_TO_WRKSHEET_CMD_ID,
	    	StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_WORKSHEET)),
	    	new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_WORKSHEET)))
	);
    
    public static final IdeAction DDL_TO_CLIPBOARD =
	IdeAction.get(DDL_TO_CLIPBOARD_CMD_ID,
	    	StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_CLIPBOARD)),
	    	new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_CLIPBOARD)))
	);
    
    /**
     * Returns true only for the four export commands and false for any other command id.
     */
    @Override
    public boolean handleEvent(IdeAction action, Context context) {
	if( action.getCommandId() == this.DDL_AS_FILE_CMD_ID ) 
	{
	    saveToFile(context, false);
	    return true;
	}
	else if (action.getCommandId() == this.DDL_AS_ZIP_FILE_CMD_ID) {
	    saveToFile(context, true);
	    return true;
	}
	else if (action.getCommandId() == this.DDL_TO_WRKSHEET_CMD_ID) {
	    saveToWorkSheet(context);
	    return true;
	}
	else if (action.getCommandId() == this.DDL_TO_CLIPBOARD_CMD_ID) {
	    saveToClip(context);
	    return true;
	}
	return false;
    }

    @Override
    public boolean update(IdeAction action, Context arg1) {
	return false;
    }
    
    /**
     * Keeps selection order, which becomes the order of the concatenated DDL.
     */
    private List<DBObject> getList(Context context) {
	ArrayList<DBObject> list = new ArrayList<DBObject>();
	
	for (Element obj:context.getSelection()) {
	    list.add(new DBObject(obj));
	}
	
	return list;
    }
    
    private void saveToWorkSheet(Context context) {
	Ide.getWaitCursor().show();
	try {
	    // Connection for the new worksheet comes from the first selected object, while the DDL
	    // covers the whole selection.
	    DBObject o = new DBObject(context.getSelection()[0]);
	    RaptorDBAddin.getSqlOpener().openNewEditor(DDLGenerator.getInstance().getDDL(getList(context)), o.getConnectionName());     
	} catch (Exception ex) {
	    ex.printStackTrace();
	} finally {
	    Ide.getWaitCursor().hide();
	}
    }
    
    private void saveToClip(Context context) {
	DBObject o = new DBObject(context.getSelection()[0]);
	Ide.getWaitCursor().show();
	// Hiding the wait cursor in finally keeps a failing DDL fetch from leaving it on screen.
	try {
	    UIUtils.setClipboard(DDLGenerator.getInstance().getDDL(getList(context)));
	} catch (Exception ex) {
	    ex.printStackTrace();
	} finally {
	    Ide.getWaitCursor().hide();
	}
    }
    
    /**
     * Builds a default name in the user's home folder from the selection. One object EMP with zip
     * gives <home>/EMP.zip, and several tables give <home>/MULTIPLE_TABLE.sql, typed from the
     * first object. list.get(0) needs at least one selected object.
     */
    private void saveToFile(Context context, boolean zipIt) {
	URLChooser fc = DialogUtil.newURLChooser();
	fc.setSelectionScope(0);
	fc.setSelectionMode(0);
	String defaultFileName;

	List<DBObject> list = getList(context);
	
	defaultFileName = Ide.getTrueUserHomeDirectory() + "/"; //$NON-NLS-1$
	
	if (list.size()==1) {
	    defaultFileName += list.get(0).getObjectName();
	} else {
	    defaultFileName += "MULTIPLE_"+list.get(0).getObjectType(); 
	}
	if (zipIt) {
	    defaultFileName += ".zip"; //$NON-NLS-1$
	} else {
	    defaultFileName += ".sql"; //$NON-NLS-1$
	}
	try {
		fc.setSelectedURL(new File(defaultFileName).toURI().toURL());
	} catch (MalformedURLException e1) {
		e1.printStackTrace();
	}

	// Nothing is written unless the user approves the save dialog.
	if (fc.showSaveDialog(Ide.getMainWindow()) == JFileChooser.APPROVE_OPTION) {
	    URL url = fc.getSelectedURL();
	    File f = new File(url.getFile());
	    String fileName = f.getName();

	    // Base name is cut at its first dot, so emp.ddl.sql becomes emp. A name starting with a
	    // dot has index 0 and keeps its full text.
	    if (fileName.indexOf(".") > 0) {
		fileName = fileName.substring(0, fileName.indexOf("."));
	    } 
	    String path = f.getParent();
	    DBObject i = new DBObject(context.getSelection()[0]);
	    if (i != null) {
		// Set the fileName and encoding
		if (zipIt) {
		   // For zip export the DDL first goes to a sibling .sql file, so choosing /tmp/emp.zip
		   // writes /tmp/emp.sql. A null encoding makes setFile use the IDE's encoding.
		   DDLGenerator.getInstance().setFile(path + File.separator + fileName + ".sql", null); //$NON-NLS-1$	    
		} else {
		    // Plain export writes to exactly the path the user chose, extension included.
		    DDLGenerator.getInstance().setFile(url.getFile(), null);
		}
		Ide.getWaitCursor().show();
		try {
		    // openFile, write and closeFile must run in this order on the shared generator, since
		    // getWriter returns the writer that openFile created.
		    DDLGenerator.getInstance().openFile();
		    DDLGenerator.getInstance().getWriter().write(DDLGenerator.getInstance().getDDL(list));
		    DDLGenerator.getInstance().closeFile();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
		    Ide.getWaitCursor().hide();   
		}
	    }
	    
	    // Packs the intermediate file as a single entry into <base>.zip in the same folder, so
	    // /tmp/emp.sql becomes /tmp/emp.zip holding emp.sql. Bytes are copied through a 1 KB
	    // buffer.
	    if (zipIt) {
		    byte[] buffer = new byte[1024];
		    try {
			String zipFile = path + File.separator + fileName + ".zip";
		    	ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		    	FileInputStream in = new FileInputStream(path + File.separator + fileName + ".sql"); 
		    	out.putNextEntry(new ZipEntry(fileName + ".sql")); //$NON-NLS-1$

		    	int len;
		    	while ((len = in.read(buffer)) > 0) {
		    		out.write(buffer, 0, len);
		    	}

		    	out.closeEntry();
		    	in.close();
		    	out.close();
		    	
		    	// Deleting the intermediate .sql leaves only the zip behind.
		    	File ddlFile = new File(path + File.separator + fileName + ".sql");
		    	ddlFile.delete();
		    } catch (IOException ioe) {
		    }
	    }
	}
    }
}

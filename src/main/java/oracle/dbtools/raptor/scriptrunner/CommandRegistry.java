/*
 * Registry of CommandListener classes keyed by statement class, where key "0" means every
 * statement; the static block registers the built-in listeners under "0". Each fire method first
 * calls getListeners, which lazily builds one instance of each registered class for the given
 * Connection and keeps it for later calls. The "0" listeners are called before those registered
 * for the command's own statement class. fireListeners stops offering a command once a listener
 * reports it handled, while the begin, end and script methods call every listener.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.export.data.DataMover;
import oracle.dbtools.raptor.scriptrunner.commands.AutoTrace;
import oracle.dbtools.raptor.scriptrunner.commands.CLIDefinePrompter;
import oracle.dbtools.raptor.scriptrunner.commands.ChangeLoggerLevel;
import oracle.dbtools.raptor.scriptrunner.commands.ClearScreen;
import oracle.dbtools.raptor.scriptrunner.commands.DebugLoadQueryFile;
import oracle.dbtools.raptor.scriptrunner.commands.Host;
import oracle.dbtools.raptor.scriptrunner.commands.Pause;
import oracle.dbtools.raptor.scriptrunner.commands.SetAutoPrint;
import oracle.dbtools.raptor.scriptrunner.commands.SetEcho;
import oracle.dbtools.raptor.scriptrunner.commands.SetEscape;
import oracle.dbtools.raptor.scriptrunner.commands.SetFeedBack;
import oracle.dbtools.raptor.scriptrunner.commands.SetGetPage;
import oracle.dbtools.raptor.scriptrunner.commands.SetOwa;
import oracle.dbtools.raptor.scriptrunner.commands.SetPause;
import oracle.dbtools.raptor.scriptrunner.commands.SetServerOutput;
import oracle.dbtools.raptor.scriptrunner.commands.SetTerm;
import oracle.dbtools.raptor.scriptrunner.commands.SetTiming;
import oracle.dbtools.raptor.scriptrunner.commands.SetVerify;
import oracle.dbtools.raptor.scriptrunner.commands.SetXQuery;
import oracle.dbtools.raptor.scriptrunner.commands.ShowErrors;
import oracle.dbtools.raptor.scriptrunner.commands.ShowUser;
import oracle.dbtools.raptor.scriptrunner.commands.UpdateEditorPane;
import oracle.dbtools.raptor.scriptrunner.commands.XQuery;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.TNSPing;

public class CommandRegistry {
	/**
	 * The order of addListener calls within a key sets the order in which that key's listeners are
	 * called.
	 */
	private static HashMap<String, ArrayList<Class<? extends CommandListener>>> _listeners;
	/**
	 * Instances are kept per Connection object and are reused, so state a listener holds lasts
	 * across statements. This map is private and no method here removes an entry.
	 */
	private static HashMap<Connection, HashMap<String, ArrayList<CommandListener>>> _connectionListeners;
	static {
		_listeners = new HashMap<String, ArrayList<Class<? extends CommandListener>>>();
		_connectionListeners = new HashMap<Connection, HashMap<String, ArrayList<CommandListener>>>();
		CommandRegistry.addListener(ClearScreen.class);
		CommandRegistry.addListener(AutoTrace.class);
		CommandRegistry.addListener(SetPause.class);
		CommandRegistry.addListener(SetTiming.class);
		CommandRegistry.addListener(Host.class);
		CommandRegistry.addListener(SetEcho.class);
		CommandRegistry.addListener(SetTerm.class);
		CommandRegistry.addListener(SetFeedBack.class);
		CommandRegistry.addListener(UpdateEditorPane.class);
		CommandRegistry.addListener(Pause.class);
		CommandRegistry.addListener(SetXQuery.class);
		CommandRegistry.addListener(XQuery.class);
		CommandRegistry.addListener(ShowErrors.class);
		CommandRegistry.addListener(ShowUser.class);
		CommandRegistry.addListener(CLIDefinePrompter.class);
		CommandRegistry.addListener(SetOwa.class);
		CommandRegistry.addListener(SetGetPage.class);
		CommandRegistry.addListener(DebugLoadQueryFile.class);
		CommandRegistry.addListener(ChangeLoggerLevel.class);
		CommandRegistry.addListener(SetVerify.class);
		CommandRegistry.addListener(SetEscape.class);
		CommandRegistry.addListener(TNSPing.class);
		CommandRegistry.addListener(SetAutoPrint.class);
		CommandRegistry.addListener(DataMover.class);
		CommandRegistry.addListener(SetServerOutput.class);
	}

	/**
	 * Registered under "0", so the listener sees every statement whatever its class.
	 */
	public static void addListener(Class<? extends CommandListener> listener) {
		addListener(listener, "0");
	}

	public static void addListener(Class<? extends CommandListener> listener,
			String type) {
		// Duplicates are not checked, but getListeners builds only one instance per class and key,
		// so a repeated class is still called once per key.
		if (_listeners.get(type) == null) {
			_listeners.put(type, new ArrayList<Class<? extends CommandListener>>());
		}

		_listeners.get(type).add(listener);
	}

	/**
	 * Runs on every fire call, so classes registered after a connection's first use are picked up
	 * later. For each registered class it looks for an instance of exactly that class in the
	 * connection's list; a subclass instance does not count. If none is found it creates one with
	 * the no-argument constructor. A class that fails to instantiate is reported to
	 * ExceptionHandler and retried on the next call.
	 */
	private static synchronized HashMap<String, ArrayList<CommandListener>> getListeners(
			Connection conn) {
		if (_connectionListeners.get(conn) == null) {
			_connectionListeners.put(conn,
					new HashMap<String, ArrayList<CommandListener>>());
		}
		HashMap<String, ArrayList<CommandListener>> curr = _connectionListeners
				.get(conn);
		CommandListener curListener = null;
		boolean newListener = true;
		for (String type : _listeners.keySet()) {
			for (Class<? extends CommandListener> tmpListener : _listeners
					.get(type)) {
				newListener = true;
				if (curr.get(type) != null) {
					for (CommandListener o : curr.get(type)) {
						if (o.getClass().equals(tmpListener)) {
							newListener = false;
						}
					}
				} else {
					// The empty list is created even if the instantiation below fails, so the key
					// exists with no listeners.
					curr.put(type, new ArrayList<CommandListener>());
				}
				if (newListener) {
					try {
						curListener = (CommandListener) tmpListener
								.newInstance();
						(curr.get(type)).add(curListener);
					} catch (Exception e) {
						ExceptionHandler.handleException(e);
					}
				}
			}
		}

		return curr;
	}

	public static boolean fireListeners(Connection conn,
			ScriptRunnerContext ctx, SQLCommand cmd) {
		boolean handledCommand = false;
		HashMap<String, ArrayList<CommandListener>> listeners = getListeners(conn);
		// Example: if a "0" listener returns true, the later "0" listeners and all statement-class
		// listeners are skipped for this command.
		if (listeners.get("0") != null)
			for (CommandListener l : listeners.get("0")) {
				if (!handledCommand) {
					handledCommand = l.handleEvent(conn, ctx, cmd);
				}
			}
		if (listeners.get(cmd.getStmtClass()) != null)
			for (CommandListener l : listeners.get(cmd.getStmtClass())) {
				if (!handledCommand) {
					handledCommand = l.handleEvent(conn, ctx, cmd);
				}
			}
		return handledCommand;
	}

	/**
	 * Every listener gets beginEvent, with no short-circuit, "0" listeners first.
	 */
	public static void fireBeginListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		HashMap<String, ArrayList<CommandListener>> listeners = getListeners(conn);
		if (listeners.get("0") != null){
			for (CommandListener l : listeners.get("0")) {
				l.beginEvent(conn, ctx,cmd);
			}
		}
		if (listeners.get(cmd.getStmtClass()) != null){
			for (CommandListener l : listeners.get(cmd.getStmtClass())) {
				l.beginEvent(conn, ctx,cmd);				
			}
		}
	}
	public static void fireEndListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		HashMap<String, ArrayList<CommandListener>> listeners = getListeners(conn);
		if (listeners.get("0") != null){
			for (CommandListener l : listeners.get("0")) {
				l.endEvent(conn, ctx,cmd);
			}
		}
		if (listeners.get(cmd.getStmtClass()) != null){
			for (CommandListener l : listeners.get(cmd.getStmtClass())) {
				l.endEvent(conn, ctx,cmd);				
			}
		}
	}
	/**
	 * Walks every key, so a class registered under two keys is called once per key, through two
	 * separate instances. The order across keys follows HashMap iteration and is not fixed.
	 */
	public static void fireBeginScriptListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand[] stmts) {
		HashMap<String, ArrayList<CommandListener>> listeners = getListeners(conn);
		for (Map.Entry<String, ArrayList<CommandListener>> entry : listeners.entrySet()) {
			for (CommandListener l : entry.getValue()) {
				l.beginScript(conn, ctx, stmts);
			}
		}
	}
	public static void fireEndScriptListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand[] stmts) {
		HashMap<String, ArrayList<CommandListener>> listeners = getListeners(conn);
		for (Map.Entry<String, ArrayList<CommandListener>> entry : listeners.entrySet()) {
			for (CommandListener l : entry.getValue()) {
				l.endScript(conn, ctx, stmts);
			}
		}
	}
}

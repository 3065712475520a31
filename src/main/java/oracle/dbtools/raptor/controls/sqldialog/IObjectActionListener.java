package oracle.dbtools.raptor.controls.sqldialog;

import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Told by ObjectActionController when an object action has run, so the UI can follow:
 * each gets the connection name, the action, the object's dictionary, the prompt values and
 * the object.
 */
public interface IObjectActionListener {
  void notify(String connName, ObjectAction action, Map<String, Object> binds, List<String> values, DBObject object);

  void reload(String connName, ObjectAction action, Map<String, Object> binds, List<String> values, DBObject object);

  void reloadParent(String connName, ObjectAction action, Map<String, Object> binds, List<String> values, DBObject object);

  void removedFromParent(String connName, ObjectAction action, Map<String, Object> binds, List<String> values, DBObject object);
}

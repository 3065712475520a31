/*
 * Holds a registered class, an editor class and a flag saying whether children are allowed.
 */
package oracle.dbtools.raptor.controls.display;

public class DisRegObject {
	Class _class;
	Class _editor;
	Boolean _allowChild;

	public DisRegObject(Class clz, Class e, Boolean b) {
		_class = clz;
		_editor = e;
		_allowChild = b;
	}
	/**
	 * Leaves the editor null and disallows children.
	 */
	public DisRegObject(Class clz) {
		_class = clz;
		_editor = null;
		_allowChild = false;
	}
	public Class getClazz() {
		return _class;
	}

	public Class getEditor() {
		return _editor;
	}

	public Boolean childAllowed() {
		return _allowChild;
	}
}

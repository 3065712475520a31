/*
 * Describes one requested object set: a schema, an object type and an optional name, where a
 * missing name marks the request as covering every object of the type. The constructors set a
 * weight from the type that ranks tables first, then views, materialized views, indexes, package
 * specs, functions and procedures, and any other type last.
 */
package oracle.dbtools.raptor.metadata;

class MetaObject{
	String _schema;
	String _type;
	String _name;
	boolean _all;
	int _weight;	
	public MetaObject(String schema,String type,String name){
		// Schema and type must be non-null because intern is called on them. Interning makes equal
		// strings share one instance.
		_schema = schema.intern();
		_type = type.intern();
		if(name==null)
			this._all=true;
		else{
			_name = name.intern();
			_all = false;
		}
		setWeight();
	}
	public MetaObject(String schema,String type){
		_schema = schema.intern();
		_type = type.intern();
		_all = true;
		setWeight();
	}
	
	private void setWeight(){
		
		if (_type.equals("TABLE"))
			_weight = 0;
		else if (_type.equals("VIEW"))
			_weight= 1;
		else if (_type.equals("MATERIALIZED VIEW"))
			_weight= 2;
		else if (_type.equals("INDEX"))
			_weight= 3;
		else if (_type.equals("PACKAGE SPEC"))
			_weight= 4;
		else if (_type.equals("FUNCTION"))
			_weight= 5;
		else if (_type.equals("PROCEDURE"))
			_weight= 6;
		else
			_weight = Integer.MAX_VALUE;
	}
	
	public String getName(){
		return _name;
	}

	public String getSchema(){
		return _schema;
	}
	
	public String getType(){
		return _type;
	}

	public boolean isAll(){
		return _all;
	}
	public int getWeight(){
		return _weight;
	}

}

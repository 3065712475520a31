// Stand-in for the Oracle IDE's Command: an operation run on a Context.
package oracle.ide.controller;

import oracle.ide.Context;

public abstract class Command
{
  public static final int OK = 0;
  public static final int CANCEL = 1;

  private final int _id;
  private final int _type;
  private Context _context;

  protected Command(int id, int type)
  {
    _id = id;
    _type = type;
  }

  public int getId()
  {
    return _id;
  }

  public int getType()
  {
    return _type;
  }

  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  /** Does the work; OK (0) when done. */
  public abstract int doit() throws Exception;
}

// Stand-in for the Oracle IDE's CommandProcessor: makes and runs commands.
package oracle.ide.controller;

import oracle.ide.Context;

public class CommandProcessor
{
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  public static CommandProcessor getInstance()
  {
    return INSTANCE;
  }

  /** Makes the command of the class name (with a no-argument constructor) for the context. */
  public static Command createCommand(String className, Context context)
  {
    try
    {
      Command cmd = (Command) Class.forName(className).getDeclaredConstructor().newInstance();
      cmd.setContext(context);
      return cmd;
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Cannot create command " + className, e);
    }
  }

  public int invoke(Command command) throws Exception
  {
    return command.doit();
  }
}

// Stand-in for JDeveloper's Translator: a compiler of one kind of source, run by JCompiler on the storages it can build.
package oracle.jdeveloper.compiler;

import java.util.ArrayList;

import oracle.ide.model.Project;
import oracle.ojc.interfaces.Storage;

public interface Translator
{
  /** Where a translator reports the errors and warnings of a storage (1-based line and column). */
  interface Log
  {
    void error(Storage storage, int line, int column, int length, String message);

    void warning(Storage storage, int line, int column, int length, String message);
  }

  String getName();

  boolean canBuild(Storage storage);

  void setLog(Log log);

  /** Compiles the storages; returns the number of errors. */
  int translate(Project project, boolean clean, ArrayList storages, ArrayList outputs);
}

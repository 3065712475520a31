/*
 * Defines one argument of a stored program as shown in the parameter table, along with methods
 * that write its declaration, initialization, call reference and result output into a buffer.
 */
package oracle.dbtools.raptor.runner;

import oracle.ide.util.FastStringBuffer;

interface Parameter {
    Mode getMode();
    String getParamName();
    Type getType();
    boolean isDefaultProvided();
    boolean isReturn();
    String getVarName();
    
    void generateInitialization(FastStringBuffer oBuf);
    void generateDeclaration(FastStringBuffer oBuf);
    void generateCallReference(FastStringBuffer oBuf);
    void generateResultOutput(FastStringBuffer oBuf);
}

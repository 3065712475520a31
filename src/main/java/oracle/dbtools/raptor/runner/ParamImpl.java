/*
 * Describes one parameter of a called PL/SQL unit, or its return value, and writes the pieces of a
 * generated anonymous block for it: a variable declaration, a NULL initialization, a named
 * argument for the call, and code that prints the value through DBMS_OUTPUT.
 */
package oracle.dbtools.raptor.runner;

import oracle.ide.util.FastStringBuffer;

class ParamImpl implements Parameter
{
    private String _name;
    private String _varName;
    private Type   _type;
    private Mode   _mode;

    private boolean _default;
    private boolean _return;

    /**
     * Creates a parameter for a return.
     */
    ParamImpl(Type type)
    {
        // A return value always has mode OUT, the fixed variable v_Return and no default.
        _name = "<Return Value>";
        _varName =  "v_Return";
        _type = type;
        _mode = Mode.OUT;
        _default = false;
        _return = true;
    }

    /**
     * Creates a named parameter.
     */
    ParamImpl(String name, Type type, Mode mode, boolean hasDefault)
    {
        _name = name;
        // The variable takes the parameter's own name, so a NUMBER parameter P_ID declares "  P_ID
        // NUMBER;" and passes "  P_ID => P_ID".
        _varName = name;
        _type = type;
        _mode = mode;
        _default = hasDefault;
        _return = false;
    }

    public boolean isReturn()
    {
        return _return;
    }

    public boolean isDefaultProvided()
    {
        return _default;
    }

    public String getVarName()
    {
        return _varName;
    }

    public Type getType()
    {
        return _type;
    }

    public String getParamName()
    {
        return _name;
    }

    public Mode getMode()
    {
        return _mode;
    }

    public void generateDeclaration(FastStringBuffer declBuffer)
    {
        declBuffer.append("  ");
        declBuffer.append(_varName);
        declBuffer.append(" ");
        declBuffer.append(_type.getTypeName());
        declBuffer.append(";\n");
    }

    public void generateInitialization(FastStringBuffer initBuffer)
    {
        // For a type without output support the assignment is left commented out after a hint
        // line, giving "  -- Modify the code to initialize the variable" then "  -- P_ID :=
        // NULL;".
        if (_type.isOutputSupported())
            initBuffer.append("  ");
        else
        {
            initBuffer.append("  ");
            initBuffer.append("-- Modify the code to initialize the variable\n");
            initBuffer.append("  ");
            initBuffer.append("-- ");
        }
        initBuffer.append(_varName);
        initBuffer.append(" := NULL;\n");
    }

    public void generateCallReference(FastStringBuffer callBuffer)
    {
        // No comma or newline is written after the argument.
        callBuffer.append("  ");
        callBuffer.append(_name);
        callBuffer.append(" => ");
        callBuffer.append(_varName);
    }

    public void generateResultOutput(FastStringBuffer outputBuffer)
    {
        // If the output is not supported then we comment it out
        if (_type.isOutputSupported())
            outputBuffer.append("  "); // Indent the code
        else
        {
            outputBuffer.append("  ");
            outputBuffer.append("-- Modify the code to output the variable\n");
            outputBuffer.append("  ");                                          // Indent the comment
            outputBuffer.append("-- ");
        }


        // A BOOLEAN is printed as the literal text TRUE or FALSE chosen by an IF, instead of
        // concatenating the variable itself.
        if ("BOOLEAN".equals(_type.getTypeName()))
        {
            outputBuffer.append("IF (").append(_varName).append(") THEN \n");
            outputBuffer.append("  ");
            outputBuffer.append("  ");
            outputBuffer.append("DBMS_OUTPUT.PUT_LINE('");
            outputBuffer.append(_varName);
            outputBuffer.append(" = ' || ");
            outputBuffer.append("'TRUE');\n");
            outputBuffer.append("  ");
            outputBuffer.append("ELSE\n");
            outputBuffer.append("  ");
            outputBuffer.append("  ");
            outputBuffer.append("DBMS_OUTPUT.PUT_LINE('");
            outputBuffer.append(_varName);
            outputBuffer.append(" = ' || ");
            outputBuffer.append("'FALSE');\n");
            outputBuffer.append("  ");
            outputBuffer.append("END IF;\n");
        }
        else
        {
            // Other types are concatenated, so the return value prints with
            // "DBMS_OUTPUT.PUT_LINE('v_Return = ' || v_Return);".
            outputBuffer.append("DBMS_OUTPUT.PUT_LINE('");
            outputBuffer.append(_varName);
            outputBuffer.append(" = ' || ");
            outputBuffer.append(_varName);
            outputBuffer.append(");\n");
        }
    }
}

/*
 * Fixed set of three parameter modes with display strings, looked up by exact string and compared
 * by identity.
 */
package oracle.dbtools.raptor.runner;

public final class Mode
{
    private String _mode;

    public static final Mode IN = new Mode("IN");
    public static final Mode OUT = new Mode("OUT");
    public static final Mode IN_OUT = new Mode("IN/OUT");

    private Mode(String s)
    {
        _mode = s;
    }

    public String toString()
    {
        return _mode;
    }

    public static Mode getMode(String s)
    {
        // Matching is exact and case-sensitive; any other string, including null, gives null.
        if (IN._mode.equals(s))
            return IN;
        else if (OUT._mode.equals(s))
            return OUT;
        else if (IN_OUT._mode.equals(s))
            return IN_OUT;
        else
            return null;
    }

    public boolean equals(Object m)
    {               // Don't use the string for comparisons
        return m == this;
    }
}

/*
 * Mutable filter settings: a list of attribute conditions plus match-any, include-synonyms and
 * supports-synonyms flags. Arrays are copied into and out of the list. copyTo gives the copy its
 * own list, which shares the same condition objects.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.util.Copyable;

public final class FilterArguments implements Copyable
{
    private List<QueryAttributeInstance> m_args;
    private boolean m_matchAny;
    private boolean m_includeSyns;
    private boolean m_supportsSyns;
    
    public void setQueryArguments(QueryAttributeInstance[] args)
    {
        // Null is treated as an empty array, so the list becomes empty rather than null.
        if (args == null)
        {
            args = new QueryAttributeInstance[0];
        }
        m_args = new ArrayList<QueryAttributeInstance>(Arrays.asList(args));
    }
    
    public QueryAttributeInstance[] getQueryArguments()
    {
        return m_args != null ? 
                m_args.toArray(new QueryAttributeInstance[0]) : new QueryAttributeInstance[0];
    }

    public boolean isMatchAny()
    {
        return m_matchAny;
    }

    public void setMatchAny(boolean matchAny)
    {
        m_matchAny = matchAny;
    }

    public boolean isFiltered()
    {
        // Only the number of conditions matters; the flags never make a filter count as filtered.
        return m_args != null && m_args.size() > 0;
    }

    public void setIncludeSynonyms(boolean includeSyns)
    {
        m_includeSyns = includeSyns;
    }

    public boolean isIncludeSynonyms()
    {
        return m_includeSyns;
    }

    /**
     * @see oracle.javatools.util.Copyable#copyTo(java.lang.Object)
     */
    public Object copyTo(Object dest)
    {
        // A FilterArguments passed as dest is overwritten in place and returned. Any other dest,
        // including null, gets a new object. A null list stays null in the copy.
        FilterArguments copy = dest instanceof FilterArguments ?
                                    (FilterArguments)dest : new FilterArguments();
        copy.m_args = m_args != null ? new ArrayList<QueryAttributeInstance>(m_args) : null;
        copy.m_matchAny = m_matchAny;
        copy.m_includeSyns = m_includeSyns;
        copy.m_supportsSyns = m_supportsSyns;
        return copy;
    }

    public void setSupportsSynonyms(boolean supportsSynonyms)
    {
        m_supportsSyns = supportsSynonyms;
    }

    public boolean isSupportsSynonyms()
    {
        return m_supportsSyns;
    }
}

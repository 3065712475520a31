/*
 * Serves read-only text for debugged anonymous blocks through the IDE URL file system. It wraps
 * another helper: URLs whose base type is BLOCK are answered from in-memory maps, and every other
 * URL goes to the wrapped helper. add records a class's reference type and reloads any node whose
 * URL has already been served. getSource fetches the source lazily on the first read of a BLOCK
 * URL and caches it with a timestamp. remove drops the class, type and source entries, and add,
 * remove and the lookups synchronize on the instance.
 */
package oracle.jdevimpl.debugger.jdi;

import com.sun.jdi.OracleReferenceType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.runner.ArgusHelper;
import oracle.ide.cmd.RevertNodeCommand;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFileSystemHelper;
import oracle.ide.net.URLFileSystemHelperDecorator;

/**
 * This helper is used to provide non-editable source for anonymous blocks being
 * debugged, presenting that source as external files even though they
 * won't ever exist as actual files.
 */
final class DBJDIFileSystemHelper extends URLFileSystemHelperDecorator
    implements DebugJDIAnonymousBlockManager
{
    /**
     * The maps are raw: class info to reference type, type to its block URL, URL to cached source
     * text, and URL to the millisecond time the source was cached.
     */
    private Map classToORT;
    private Map ortToURL;
    private Map urlToSource;
    private Map urlToTime;

    DBJDIFileSystemHelper( URLFileSystemHelper helper )
    {
        super( helper );

        this.classToORT = new HashMap();
        this.ortToURL = new HashMap();
        this.urlToSource = new HashMap();
        this.urlToTime = new HashMap();
    }

    public synchronized void add( DebugJDIClassInfo djci, OracleReferenceType ort )
    {
        this.classToORT.put( djci , ort );

        // Only URLs that have already been served have a time entry, so only their nodes are
        // reloaded, and each reload is queued on the Swing event thread instead of running here.
        final Set keys = this.urlToTime.keySet();
        for( Iterator i = keys.iterator() ; i.hasNext() ; )
        {
            final URL url = (URL)i.next();
            if( isMatch( djci, url ) )
            {
                final Node node = NodeFactory.find(url);
                if (node !=null) {
                    SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                        RevertNodeCommand.reload(node);
                      }
                    });
                }
            }
        }

    }

    public synchronized void remove( DebugJDIClassInfo djci )
    {
        // Cleanup follows the chain from class to type to URL to source. The URL's time entry is
        // kept, so a later add for a matching class still reloads that node.
        OracleReferenceType ort = (OracleReferenceType)this.classToORT.remove( djci );
        if( ort != null ) {
            URL url = (URL)this.ortToURL.remove( ort );
            if( url != null )
                this.urlToSource.remove( url );
        }
    }

    public synchronized void remove( DebugJDI djdi )
    {
        // Matches are gathered first and removed afterwards, because remove(DebugJDIClassInfo)
        // deletes from classToORT while this key-set iterator is in use.
        List removeThese = new ArrayList();

        final Set keys = this.classToORT.keySet();
        for( Iterator i = keys.iterator() ; i.hasNext() ; )
        {
            DebugJDIClassInfo djci = (DebugJDIClassInfo)i.next();
            if( djci.dj == djdi )
                removeThese.add( djci );
        }

        for( ; ! removeThese.isEmpty() ; )
            remove( (DebugJDIClassInfo)removeThese.remove( 0 ) );
    }

    private synchronized void getSource( URL url )
    {
        // A cached URL returns at once, so the first matching type with non-empty source fixes the
        // content.
        if( this.urlToSource.containsKey( url ) )
            return;
        final Set keys = this.classToORT.keySet();
        for( Iterator i = keys.iterator() ; i.hasNext() ; )
        {
            try {
                DebugJDIClassInfo djci = (DebugJDIClassInfo)i.next();

                if( ! isMatch( djci, url ) )
                    continue;

                OracleReferenceType ort = (OracleReferenceType)this.classToORT.get( djci );
                String source = ort.sourceCode();

                // Null or empty source is not cached, so the next matching type is tried. If none
                // matches, the URL reads as missing.
                if( source != null && source.length() > 0 )
                {
                    this.ortToURL.put( ort , url );
                    this.urlToSource.put( url, source );
                    this.urlToTime.put( url, new Long( new Date().getTime() ) );
                    return;
                }
            }
            catch( Exception e )
            {
                // skip types whose source cannot be fetched
            }
        }
    }

    private synchronized boolean existsImpl( URL url )
    {
        this.getSource( url );
        return this.urlToSource.containsKey( url );
    }

    private synchronized long lastModifiedImpl( URL url )
    {
        this.getSource( url );
        Long lTime = (Long)this.urlToTime.get( url );
        // Returns -1 when no source could be cached for the URL.
        return( lTime != null ) ? lTime.longValue() : -1 ;
    }

    private synchronized InputStream openInputStreamImpl( URL url )
    {
        this.getSource( url );
        String content = (String)this.urlToSource.get( url );
        byte[] bs = null;
        // Missing source gives an empty stream rather than null. getBytes uses the platform
        // default charset.
        if( content != null )
            bs = content.getBytes();
        else
            bs = new byte[ 0 ];
        return new ByteArrayInputStream( bs );
    }

    private boolean isMatch( DebugJDIClassInfo djci, URL url )
    {
        // For example, package "P" and file "B.pls" become "P.B", which is turned into a URL using
        // the connection named in the given URL and then compared with it.
        String name = djci.getPackage() + '.' + djci.getPrimarySourceFilename();
        if( name.endsWith( ".pls" ) )
            name = name.substring( 0, name.length() - 4 );

        URL temp = ArgusHelper.argusStringToUrl( name, DBURLFormatHelper.getConnectionName( url ) );
        return url.equals(  temp );
    }

    public boolean canRead( URL url )
    {
        // BLOCK URLs are readable only when source can be found, and they are never writable or
        // creatable.
        return isBlock( url ) ? exists( url ) : (boolean)_helper.canRead( url );
    }

    private boolean isBlock( URL url ) {
        String authority = DBURLFormatHelper.getBaseType(url);
        return "BLOCK".equals(authority);
    }

    public boolean canWrite( URL url )
    {
        return isBlock( url ) ? false : (boolean)_helper.canWrite( url );
    }

    public boolean canCreate( URL url )
    {
        return isBlock( url ) ? false : (boolean)_helper.canCreate( url );
    }

    public boolean exists( URL url )
    {
        return isBlock( url ) ? existsImpl( url ) : (boolean)_helper.exists( url );
    }

    public boolean isReadOnly( URL url )
    {
        return isBlock( url ) ? true : (boolean)_helper.isReadOnly( url );
    }

    public long lastModified( URL url )
    {
        return isBlock( url ) ? lastModifiedImpl( url ) : _helper.lastModified( url );
    }

    public InputStream openInputStream( URL url ) throws IOException
    {
        return isBlock( url ) ? openInputStreamImpl( url ) : _helper.openInputStream( url );
    }

    public OutputStream openOutputStream( URL url ) throws IOException
    {
       // Writes to BLOCK URLs are refused.
       if(isBlock( url ) )
           throw new UnknownServiceException() ;
        else
            return _helper.openOutputStream( url );
    }

    public Reader createReader( URL url, String encoding ) throws IOException
    {
        // This is the same lookup as openInputStreamImpl. The encoding is ignored because the
        // content is already a String, and missing source gives an empty reader.
        if( isBlock( url ) ) {
            this.getSource( url );
            String content = (String)this.urlToSource.get( url );
            if( content == null )
                content = "";
            return new StringReader( content );
        }
        else
            return _helper.createReader( url, encoding );
    }

}

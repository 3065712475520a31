/*
 * Collects navigator descriptor XML files and exposes them as one registry. As an extension hook,
 * start registers a visitor that appends the text of each descriptor element to s_classes. The
 * first call to any static accessor then parses those classpath resources, and after them every
 * path the configuration lists under NAVIGATOR, into NavigatorDescriptor objects. Paths appended
 * after that first call are not loaded. Connection types from all descriptors are merged into one
 * set sorted by type name.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.xml.sax.SAXException;

public class NavigatorHook extends ExtensionHook
{
  private static final String NS =
    "http://xmlns.oracle.com/sqldeveloper/sqldev-navigator";

  public static final ElementName ELEMENT_NAME =
    new ElementName(NS, "sqldev-navigator-hook");
  
  /**
   * Classpath resource names gathered from extension manifests; they are read only once, when
   * initDescriptors first builds the list.
   */
  private static List<String> s_classes = new ArrayList<String>();
  private static List<NavigatorDescriptor> s_descriptors;

  public static synchronized void registerDescriptor(String value)
  {
    initDescriptors();
    URL url = null;
    try
    {
      url = new URL(value);
    }
    catch(MalformedURLException e)
    {
      // A value that is not a valid URL, such as a plain file path, is retried as a file location.
      File f = new File(value);
      try
      {
        url = f.toURL();   
      }
      catch(MalformedURLException ex)
      {
        ex.printStackTrace();
      }
      
    }
    
    if(url != null)
    {
      XMLDocument doc = null;
      DOMParser parser = new DOMParser();
      parser.setPreserveWhitespace(false);
      try
      {
        parser.parse(url.openStream());
        doc = parser.getDocument();
        NavigatorDescriptor descriptor = new NavigatorDescriptor(doc);
        // A parse or read failure skips this descriptor and only reports it to stderr; descriptors
        // registered earlier stay registered.
        s_descriptors.add(descriptor);
      }
      catch(XMLParseException e)
      {
        System.err.println("Could not add Actions:" + value + "\n" + e.getMessage());
      }
      catch(SAXException e)
      {
        System.err.println("Could not add Actions:" + value + "\n" + e.getMessage());
      }
      catch(IOException e)
      {
        System.err.println("Could not add Actions:" + value + "\n" + e.getMessage());
      }

    }
    else
    {
      System.err.println("Could not add Actions:" + value);
    }
  }

  public static Iterator<NavigatorDescriptor> getNavigatorDescriptors()
  {
    initDescriptors();
    return s_descriptors.iterator();
  }
  
  private static class TypeComparator implements Comparator<ConnectionType>
  {
    public int compare(ConnectionType type1, ConnectionType type2)
    {
      // Two types with the same name compare equal, so the TreeSet keeps one per name.
      return type1 == type2 ? 0 : type1.getType().compareTo(type2.getType());
    }
  }
  
  public static Iterator<ConnectionType> getConnectionTypes()
  {
    return fetchConnectionTypes().iterator();
  }

  public static ConnectionType getConnectionType(String connType)
  {
    // Linear scan over a freshly merged set; returns null when no descriptor defines the name.
    for(ConnectionType type : fetchConnectionTypes())
    {
      if(type.getType().equals(connType))
      {
        return type;
      }
    }
    return null;
  }
      
     
  /**
   * Built afresh on every call. Descriptors are visited in registration order and TreeSet.add
   * ignores an equal element, so the first descriptor to define a type name wins. If A defines X
   * and B defines X and Y, the set holds A's X and B's Y, ordered X then Y.
   */
  private static Set<ConnectionType> fetchConnectionTypes()
  {
    Set<ConnectionType> c = new TreeSet<ConnectionType>(new TypeComparator());
    for(Iterator<NavigatorDescriptor> i = getNavigatorDescriptors(); i.hasNext();)
    {
      NavigatorDescriptor d = i.next();
      for(Iterator<ConnectionType> j = d.getConnectionTypes();j.hasNext();)
      {
        c.add(j.next());
      }
    }
    return c;
  }
  
  private static void initDescriptors()
  {
    if(s_descriptors == null)
    {
      // The list is assigned before anything is loaded, so the registerDescriptor calls below see
      // it as non-null and do not restart initialization.
      s_descriptors = new ArrayList<NavigatorDescriptor>();
      for(String str : s_classes)
      {
        URL url = NavigatorHook.class.getResource(str);
        if(url != null)
        {
          try
          {
            XMLDocument doc = null;
            DOMParser parser = new DOMParser();
            parser.setPreserveWhitespace(false);
            parser.parse(url);
            doc = parser.getDocument();
            if(doc != null)
            {
              NavigatorDescriptor descriptor = new NavigatorDescriptor(doc);
            
              s_descriptors.add(descriptor);
            }
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          
        }
      }
        
      for(String path : DBConfig.getInstance().getExtensions("NAVIGATOR"))
      {
        registerDescriptor(path);
      }
    }
  }
              
  private ElementVisitor m_descriptorVisitor = new DescriptorVisitor();
  public void start(ElementStartContext context)
  {
    context.registerChildVisitor(
      new ElementName(NS, "descriptor"), m_descriptorVisitor);
  }

  private class DescriptorVisitor extends ElementVisitor
  {
    public void end(ElementEndContext context)
    {
      String data = context.getText();
      if(ModelUtil.hasLength(data))
      {
        s_classes.add(data);
      }
    }
  }
}

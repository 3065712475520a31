/*
 * Names the elements and attributes of navigator XML that implementing classes read, plus the
 * XPath pattern used to select object types.
 */
package oracle.dbtools.raptor.navigator.xml;

public interface NavigatorXmlElements
{
  /**
   * A MessageFormat pattern: QueryFactory fills {0} with a connection type, so MyDb selects
   * objectType elements whose connType is MyDb.
   */
  String TYPE_ELEMENT_PATH = "/navigator/objectType[@connType=\"{0}\"]";
  String ID_ATTRIBUTE              = "id";
  String QUERY_ELEMENT             = "query";
  String MIN_VERSION_ATTRIBUTE     = "minversion";
  String MAX_VERSION_ATTRIBUTE     = "maxversion";
  String CONSTRAINED_ATTRIBUTE     = "constrained";
  String ARGUMENTS_ELEMENT         = "arguments";
  String REQUIRED_VALUE_ELEMENT    = "requiredValue";
  String RESULT_ELEMENT            = "result";
  String OPTIONAL_VALUE_ELEMENT    = "optional";
  String TYPE_ATTRIBUTE            = "type";
  String FILTERABLE_ATTRIBUTE      = "filterable";
  String SORTABLE_ATTRIBUTE        = "sortable";
  String LABEL_ELEMENT             = "label";
  String ICON_ELEMENT              = "icon";
  String QUERIES_ELEMENT           = "queries";
  String RSKEY_ATTRIBUTE           = "RSKEY";
  String CHILDTYPE_ELEMENT         = "childType";
}

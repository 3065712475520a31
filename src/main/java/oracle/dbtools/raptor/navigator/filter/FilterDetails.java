/*
 * Tells filter editors which predicates each value category offers and whether text filters may
 * ignore case. The base class answers true to the case question and hands back the shared
 * Predicate sets themselves, not copies.
 */
package oracle.dbtools.raptor.navigator.filter;

import java.util.Set;

import oracle.dbtools.raptor.navigator.xml.Predicate;

/**
 * 
 * Defines the details for filter panels.
 *
 */
public class FilterDetails
{
  public static enum TypeCategory {
    NUMBER,
    CHARACTER,
    DATETIME
  };
  public Set<Predicate> getSupportedPredicates(TypeCategory category){
    Set<Predicate> result=null;
    switch (category){
      case NUMBER:
      	result = Predicate.NUMBER_PREDICATES;
      	break;
      case CHARACTER:
      	result = Predicate.CHAR_PREDICATES;
      	break;
      case DATETIME:
      	result = Predicate.DATE_PREDICATES;
      	break;
	default:
		break;
    }
    return result;
  }
  public boolean isSupportsCaseInsensitiveFilters() {return true;}
}

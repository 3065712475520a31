package oracle.dbtools.raptor.insight;

import java.util.Arrays;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import oracle.javatools.editor.insight.ListDataItem;

//
//  ListDataItemListModel - a list model based on a sorted copy of a simple array
//  of ListDataItems.
//
public class ListDataItemListModel implements ListModel {
    private ListDataItem[]  dataList;

    /**
     * The array is copied so sorting does not reorder the caller's array; the items themselves are
     * shared, and a null array throws NullPointerException.
     */
    public ListDataItemListModel(ListDataItem[] rawDataList) {
        int len = rawDataList.length;  
        dataList = new ListDataItem [len];
        System.arraycopy(rawDataList, 0, dataList, 0, len);
        sortData(dataList);
    }  //  ctor
    
    // sort the data items in ascending order.
    // Override to set a different sort order.
    //
    protected void sortData(ListDataItem[] data) {
        // ListDataItem must be Comparable for Arrays.sort. The prefix scans below stop at the
        // first non-match, so they assume that case-insensitive prefix matches sit together in
        // this order.
        Arrays.sort(data);
    }
    

    /**
     * Length of the case-sensitive common prefix; "Emp" against "EMPNO" gives 1.
     */
    private int getMatchingLength (String name1, String name2) {
        int len1 = name1.length();
        int len2 = name2.length();
        
        int limit = Math.min(len1, len2);
        
        for (int i = 0; i < limit; ++ i) {
            if (name1.charAt(i) != name2.charAt(i)) {
                return i;
            }
        } 
        return limit;
    }


    // find closest ListDataItem based on users typed text
    public ListDataItem findClosestDataItem (String matchText) {
        // for convenience
        ListDataItem[] dataItems = dataList;
        int numData = dataItems.length;

        if (matchText == null || matchText.length() == 0) {
            return numData > 0 ? dataItems [0] : null;
        }
        
        // Search for a common prefix
        String commonPrefix = findCommonPrefix (matchText);

        if (commonPrefix.length() > 0) {
            ListDataItem chosenItem = null;
            
            int len = Math.min(commonPrefix.length(), matchText.length());

            int maxLen = 0;
    
            // among the items matching the prefix, pick the first one with the
            // longest case-sensitive match of matchText
            for (int i = 0; i < numData; ++ i) {
                ListDataItem lid = dataItems [i];
                String name = lid.getName();

                // Items are filtered by case-insensitive prefix and then scored by case-sensitive
                // match. Ties keep the earlier item, and if every score is 0 nothing is chosen and
                // the plain scan below runs.
                if ( name.regionMatches (true, 0, matchText, 0, len) ) {
                    int count = getMatchingLength (name, matchText);
                    if (count > maxLen) {
                        maxLen = count;
                        chosenItem = lid;
                    }
                }
            }

            
            if (chosenItem != null) {
                return chosenItem;
            }
        }

        // no common prefix match, so search in an ordinary way:
        // scan down the list, stopping at the first item that is
        // greater or equal to matchText.
        //
        int i;
        for (i = 0; i < numData; ++i) {
            ListDataItem item = dataItems[i];
            
            // Returns the first item not less than matchText, ignoring case; past the end it
            // returns the last item, and null for an empty list.
            if (matchText.compareToIgnoreCase(item.getName()) <= 0) {
                return item;
            }
        }

        return numData > 0 ? dataItems[numData - 1] : null;
    }
        

        // search for a common prefix
    public String findCommonPrefix (String str) {

        if (str == null || str.length() == 0) {
            return "";
        }
    
        ListDataItem [] dataItems = dataList;
        int numData = dataItems.length;
        
        // If no item matches, first stays equal to last (both numData) and "" is returned.
        int first = numData;
        int last = numData;
    
        int minLen = -1;
        
        final int STATE_PRELIM = 1;
        final int STATE_FOUND = 2;
        int state = STATE_PRELIM;
        
        for (int i = 0; i < numData; ++ i) {
            ListDataItem item = dataItems [i];
            String name = item.getName();
            
            switch (state) {
                case STATE_PRELIM:
                    if (startsWithIgnoreCase (name, str)) {
                        first = i;
                        state = STATE_FOUND;
                        minLen = name.length();
                    } 
                    break;
                case STATE_FOUND:
                    if (startsWithIgnoreCase(name, str)) {
                        minLen = Math.min(minLen, name.length());
                    }
                    else {
                        // The scan stops at the first non-matching name after the run of matches.
                        last = i;
                        i = numData;
                    }
                    break;
                default:;
            }
        }
    
        if (first == last) {
            return "";
        }
        
        int len = str.length();
        String first_name = dataItems [first].getName();
        // Shrinks from the shortest matching name toward str; with "EM" and names EMP and EMPNO,
        // minLen 3 matches both and "EMP" is returned, in the first item's case.
        for (; minLen > len; -- minLen) {
            boolean allMatch = true;
            
            for (int j = first + 1; j < last; ++ j) {
                if (! dataItems[j].getName().regionMatches(true, 0, first_name, 0, minLen)) {
                    allMatch = false;
                    break;
                }
            }

            if (allMatch) { // all matches ?, return common prefix 
                return first_name.substring(0, minLen);
            }
            
            // no match, shorten prefix
        }
        
        // Returned unchanged when the matches share nothing longer than str.
        return str;
    }   

    public static final ListDataItem[] EMPTY_LIST = new ListDataItem[0]; 
    
    //Returns an array of ListDataItem containing all these items from our list of data for which
    //  the name starts with the string supplied in matchedText 
    public ListDataItem[] getMatchingData(String matchText) {
        if (matchText == null) {
            // Null is treated as "", which matches every item and returns a copy of the whole
            // list.
            matchText = "";
        }
        
        int numData = dataList.length;
        int first = numData;
        int last = numData;
            
        final int STATE_PRELIM = 1;
        final int STATE_FOUND = 2;
        int state = STATE_PRELIM;
        
        for (int i = 0; i < numData; ++ i) {
            String name = dataList[i].getName();
            
            switch (state) {
                case STATE_PRELIM:
                    if (startsWithIgnoreCase(name, matchText)) {
                        first = i;
                        state = STATE_FOUND;
                    } 
                    break;
                case STATE_FOUND:
                    if (!startsWithIgnoreCase(name, matchText)) {
                        last = i;
                        i = numData;    //let loop-end drop us out
                    }
                    break;
                default:;
            }
        }

        if (first == last) {
            return EMPTY_LIST;
        }
        
        // For example, matches at indexes 2 through 4 give last = 5 and a result of 3 items.
        int len = last - first;
        
        ListDataItem[] result = new ListDataItem [len];    
        System.arraycopy(dataList, first, result, 0, len);
        
        return result;
    }

    // we have nothing special to show
    public Object getPrototypeCellValue() {
        return null;
    }
    
    // returns true if name starts with prefix (ignoring the case)
    public static boolean startsWithIgnoreCase(String name, String prefix){
        return name.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    // -- simple List model implementation backed by a static list of data

    public int getSize() {
        return dataList.length;
    }

    public Object getElementAt(int index) {
        return dataList[index];
    }

    /**
     * The data never changes after construction, so there is nothing to notify.
     */
    public void addListDataListener(ListDataListener l) {
        // no support for change notifications
    }

    public void removeListDataListener(ListDataListener l) {
        // no support for change notifications
    }
}

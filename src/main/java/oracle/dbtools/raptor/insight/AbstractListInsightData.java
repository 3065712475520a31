/*
 * Base for list-style completion data. Subclasses supply the items through setData and the typed
 * prefix through getUserPrefix. This class builds a list model over the items and caches both the
 * model and the prefix matches until setData replaces the items.
 */
package oracle.dbtools.raptor.insight;

import javax.swing.ListModel;

import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.editor.insight.ListInsightData;

public abstract class AbstractListInsightData implements ListInsightData {

    protected Object[] _matchingDataList;   
    protected ListDataItem[] _dataList;
    protected ListDataItemListModel _listModel;    

    public AbstractListInsightData() {
        super();
    }

    public Object[] getData() {
        return _dataList;
    }

    public Object[] getMatchingData() {
        // The matches are cached after the first call, so a prefix that changes later is not seen
        // until setData clears the cache.
        if (_matchingDataList == null) {
            String userPrefix = getUserPrefix();
            ListDataItemListModel lm = buildListModel();
            _matchingDataList = lm.getMatchingData(userPrefix);
        }
        return _matchingDataList;
    }
    
    public int getMatchingDataCount() {
        Object[] mdl = getMatchingData();
        return mdl == null ? 0 : mdl.length;
    }

    public Object getDefault() {
        // Not cached: the current prefix is used on every call.
        String userPrefix = getUserPrefix();
        ListDataItemListModel lm = buildListModel();
        return lm.findClosestDataItem(userPrefix);
    }

    public abstract boolean complete(Object item);

    public abstract void partialComplete();

    public ListModel getListModel() {
        return buildListModel();
    }
    
    protected ListDataItemListModel buildListModel() {
        // The model is built from whatever _dataList holds at first use and is kept until setData
        // clears it.
        if (_listModel == null) {
            _listModel = new ListDataItemListModel(_dataList);
        }
        return _listModel;
    }
    
    protected void setData(DatabaseDataItem[] dataList) {
        _dataList = dataList;
        
        // remove cached items.
        _listModel = null;
        _matchingDataList = null;
    }
    
    protected abstract String getUserPrefix();
}

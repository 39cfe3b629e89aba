package org.litepal.crud;

import java.util.List;

/**
 * Replacement for LitePal's query chain (see org.litepal.tablemanager.Connector for the tables):
 * DataSupport.where / select / order start it, find(Class) runs it.
 */
public class ClusterQuery {

    String[] mColumns;
    String[] mConditions;
    String mOrderBy;

    /** The SQL clause first, then one argument per "?". */
    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    /** An ORDER BY clause, e.g. "timestamp desc". */
    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mColumns, mConditions, mOrderBy);
    }
}

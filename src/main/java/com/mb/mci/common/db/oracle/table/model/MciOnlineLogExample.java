/*
 * Example for MCI_ONLINE_LOG. Its Criteria adds no condition methods, so it matches every row.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciOnlineLogExample extends BaseExample<MciOnlineLogExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
    }
}

/*
 * Example for MCI_SCHEDULER. Its Criteria adds no condition methods, so it matches every row.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciSchedulerExample extends BaseExample<MciSchedulerExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
    }
}

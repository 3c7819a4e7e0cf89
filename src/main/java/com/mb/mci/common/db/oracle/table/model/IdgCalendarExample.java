/*
 * Builds conditions on IDG_CALENDAR for the example statements. Each method adds one equality and
 * returns the criteria, so chained calls are joined with "and".
 */
package com.mb.mci.common.db.oracle.table.model;

public class IdgCalendarExample extends BaseExample<IdgCalendarExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andDateValueEqualTo(String value) {
            addCriterion("DATE_VALUE =", value);
            return this;
        }

        public Criteria andBusinessDayEqualTo(String value) {
            addCriterion("BUSINESS_DAY =", value);
            return this;
        }
    }
}

/*
 * Example for MCI_MSG_INFOMATION, with conditions joined by "and".
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciMsgInfomationExample extends BaseExample<MciMsgInfomationExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        /**
         * Adds "AGENT_NAME =" with value bound as a parameter; a null value is still added as a
         * condition.
         */
        public Criteria andAgentNameEqualTo(String value) {
            addCriterion("AGENT_NAME =", value);
            return this;
        }
    }
}

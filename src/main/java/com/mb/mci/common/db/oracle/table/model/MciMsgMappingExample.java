/*
 * Example for MCI_MSG_MAPPING. Chained calls narrow the rows to one message form and one side.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciMsgMappingExample extends BaseExample<MciMsgMappingExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andAgentNameEqualTo(String value) {
            addCriterion("AGENT_NAME =", value);
            return this;
        }

        public Criteria andTranCodeEqualTo(String value) {
            addCriterion("TRAN_CODE =", value);
            return this;
        }

        public Criteria andTranDirectionEqualTo(String value) {
            addCriterion("TRAN_DIRECTION =", value);
            return this;
        }

        /**
         * Combined with the three calls above, this selects every NO of one mapping.
         */
        public Criteria andMappingTypeEqualTo(String value) {
            addCriterion("MAPPING_TYPE =", value);
            return this;
        }
    }
}

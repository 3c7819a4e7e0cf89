package com.mb.mci.common.db.oracle.table.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What every table's Example shares: the criteria and the where clause they make. A criteria's
 * conditions are joined with "and", the criteria with "or"; an example with no condition matches
 * every row. Values never enter the SQL text: each is bound as a #{...} parameter read back from
 * the example.
 */
public abstract class BaseExample<C extends BaseExample.GeneratedCriteria> {
    protected List<C> oredCriteria = new ArrayList<C>();

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * The first criteria made joins the example; a later one is returned detached.
     */
    public C createCriteria() {
        C criteria = newCriteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    protected abstract C newCriteria();

    /**
     * The where clause, or "" when there is no condition. prefix is the path of this example in
     * the statement's parameter ("" when the example is the parameter, "example." beside a record).
     */
    public String whereClause(String prefix) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < oredCriteria.size(); i++) {
            List<Criterion> criteria = oredCriteria.get(i).getCriteria();
            if (criteria.isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? " where (" : " or (");
            for (int j = 0; j < criteria.size(); j++) {
                sb.append(j == 0 ? "" : " and ").append(criteria.get(j).getCondition());
                sb.append(" #{").append(prefix).append("oredCriteria[").append(i)
                        .append("].criteria[").append(j).append("].value}");
            }
            sb.append(')');
        }
        return sb.toString();
    }

    public static class GeneratedCriteria {
        protected List<Criterion> criteria = new ArrayList<Criterion>();

        public List<Criterion> getCriteria() {
            return criteria;
        }

        protected void addCriterion(String condition, Object value) {
            criteria.add(new Criterion(condition, value));
        }
    }

    public static class Criterion {
        private final String condition;
        private final Object value;

        Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }
    }
}

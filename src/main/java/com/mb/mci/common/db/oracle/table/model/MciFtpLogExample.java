/*
 * Example for MCI_FTP_LOG. Its Criteria adds no condition methods, so an example built through it
 * matches every row.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciFtpLogExample extends BaseExample<MciFtpLogExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
    }
}

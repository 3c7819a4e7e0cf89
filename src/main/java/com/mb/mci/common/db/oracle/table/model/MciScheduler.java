/*
 * JavaBean for one MCI_SCHEDULER row, used by MciSchedulerMapper for inserts, selects and updates.
 * Each field pairs with one column through the mapper's result maps and placeholders.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciScheduler {
    /**
     * Maps SCHE_NAME, which the mapper's primary-key statements use in their where clauses.
     * Leaving it null makes those key-based updates and deletes match no row.
     */
    private String scheName;
    private String crontab;
    private String adaptorName;
    private String scheDesc;
    private String scheFile;
    private String scheDate;
    /**
     * Bound as CHAR by the mapper, unlike most other fields here, which are bound as VARCHAR.
     */
    private String repeat;
    private String active;
    private String etc;

    public String getScheName() {
        return scheName;
    }

    public void setScheName(String scheName) {
        this.scheName = scheName;
    }

    public String getCrontab() {
        return crontab;
    }

    public void setCrontab(String crontab) {
        this.crontab = crontab;
    }

    public String getAdaptorName() {
        return adaptorName;
    }

    public void setAdaptorName(String adaptorName) {
        this.adaptorName = adaptorName;
    }

    public String getScheDesc() {
        return scheDesc;
    }

    public void setScheDesc(String scheDesc) {
        this.scheDesc = scheDesc;
    }

    public String getScheFile() {
        return scheFile;
    }

    public void setScheFile(String scheFile) {
        this.scheFile = scheFile;
    }

    public String getScheDate() {
        return scheDate;
    }

    public void setScheDate(String scheDate) {
        this.scheDate = scheDate;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getEtc() {
        return etc;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }
}

/*
 * Holds a flat list of records, each with id, pid and name as text. This class does no lookup or
 * grouping between them.
 */
package com.valredex.www.data;

import java.util.List;

public class CityAreaData {
    private List<RECORDSBean> RECORDS;

    public List<RECORDSBean> getRECORDS() {
        return RECORDS;
    }

    public static class RECORDSBean {
        private String id;
        private String pid;
        private String name;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }
    }
}

// Stand-in for the third-party statistics SDK's device id.
package com.tencent.ydkbeacon.qimei;

public class Qimei {
    private final String id;

    public Qimei(String id) {
        this.id = id;
    }

    public String getQimeiNew() {
        return id;
    }
}

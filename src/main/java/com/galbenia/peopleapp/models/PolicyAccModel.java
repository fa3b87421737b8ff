package com.galbenia.peopleapp.models;

import java.io.Serializable;

/**
 * One policy of a policy list: its ID and name; passed to the policy's detail screen.
 */
public class PolicyAccModel implements Serializable {
    private String Pid;
    private String Pname;

    public PolicyAccModel(String pid, String pname) {
        Pid = pid;
        Pname = pname;
    }

    public String getPid() {
        return Pid;
    }

    public String getPname() {
        return Pname;
    }
}

package com.teldarex.model;

/**
 * One SIM's carrier name and data-roaming flag as shown on the phone-configuration screen.
 */
public class SimDetailsModel {

    private String sim_operator;
    private String sim_roaming;

    public String getSim_operator() {
        return sim_operator;
    }

    public void setSim_operator(String sim_operator) {
        this.sim_operator = sim_operator;
    }

    public String getSim_roaming() {
        return sim_roaming;
    }

    public void setSim_roaming(String sim_roaming) {
        this.sim_roaming = sim_roaming;
    }
}

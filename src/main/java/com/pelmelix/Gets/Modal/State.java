package com.pelmelix.Gets.Modal;

/**
 * One state row of the profile screen's state list. The id is sent back when a state is picked.
 */
public class State {

    private String stateID;
    private String stateName;

    public String getStateID() {
        return stateID;
    }

    public void setStateID(String stateID) {
        this.stateID = stateID;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}

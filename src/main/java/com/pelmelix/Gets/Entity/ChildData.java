/*
 * Wraps one list of strings; the setter stores the given list reference and the getter returns it.
 */
package com.pelmelix.Gets.Entity;

import java.util.List;

public class ChildData {
    private List<String> AnsList;

    public List<String> getOptionList() {
        return AnsList;
    }

    public void setOptionList(List<String> questionList) {
        this.AnsList = questionList;
    }

}

/*
 * Holds a test ID and type, set together by the constructor, plus an image-changed flag.
 */
package com.pelmelix.Gets.Modal;

public class TestPic {
    private String advancedTestId;
    private String advancedTestType;
    /**
     * Public and also exposed through isImageChanged and setImageChanged, so code can change it
     * directly; it is false until set.
     */
    public boolean isImageChanged;
    /**
     * The second argument, named deviceId, is stored as advancedTestType. There is no no-argument
     * constructor, so every instance starts with both values.
     */
    public TestPic(String id, String deviceId){
        advancedTestId=id;
        advancedTestType=deviceId;

    }

    public String getAdvancedTestId() {
        return advancedTestId;
    }

    public void setAdvancedTestId(String advancedTestId) {
        this.advancedTestId = advancedTestId;
    }

    public String getAdvancedTestType() {
        return advancedTestType;
    }

    public void setAdvancedTestType(String advancedTestType) {
        this.advancedTestType = advancedTestType;
    }

    public boolean isImageChanged() {
        return isImageChanged;
    }

    public void setImageChanged(boolean imageChanged) {
        isImageChanged = imageChanged;
    }
}

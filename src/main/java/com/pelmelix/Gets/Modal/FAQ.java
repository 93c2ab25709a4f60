/*
 * Plain bean for one FAQ entry holding four strings (an id, a name, a description and an answer),
 * each with a getter and a setter.
 */
package com.pelmelix.Gets.Modal;

public class FAQ {

   /**
    * All four fields start null. No constructor takes values, so an entry is filled only through
    * its setters.
    */
   private String mStringFAQId;
    private String mStringFAQName;
    private String mStringFAQDesc;
    private String mStringQAns;

    public String getmStringFAQId() {
        return mStringFAQId;
    }

    public void setmStringFAQId(String mStringFAQId) {
        this.mStringFAQId = mStringFAQId;
    }

    public String getmStringFAQName() {
        return mStringFAQName;
    }

    public void setmStringFAQName(String mStringFAQName) {
        this.mStringFAQName = mStringFAQName;
    }

    public String getmStringFAQDesc() {
        return mStringFAQDesc;
    }

    public void setmStringFAQDesc(String mStringFAQDesc) {
        this.mStringFAQDesc = mStringFAQDesc;
    }

    public String getmStringQAns() {
        return mStringQAns;
    }

    public void setmStringQAns(String mStringQAns) {
        this.mStringQAns = mStringQAns;
    }
}

package com.pelmelix.Gets.Modal;

import java.util.List;

/**
 * The exam module reply as one object: the module rows and the pack fee. Only stored; nothing reads
 * it back yet.
 */
public class GetExamModule {

    /**
     * The caller's list itself, not a copy.
     */
    private List<RowData> data;
    private PackFee packFee;

    public void setData(List<RowData> data) {
        this.data = data;
    }

    public void setPackFee(PackFee packFee) {
        this.packFee = packFee;
    }
}

/*
 * Bean for one book entry in a shop list. It holds a name, id, price, rating, review count and
 * description as strings, plus two flags, isCart and isInStock. Price, rating and review count
 * stay strings, so sorting or summing by them needs parsing first.
 */
package com.pelmelix.Gets.Modal;

public class MyShopCart {
    private String mStringBookName;
    private String mStringBookID;
    private String mStringBookPrice;
    private String mStringRateValue;
    private String mStringReviewCount;
    private String mStringBookDesc;
    /**
     * Both flags default to false, so a new entry is neither in the cart nor in stock until they
     * are set.
     */
    private boolean isCart;

    public boolean isCart() {
        return isCart;
    }

    public void setCart(boolean cart) {
        isCart = cart;
    }

    public boolean isInStock() {
        return isInStock;
    }

    public void setInStock(boolean inStock) {
        isInStock = inStock;
    }

    /**
     * Declared after its accessors; its position in the class does not affect behavior.
     */
    private boolean isInStock;

    public String getmStringBookName() {
        return mStringBookName;
    }

    public void setmStringBookName(String mStringBookName) {
        this.mStringBookName = mStringBookName;
    }

    public String getmStringBookID() {
        return mStringBookID;
    }

    public void setmStringBookID(String mStringBookID) {
        this.mStringBookID = mStringBookID;
    }

    public String getmStringBookPrice() {
        return mStringBookPrice;
    }

    public void setmStringBookPrice(String mStringBookPrice) {
        this.mStringBookPrice = mStringBookPrice;
    }

    public String getmStringRateValue() {
        return mStringRateValue;
    }

    public void setmStringRateValue(String mStringRateValue) {
        this.mStringRateValue = mStringRateValue;
    }

    public String getmStringReviewCount() {
        return mStringReviewCount;
    }

    public void setmStringReviewCount(String mStringReviewCount) {this.mStringReviewCount = mStringReviewCount;}
    public String getmStringBookDesc() {
        return mStringBookDesc;
    }

    public void setmStringBookDesc(String mStringBookDesc) {
        this.mStringBookDesc = mStringBookDesc ;
    }

}

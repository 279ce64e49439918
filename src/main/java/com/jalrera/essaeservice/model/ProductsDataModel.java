/*
 * One product entry decoded by Gson, with price, ID, name and unit of measure kept as strings,
 * plus a local selection flag the app sets itself.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductsDataModel {
    @Expose
    @SerializedName("Price")
    private String price;
    @Expose
    @SerializedName("ProductID")
    private String productID;
    @Expose
    @SerializedName("ProductName")
    private String productName;
    @Expose
    @SerializedName("UOM")
    private String uOM;

    private boolean ProductsSelected = false;

    public String getPrice() {
        return price;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * getUOM and getuOM return the same uOM field, and setUOM and setuOM both write it, so the two
     * spellings always agree.
     */
    public String getUOM() {
        return uOM;
    }

    public String getuOM() {
        return uOM;
    }

    public boolean isProductsSelected() {
        return ProductsSelected;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductsSelected(boolean productsSelected) {
        ProductsSelected = productsSelected;
    }

    public void setUOM(String uOM) {
        this.uOM = uOM;
    }

    public void setuOM(String uOM) {
        this.uOM = uOM;
    }
}

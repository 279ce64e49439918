/*
 * A successful download gives time and distance as strings. A failure gives a message, a title and
 * an exception flag.
 */
package com.jalrera.essaeservice.mvp.views;

public interface DistanceTravelledView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterDistanceTravelledDownlodeSuccess(String time, String distance);
    void afterDistanceTravelledDownlodeFail(String message, String title, boolean isException);
}

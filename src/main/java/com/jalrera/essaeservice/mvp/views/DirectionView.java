package com.jalrera.essaeservice.mvp.views;

/**
 * Route start and end results. A started route hands over a message, and so does an ended one.
 */
public interface DirectionView {

    void showProgressDialog();

    void dismissProgressDialog();

    void performStartRoute(String message);

    void performEndRoute(String message);

    void performStartRouteFail(String message,String title,boolean isException);

    void performEndRouteFail(String message,String title,boolean isException);

    void setTheButtonText(String buttonText);

}

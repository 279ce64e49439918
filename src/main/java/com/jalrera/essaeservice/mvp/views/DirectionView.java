package com.jalrera.essaeservice.mvp.views;

/**
 * Route start and end results. A started route hands over its session_id, and an ended one hands
 * over a message.
 */
public interface DirectionView {

    void showProgressDialog();

    void dismissProgressDialog();

    void performStartRoute(String session_id);

    void performEndRoute(String message);

    void performStartRouteFail(String message,String title,boolean isException);

    void performEndRouteFail(String message,String title,boolean isException);

    void setTheButtonText(String businessStatus);

}

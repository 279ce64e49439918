/*
 * Declares three requests that take only a Context: the full client list, its count and the
 * purpose list.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;

public interface ClientListDownloadPresentor {

    public void reqToGetTheCompleteClientList(Context context);

    public void reqToGetTheClientListCount(Context context);

    public void reqTOGetPurposeListFromPresenter(Context context);
}

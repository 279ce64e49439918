/*
 * Meeting-status form results. Validation success takes no arguments, and the upload reports a
 * message or a failure.
 */
package com.jalrera.essaeservice.mvp.views;

public interface MeetingStatusFragView {
    void showProgressDialog();
    void dismissProgressDialog();
    /**
     * Called by MeetingStatusFragPresentorImp when a status is selected and, for status 2, both
     * follow-up fields are set.
     */
    void afterMeetingStatusValidationSuccess();

    void afterMeetingStatusAndexpenceUpdatedToServerIsSuccess(String message);
    void afterMeetingStatusAndexpenceUpdatedToServerIsFail(String message, String title, boolean isException);
}

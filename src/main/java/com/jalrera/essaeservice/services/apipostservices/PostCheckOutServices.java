package com.jalrera.essaeservice.services.apipostservices;

/**
 * Started service that checks the user out: PostCheckInServices' steps with the check-out call;
 * on success it stops TrackingService and the periodic app-usage sync.
 */
public class PostCheckOutServices extends PostCheckInServices {

    public PostCheckOutServices() {
        super(false);
    }
}

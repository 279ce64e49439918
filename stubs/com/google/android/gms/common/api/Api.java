/*
 * Stand-in for Google Play services base's Api, the key GoogleApiClient.Builder.addApi takes
 * (see GoogleApiClient): only LocationServices.API is ever added.
 */
package com.google.android.gms.common.api;

public final class Api {
}

/*
 * Plain stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (not Google's code).
 * play-services-gcm is not served by any registry here, and GCM needs Google's servers, which
 * cannot be had. util.GCMUtil only declares a field of this type and calls none of its members,
 * so the class has none.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}

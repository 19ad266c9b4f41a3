/*
 * Stand-in for the ads SDK's AdListener (no ad network): a() loaded, b() failed, c() closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    /** The ad failed to load. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }
}

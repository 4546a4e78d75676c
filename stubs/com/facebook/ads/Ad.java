/* Stand-in for the ad SDK: the served one loads its code from a dex file at run time, which the JVM can't run. */
package com.facebook.ads;

public interface Ad {
}

/*
 * Stand-in for Fabric's kit type (crash reporting): what Fabric.with accepts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

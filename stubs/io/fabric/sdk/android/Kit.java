// Stand-in for Fabric's Kit: a component that Fabric.with starts and Fabric.getKit finds.
package io.fabric.sdk.android;

public abstract class Kit {
}

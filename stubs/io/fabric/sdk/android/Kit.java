// Plain stand-in for Fabric's Kit, which can't be had here: the Fabric SDK is not served by any
// registry this build reaches. A kit is only something handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}

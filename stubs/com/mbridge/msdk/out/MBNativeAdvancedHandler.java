// Stand-in for the Mintegral ad SDK, an ad service no registry serves: its native handler under the real
// name, which the project looks up to tell whether the SDK is present. The handler itself is
// sdk.thirdparty.ads.advanced.NativeAdvancedHandler.
package com.mbridge.msdk.out;

public class MBNativeAdvancedHandler {
}

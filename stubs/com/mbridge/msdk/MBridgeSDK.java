// Stand-in for the Mintegral ad SDK, an ad service no registry serves: its SDK class under the real name,
// which the project looks up to tell whether the SDK is present. The SDK itself is b.i.a.b_2.
package com.mbridge.msdk;

public class MBridgeSDK {
}

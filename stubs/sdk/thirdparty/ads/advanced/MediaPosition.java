// Stand-in for the Mintegral ad SDK under the renamed package sdk.thirdparty.ads.advanced, an ad service
// no registry serves: only the members the project calls. The native ad "loads" on the main looper (an
// empty unit id or no SDK init gets no fill) and counts an impression when shown.
package sdk.thirdparty.ads.advanced;

public enum MediaPosition {
    positive, negative
}

// Stand-in for the Mintegral ad SDK under the renamed package sdk.thirdparty.ads.advanced, an ad service
// no registry serves: only the members the project calls. The native ad "loads" on the main looper (an
// empty unit id or no SDK init gets no fill) and counts an impression when shown.
package sdk.thirdparty.ads.advanced;

/** Ids of the ad that a callback is about. */
public class AdObject {

    public final String placementId;
    public final String unitId;

    public AdObject(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}

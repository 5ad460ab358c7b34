package sdk.mediation.core.ads.base;

/**
 * Base of the listener wrappers that hand SDK callbacks on to the app.
 */
public abstract class BaseAdListener {
}

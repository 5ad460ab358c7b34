package ad.core.model;

import java.util.List;

/**
 * An ad position and its platforms in waterfall order (null when the position has no config).
 */
public class AdLoaderParams {

    public String positionId;
    public List<AdData> platforms;

    public AdLoaderParams(String positionId, List<AdData> platforms) {
        this.positionId = positionId;
        this.platforms = platforms;
    }
}

package sound.media;

import sound.core.PlayerGroup;

/**
 * MediaSound players sharing one volume, read whenever a member's volumes are set.
 */
public class MediaGroup extends PlayerGroup<MediaSound> {

}

package app.panel;

import app.ui.BaseEntity;

/**
 * Container of the parts of one menu panel, shown and hidden as one.
 */
public class InfoPanel extends BaseEntity {
}

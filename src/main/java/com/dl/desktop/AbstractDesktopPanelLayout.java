package com.dl.desktop;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A layout of ContentPanel's icons that also tells where a dragged icon would drop.
 */
public abstract class AbstractDesktopPanelLayout implements LayoutManager {

	/**
	 * The drop line shown while dragging over the closest child, in the panel's coordinates.
	 */
	public abstract Rectangle calFeedBackRect(Point p, Component closestComp);

	/**
	 * Whether a drop at p goes after the closest child rather than before it.
	 */
	public abstract boolean isDropedNext(Point p, Component closestComp);
}

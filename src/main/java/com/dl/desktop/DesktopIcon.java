package com.dl.desktop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * An icon of the desktop with its text below it. Only its left part, as wide as the icon and text
 * need, reacts to the mouse. doubleClicked and initPopupMenu are hooks for subclasses.
 */
public class DesktopIcon extends JLabel {
	private static final long serialVersionUID = 1L;
	private static final Color SELECTED = new Color(51, 102, 204, 120);
	private static final Color OVER = new Color(51, 102, 204, 50);

	public DesktopIcon(String text, Icon icon) {
		super(text, icon, SwingConstants.LEFT);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setVerticalAlignment(SwingConstants.TOP);
	}

	/**
	 * The part of the icon that reacts to the mouse, from its top left corner.
	 */
	public Dimension getLeftDimension() {
		Dimension size = getPreferredSize();
		return new Dimension(Math.min(size.width, getWidth()), Math.min(size.height, getHeight()));
	}

	public void doubleClicked() {
	}

	public void initPopupMenu(JPopupMenu menu) {
	}

	/**
	 * The selected look, painted behind the icon; rect is its bounds in the parent.
	 */
	public void paintCompBackground(Graphics2D g2, Rectangle rect) {
		paintBackground(g2, rect, SELECTED);
	}

	/**
	 * The look under the mouse, painted behind the icon.
	 */
	public void paintOverBackground(Graphics2D g2, Rectangle rect) {
		paintBackground(g2, rect, OVER);
	}

	private void paintBackground(Graphics2D g2, Rectangle rect, Color color) {
		Dimension size = getLeftDimension();
		Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.fill(new RoundRectangle2D.Double(rect.x, rect.y, size.width, size.height, 8, 8));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	}
}

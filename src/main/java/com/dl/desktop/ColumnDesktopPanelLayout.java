/*
 * Arranges children in equal cells column by column, taking the rows per column from the
 * container's current height. preferredLayoutSize falls back to one single column while that
 * height is still zero, and calFeedBackRect places the drop line in the gap that isDropedNext
 * chooses.
 */
package com.dl.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Icons in columns from the top left: each column holds as many icons as the panel's height
 * allows, every icon in a cell as big as the largest preferred size. A drop goes before or after
 * the closest icon by the pointer's height against its middle.
 */
public class ColumnDesktopPanelLayout extends AbstractDesktopPanelLayout {
	private int hgap = 6;
	private int vgap = 6;

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	private Dimension cellSize(Container parent) {
		Dimension cell = new Dimension(0, 0);
		for (Component comp : parent.getComponents()) {
			Dimension size = comp.getPreferredSize();
			cell.width = Math.max(cell.width, size.width);
			cell.height = Math.max(cell.height, size.height);
		}
		return cell;
	}

	private int rows(Container parent, Dimension cell) {
		Insets insets = parent.getInsets();
		int height = parent.getHeight() - insets.top - insets.bottom;
		// Adding one gap lets n cells fit with n-1 gaps: a height of 100, cells 28 high and gaps
		// of 6 give 106 / 34 = 3 rows; at least one row is kept even when nothing fits.
		return Math.max(1, (height + vgap) / (cell.height + vgap));
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			Dimension cell = cellSize(parent);
			int rows = rows(parent, cell);
			Component[] comps = parent.getComponents();
			for (int i = 0; i < comps.length; i++) {
				// Child i goes to column i / rows and row i % rows; with 3 rows, i = 4 sits in
				// column 1, row 1.
				comps[i].setBounds(insets.left + (i / rows) * (cell.width + hgap),
						insets.top + (i % rows) * (cell.height + vgap), cell.width, cell.height);
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			Dimension cell = cellSize(parent);
			int count = parent.getComponentCount();
			// Before the container has a height, all children are counted as one column, so the
			// preferred height fits them all.
			int rows = parent.getHeight() > 0 ? rows(parent, cell) : Math.max(1, count);
			int columns = (count + rows - 1) / rows;
			// The trailing gap is dropped from each extent, and Math.max keeps the size at zero
			// when there are no children.
			return new Dimension(insets.left + insets.right + Math.max(0, columns * (cell.width + hgap) - hgap),
					insets.top + insets.bottom + Math.max(0, Math.min(rows, count) * (cell.height + vgap) - vgap));
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Rectangle calFeedBackRect(Point p, Component closestComp) {
		Rectangle bounds = closestComp.getBounds();
		// The line sits halfway into the gap: with the default gap of 6 it is 3 pixels below the
		// cell's bottom or above its top.
		int y = isDropedNext(p, closestComp) ? bounds.y + bounds.height + vgap / 2 : bounds.y - vgap / 2;
		return new Rectangle(bounds.x, y - 1, bounds.width, 2);
	}

	public boolean isDropedNext(Point p, Component closestComp) {
		Rectangle bounds = closestComp.getBounds();
		return p.y > bounds.y + bounds.height / 2;
	}
}

package com.landefen.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Renders a cell as its icon above its text. An unselected cell is at most MAX_WIDTH wide, its text
 * cut short; a selected one shows its whole text.
 */
public class DesktopCellRender {
	public static final int MAX_WIDTH = 80;
	private JLabel label = new JLabel();

	public DesktopCellRender() {
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	public Component getDesktopCellRenderComponent(MainDesktop<?> desktop, DesktopCell cell, boolean selected) {
		label.setIcon(cell.getCellIcon());
		label.setText(cell.getCellText());
		label.setFont(desktop.getFont());
		label.setForeground(desktop.getForeground());
		return label;
	}

	public Dimension getRenderPreferredSize(MainDesktop<?> desktop, DesktopCell cell, boolean selected) {
		Dimension size = getDesktopCellRenderComponent(desktop, cell, selected).getPreferredSize();
		if (!selected && size.width > MAX_WIDTH) {
			size.width = MAX_WIDTH;
		}
		return size;
	}
}

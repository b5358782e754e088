package com.landefen.ui;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * One cell of a MainDesktop: an icon with its text and hint. Changes are announced to the
 * property-change listeners, so the desktop lays itself out again.
 */
public interface DesktopCell {

	Icon getCellIcon();

	void setCellIcon(Icon icon);

	String getCellText();

	void setCellText(String text);

	/**
	 * The tooltip shown over the cell.
	 */
	String getCellHint();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Runs when the cell is double-clicked on the desktop.
	 */
	void doDoubleClicked(MainDesktop<?> desktop);

	/**
	 * Adds the cell's items to the right-click menu, before the desktop adds its own.
	 */
	void initPopupMenu(JPopupMenu menu);
}

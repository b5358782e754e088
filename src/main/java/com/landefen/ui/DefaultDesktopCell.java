package com.landefen.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * A cell that fires a property change ("cellIcon", "cellText") when its icon or text changes. It
 * does nothing on a double click and adds no menu items; subclasses override those.
 */
public class DefaultDesktopCell implements DesktopCell {
	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	private Icon icon = null;
	private String text = null;
	private String hint = null;

	public Icon getCellIcon() {
		return icon;
	}

	public void setCellIcon(Icon icon) {
		Icon old = this.icon;
		this.icon = icon;
		support.firePropertyChange("cellIcon", old, icon);
	}

	public String getCellText() {
		return text;
	}

	public void setCellText(String text) {
		String old = this.text;
		this.text = text;
		support.firePropertyChange("cellText", old, text);
	}

	public String getCellHint() {
		return hint;
	}

	public void setCellHint(String hint) {
		this.hint = hint;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	public void doDoubleClicked(MainDesktop<?> desktop) {
	}

	public void initPopupMenu(JPopupMenu menu) {
	}
}

package com.landefen.ui;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A desktop of cells, drawn and handled by MainDesktopUI. Inserting, removing and moving cells and
 * changing the flag fire the property changes MainDesktopUI listens for.
 */
public class MainDesktop<T extends DesktopCell> extends JComponent {
	private static final long serialVersionUID = 1L;
	private List<T> cells = new ArrayList<T>();
	private List<T> selectedCells = new ArrayList<T>();
	private DesktopCellRender cellRender = new DesktopCellRender();
	private int desktopFlag = 0;

	public MainDesktop() {
		setUI(MainDesktopUI.createUI(this));
	}

	/**
	 * Asks the layout each time, unless a size was set: the columns are as high as the viewport,
	 * which may have been resized while the desktop stayed valid.
	 */
	@Override
	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : getLayout().preferredLayoutSize(this);
	}

	public void insertCell(T cell) {
		cells.add(cell);
		firePropertyChange("DATE_CHANGE_INSERT", null, cell);
	}

	public List<T> getAllCells() {
		return cells;
	}

	public T getCellByIndex(int index) {
		return cells.get(index);
	}

	public int indexOfCell(T cell) {
		return cells.indexOf(cell);
	}

	/**
	 * Moves the cell to index, counted in the list as it is before the cell is taken out.
	 */
	public void moveCell(T cell, int index) {
		int old = cells.indexOf(cell);
		if (old < 0 || old == index) {
			return;
		}
		cells.remove(old);
		firePropertyChange("DATE_CHANGE_REMOVE", null, cell);
		cells.add(old < index ? index - 1 : index, cell);
		firePropertyChange("DATE_CHANGE_INSERT", null, cell);
	}

	public void setSelectedCell(T cell) {
		selectedCells.clear();
		if (cell != null) {
			selectedCells.add(cell);
		}
	}

	public List<T> getSelectedCells() {
		return selectedCells;
	}

	public DesktopCellRender getCellRender() {
		return cellRender;
	}

	/**
	 * The hook where the desktop's own items go into a right-click menu; it adds none.
	 */
	public void initPopupMenu(JPopupMenu menu) {
	}

	public void setDesktopFlag(int flag) {
		int old = desktopFlag;
		desktopFlag = flag;
		firePropertyChange("PROP_DESKTOP_FLAG", old, flag);
	}
}

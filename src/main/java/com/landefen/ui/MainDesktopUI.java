/*
 * Swing UI delegate for a MainDesktop that arranges its cells in top-to-bottom columns, paints
 * them through the desktop's cell renderer, and turns mouse input into selection, popup menus,
 * double-click actions, tooltips and drag-to-reorder. The layout manager fills the shared rects
 * array, one rectangle per cell in the same order as getAllCells; painting, hit testing and drop
 * placement all read it by that index. installUI must run first, because it binds the desktop
 * field and attaches the listeners and layout. A property handler relays the desktop and its cells
 * back into relayout and repaint.
 */
package com.landefen.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;

public class MainDesktopUI<T extends DesktopCell> extends ComponentUI {
	protected MainDesktop<T> desktop = null;
	/**
	 * Cell bounds computed by the last layout pass, index-aligned with desktop.getAllCells(); null
	 * until a layout has run.
	 */
	protected Rectangle[] rects = null;
	protected MainDesktopLayout layout = new MainDesktopLayout();
	protected PropertyChangeHandler propChangeHandler = new PropertyChangeHandler();
	protected MouseHandler mouseHandler = new MouseHandler();
	/**
	 * Non-null only while a left-button drag that began over a cell is in progress.
	 */
	protected DragSupport dragSupport = null;
	protected Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);

	public static ComponentUI createUI(JComponent c) {
		return new MainDesktopUI<DesktopCell>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		this.desktop = (MainDesktop<T>) c;
		desktop.addPropertyChangeListener(propChangeHandler);
		desktop.addMouseListener(mouseHandler);
		desktop.addMouseMotionListener(mouseHandler);
		desktop.setLayout(layout);
		ToolTipManager.sharedInstance().registerComponent(c);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		// Unselected cells are painted first and selected ones afterwards, so a selected cell's
		// larger highlight sits on top of its neighbours; drag feedback is painted last so it
		// overlays everything.
		synchronized (desktop.getTreeLock()) {
			List<? extends DesktopCell> cells = desktop.getAllCells();
			List<? extends DesktopCell> selectedCells = desktop.getSelectedCells();
			int count = cells.size();
			DesktopCellRender render = desktop.getCellRender();
			// The bounds check guards against the cell list having grown since rects was last
			// computed.
			for(int i=0; i<count && rects!=null && i<=rects.length-1; i++) {
				DesktopCell cell = cells.get(i);
				if(!selectedCells.contains(cell)) {
					Component comp = render.getDesktopCellRenderComponent(desktop, cell, false);
					Rectangle rect = rects[i];
					comp.setSize(rect.width, rect.height);
					comp.doLayout();
					g.translate(rect.x, rect.y);
					comp.paint(g);
					g.translate(-rect.x, -rect.y);
				}
			}
			count = selectedCells.size();
			for(int i=0; i<count; i++) {
				DesktopCell cell = selectedCells.get(i);
				int index = cells.indexOf(cell);
				if(index >= 0 && rects != null && index <= rects.length-1) {
					Rectangle rect = rects[index];
					paintSelectedCell((Graphics2D)g, cell, new Point(rect.x, rect.y));
				}
			}
			if(dragSupport != null) dragSupport.paintDragFeedback((Graphics2D)g);
		}
	}

	/**
	 * Draws a cell in its selected form at point p, sized to the renderer's selected preferred
	 * size rather than the laid-out rect, so a selected cell may extend past its slot.
	 */
	protected void paintSelectedCell(Graphics2D g2, DesktopCell cell, Point p) {
		DesktopCellRender render= desktop.getCellRender();
		Component comp = render.getDesktopCellRenderComponent(desktop, cell, true);
		Dimension size = render.getRenderPreferredSize(desktop, cell, true);
		Rectangle rect = new Rectangle(p.x, p.y, size.width, size.height);
		comp.setSize(size);
		comp.doLayout();
		paintSelectedBackground(g2, rect);
		g2.translate(rect.x, rect.y);
		comp.paint(g2);
		g2.translate(-rect.x, -rect.y);
	}
	
	/**
	 * Fills a rounded rectangle with a white-to-blue diagonal gradient, then restores the caller's
	 * paint and antialiasing hint.
	 */
	protected void paintSelectedBackground(Graphics2D g2, Rectangle rect) {
		Paint oldPaint = g2.getPaint();
		Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(new GradientPaint(rect.x, rect.y, Color.WHITE, 
							rect.x+rect.width, rect.y+rect.height, Color.blue));
		RoundRectangle2D.Double rr = new RoundRectangle2D.Double(rect.x, rect.y, 
									rect.width, rect.height, 10, 10);
		g2.fill(rr);
		g2.setPaint(oldPaint);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
	}
	
	/**
	 * Returns the first cell whose laid-out rectangle contains p, or null when p falls between
	 * cells or no layout has run.
	 */
	protected T getCellFromPoint(Point p) {
		T cell = null;
		int count = rects == null? 0: rects.length;
		for(int i=0; i<count; i++) {
			if(rects[i].contains(p)) {
				cell = desktop.getCellByIndex(i);
				break;
			}
		}
		return cell;
	}
	
	@SuppressWarnings("unchecked")
	protected T getClosestDesktopCell(Point p) {
		if(rects == null || rects.length == 0) return null;
		
		int index = 0, dis = 0;
		Rectangle rect = rects[0];
		dis = (p.x-(rect.x+rect.width/2))*(p.x-(rect.x+rect.width/2))+
				(p.y-(rect.y+rect.height/2))*(p.y-(rect.y+rect.height/2));
		if(rect.contains(p)) return (T) desktop.getAllCells().get(0);
		for(int i=1; i<rects.length; i++) {
			if(rects[i].contains(p)) {index = i; break;}
			int dis1 = (p.x-(rects[i].x+rects[i].width/2))*(p.x-(rects[i].x+rects[i].width/2))+
					(p.y-(rects[i].y+rects[i].height/2))*(p.y-(rects[i].y+rects[i].height/2));
			if(dis1 < dis) {
				dis = dis1;
				index = i;
			}
		}
		return (T) desktop.getAllCells().get(index);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		desktop.setLayout(null);
		desktop.removePropertyChangeListener(propChangeHandler);
		desktop.removeMouseListener(mouseHandler);
		desktop.removeMouseMotionListener(mouseHandler);
		ToolTipManager.sharedInstance().unregisterComponent(c);
		// Cells were given the handler on insert, so each one is detached here as well as the
		// desktop itself.
		for(DesktopCell cell : desktop.getAllCells()) propChangeHandler.removePropertyChangeListener(cell);
		this.desktop = null;
	}
	
	private class PropertyChangeHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();
			Object source = evt.getSource();
			// Any desktop property change leads to a revalidate and repaint; the two insert/remove
			// events also add or drop this handler on the affected cell or list of cells.
			if(desktop.equals(source)) {
				if("PROP_DESKTOP_FLAG".equals(propName) ||
						"PROP_DESKTOP_SHOW_ALL_TEXT".equals(propName)) {
					
				}
				else if("DATE_CHANGE_INSERT".equalsIgnoreCase(propName)) {
					Object newData = evt.getNewValue();
					if(newData instanceof DesktopCell) this.addPropertyChangeListener((DesktopCell)newData);
					else if(newData instanceof List) {
						List<?> list = (List<?>) newData;
						for(int i=0; i<list.size(); i++)
							this.addPropertyChangeListener((DesktopCell) list.get(i));
					}
				}
				else if("DATE_CHANGE_REMOVE".equalsIgnoreCase(propName)) {
					Object newData = evt.getNewValue();
					if(newData instanceof DesktopCell) this.removePropertyChangeListener((DesktopCell)newData);
					else if(newData instanceof List) {
						List<?> list = (List<?>) newData;
						for(int i=0; i<list.size(); i++)
							this.removePropertyChangeListener((DesktopCell) list.get(i));
					}
				}
				// Validating the parent, such as a viewport, lets the desktop's preferred size be
				// recomputed before it is repainted.
				desktop.invalidate();
				if(desktop.getParent() != null) desktop.getParent().validate();
				else desktop.validate();
				desktop.repaint();
			}
			else if(source instanceof DesktopCell) {
				desktop.doLayout();
				desktop.repaint();
			}
		}
		
		private void addPropertyChangeListener(DesktopCell cell) {
			cell.addPropertyChangeListener(this);
		}
		
		private void removePropertyChangeListener(DesktopCell cell) {
			cell.removePropertyChangeListener(this);
		}
	}
	
	private class MainDesktopLayout implements LayoutManager { //TODO 支持HorizontalAlign VerticalAlign
		private int hgap = 3;
		private int vgap = 3;
		public void addLayoutComponent(String name, Component comp) {}

		/**
		 * Places cells down a column and starts a new column when the next cell would pass the
		 * bottom inset, advancing x by the widest cell of the previous column plus hgap. Example
		 * with zero insets, height 100 and 40-pixel-tall cells: y runs 0, 43, then 86+40 exceeds
		 * 100, so the third cell wraps to the top of the next column.
		 */
		public void layoutContainer(Container parent) {
			@SuppressWarnings("rawtypes")
			MainDesktop desktop = (MainDesktop<?>) parent;
			synchronized(parent.getTreeLock()) {
				Insets insets = desktop.getInsets();
				Dimension size = desktop.getPreferredSize();
				@SuppressWarnings("unchecked")
				List<? extends DesktopCell> cells = desktop.getAllCells();
				int count = cells.size();
				rects = new Rectangle[count];
				int x = insets.left, y = insets.top, maxWidth = 0;
				DesktopCellRender cellRender = desktop.getCellRender();
				
				for(int i=0; i<count; i++) {
					DesktopCell cell = cells.get(i);
					Dimension dim = cellRender.getRenderPreferredSize(desktop, cell, false);
					if(y + dim.height > size.height - insets.bottom) {
						// The new column's width starts from the cell that caused the wrap.
						x += maxWidth+hgap; y = insets.top; maxWidth = dim.width;
					}
					rects[i] = new Rectangle(x, y, dim.width, dim.height);
					y += dim.height+vgap;
					if(maxWidth < dim.width) maxWidth = dim.width;
				}
			}
		}

		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(80, 80);
		}
		
		private JViewport findJViewport(Container con) {
			JViewport view = null;
			while(con != null && !(con instanceof JViewport))
				con = con.getParent();
			if(con instanceof JViewport) 
				view =  (JViewport) con;
			return view;
		}
		
		/**
		 * Uses the same column algorithm as layoutContainer, but with the enclosing viewport's
		 * height (300 when there is none), so columns fill the visible height and the desktop
		 * scrolls horizontally; it also rewrites rects.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			synchronized(parent.getTreeLock()) {
				Insets insets = desktop.getInsets();
				int height = 300;
				JViewport vp = findJViewport(parent);
				if(vp != null)
					height = vp.getSize().height;
				List<? extends DesktopCell> cells = desktop.getAllCells();
				int count = cells.size();
				rects = new Rectangle[count];
				int x = insets.left, y = insets.top, maxWidth = 0;
				DesktopCellRender cellRender = desktop.getCellRender();
				
				for(int i=0; i<count; i++) {
					DesktopCell cell = cells.get(i);
					Dimension dim = cellRender.getRenderPreferredSize(desktop, cell, false);
					if(y + dim.height > height - insets.bottom) {
						x += maxWidth+hgap; y = insets.top; maxWidth = dim.width;
					}
					rects[i] = new Rectangle(x, y, dim.width, dim.height);
					y += dim.height+vgap;
					if(maxWidth < dim.width) maxWidth = dim.width;
				}
				int width = x+maxWidth+insets.right;
				// Never narrower than the viewport, so the desktop covers the whole visible area.
				if(vp != null && width < vp.getSize().width) width = vp.getSize().width;
				return new Dimension(width, height);
			}
		}

		public void removeLayoutComponent(Component comp) {}
	}
	
	private class DragSupport {
		T cell = null;
		/**
		 * Position of the dragged cell at the start, used as the drop index while no pointer
		 * position is known.
		 */
		int oriIndex = -1;
		Cursor oldCursor = null;
		Point p = null;
		
		public DragSupport(T cell) {
			this.cell = cell;
			this.oriIndex = desktop.indexOfCell(cell);
		}
		
		/**
		 * Draws a 2-pixel grey bar at the top of the target slot, or below the last cell when the
		 * drop index is past the end, then a ghost of the dragged cell at 80% opacity with its
		 * left edge 15 pixels left of the pointer, vertically centred on it.
		 */
		public void paintDragFeedback(Graphics2D g2) {
			int index = getDropIndex();
			Rectangle rect = null;
			if(index < rects.length)
				rect = new Rectangle(rects[index].x, rects[index].y, rects[index].width, 2);
			else {
				int m = rects.length-1;
				rect = new Rectangle(rects[m].x, rects[m].y+rects[m].height, rects[m].width, 2);
			}
			
			Paint oldPaint = g2.getPaint();
			g2.setColor(Color.gray);
			g2.fill(rect);
			g2.setPaint(oldPaint);
			
			Composite oldComp = g2.getComposite();
			g2.setComposite(alphaComp);
			Dimension size = desktop.getCellRender().getRenderPreferredSize(desktop, cell, true);
			Point point = new Point(p.x-15, p.y-size.height/2);
			paintSelectedCell(g2, cell, point);
			g2.setComposite(oldComp);
		}
		
		public void startDrag() {
			oldCursor = desktop.getCursor();
			desktop.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
		
		/**
		 * Takes the cell nearest the pointer and moves the index one past it when the pointer is
		 * in its lower half. Example: rect y=10, height 40, pointer y=35 gives 25 > 20, so the
		 * drop goes after that cell.
		 */
		private int getDropIndex() {
			int index = oriIndex;
			if(p != null) {
				T closest = getClosestDesktopCell(p);
				if(closest != null) {
					int m = desktop.indexOfCell(closest);
					
					Rectangle rect = rects[m];
					if(p.y-rect.y > rect.height/2) m++;
					index = m;
				}
			}
			return index;
		}
		
		public void drop() {
			if(p != null) {
				int index = getDropIndex();
				desktop.moveCell(cell, index);
			}
		}
		
		public void endDrag() {
			desktop.setCursor(oldCursor);
		}
	}
	
	private class MouseHandler extends MouseInputAdapter {
		/**
		 * A double-click is sent only to a cell directly under the pointer, not to the nearest
		 * one.
		 */
		public void mouseClicked(MouseEvent e) {
			if(e.getClickCount() == 2) {
				Point p = e.getPoint();
				DesktopCell cell = getCellFromPoint(p);
				if(cell != null) cell.doDoubleClicked(desktop);
			}
		}
		
		public void mousePressed(MouseEvent e) {
			Point p = e.getPoint();
			// The right button selects the cell under the pointer and builds a fresh menu, adding
			// the cell's items before the desktop's; the menu is shown only when either added
			// something.
			if(e.getButton() == MouseEvent.BUTTON3) {
				T cell = getCellFromPoint(p);
				JPopupMenu menu = new JPopupMenu();
				if(cell != null) {
					desktop.setSelectedCell(cell);
					desktop.repaint();
					cell.initPopupMenu(menu);
				}
				desktop.initPopupMenu(menu);
				if(menu.getComponentCount() > 0) menu.show(desktop, p.x, p.y);
			}
			else if(e.getButton() == MouseEvent.BUTTON1){
				T cell = getClosestDesktopCell(p);
				if(cell != null) {
					desktop.setSelectedCell(cell);
					desktop.repaint();
				}
			}
		}
		
		@SuppressWarnings("deprecation")
		public void mouseDragged(MouseEvent e) {
			Point p = e.getPoint();
			// The drag starts on the first motion event that is over a cell; later events only
			// move the pointer position that drives the feedback.
			if((e.getModifiers()&InputEvent.BUTTON1_MASK) != 0) {
				if(dragSupport == null) {
					T cell = getCellFromPoint(p);
					if(cell != null) {
						dragSupport = new DragSupport(cell);
						dragSupport.startDrag();
					}
				}
				if(dragSupport != null) {
					dragSupport.p = p;
					desktop.repaint();
				}
			}
		}
		
		public void mouseMoved(MouseEvent e) {
			Point p = e.getPoint();
			DesktopCell cell = getCellFromPoint(p);
			if(cell != null) desktop.setToolTipText(cell.getCellHint());
			else desktop.setToolTipText(null);
		}
		
		/**
		 * Releasing drops the cell at the computed index, restores the saved cursor and ends the
		 * drag state.
		 */
		public void mouseReleased(MouseEvent e) {
			if(dragSupport != null) {
				dragSupport.drop();
				dragSupport.endDrag();
				dragSupport = null;
			}
		}
	}
}

/*
 * Holds desktop items as children of a transparent panel and handles their selection, hover, drag
 * reordering and context menus. A container listener gives each added child one shared mouse
 * handler and takes it back when the child is removed, also dropping the child from the selection.
 * That handler updates selectedList and overComp, which paintComponent draws as backgrounds
 * beneath the children. It also drives the drag feedback on the owning DesktopPane, and on release
 * it reinserts the dragged child at the index found from findClosestChildIndex and the layout.
 */
package com.dl.desktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

class ContentPanel extends JPanel{

	private static final long serialVersionUID = -8786922007073974933L;
	
	private class ContentPanelMouseHandler extends MouseInputAdapter{
		@Override
		public void mouseReleased(MouseEvent e) {
			// A right-button release shows the desktop pane's menu only if the pane added items to
			// it; releasing any other button on empty space clears the selection.
			if (e.getButton() == MouseEvent.BUTTON3) {
				Component comp = e.getComponent();
				JPopupMenu menu = new JPopupMenu();
				desktopPane.initPopupMenu(menu);
				Point p = e.getPoint();
				if (menu.getComponentCount() > 0) {
					menu.show(comp, p.x, p.y);
				}
			} else {
				selectedList.clear();
				repaint();
			}
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			requestFocusInWindow();
		}
	}
	
	/**
	 * One instance is shared by all children, so its drag state describes whichever child is being
	 * dragged.
	 */
	private class ContentChildCompMouseHandler extends MouseInputAdapter{
		
		/**
		 * Set by the first drag event and cleared only on release, which lets mouseReleased tell a
		 * drop from a plain click.
		 */
		private boolean dragging = false;
		private Component draggedComp = null;
		
		@Override
		public void mouseClicked(MouseEvent e) {
			Component comp = e.getComponent();
			if (comp instanceof DesktopIcon
					&& e.getClickCount() == 2) {
				DesktopIcon di = (DesktopIcon) comp;
				Point p = e.getPoint();
				// Only the icon's left area, a rectangle at its origin sized by getLeftDimension,
				// reacts to a double click. Anything thrown by the icon's action is printed and
				// not passed on.
				if (!pointInIconLeftArea(di, p)) {
					return ;
				}
				try {
					di.doubleClicked();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}

		private boolean pointInIconLeftArea(DesktopIcon icon, Point p) {
			Dimension size = icon.getLeftDimension();
			Rectangle rect = new Rectangle(0,0,size.width, size.height);
			return rect.contains(p);
		}

		public void mouseMoved(MouseEvent e) {
			// Hover goes to the child under the pointer, except an icon under a pointer outside
			// its left area, which clears the hover.
			Component comp = e.getComponent();
			if (comp instanceof DesktopIcon) {
				DesktopIcon icon = (DesktopIcon) comp;
				Point p = e.getPoint();
				if (!pointInIconLeftArea(icon, p)) {
					overComp = null;
					repaint();
					return ;
				}
			}
			overComp = e.getComponent();
			repaint();
		}
		
		public void mouseExited(MouseEvent e) {
			overComp = null;
			repaint();
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			requestFocusInWindow();
			Component comp = e.getComponent();
			if (comp instanceof DesktopIcon) {
				DesktopIcon icon = (DesktopIcon) comp;
				Point p = e.getPoint();
				// Pressing an icon outside its left area deselects it and returns, even when
				// Control is held.
				if (!pointInIconLeftArea(icon, p)) {
					selectedList.remove(comp);
					repaint();
					return ;
				}
			}
			// Without Control, the press replaces the selection with this child; with Control, it
			// toggles the child. With A and B selected, a Control press on B leaves only A.
			if (!e.isControlDown()) {
				selectedList.clear();
			}
			if (!selectedList.contains(comp)) {
				selectedList.add(comp);
			} else if (e.isControlDown()) {
				selectedList.remove(comp);
			}
			
			repaint();
		}
		
		@Override
		public void mouseDragged(MouseEvent e) {
			Point p = e.getPoint();
			Component comp = e.getComponent();
			// The first drag event only starts the feedback, using the point in the child's own
			// coordinates; later events convert the point to panel coordinates before searching.
			if (!dragging) {
				dragging = true;
				draggedComp = comp;
				desktopPane.getDragFeedbackPanel().startDragFeedback(comp, p);
			} else {
				p = SwingUtilities.convertPoint(comp, p, ContentPanel.this);
				// The rectangle stays empty when there are no children or the layout is not an
				// AbstractDesktopPanelLayout.
				Rectangle rect = new Rectangle();
				int closestCompIndex = findClosestChildIndex(p);
				if (closestCompIndex != -1) {
					Component closestComp = getComponent(closestCompIndex);
					LayoutManager layout = getLayout();
					if (layout instanceof AbstractDesktopPanelLayout) {
						rect = ((AbstractDesktopPanelLayout)layout).calFeedBackRect(p, closestComp);
					}
				}
				desktopPane.getDragFeedbackPanel().updateDragFeedback(p,rect);
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			if (dragging) {
				dragging = false;
				desktopPane.getDragFeedbackPanel().endDragFeedback();
				Point p = e.getPoint();
				p = SwingUtilities.convertPoint(e.getComponent(),p, ContentPanel.this);
				
				int closestCompIndex = findClosestChildIndex(p);
				
				if (closestCompIndex != -1) {
					if (draggedComp != null) {
						Component closestComp = getComponent(closestCompIndex);
						LayoutManager layout = getLayout();
						if (layout instanceof AbstractDesktopPanelLayout) {
							// isDropedNext moves the target to just after the closest child, and
							// the result is then capped at the child count.
							boolean isNext = ((AbstractDesktopPanelLayout)layout).isDropedNext(p, closestComp);
							if (isNext) {
								closestCompIndex  = closestCompIndex + 1;
							}
						}
						if (closestCompIndex > getComponentCount()) {
							closestCompIndex = getComponentCount();
						}
						// the dragged component is removed first, so later indexes shift down by one
						int origIndex = findIndexofComponent(draggedComp);
						closestCompIndex = origIndex < closestCompIndex ? closestCompIndex - 1 : closestCompIndex; 
						// With children A, B, C and D, dropping A after C gives a target of 3. It
						// becomes 2 because A was at 0, so the order ends as B, C, A, D.
						add(draggedComp,closestCompIndex);
						
						// add takes the child out of this panel first, which fires
						// componentRemoved and drops it from selectedList, so it is selected again
						// here.
						selectedList.add(draggedComp);
						validate();
						invalidate();
						repaint();
					}
				}
			} else if (e.getButton() == MouseEvent.BUTTON3) {
				// A right-button release without a drag shows the icon's items followed by the
				// desktop pane's, and no menu if neither added anything.
				Component comp = e.getComponent();
				JPopupMenu menu = new JPopupMenu();
				if (comp instanceof DesktopIcon) {
					((DesktopIcon)comp).initPopupMenu(menu);
				}
				desktopPane.initPopupMenu(menu);
				
				Point p = e.getPoint();
				if (menu.getComponentCount() > 0) {
					menu.show(comp, p.x, p.y);
				}
			}
			
		}
	}
	
	/**
	 * Attaches the shared child handler when a child is added and detaches it when the child is
	 * removed, then revalidates and repaints the container.
	 */
	private class ContentContainerHandler extends ContainerAdapter{
		
		@Override
		public void componentAdded(ContainerEvent e) {
			Component child = e.getChild();
			child.addMouseListener(contentChildCompMouseHandler);
			child.addMouseMotionListener(contentChildCompMouseHandler);
			Container con = e.getContainer();
			if (con != null) {
				con.invalidate();
				con.validate();
				con.repaint();
			}
		}
		
		@Override
		public void componentRemoved(ContainerEvent e) {
			Component child = e.getChild();
			child.removeMouseListener(contentChildCompMouseHandler);
			child.removeMouseMotionListener(contentChildCompMouseHandler);
			// A removed child leaves the selection, so paintComponent no longer draws a background
			// for it.
			if (selectedList.contains(child)) {
				selectedList.remove(child);
			}
			Container con = e.getContainer();
			if (con != null) {
				con.invalidate();
				con.validate();
				con.repaint();
			}
		}
	}
	
	private MouseInputListener contentChildCompMouseHandler = new ContentChildCompMouseHandler();
	private MouseInputListener contentPanelMouseHandler= new ContentPanelMouseHandler();
	
	private DesktopPane  desktopPane = null;
	
	private List<Component> selectedList = new ArrayList<Component>();
	
	private Component overComp = null;
	
	ContentPanel(DesktopPane desktopPane){
		this.desktopPane = desktopPane;
		setOpaque(false);
		addContainerListener(new ContentContainerHandler());
		addMouseListener(contentPanelMouseHandler);
		addMouseMotionListener(contentPanelMouseHandler);
	}
	
	/**
	 * Returns the first child whose bounds contain p. Otherwise it returns the child whose centre
	 * is nearest by squared distance, keeping the earlier one on a tie, or -1 when there are no
	 * children. For p at 0,0, a centre at 10,10 scores 200 and one at 5,5 scores 50, so the second
	 * child wins.
	 */
	int findClosestChildIndex(Point p) {
		int index = -1;
		synchronized (getTreeLock()) {
			Component[] childs = getComponents();
			int dist = 0;
			int count = childs == null ? 0 : childs.length;
			
			for (int i = 0;i < count ; i++) {
				Component child = childs[i];
				Rectangle rect = child.getBounds();
				if (rect.contains(p)) {
					index = i;
					break;
				} else if (i == 0) {
					index = i;
					dist = (p.x - (rect.x+rect.width/2)) * (p.x - (rect.x+rect.width/2))
							 + (p.y - (rect.y+rect.height/2))*(p.y - (rect.y+rect.height/2));
				} else {
					int dist2 = (p.x - (rect.x+rect.width/2)) * (p.x - (rect.x+rect.width/2))
							 + (p.y - (rect.y+rect.height/2))*(p.y - (rect.y+rect.height/2));
					if (dist2 < dist) {
						index = i;
						dist = dist2;
					}
				}
			}
			return index;
		}
	}
	
	int findIndexofComponent(Component comp) {
		int index = -1;
		synchronized (getTreeLock()) {
			Component childs[] = getComponents();
			int count = childs == null ? 0 : childs.length;
			for (int i = 0;i < count; i++) {
				if (childs[i].equals(comp)) {
					index = i;
					break;
				}
			}
			
			return index;
		}
	}
	
	/**
	 * Runs the same search as findClosestChildIndex but returns the child itself, or null when
	 * there are no children.
	 */
	Component findClosestChild(Point p) {
		Component theComp = null;
		synchronized (getTreeLock()) {
			Component[] childs = getComponents();
			int dist = 0;
			int count = childs == null ? 0 : childs.length;
			
			for (int i = 0;i < count ; i++) {
				Component child = childs[i];
				Rectangle rect = child.getBounds();
				if (rect.contains(p)) {
					theComp = child;
					break;
				} else if (i == 0) {
					theComp = child;
					dist = (p.x - (rect.x+rect.width/2)) * (p.x - (rect.x+rect.width/2))
							 + (p.y - (rect.y+rect.height/2))*(p.y - (rect.y+rect.height/2));
				} else {
					int dist2 = (p.x - (rect.x+rect.width/2)) * (p.x - (rect.x+rect.width/2))
							 + (p.y - (rect.y+rect.height/2))*(p.y - (rect.y+rect.height/2));
					if (dist2 < dist) {
						theComp = child;
						dist = dist2;
					}
				}
			}
			return theComp;
		}
	}
	
	protected void paintComponent(Graphics g) {
		// Runs before Swing paints the children, so the selection and hover backgrounds end up
		// beneath them.
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		Paint oldPaint = g2.getPaint();
		for (int i = 0; i < selectedList.size();i++) {
			Component comp = selectedList.get(i);
			Rectangle rect = comp.getBounds();
			if (comp instanceof DesktopIcon) {
				((DesktopIcon)comp).paintCompBackground(g2,rect);
			} else {
				// Children other than icons get a plain light gray fill with a gray outline.
				g2.setColor(Color.lightGray);
				g2.fill(rect);
				g2.setColor(Color.gray);
				g2.draw(rect);
			}
		}
		Component theComp = overComp;
		// Hover is drawn only for an unselected icon, so a selected icon keeps its selection look.
		if (theComp != null && !selectedList.contains(theComp)) {
			if (theComp instanceof DesktopIcon) {
				Rectangle rect = theComp.getBounds();
				((DesktopIcon)theComp).paintOverBackground(g2,rect);
			} 
		}
		g2.setPaint(oldPaint);
	}

	public List<Component> getSelectedComponents() {
		// Returns a copy, so callers cannot change the selection held here.
		return new ArrayList<Component>(selectedList);
	}
}

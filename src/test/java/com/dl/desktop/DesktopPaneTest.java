/*
 * Tests DesktopPane and its ContentPanel with synthetic mouse events. It checks column layout,
 * selection with and without Ctrl, hover and selected painting, drag-and-drop reordering,
 * double-click handling, the drop-target helpers and the shared right-click popup. The Icon
 * subclass records the callbacks the pane makes, so the tests can assert on them after painting or
 * dispatching events.
 */
package com.dl.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class DesktopPaneTest {

	/**
	 * Records each callback instead of acting on it: the double-click count, the popup it was
	 * given, and whether the selected or hover background was painted.
	 */
	static class Icon extends DesktopIcon {
		private static final long serialVersionUID = 1L;
		int doubleClicks;
		JPopupMenu menu;
		boolean selectedLook, overLook;

		Icon(String text) {
			// No second constructor argument is needed for these tests.
			super(text, null);
		}

		@Override
		public void doubleClicked() {
			doubleClicks++;
		}

		@Override
		public void initPopupMenu(JPopupMenu menu) {
			this.menu = menu;
			menu.add(new JMenuItem("open"));
		}

		@Override
		public void paintCompBackground(Graphics2D g2, Rectangle rect) {
			selectedLook = true;
		}

		@Override
		public void paintOverBackground(Graphics2D g2, Rectangle rect) {
			overLook = true;
		}
	}

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * pane and icon list.
	 */
	DesktopPane pane = new DesktopPane();
	List<Icon> icons = new ArrayList<Icon>();
	ContentPanel content;

	/** Seven icons, one with a long text so the others' cells are wider than their left part. */
	void build() {
		for (int i = 0; i < 7; i++) {
			// Icon 6 gets the long text, which makes it the widest and so sets the cell width for
			// all icons.
			Icon icon = new Icon(i == 6 ? "a rather long icon text" : "i" + i);
			icons.add(icon);
			pane.insertComponent(icon);
		}
		// The ContentPanel is taken as the first component of the default layer; the icons are its
		// children.
		content = (ContentPanel) pane.getComponentsInLayer(javax.swing.JLayeredPane.DEFAULT_LAYER)[0];
		// Three icon heights plus 20 leaves room for three per column: icons 0–2 in column one,
		// 3–5 in column two, and 6 alone in column three.
		pane.setSize(400, 3 * icons.get(0).getPreferredSize().height + 20);
		pane.doLayout();
	}

	void mouse(Component c, int id, Point p, int button, int clicks, boolean ctrl) {
		// Sets the button's down mask to match the button argument, plus the Ctrl mask when asked,
		// as a real press would report.
		int mods = (button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK)
				| (ctrl ? InputEvent.CTRL_DOWN_MASK : 0);
		c.dispatchEvent(new MouseEvent(c, id, 0, mods, p.x, p.y, clicks, false, button));
	}

	/**
	 * A point in the top-left of an icon, inside the part that reacts to presses and double
	 * clicks.
	 */
	Point inside = new Point(3, 3);

	@Test
	public void iconsInColumnsAsHighAsThePane() {
		build();
		Rectangle r0 = icons.get(0).getBounds(), r2 = icons.get(2).getBounds(), r3 = icons.get(3).getBounds();
		// Icons 0 and 2 share a column; icons 0 and 3 share a row with 3 to the right; and every
		// cell is as wide as icon 6's preferred width.
		assertEquals(r0.x, r2.x);
		assertTrue(r2.y > r0.y);
		assertEquals(r0.y, r3.y);
		assertTrue(r3.x >= r0.x + r0.width);
		assertEquals(icons.get(6).getPreferredSize().width, r0.width);
		// The content panel spans the pane's full width.
		assertEquals(pane.getWidth(), content.getWidth());
	}

	@Test
	public void pressSelectsAndCtrlToggles() {
		build();
		mouse(icons.get(1), MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, false);
		// A Ctrl press adds to the selection, and the list keeps the order in which icons were
		// selected.
		mouse(icons.get(4), MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, true);
		assertEquals(Arrays.asList(icons.get(1), icons.get(4)), content.getSelectedComponents());
		// A Ctrl press on an icon that is already selected removes only that icon.
		mouse(icons.get(1), MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, true);
		assertEquals(Arrays.asList(icons.get(4)), content.getSelectedComponents());
		// A plain press replaces the whole selection.
		mouse(icons.get(2), MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, false);
		assertEquals(Arrays.asList(icons.get(2)), content.getSelectedComponents());
		// outside an icon's left part a press only deselects it
		Point right = new Point(icons.get(2).getWidth() - 2, 3);
		mouse(icons.get(2), MouseEvent.MOUSE_PRESSED, right, MouseEvent.BUTTON1, 1, false);
		assertTrue(content.getSelectedComponents().isEmpty());
		mouse(icons.get(5), MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, false);
		// A release on an empty spot of the content panel clears the selection.
		mouse(content, MouseEvent.MOUSE_RELEASED, new Point(399, 1), MouseEvent.BUTTON1, 1, false);
		assertTrue(content.getSelectedComponents().isEmpty());
	}

	@Test
	public void hoverAndSelectedLooks() {
		build();
		mouse(icons.get(0), MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, false);
		// A move with no clicks puts icon 3 in the hover state without selecting it.
		mouse(icons.get(3), MouseEvent.MOUSE_MOVED, inside, MouseEvent.BUTTON1, 0, false);
		paint();
		assertTrue(icons.get(0).selectedLook);
		assertTrue(icons.get(3).overLook);
		// The flag is reset so that the next paint can only set it if icon 3 were still hovered.
		icons.get(3).overLook = false;
		mouse(icons.get(3), MouseEvent.MOUSE_EXITED, inside, MouseEvent.BUTTON1, 0, false);
		paint();
		assertFalse(icons.get(3).overLook);
	}

	void paint() {
		// Paints into an offscreen image, so the looks can be checked without a display.
		pane.paint(new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_ARGB).createGraphics());
	}

	/** Drags icon from to the point p of icon over, both in the icons' own coordinates. */
	void drag(Icon from, Icon over, Point p) {
		mouse(from, MouseEvent.MOUSE_PRESSED, inside, MouseEvent.BUTTON1, 1, false);
		// The first drag event at the press point starts the drag before the pointer moves to the
		// target.
		mouse(from, MouseEvent.MOUSE_DRAGGED, inside, MouseEvent.BUTTON1, 1, false);
		// Events go to the dragged icon, so the target point is converted from the target icon's
		// coordinates into the dragged icon's.
		Point q = SwingUtilities.convertPoint(over, p, from);
		mouse(from, MouseEvent.MOUSE_DRAGGED, q, MouseEvent.BUTTON1, 1, false);
		// Painting during the drag exercises the drop feedback while the drag is still live.
		paint();
		mouse(from, MouseEvent.MOUSE_RELEASED, q, MouseEvent.BUTTON1, 1, false);
		// Lays out again so the icons' bounds match the new order before the test reads them.
		pane.doLayout();
	}

	@Test
	public void dragAndDropReorders() {
		build();
		Icon i0 = icons.get(0);
		// lower half of i3: after it
		drag(i0, icons.get(3), new Point(3, icons.get(3).getHeight() - 2));
		// Dropping on the lower half of i3 puts i0 after it. With i0 gone from index 0, i3 moves
		// to index 2 and i0 lands at 3, and it stays the only selected icon.
		assertEquals(3, content.findIndexofComponent(i0));
		assertSame(icons.get(3), content.getComponent(2));
		assertEquals(Arrays.asList(i0), content.getSelectedComponents());
		// upper half of i1 (now first): before it
		drag(i0, icons.get(1), new Point(3, 2));
		assertEquals(0, content.findIndexofComponent(i0));
		// past the last icon: last
		drag(i0, icons.get(6), new Point(3, icons.get(6).getHeight() - 1));
		// The lower edge of the last icon sends i0 to the end, index 6 of seven.
		assertEquals(6, content.findIndexofComponent(i0));
	}

	@Test
	public void doubleClickOnTheLeftPart() {
		build();
		mouse(icons.get(2), MouseEvent.MOUSE_CLICKED, inside, MouseEvent.BUTTON1, 2, false);
		// The same double click on the icon's right side is ignored, and a single click never
		// counts. Only the first call increments the counter.
		mouse(icons.get(2), MouseEvent.MOUSE_CLICKED, new Point(icons.get(2).getWidth() - 2, 3), MouseEvent.BUTTON1, 2, false);
		mouse(icons.get(3), MouseEvent.MOUSE_CLICKED, inside, MouseEvent.BUTTON1, 1, false);
		assertEquals(1, icons.get(2).doubleClicks);
		assertEquals(0, icons.get(3).doubleClicks);
	}

	@Test
	public void closestChildAndDropRules() {
		build();
		Rectangle r4 = icons.get(4).getBounds();
		// A point inside an icon's bounds maps to that icon's index.
		assertEquals(4, content.findClosestChildIndex(new Point(r4.x + 1, r4.y + 1)));
		Rectangle r6 = icons.get(6).getBounds();
		// A point beyond the right edge of the last icon still maps to that icon, index 6.
		assertEquals(6, content.findClosestChildIndex(new Point(r6.x + r6.width + 50, r6.y + r6.height / 2)));
		assertSame(icons.get(6), content.findClosestChild(new Point(r6.x + r6.width + 50, r6.y + r6.height / 2)));
		ColumnDesktopPanelLayout layout = (ColumnDesktopPanelLayout) content.getLayout();
		// The lower half of an icon means dropping after it; the upper half means dropping before
		// it.
		assertTrue(layout.isDropedNext(new Point(r4.x, r4.y + r4.height - 1), icons.get(4)));
		assertFalse(layout.isDropedNext(new Point(r4.x, r4.y + 1), icons.get(4)));
		Rectangle line = layout.calFeedBackRect(new Point(r4.x, r4.y + r4.height - 1), icons.get(4));
		// The feedback is a 2-pixel-high line as wide as the icon, lying at or below its bottom
		// edge.
		assertTrue(line.y >= r4.y + r4.height && line.height == 2 && line.width == r4.width);
	}

	@Test
	public void rightClickShowsTheIconsAndThePanesItems() throws Exception {
		// Popups need a real screen, so the test is skipped in headless runs.
		Assume.assumeFalse("needs a display (.ci/run starts Xvfb)", GraphicsEnvironment.isHeadless());
		final JPopupMenu[] paneMenu = new JPopupMenu[1];
		// The pane subclass keeps the popup it is asked to fill, so the test can compare it with
		// the icon's.
		pane = new DesktopPane() {
			private static final long serialVersionUID = 1L;

			@Override
			public void initPopupMenu(JPopupMenu menu) {
				paneMenu[0] = menu;
			}
		};
		build();
		JFrame frame = new JFrame();
		// The frame is shown on the event thread because a popup can only appear over a visible
		// component.
		SwingUtilities.invokeAndWait(() -> {
			frame.add(pane);
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				mouse(content, MouseEvent.MOUSE_RELEASED, new Point(399, 1), MouseEvent.BUTTON3, 1, false);
				// The pane adds no items to its menu, so a right click on empty space leaves the
				// menu hidden.
				assertFalse(paneMenu[0].isVisible()); // no items: not shown
				mouse(icons.get(1), MouseEvent.MOUSE_RELEASED, inside, MouseEvent.BUTTON3, 1, false);
				// The icon receives the same popup instance as the pane, so the icon's items and
				// the pane's share one menu.
				assertSame(paneMenu[0], icons.get(1).menu);
				assertTrue(icons.get(1).menu.isVisible());
				// Hides the popup before the frame is disposed.
				icons.get(1).menu.setVisible(false);
			});
		} finally {
			// Runs in finally so a failed assertion does not leave the window open.
			frame.dispose();
		}
	}
}

/*
 * Tests MainDesktop, which lays cells out in columns inside a scroll pane. It sends synthetic
 * mouse events straight to the component and reads back the cell rectangles kept by its UI
 * delegate. JUnit creates a fresh instance for each test, so every test builds ten new cells,
 * sizes the scroll pane and forces layout. The checks cover column wrapping, selection,
 * drag-and-drop reordering, double-click, tooltip and popup. Tests that need no window run on the
 * event thread through onEventThread; the two that open a frame are skipped without a display and
 * call invokeAndWait themselves.
 */
package com.landefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.dl.ui.ImageToolkit;

public class MainDesktopTest {

	/**
	 * Records what the desktop does to a cell: it counts double-clicks, keeps the popup menu it
	 * was handed, and fills that menu only when withItem is set, so a test can tell an empty menu
	 * from one with an item.
	 */
	static class Cell extends DefaultDesktopCell {
		int doubleClicks;
		JPopupMenu menu;
		boolean withItem;

		Cell(String text) {
			setCellIcon(new ImageIcon(ImageToolkit.createNullImage(32, 32)));
			setCellText(text);
			// The hint is what the tooltip test expects to see over the cell.
			setCellHint("hint of " + text);
		}

		@Override
		public void doDoubleClicked(MainDesktop<?> desktop) {
			doubleClicks++;
		}

		@Override
		public void initPopupMenu(JPopupMenu menu) {
			this.menu = menu;
			if (withItem)
				menu.add(new JMenuItem("open"));
		}
	}

	static class Desktop extends MainDesktop<Cell> {
		private static final long serialVersionUID = 1L;

		/**
		 * rects[i] holds the bounds of cell i in desktop coordinates, taken from the MainDesktopUI
		 * delegate's field.
		 */
		Rectangle[] rects() {
			return ((MainDesktopUI<?>) ui).rects;
		}
	}

	Desktop desktop = new Desktop();
	JScrollPane scroll = new JScrollPane(desktop);
	List<Cell> cells = new ArrayList<Cell>();

	/** Ten cells in a scroll pane whose viewport is 150 high, so about three cells fit a column. */
	void build() {
		for (int i = 0; i < 10; i++) {
			Cell c = new Cell("cell number " + i);
			cells.add(c);
			desktop.insertCell(c);
		}
		// The height adds the insets and the horizontal scroll bar to 150, so the viewport is left
		// exactly 150 high once the bar shows, which the wrapping test asserts.
		scroll.setSize(200, 150 + scroll.getInsets().top + scroll.getInsets().bottom
				+ scroll.getHorizontalScrollBar().getPreferredSize().height);
		// Nothing here is on screen, so layout has to be forced by hand before rectangles are
		// read.
		layout();
	}

	/**
	 * Runs a test on the event thread, as Swing asks: sizing the scroll pane queues resize events
	 * there that lay the desktop out again, and would race a test run beside them.
	 */
	static void onEventThread(Runnable test) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(test);
		} catch (InvocationTargetException e) {
			// Rethrows the cause, so an assertion failure inside the test is reported as itself
			// rather than wrapped.
			throw e.getCause();
		}
	}

	void layout() {
		// Outer to inner order: each container sets its child's size before the child lays out its
		// own content.
		scroll.doLayout();
		scroll.getViewport().doLayout();
		desktop.doLayout();
	}

	Rectangle rect(int i) {
		return desktop.rects()[i];
	}

	Point center(int i) {
		Rectangle r = rect(i);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	void mouse(int id, Point p, int button, int clicks) {
		// Sets both the old button mask and the extended down mask, so a listener reading either
		// getModifiers or getModifiersEx sees the button.
		int mods = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK
				: InputEvent.BUTTON3_MASK | InputEvent.BUTTON3_DOWN_MASK;
		// dispatchEvent delivers the event to the desktop's listeners at once, with no window or
		// event queue needed.
		desktop.dispatchEvent(new MouseEvent(desktop, id, 0, mods, p.x, p.y, clicks, false, button));
	}

	@Test
	public void columnsWrapAtTheViewportHeightAndScrollSideways() throws Throwable {
		onEventThread(() -> {
			build();
			assertEquals(150, scroll.getViewport().getHeight());
			int perColumn = perColumn();
			assertTrue(perColumn >= 2 && perColumn < 10);
			assertTrue(rect(perColumn - 1).y + rect(perColumn - 1).height <= 150);
			// A new column starts again at the top, level with cell 0.
			assertEquals(rect(0).y, rect(perColumn).y);
			assertTrue(rect(perColumn).x > rect(0).x + rect(0).width);
			// The columns overflow the 200-wide pane sideways while the height stays at the
			// viewport's, so scrolling is horizontal only.
			assertTrue(desktop.getWidth() > 200);
			assertEquals(150, desktop.getHeight());
		});
	}

	/**
	 * Counts the leading cells that share cell 0's x; if cells 0 to 2 line up and cell 3 starts a
	 * new column, it returns 3.
	 */
	int perColumn() {
		int n = 0;
		while (rect(n).x == rect(0).x)
			n++;
		return n;
	}

	@Test
	public void resizingTheFrameLaysTheColumnsOutAgain() throws Exception {
		Assume.assumeFalse("needs a display (.ci/run starts Xvfb)", GraphicsEnvironment.isHeadless());
		JFrame frame = new JFrame();
		Robot robot = new Robot();
		int[] perColumn = new int[3];
		try {
			SwingUtilities.invokeAndWait(() -> {
				build();
				frame.add(scroll);
				frame.setVisible(true);
			});
			for (int i = 0; i < 3; i++) {
				// The heights go 250, 500, 250: the taller window must fit more cells in a column,
				// and going back must restore the first count.
				int height = i == 1 ? 500 : 250;
				SwingUtilities.invokeAndWait(() -> frame.setSize(300, height));
				robot.waitForIdle(); // the window system's answers to the resize are handled too
				// Copied into a local that never changes, because the lambda cannot capture the
				// loop variable.
				int column = i;
				SwingUtilities.invokeAndWait(() -> {
					// After each real resize, the desktop's height follows the viewport's.
					assertEquals(scroll.getViewport().getHeight(), desktop.getHeight());
					for (int c = 0; c < 10; c++)
						assertTrue(rect(c).y + rect(c).height <= desktop.getHeight());
					perColumn[column] = perColumn();
				});
			}
		} finally {
			frame.dispose();
		}
		assertTrue(perColumn[1] > perColumn[0]);
		assertEquals(perColumn[0], perColumn[2]);
	}

	@Test
	public void leftPressSelectsTheNearestCell() throws Throwable {
		onEventThread(() -> {
			build();
			Point p = center(4);
			// A press slightly off the centre still selects cell 4, and only cell 4.
			mouse(MouseEvent.MOUSE_PRESSED, new Point(p.x + 2, p.y + 1), MouseEvent.BUTTON1, 1);
			assertEquals(1, desktop.getSelectedCells().size());
			assertSame(cells.get(4), desktop.getSelectedCells().get(0));
			Rectangle last = rect(9);
			// A press in empty space beyond the last cell selects the nearest cell, 9, instead of
			// clearing the selection.
			mouse(MouseEvent.MOUSE_PRESSED, new Point(last.x + last.width + 30, last.y + last.height + 30), MouseEvent.BUTTON1, 1);
			assertSame(cells.get(9), desktop.getSelectedCells().get(0));
		});
	}

	@Test
	public void dragAndDropBetweenTwoCellsMovesTheCell() throws Throwable {
		onEventThread(() -> {
			build();
			Cell moved = cells.get(0);
			mouse(MouseEvent.MOUSE_PRESSED, center(0), MouseEvent.BUTTON1, 1);
			// The first drag stays on the pressed cell, so the move begins from cell 0.
			mouse(MouseEvent.MOUSE_DRAGGED, center(0), MouseEvent.BUTTON1, 1);
			// drop on the lower half of cell 4: between 4 and 5
			Rectangle r4 = rect(4);
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(r4.x + 5, r4.y + r4.height - 3), MouseEvent.BUTTON1, 1);
			paint();
			mouse(MouseEvent.MOUSE_RELEASED, new Point(r4.x + 5, r4.y + r4.height - 3), MouseEvent.BUTTON1, 1);
			// Moving cell 0 below cell 4 leaves 1, 2, 3, 4 ahead of it, so it lands at index 4,
			// cells.get(4) slides to 3, and cell 5 keeps index 5.
			assertEquals(4, desktop.indexOfCell(moved));
			assertSame(cells.get(4), desktop.getCellByIndex(3));
			assertSame(cells.get(5), desktop.getCellByIndex(5));
			// back to the front: the upper half of cell 0
			Point p = new Point(rect(4).x + 3, rect(4).y + 3);
			mouse(MouseEvent.MOUSE_DRAGGED, p, MouseEvent.BUTTON1, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(rect(0).x + 3, rect(0).y + 2), MouseEvent.BUTTON1, 1);
			mouse(MouseEvent.MOUSE_RELEASED, new Point(rect(0).x + 3, rect(0).y + 2), MouseEvent.BUTTON1, 1);
			assertEquals(cells, desktop.getAllCells());
		});
	}

	void paint() {
		// Paints onto an off-screen image of the desktop's size, so no display is needed.
		desktop.paint(new BufferedImage(desktop.getWidth(), desktop.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
	}

	@Test
	public void doubleClickRunsTheCell() throws Throwable {
		onEventThread(() -> {
			build();
			// Only the event with a click count of 2 runs the cell; a single click does not.
			mouse(MouseEvent.MOUSE_CLICKED, center(2), MouseEvent.BUTTON1, 2);
			mouse(MouseEvent.MOUSE_CLICKED, center(3), MouseEvent.BUTTON1, 1);
			assertEquals(1, cells.get(2).doubleClicks);
			assertEquals(0, cells.get(3).doubleClicks);
		});
	}

	@Test
	public void tooltipShowsTheHintAndTextChangesLayOutAgain() throws Throwable {
		onEventThread(() -> {
			build();
			// After a move over a cell, the desktop's tooltip is that cell's hint.
			mouse(MouseEvent.MOUSE_MOVED, center(1), MouseEvent.BUTTON1, 0);
			assertEquals("hint of cell number 1", desktop.getToolTipText());
			int width = rect(1).width;
			cells.get(1).setCellText("c1");
			// Changing the text lays the desktop out again at once, and the shorter text gives a
			// narrower rectangle.
			assertTrue(rect(1).width < width);
			Rectangle last = rect(9);
			// A point right of every cell is empty space, where there is no tooltip.
			mouse(MouseEvent.MOUSE_MOVED, new Point(last.x + last.width + 30, 2), MouseEvent.BUTTON1, 0);
			assertNull(desktop.getToolTipText());
		});
	}

	@Test
	public void rightClickShowsTheMenuTheCellAndDesktopFill() throws Exception {
		Assume.assumeFalse("needs a display (.ci/run starts Xvfb)", GraphicsEnvironment.isHeadless());
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			build();
			frame.add(scroll);
			frame.setSize(300, 250);
			frame.setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				mouse(MouseEvent.MOUSE_PRESSED, center(1), MouseEvent.BUTTON3, 1);
				// Cell 1 adds nothing to its menu, so the right press leaves the menu hidden.
				assertFalse(cells.get(1).menu.isVisible()); // empty: not shown
				cells.get(2).withItem = true;
				mouse(MouseEvent.MOUSE_PRESSED, center(2), MouseEvent.BUTTON3, 1);
				// A right press also selects the cell under it before showing its menu.
				assertSame(cells.get(2), desktop.getSelectedCells().get(0));
				assertTrue(cells.get(2).menu.isVisible());
				// Hidden here, so the popup does not outlive the frame disposed below.
				cells.get(2).menu.setVisible(false);
			});
		} finally {
			frame.dispose();
		}
	}
}

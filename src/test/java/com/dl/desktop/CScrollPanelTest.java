/*
 * Drives CScrollPanel headlessly with synthetic mouse events. It overfills the panel with labels,
 * holds the down arrow to check continuous scrolling, and clicks it repeatedly to check that
 * scrolling stops at the bottom. Along the way it checks which arrows the layout shows and that
 * validation ran on the event thread.
 */
package com.dl.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.Test;

public class CScrollPanelTest {

	@Test
	public void arrowsAppearOnOverflowAndHoldingOneScrolls() throws Exception {
		final List<Boolean> onEventThread = new Vector<Boolean>();
		// Records, for each validate call, whether it ran on the event dispatch thread, so the
		// later assertion can see where scrolling work happened.
		CScrollPanel panel = new CScrollPanel() {
			@Override
			public void validate() {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
				super.validate();
			}
		};
		// Thirty-five labels are far taller than the 200-pixel panel, so the content overflows.
		for (int i = 0; i < 35; i++)
			panel.insertComponent(new JLabel("label" + i));
		panel.setSize(100, 200);
		panel.doLayout();
		// The test relies on the child order: viewport first, then the up arrow, then the down
		// arrow.
		JViewport viewport = (JViewport) panel.getComponent(0);
		BasicArrowButton up = (BasicArrowButton) panel.getComponent(1);
		BasicArrowButton down = (BasicArrowButton) panel.getComponent(2);
		Component view = viewport.getView();
		// Sizing the view to its preferred height makes it taller than the viewport; the second
		// doLayout then sees the overflow.
		view.setSize(view.getPreferredSize());
		panel.doLayout();
		// At the top, only the down arrow is shown.
		assertFalse(up.isVisible());
		assertTrue(down.isVisible());

		// Pressing and holding for 600 ms should scroll repeatedly until the release.
		down.dispatchEvent(new MouseEvent(down, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		Thread.sleep(600);
		down.dispatchEvent(new MouseEvent(down, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		int y = view.getLocation().y;
		// The view's y goes negative as it moves up; more than 20 pixels shows that the held press
		// kept scrolling.
		assertTrue(y < -20);
		panel.doLayout();
		assertTrue(up.isVisible());
		// Waiting after the release proves the repeat has stopped: y must stay unchanged.
		Thread.sleep(200);
		assertEquals(y, view.getLocation().y);
		// the held button moved the view on the event thread
		assertTrue(onEventThread.size() > 0 && !onEventThread.contains(false));

		// scrolling down stops with the view's bottom on the viewport's bottom
		for (int i = 0; i < 100; i++)
			down.dispatchEvent(new MouseEvent(down, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		// One hundred clicks overshoot on purpose. y is clamped to viewport height minus view
		// height, which is negative.
		assertEquals(viewport.getHeight() - view.getHeight(), view.getLocation().y);
		panel.doLayout();
		// At the bottom, the down arrow is hidden again.
		assertFalse(down.isVisible());
	}
}

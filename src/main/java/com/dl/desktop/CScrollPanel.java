/*
 * Shows a vertical list of components in a JViewport, with up and down arrow buttons in place of a
 * scrollbar. Components passed to insertComponent go into an inner pane, and its ContainerLayout
 * stacks them top to bottom, spacing them out when the viewport is taller than they are. doLayout
 * puts the arrows at the top and bottom edges, shows each one only while content lies beyond that
 * edge, and gives the viewport the space between them. Pressing an arrow moves the inner pane's
 * location by deltaY, clamped at both ends, and repeats on a timer while the button is held.
 */
package com.dl.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class CScrollPanel extends JPanel {
	private static final long serialVersionUID = 2824529476332838061L;
	private static final int butnHeight = 10;
	
	
	/**
	 * One instance serves both arrow buttons, so timer holds the repeat of whichever button was
	 * pressed last; navigate tells the buttons apart by the event source.
	 */
	private class MouseHandler extends MouseInputAdapter{
		private Timer timer = null;
		/**
		 * Gives one step per click, which covers a press released before the timer's first tick.
		 */
		public void mouseClicked(MouseEvent e) {
			navigate(e.getSource());
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			if (timer != null) {
				timer.stop();
				timer = null;
			}
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// Stops a timer left from an earlier press, so only one repeat runs at a time.
			if (timer != null) {
				timer.stop();
			}
			// javax.swing.Timer runs the action on the event thread, first after 100 ms and then
			// every 80 ms. It stops on release or when the button hides.
			timer = new Timer(80, new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent ae) {
					// Skips a tick that was already queued when mouseReleased or navigate cleared
					// the field.
					if (timer != null) {
						navigate(e.getSource());
					}
				}
				
			});
			// keep scrolling while the button is held down
			timer.setInitialDelay(100);
			timer.start();
		}


		private void navigate(Object source) {
			// A hidden button means the view already sits at that end, so the repeat is stopped
			// instead of scrolling further.
			if (getPreButton().equals(source)) {
				if (getPreButton().isVisible()) {
					doPreButtonAction();
				} else {
					if (timer != null) {
						timer.stop();
						timer = null;
					}
				}
			} else if (getNextButton().equals(source)) {
				if (getNextButton().isVisible()) {
					doNextButtonAction();
				} else{
					if (timer != null) {
						timer.stop();
						timer = null;
					}
				}
			}
			// validate lays the panel out again if it is invalid, and doLayout is where the
			// arrows' visibility is recomputed after the move.
			validate();
		}
		
	}
	
	/**
	 * Lays out the inner pane's children as one column, each at its preferred height and at the
	 * full pane width.
	 */
	private class ContainerLayout implements LayoutManager{
		private int vgap = 0;
		@Override
		public void addLayoutComponent(String name, Component comp) {
			
		}

		@Override
		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				boolean needStretch = false;
				Dimension minSize = minimumLayoutSize(parent);
				// Uses the viewport's height, not the pane's own, so the children are spread only
				// when the viewport has room beyond their total preferred height.
				Dimension parentSize = getViewport().getSize();
				if (parentSize.height > minSize.height) {
					needStretch = true;
				}
				if (needStretch) {
					layoutStretch(parent);
				} else {
					layoutNoStretch(parent);
				}
			}
		}
		
		private void layoutStretch(Container parent) {
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();
				Dimension parentSize = parent.getSize();
				Component[] comps = parent.getComponents();
				int count = comps == null ? 0 : comps.length;
				
				int tHeight = 0;
				
				Component comp;
				Dimension size;
				for (int i = 0; i < count; i++) {
		            comp = comps[i];
		            if (comp.isVisible()) {
		            	size = comp.getPreferredSize();
		            	tHeight += size.height;
		            }
				}
				// spread the free vertical space evenly between the components
				int vgap = (parentSize.height - insets.top - insets.bottom - tHeight)/(count + 1);
				// With a height of 400, no insets and three visible children 20 high, tHeight is
				// 60 and the gap is 340 / 4 = 85, so the children sit at 85, 190 and 295. The
				// divisor counts every child, visible or not.
				int y = insets.top + vgap;
				for (int i = 0; i < count; i++) {
		            comp = comps[i];
		            if (comp.isVisible()) {
		            	size = comp.getPreferredSize();
		            	comp.setBounds(insets.left, y, parentSize.width, size.height);
		            	y += size.height + vgap;
		            }
				}
			}
		}
		
		private void layoutNoStretch(Container parent) {
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();
				Dimension parentSize = parent.getSize();
				Component[] comps = parent.getComponents();
				int count = comps == null ? 0 : comps.length;
				
				
				Component comp;
				Dimension size;
				int y = insets.top;
				for (int i = 0; i < count; i++) {
		            comp = comps[i];
		            if (comp.isVisible()) {
		            	size = comp.getPreferredSize();
		            	comp.setBounds(insets.left, y, parentSize.width, size.height);
		            	y += size.height + vgap;
		            }
				}
			}
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			int w = 0;
			int h = 0;
			Insets insets = parent.getInsets();
			synchronized (parent.getTreeLock()) {
				Component[] comps = parent.getComponents();
				int count = comps == null ? 0 : comps.length;
				
				Component comp;
				Dimension size;
				for (int i = 0; i < count; i++) {
		            comp = comps[i];
		            if (comp.isVisible()) {
		            	size = comp.getPreferredSize();
		            	h += size.height + vgap;
		            	if (w < size.width) {
		            		w = size.width;
		            	}
		            }
				}
			}
			if (h > vgap) {
				h -= vgap;
			}
			return new Dimension(insets.left + w + insets.right, insets.top + h + insets.bottom);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return minimumLayoutSize(parent);
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			
		}
		
	}

	private JViewport viewport = null;
	private JButton preButton = null;
	private JButton nextButton = null;
	private JPanel containerPane = null;
	private int deltaY = 20;
	
	private MouseInputListener mouseHandler = new MouseHandler();

	public CScrollPanel() {
		initialize();
	}

	private void initialize() {
		setLayout(null);
		setOpaque(false);
		add(getViewport());
		
		add(getPreButton());
		add(getNextButton());
	}
	
	/**
	 * Children go into the inner pane shown by the viewport, not onto this panel, which holds only
	 * the viewport and the two arrows.
	 */
	public void insertComponent(Component comp) {
		getContainerPane().add(comp);
	}
	
	@Override
	public void doLayout() {
		synchronized (getTreeLock()) {
			Insets insets = getInsets();
			Dimension size = getSize();
			getPreButton().setBounds(insets.left, insets.top, size.width - insets.left - insets.right, butnHeight);
			getNextButton().setBounds(insets.left, size.height - insets.bottom - butnHeight, size.width - insets.left - insets.right, butnHeight);
			
			Point viewLoc = getViewport().getView().getLocation();
			Dimension viewSize = getViewport().getView().getSize();
			Dimension viewPortSize = getViewport().getSize();
			// The pane's location turns negative once it has been scrolled down, and the up arrow
			// is needed only then. The down arrow is needed while the pane's bottom lies below the
			// viewport's current height, which is read before this call resizes the viewport.
			if (viewLoc.y < 0) {
				getPreButton().setVisible(true);
			} else {
				getPreButton().setVisible(false);
			}
			if (viewLoc.y + viewSize.height > viewPortSize.height) {
				getNextButton().setVisible(true);
			} else {
				getNextButton().setVisible(false);
			}
			
			
			// With a 400-high panel, no insets and both arrows showing, the viewport starts at 10
			// and is 380 high; with neither arrow showing it takes all 400.
			int y = insets.top;
			int h = size.height - insets.top - insets.bottom;
			if (getPreButton().isVisible()) {
				y += getPreButton().getSize().height;
				h -= getPreButton().getSize().height;
			}
			if (getNextButton().isVisible()) {
				h -= getNextButton().getSize().height;
			}
			
			getViewport().setBounds(insets.left, y , size.width - insets.left - insets.right, h);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension size = getViewport().getPreferredSize();
		return new Dimension(insets.left + size.width + insets.right, insets.top
				+ size.height + insets.bottom);
	}
	
	/**
	 * Created once, on first use. Its view is the inner pane, which doPreButtonAction and
	 * doNextButtonAction move by setting its location.
	 */
	private JViewport getViewport() {
		if (viewport == null) {
			viewport = new JViewport();
			viewport.setOpaque(false);
			viewport.setView(getContainerPane());
		}
		return viewport;
	}
	
	private JButton getPreButton() {
		if (preButton == null) {
			preButton = new BasicArrowButton(BasicArrowButton.NORTH);
			preButton.addMouseListener(mouseHandler);
		}
		return preButton;
	}
	
	private JButton getNextButton() {
		if (nextButton == null) {
			nextButton = new BasicArrowButton(BasicArrowButton.SOUTH);
			nextButton.addMouseListener(mouseHandler);
		}
		return nextButton;
	}

	private JPanel getContainerPane() {
		if (containerPane == null) {
			containerPane = new JPanel();
			containerPane.setOpaque(false);
			containerPane.setLayout(new ContainerLayout());
		}
		return containerPane;
	}
	
	private void doPreButtonAction() {
		// Moving toward 0 shows earlier content: from -30 the location goes to -10, and from -10
		// it would reach 10, so it is clamped to 0, the top.
		Point p = getViewport().getView().getLocation();
		p.y += deltaY;
		if (p.y > 0) {
			p.y = 0;
		}
		getViewport().getView().setLocation(p);
	}
	
	private void doNextButtonAction() {
		// The lowest allowed location is the viewport height minus the pane height. With 380 and
		// 700 that is -320, so from -310 the step to -330 is clamped to -320, which shows the
		// pane's bottom edge.
		Dimension viewportSize = getViewport().getSize();
		Dimension viewSize = getViewport().getView().getSize();
		Point p = getViewport().getView().getLocation();
		p.y -= deltaY;
		if (p.y < viewportSize.height - viewSize.height) {
			p.y = viewportSize.height - viewSize.height;
		}
		getViewport().getView().setLocation(p);
	}
	
	public static void main(String... strings) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		CScrollPanel panel = new CScrollPanel();
		frame.getContentPane().add(panel,BorderLayout.EAST);
		for (int i = 0;i < 35;i++) {
			panel.insertComponent(new JLabel("dfadkfadf" + i));
		}
		frame.setSize(100,400);
		frame.setVisible(true);
	}
}

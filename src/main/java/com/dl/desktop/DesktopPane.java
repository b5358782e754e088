/*
 * Stacks the icon panel and the drag-feedback panel, gives both the pane's full inner area on each
 * layout, and takes its preferred size from the icon panel plus insets. The main method shows a
 * frame with twelve blank 32-pixel icons whose double-click and menu hooks are overridden.
 */
package com.dl.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.dl.ui.ImageToolkit;

/**
 * A desktop of icons: the ContentPanel with the icons, and the drag-feedback layer above it.
 * initPopupMenu is the hook where the desktop's own items go into a right-click menu.
 */
public class DesktopPane extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private ContentPanel contentPanel = null;
	private DragFeedbackPanel dragFeedbackPanel = null;

	public DesktopPane() {
		contentPanel = new ContentPanel(this);
		contentPanel.setLayout(new ColumnDesktopPanelLayout());
		dragFeedbackPanel = new DragFeedbackPanel();
		add(contentPanel, JLayeredPane.DEFAULT_LAYER);
		// DRAG_LAYER is above DEFAULT_LAYER, so the feedback paints over the icons.
		add(dragFeedbackPanel, JLayeredPane.DRAG_LAYER);
	}

	public void insertComponent(Component comp) {
		// Icons go to the content panel, so its column layout places them.
		contentPanel.add(comp);
	}

	public void initPopupMenu(JPopupMenu menu) {
	}

	public DragFeedbackPanel getDragFeedbackPanel() {
		return dragFeedbackPanel;
	}

	@Override
	public void doLayout() {
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right, height = getHeight() - insets.top - insets.bottom;
		// Both panels get the same bounds, so points in the feedback layer match those in the
		// content panel, as updateDragFeedback expects.
		contentPanel.setBounds(insets.left, insets.top, width, height);
		dragFeedbackPanel.setBounds(insets.left, insets.top, width, height);
		// The content panel is laid out at once, so its icons follow the new size in this same
		// pass.
		contentPanel.doLayout();
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension size = contentPanel.getPreferredSize();
		return new Dimension(insets.left + size.width + insets.right, insets.top + size.height + insets.bottom);
	}

	public static void main(String... strings) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		DesktopPane pane = new DesktopPane() {
			private static final long serialVersionUID = 1L;

			@Override
			public void initPopupMenu(JPopupMenu menu) {
				menu.add(new JMenuItem("Arrange icons"));
			}
		};
		frame.getContentPane().add(pane, BorderLayout.CENTER);
		// Each icon gets a blank transparent 32x32 image, and its name is final so the overridden
		// hooks can print or show it.
		for (int i = 0; i < 12; i++) {
			final String name = "Icon " + i;
			pane.insertComponent(new DesktopIcon(name, new ImageIcon(ImageToolkit.createNullImage(32, 32))) {
				private static final long serialVersionUID = 1L;

				@Override
				public void doubleClicked() {
					System.out.println("opened " + name);
				}

				@Override
				public void initPopupMenu(JPopupMenu menu) {
					menu.add(new JMenuItem("Open " + name));
				}
			});
		}
		frame.setSize(400, 300);
		frame.setVisible(true);
	}
}

package com.dl.desktop;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The layer above the ContentPanel that shows a drag: the dragged icon's image under the pointer,
 * held where it was grabbed, and the drop line.
 */
public class DragFeedbackPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;
	private Point grab = null;
	private Point pointer = null;
	private Rectangle dropLine = null;

	public DragFeedbackPanel() {
		setOpaque(false);
	}

	/**
	 * p is where the icon was grabbed, in the icon's coordinates.
	 */
	public void startDragFeedback(Component comp, Point p) {
		image = new BufferedImage(Math.max(1, comp.getWidth()), Math.max(1, comp.getHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		comp.paint(g);
		g.dispose();
		grab = p;
		pointer = new Point(comp.getX() + p.x, comp.getY() + p.y);
		dropLine = null;
		repaint();
	}

	/**
	 * p is the pointer and rect the drop line, both in the panel's coordinates.
	 */
	public void updateDragFeedback(Point p, Rectangle rect) {
		pointer = p;
		dropLine = rect;
		repaint();
	}

	public void endDragFeedback() {
		image = null;
		dropLine = null;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		if (dropLine != null) {
			g2.setColor(Color.gray);
			g2.fill(dropLine);
		}
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2.drawImage(image, pointer.x - grab.x, pointer.y - grab.y, null);
		g2.dispose();
	}
}

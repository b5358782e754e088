package com.dl.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageToolkit {

	/**
	 * A blank, fully transparent image of the given size.
	 */
	public static Image createNullImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
}

/*
 * Manual demo that opens a frame with a scrollable MainDesktop holding 100 cells with 32x32 icons,
 * enough to make the layout wrap into several columns.
 */
package com.landefen.ui;

import com.dl.ui.ImageToolkit;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class Test {
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		@SuppressWarnings({ "unchecked", "rawtypes" })
		MainDesktop desktop = new MainDesktop();
		desktop.setDesktopFlag(1);
		frame.getContentPane().add(desktop);
		for(int i=0; i<100; i++) {
			DesktopCell cell = new DefaultDesktopCell();
			cell.setCellIcon(new ImageIcon(ImageToolkit.createNullImage(32, 32)));
			cell.setCellText("测试用文本dsafdsafsad"+i);
			desktop.insertCell(cell);
		}
		// Wrapping the desktop in a scroll pane moves it out of the content pane, since a Swing
		// component has a single parent; the viewport then sets the column height.
		frame.getContentPane().add(new JScrollPane(desktop), BorderLayout.CENTER);
		frame.getContentPane().add(new JLabel("dfa"), BorderLayout.NORTH);
		frame.setSize(1000, 800);
		frame.setVisible(true);
	}
}

/*
 * Shows text in a black-foreground text pane inside a scroll pane that fills the panel. setText
 * replaces the whole content, and getTextPane exposes the pane for other changes. main opens the
 * panel on its own in a 450 by 300 frame.
 */
package com.talrezo.site.test.ui.view;

import com.talrezo.site.test.ui.model.UIDataConstants;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class UIErrorView extends JPanel implements UIDataConstants {

	/**
	 * Auto Generated ID
	 */
	private static final long serialVersionUID = 1L;

	private JTextPane textPane;
	private JScrollPane scrollPane;

	/**
	 * Create the panel.
	 */
	UIErrorView() {
		
		this.textPane = new JTextPane();
		this.scrollPane = new JScrollPane();

		setLayout(new GridLayout(0, 1, 0, 0));
		this.textPane.setBounds(0, 5, 435, 95);
		this.textPane.setForeground(Color.BLACK);
		// The vertical bar stays visible even for short text, so the pane's width does not change
		// when content grows past the visible height.
		this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.scrollPane.setViewportView(this.textPane);

		add(this.scrollPane);

	}

	public JTextPane getTextPane() {
		return textPane;
	}

	public void setText(String string) {

		this.textPane.setText(string);

	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame and panel are built on the event dispatch thread, where Swing components are
		// meant to be created.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					JFrame frame = new JFrame();
					UIErrorView window = new UIErrorView();
					GridBagLayout gb = new GridBagLayout();

					frame.getContentPane().setLayout(gb);

					GridBagConstraints gbc = new GridBagConstraints();
					// Fill BOTH with both weights at 1 lets the panel take the whole content pane
					// as the frame is resized.
					gbc.fill = GridBagConstraints.BOTH;
					gbc.weightx = 1;
					gbc.weighty = 1;
					gb.setConstraints(window, gbc);
					frame.getContentPane().add(window);
					frame.setSize(450, 300);
					frame.setVisible(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}

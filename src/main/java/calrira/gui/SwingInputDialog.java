/*
 * Collects one or more text values from the user for the running program through a modal Swing
 * dialog with green-on-black styling. getInputs rebuilds one labelled row per InputField, centres
 * the dialog over its owner and blocks in show() until OK, Enter in the last field or the window's
 * close button hides it. The shared submitted flag tells the resumed caller whether to return the
 * field texts or null. Single values go through a standard JOptionPane input box instead.
 */
package calrira.gui;

import calrira.io.InputField;
import calrira.io.InputProvider;
import calrira.expr.Environment;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;


public class SwingInputDialog extends JDialog implements InputProvider {

	private JLabel messageLabel;
	private JPanel fieldPanel;
	
	/**
	 * Holds the text fields built for the current request, in the same order as the InputField
	 * array, so result i always comes from fields[i]; emptied and refilled by each getInputs call.
	 */
	Vector components;
	
	private JScrollPane scrollPane;

	private GridBagConstraints labelConstraints;
	private GridBagConstraints fieldConstraints;
	
	private JFrame ownerFrame;
	/**
	 * True only when OK or Enter hid the dialog; showCentered resets it to false before each show,
	 * so closing the window leaves it false.
	 */
	private boolean submitted;

	private static final Color DARK_GREEN = new Color(0x00, 0x3C, 0x00);

	public SwingInputDialog(JFrame owner) {
		// Passing true makes the dialog modal, so show() in showCentered blocks the calling thread
		// until a listener hides the dialog.
		super(owner, "Calrira Input", true);
		this.ownerFrame = owner;

		this.setBackground(Color.black);
		
		messageLabel = new JLabel("", SwingConstants.CENTER);
		messageLabel.setOpaque(true);	
		messageLabel.setBackground(Color.black);
		messageLabel.setForeground(Color.green);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(7,0,4,0));

		Button okButton = new Button("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The flag is set before hiding because hiding is what lets the blocked caller
				// resume and read it.
				setSubmitted(true);
				SwingInputDialog.this.hide();
			}
		}
		);

		Container contentPane = this.getContentPane();
		
		fieldPanel = new JPanel(new GridBagLayout());
		fieldPanel.setBorder(BorderFactory.createMatteBorder(10, 0, 10, 0, Color.black));
		fieldPanel.setBackground(Color.black);

		scrollPane = new JScrollPane(fieldPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		components = new Vector();


		contentPane.add(messageLabel, BorderLayout.NORTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
		contentPane.add(okButton, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setSubmitted(false);
				SwingInputDialog.this.hide();
			}
		}
		);

		setResizable(true);
		
		// Label and field constraints are shared by every row: a label goes in column 0, pushed
		// against its field; the field's REMAINDER width ends the row, so the next label starts a
		// new one.
		labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.anchor = GridBagConstraints.EAST;

		fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridx = 1;
		// A weight of 1.0 with horizontal fill hands all extra width to the fields when the dialog
		// is resized.
		fieldConstraints.weightx = 1.0;
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	}
 

	/**
	 * Sizes the dialog to its preferred height and at least the parent's width, then centres it.
	 * For example, preferred width 300 with an 800-wide parent gives width 800 and x equal to the
	 * parent's x; preferred width 900 gives x 50 pixels left of the parent.
	 */
	private void showCentered()
	{
        pack();
        validate();

		Component parent = getParent();
		Point parentLocation = parent.getLocationOnScreen();
		Dimension parentSize = parent.getSize();
		Dimension dialogSize = getPreferredSize();

		int width = dialogSize.width;
		int height = dialogSize.height;
		if (width < parentSize.width)
			width = parentSize.width;

		setSize(width, height);

        setLocation(parentLocation.x + (parentSize.width - width) / 2,
			            parentLocation.y + (parentSize.height - height) / 2);

		// Reset here because show() blocks, so any value left from an earlier request would
		// otherwise be read as this one's answer.
		setSubmitted(false);
		show();
	}




	/**
	 * Synchronized because listeners write the flag on the event thread while the caller reads it
	 * on its own thread after show returns.
	 */
	private synchronized void setSubmitted(boolean b) {
		submitted = b;
	}

	private synchronized boolean isSubmitted() {
		return submitted;
	}

	/* (non-Javadoc)
	 * @see calrira.io.InputProvider#getInput(java.lang.String, java.lang.String, calrira.expr.Environment)
	 */
	public String getInput(String prompt, String defaultValue, Environment env) {
		// JOptionPane returns null when the user cancels or closes the box, matching the null that
		// getInputs gives on close.
		return JOptionPane.showInputDialog(this.ownerFrame, prompt, defaultValue);
	}

	/* (non-Javadoc)
	 * @see calrira.io.InputProvider#getInputs(java.lang.String, calrira.io.InputField[], calrira.expr.Environment)
	 */
	public String[] getInputs(String prompt, InputField[] fields, Environment env) {
		// Previous rows must be removed first, or their fields would stay on screen and in the
		// results.
		clearFields();

		if (prompt == null)
			this.messageLabel.setText("");
		else
			this.messageLabel.setText(prompt);

		JTextComponent textComp = null;

		// After the loop textComp is the last field; with zero fields it stays null, no Enter
		// listener is added, and a submitted form returns an empty array.
		for (int i = 0; i < fields.length; i++) {
			textComp = createFieldFor(fields[i]);
			components.addElement(textComp);
		}

		// To allow 'Enter' in the last field to submit the form immediately,
		// set up a listener on that field.

		if (textComp instanceof JTextField)
			((JTextField) textComp).addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					setSubmitted(true);
					SwingInputDialog.this.hide();
				}
			}
			);

		showCentered();

		// See if they actually just pressed OK or if they just clicked the
		// 'close' window button.  If they clicked the close window button,
		// return null.

		if (!isSubmitted())
			return null;

		// Read back in creation order.
		int num = components.size();
		String[] results = new String[num];

		for (int i = 0; i < num; i++) {
			JTextComponent field = (JTextComponent) components.elementAt(i);
			String val = field.getText();
			if (val == null)
				val = "";
			results[i] = val;
		}

		return results;

	}

	/**
	 * Rebuilding every field per request also drops the Enter listener attached to the previous
	 * last field, so listeners never pile up.
	 */
	private void clearFields() {
		fieldPanel.removeAll();
		components.clear();
	}

	private JTextComponent createFieldFor(InputField fi) {
		return createField(fi.label, fi.defaultValue);
	}

	/**
	 * A null label adds no label component, leaving the field alone in column 1 of its row.
	 */
	private JTextComponent createField(String label, String defaultValue) {
		if (label != null) {
			JLabel labelComp = new JLabel(label, SwingConstants.RIGHT);
			labelComp.setBorder(BorderFactory.createMatteBorder(3, 7, 3, 7, Color.black));
			labelComp.setOpaque(true);
			labelComp.setBackground(Color.black);
			labelComp.setForeground(Color.green);
			fieldPanel.add(labelComp, labelConstraints);
		}

		JTextField retval = new JTextField();
		
		retval.setBackground(DARK_GREEN);
		retval.setOpaque(true);
		retval.setForeground(Color.green);
		retval.setCaretColor(Color.yellow);
		retval.setBorder(BorderFactory.createMatteBorder(3,0,3,7, Color.black));
		retval.setColumns(20);

		if (defaultValue != null)
			retval.setText(defaultValue);
		
		fieldPanel.add(retval, fieldConstraints);
		return retval;
	}

	
	
}

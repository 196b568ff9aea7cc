/*
 * Asks the user for text values through a modal AWT dialog, either one unlabelled field in
 * getInput or one labelled row per InputField in getInputs. Both methods clear the old rows, build
 * new ones, centre the dialog over its owner and block in show() until OK, Enter in the last field
 * or the close button hides it. The shared submitted flag then decides between returning the typed
 * text and null.
 */
package calrira.gui;

import calrira.io.InputField;
import calrira.io.InputProvider;
import calrira.expr.Environment;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;


public class TextInputDialog extends java.awt.Dialog implements InputProvider {

	private Label messageLabel = new Label("");
	private Panel fieldPanel;

	/**
	 * The text fields of the current request in creation order; getInput reads element 0,
	 * getInputs reads all of them.
	 */
	Vector components;

	private GridBagConstraints labelConstraints;
	private GridBagConstraints fieldConstraints;
	
	/**
	 * Set to true only by OK or Enter; reset to false by showCentered before each show.
	 */
	private boolean submitted;

	public TextInputDialog(Frame owner) {
		// Modal, so show() blocks the caller until a listener hides the dialog.
		super(owner, "Calrira Input", true);
		messageLabel.setAlignment(Label.CENTER);

		Button okButton = new Button("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSubmitted(true);
				TextInputDialog.this.hide();
			}
		}
		);

		
		fieldPanel = new Panel(new GridBagLayout());
		components = new Vector();

		add(messageLabel, BorderLayout.NORTH);
		add(fieldPanel, BorderLayout.CENTER);
		add(okButton, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setSubmitted(false);
				hide();
			}
		}
		);

		setResizable(true);
		
		// Shared per-row constraints: the label sits in column 0 against its field, and the
		// field's REMAINDER width ends the row so the next label starts below.
		labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.anchor = GridBagConstraints.EAST;

		fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridx = 1;
		fieldConstraints.weightx = 1.0;
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	}
 

	/**
	 * Width becomes at least the parent's width and height stays the preferred height; for a
	 * parent 600 wide and a preferred width 250, width is 600 and the dialog's left edge lines up
	 * with the parent's.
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

		// Must come before show(), which blocks until the dialog is hidden.
		setSubmitted(false);
		show();
	}




	/* (non-Javadoc)
	 * @see calrira.io.InputProvider#getInput(java.lang.String, java.lang.String, calrira.expr.Environment)
	 */
	public String getInput(String prompt, String defaultValue, Environment env) {
		clearFields();

		if (prompt == null)
			this.messageLabel.setText("");
		else
			this.messageLabel.setText(prompt);

		// A null label gives a single field with no label, filled with defaultValue when that is
		// not null.
		TextComponent textComp = createField(null, defaultValue);
		components.addElement(textComp);

		if (textComp instanceof TextField)
			((TextField) textComp).addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// Setting the flag before hiding ensures the caller resuming from show() sees
					// true.
					setSubmitted(true);
					TextInputDialog.this.hide();
				}
			}
			);

		showCentered();

		// See if they actually just pressed OK or if they just clicked the
		// 'close' window button.  If they clicked the close window button,
		// return null.

		if (!isSubmitted())
			return null;

		// Only one field was added above, so element 0 is that field.
		TextComponent field = (TextComponent) components.elementAt(0);
		return field.getText();
	}

	/* (non-Javadoc)
	 * @see calrira.io.InputProvider#getInputs(java.lang.String, calrira.io.InputField[], calrira.expr.Environment)
	 */
	public String[] getInputs(String prompt, InputField[] fields, Environment env) {
		clearFields();

		if (prompt == null)
			this.messageLabel.setText("");
		else
			this.messageLabel.setText(prompt);

		TextComponent textComp = null;

		// With zero fields textComp stays null, no Enter listener is attached, and a submitted
		// form yields an empty array.
		for (int i = 0; i < fields.length; i++) {
			textComp = createFieldFor(fields[i]);
			components.addElement(textComp);
		}

		// To allow 'Enter' in the last field to submit the form immediately,
		// set up a listener on that field.

		if (textComp instanceof TextField)
			((TextField) textComp).addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					setSubmitted(true);
					TextInputDialog.this.hide();
				}
			}
			);

		showCentered();

		// See if they actually just pressed OK or if they just clicked the
		// 'close' window button.  If they clicked the close window button,
		// return null.

		if (!isSubmitted())
			return null;

		int num = components.size();
		String[] results = new String[num];

		for (int i = 0; i < num; i++) {
			TextComponent field = (TextComponent) components.elementAt(i);
			String val = field.getText();
			// A null text becomes an empty string so every slot of the result holds a string.
			if (val == null)
				val = "";
			results[i] = val;
		}

		return results;

	}

	private void clearFields() {
		fieldPanel.removeAll();
		components.clear();
	}

	/**
	 * Synchronized because listeners write the flag on the event thread and the caller reads it on
	 * its own thread after show returns.
	 */
	private synchronized void setSubmitted(boolean sub) {
		submitted = sub;
	}
	
	private synchronized boolean isSubmitted() {
		return submitted;
	}
	

	private TextComponent createFieldFor(InputField fi) {
		return createField(fi.label, fi.defaultValue);
	}

	/**
	 * Each call adds its label, if any, and its field to fieldPanel, so callers must clear the
	 * panel first to start a fresh form.
	 */
	private TextComponent createField(String label, String defaultValue) {
		if (label != null) {
			Label labelComp = new Label();
			labelComp.setAlignment(Label.RIGHT);
			labelComp.setText(label);
			fieldPanel.add(labelComp, labelConstraints);
		}

		TextField retval = new TextField();
		retval.setColumns(40);

		if (defaultValue != null)
			retval.setText(defaultValue);
		
		fieldPanel.add(retval, fieldConstraints);
		return retval;
	}

	
	
}

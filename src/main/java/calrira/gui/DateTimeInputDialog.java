package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal AWT dialog that reads a date and a time. getResult gives the text built on OK, or null
 * after Cancel or if the dialog was never confirmed.
 */
public class DateTimeInputDialog extends Dialog {
	private Button okButton;
	private Button cancelButton;

	private DatePicker datePicker;
	private TimePicker timePicker;

	private String result = null;

	public DateTimeInputDialog(Frame owner) {
		// Modal, so showCentered blocks until OK or Cancel hides the dialog.
		super(owner, "Date/Time Input", true); // modal

		buildLayout();
	}

	private void buildLayout() {
		// This dialog has a date picker and a time picker, one on top of the other.
		datePicker = new DatePicker();
		timePicker = new TimePicker();

		Container dtPanel = new Panel(new GridLayout(2, 1));
		dtPanel.add(datePicker);
		dtPanel.add(timePicker);
		
		this.add(dtPanel, BorderLayout.CENTER);
		
		// Add a panel with the "OK" and "Cancel" buttons
		Container buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
		
		okButton = new Button("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The value is wrapped in # marks with spaces on each side, as in " # date time #
				// ".
				result = " # " + datePicker.getDateString() + " " +
					timePicker.getTimeString() + " # ";
				// Hidden after result is set: a caller blocked in setVisible on another thread
				// resumes on hiding and reads it at once.
				setVisible(false);
			}
		});
		
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				result = null;
				setVisible(false);
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		this.add(buttonPanel, BorderLayout.SOUTH);
		
		// Packed once here, so showCentered can centre by the current size rather than the
		// preferred size.
		pack();
	}

	public String getResult() {
		return result;
	}
	
	public void showCentered() {
        Component parent = this.getParent();
        Point parentLocation = parent.getLocationOnScreen();
        Dimension parentSize = parent.getSize();
        Dimension dialogSize = getSize();

        // Centred over the parent using the packed size; a dialog bigger than the parent overhangs
        // equally on both sides.
        this.setLocation(parentLocation.x + (parentSize.width - dialogSize.width) / 2,
		parentLocation.y + (parentSize.height - dialogSize.height) / 2);
        this.setVisible(true);
    }

}

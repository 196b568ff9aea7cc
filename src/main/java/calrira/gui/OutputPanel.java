package calrira.gui;

import calrira.io.OutputSink;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;


/**
 *  This is a panel that shows program output in a dialog window.  It
 *  contains facilities to view program output as the program is running,
 *  and keeps the window hidden until there's output to show.
 *
 */
public class OutputPanel extends Panel implements OutputSink {
	/**
	 * Fields without access modifiers are visible to the rest of the package.
	 */
	TextArea outputArea;
	Dialog outputDialog;
	private Frame parent;
	private Button clearButton;
	private Button closeButton;
	private Button stopButton;
	private ProgrammingPanel pp;

	
	public OutputPanel(Frame parentFrame, ProgrammingPanel pp) {
		super();

		this.parent = parentFrame;
		this.pp = pp;
		buildLayout();
	}

	private void buildLayout() {
		// The dialog is created lazily in showWindow, the first time there is output.
		outputDialog = null;
		setLayout(new BorderLayout());
		// Ten rows by 80 columns sets the preferred size; the font is fixed monospaced at 12
		// points.
		outputArea = new TextArea("", 10, 80, TextArea.SCROLLBARS_BOTH);
		outputArea.setFont(new Font("Monospaced",Font.PLAIN,12));
		outputArea.setEditable(false);
		outputArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { 
				// The area is read-only, so Tab moves focus to the next component instead of being
				// typed.
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					outputArea.transferFocus();
				}
			}
		}
		);

		Panel buttonPanel = new Panel(new FlowLayout());
		clearButton = new Button("Clear");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { clearOutput(); }
		});
		buttonPanel.add(clearButton);

		closeButton = new Button("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { closeWindow(); }
		});
		buttonPanel.add(closeButton);

		stopButton = new Button("Stop");
		// Stop starts disabled; the owner turns it on while a program is running.
		setStopEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pp != null)
					pp.stopProgram();
			}
		});
		buttonPanel.add(stopButton);

		add(outputArea, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}
	
	public OutputStream getRawOutputStream()
	{
		// There is no raw byte stream; callers must use output and outputln.
		return null;
	}
	
	/** Output the string to the text area and then pop up the window
	 *  if it is not visible.
	 */
	public void output(String s) {
		outputArea.append(s);
		showWindow();
	}

	/** Output the string to the text area, followed by a newline, and then
	 *  pop up the window if it is not visible.
	 */
	public void outputln(String s) {
		outputArea.append(s + "\n");
		showWindow();
	}

	/** Close the output window, and clear the output */
	public void closeWindow() {
		// If called before any output, outputDialog is still null.
		outputDialog.setVisible(false);
		clearOutput();
	}

	/** Clear the output window */
	public void clearOutput() {
		outputArea.setText("");
	}

	public void setStopEnabled(boolean b)
	{
		stopButton.setEnabled(b);
	}
	
	private void showWindow() {
		if (outputDialog == null) {
			// The dialog is modeless, so output can keep arriving while the program runs. This
			// panel becomes its only content.
			outputDialog = new Dialog(parent, "Calrira Output Window");

			outputDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeWindow();
				}
			}
			);

			outputDialog.setLayout(new BorderLayout());
			outputDialog.add(this, BorderLayout.CENTER);
			outputDialog.setSize(parent.getSize());
		}
		// Every write brings the window forward, even if the user has closed it.
		outputDialog.setVisible(true);
		outputDialog.toFront();
	}




}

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
 *  This is an OutputSink for AWT that is threaded so that each print statement
 *  does not require the printing user to wait for the GUI.  Output is
 *  buffered and written to the window by a dispatcher thread.
 *
 */
public class ThreadedOutputPanel extends Panel implements OutputSink, Runnable {

	TextArea outputArea;
	Dialog outputDialog;
	
	private Frame parent;
	private Button clearButton;
	private Button closeButton;
	private Button stopButton;
	private ProgrammingPanel programmingPanel;

	/**
	 * Buffer shared between writers and the dispatcher thread. It is also the lock and wait/notify
	 * monitor for both.
	 */
	private StringBuffer pendingText;

	public ThreadedOutputPanel(Frame parentFrame, ProgrammingPanel pp) {
		super();

		this.parent = parentFrame;
		this.programmingPanel = pp;

		pendingText = new StringBuffer();

		buildLayout();
		
		// Writers only append to the buffer, and this thread performs all GUI updates. It is never
		// stopped, since run() loops forever.
		Thread thread = new Thread(this, "ThreadedAWTOutputManager dispatcher");
		thread.setPriority(Thread.NORM_PRIORITY + 2);
		thread.start();
	}

	private void buildLayout() {
		outputDialog = null;
		setLayout(new BorderLayout());
		outputArea = new TextArea("", 10, 80, TextArea.SCROLLBARS_BOTH);
		// programmingPanel is read here without a null check, unlike the Stop handler, so a null
		// panel fails during construction.
		outputArea.setFont(programmingPanel.getCurrentFont());
		outputArea.setEditable(false);
		outputArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { 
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
		setStopEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (programmingPanel != null)
					programmingPanel.stopProgram();
			}
		});
		buttonPanel.add(stopButton);

		add(outputArea, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public OutputStream getRawOutputStream()
	{
		return null;
	}
	
	/** Queue the string for output; the dispatcher thread writes it to the
	 *  text area and pops up the window.
	 */
	public void output(String s) {
		appendPending(s);
	}

	/** Queue the string for output, followed by a newline; the dispatcher
	 *  thread writes it to the text area and pops up the window.
	 */
	public void outputln(String s) {
		appendPending(s + "\n");
	}
	
	private void appendPending(String str) {
		synchronized(pendingText) {
			pendingText.append(str);
			// Wakes the dispatcher if it is waiting on an empty buffer.
			pendingText.notifyAll();
		}
	}

	/** Close the output window, and clear the output */
	public void closeWindow() {
		outputDialog.setVisible(false);
		clearOutput();
		this.programmingPanel.setFocus();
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
			outputDialog = new Dialog(parent, "Calrira Output Window", false);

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
		outputDialog.setVisible(true);
		outputDialog.toFront();
	}


	public void run() {
		while(true) {

			String str = null;
			
			synchronized (pendingText) {
				// Wait only when the buffer is empty; text that came in during the last sleep is
				// taken at once without blocking.
				if (pendingText.length() == 0) {
					try {
						pendingText.wait();
					} catch (InterruptedException e) {
						// On interrupt, whatever is buffered is taken, which may be empty.
						str = new String(pendingText);
						pendingText.setLength(0);
					}
				} else {
					// There was text already in the buffer.
					str = new String(pendingText);
					pendingText.setLength(0);
				}
			}

			if (str != null) {
				outputArea.append(str);
				showWindow();
				scrollToEnd();
			}
			
			// The 200 ms sleep lets writes pile up, so a burst of prints becomes one append and
			// one window update.
			try {
				// This is the interval during which to accumulate text
				// then dump it all at once.
				Thread.sleep(200);
			} catch (InterruptedException e1) {

				// On interrupt during the sleep, pending text is flushed now instead of on the
				// next pass.
				synchronized(pendingText) {
					// Still write out what we have so far
					outputArea.append(new String(pendingText));
					pendingText.setLength(0);
				}
				showWindow();
				scrollToEnd();
			}

		}

	}
	
	private void scrollToEnd() {
		// Moving the caret to the end scrolls the area to show the latest output.
		outputArea.setCaretPosition(outputArea.getText().length());
	}

	public void setOutputFont(Font font) {
		outputArea.setFont(font);
		validate();
	}
	
}

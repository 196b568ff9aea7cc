package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import calrira.io.OutputSink;


/**
 *  This is an OutputSink for Swing that is threaded so that each print statement
 *  does not require the printing user to wait for the GUI.  Output is
 *  buffered and handed to the Swing event thread by a dispatcher thread.
 *
 */
public class SwingOutputPanel extends JPanel implements OutputSink, Runnable {

	JTextArea outputArea;
	JFrame outputFrame;
	
	private JFrame parent;
	JButton clearButton;
	JButton closeButton;
	JButton stopButton;
	
	/**
	 * The owner is read unchecked in buildLayout and closeWindow, so it must not be null.
	 */
	SwingProgrammingPanel programmingPanel;

	private StringBuffer pendingText;
	
	/**
	 * When true, the next output shows the frame in normal state and brings it forward; afterwards
	 * output only makes it visible again. resetFirstShow turns this back on.
	 */
	boolean firstShow;

	public SwingOutputPanel(JFrame parentFrame, SwingProgrammingPanel pp) {
		super();

		this.parent = parentFrame;
		this.programmingPanel = pp;

		this.pendingText = new StringBuffer();

		this.firstShow = true;

		buildLayout();
		
		Thread thread = new Thread(this, "ThreadedSwingOutputManager dispatcher");
		thread.setPriority(Thread.NORM_PRIORITY + 2);
		thread.start();
	}

	private void buildLayout() {
		// The components are built on the event thread. Fields stay null until that task runs, so
		// a setStopEnabled or clearOutput call right after construction may see nulls.
		SwingUtilities.invokeLater (new Runnable() {
									public void run() {
		outputFrame = null;
		setLayout(new BorderLayout());
		// Zero rows and columns leave the size to the scroll pane and frame.
		outputArea = new JTextArea("", 0, 0);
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

		Container buttonPanel = new JPanel(new FlowLayout());
		clearButton = new JButton("Clear");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { clearOutput(); }
		});
		buttonPanel.add(clearButton);

		closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { closeWindow(); }
		});
		buttonPanel.add(closeButton);

		stopButton = new JButton("Stop");
		setStopEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (programmingPanel != null)
					programmingPanel.stopProgram();
			}
		});
		buttonPanel.add(stopButton);

		JScrollPane scrollPane = new JScrollPane(outputArea);
		
		add(scrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
									}
									}
									);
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
			pendingText.notifyAll();
		}
	}

	/** Close the output window, and clear the output */
	public void closeWindow() {
		outputFrame.setVisible(false);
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
	SwingUtilities.invokeLater (new Runnable() {
								public void run() {
		if (outputFrame == null) {
			outputFrame = new JFrame();
			outputFrame.setTitle("Calrira Output Window");

			// This handler hides and clears but, unlike closeWindow, doesn't return focus to the
			// programming panel.
			outputFrame.addWindowListener(new WindowAdapter() { 
				public void windowClosing(WindowEvent e) {
					outputFrame.setVisible(false);
					clearOutput();
				}
			}
			);

			outputFrame.getContentPane().setLayout(new BorderLayout());
			outputFrame.getContentPane().add(SwingOutputPanel.this,BorderLayout.CENTER);
			// With no parent frame, the output window defaults to 400 by 300.
			if (parent != null)
				outputFrame.setSize(parent.getSize());
			else
				outputFrame.setSize(400, 300);
		}
		
		if (!outputFrame.isVisible()) {
			outputFrame.setVisible(true);
		}

		if (firstShow) {
			// Restores the frame if it was minimised, so the first output of a run is seen.
			outputFrame.setState(JFrame.NORMAL);
			outputFrame.setVisible(true);
			outputFrame.toFront();

			firstShow = false;
		}
								}
								}
								);
	}


	public void run() {
		while(true) {

			String str = null;
			
			synchronized (pendingText) {
				// Block only on an empty buffer; text that came in during the sleep is taken at
				// once.
				if (pendingText.length() == 0) {
					try {
						pendingText.wait();
					} catch (InterruptedException e) {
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
				// A final copy is needed for the event-thread Runnable. The append, showWindow and
				// scroll are queued in that order, so the scroll runs after the text is added.
				final String str2 = str;
				SwingUtilities.invokeLater(new Runnable() {
										   public void run() {
					outputArea.append(str2);
				}
				}
										   );
				showWindow();
				scrollToEnd();
			}
			
			// The 200 ms pause batches many small prints into one update on the event thread.
			try {
				// This is the interval during which to accumulate text
				// then dump it all at once.
				Thread.sleep(200);
			} catch (InterruptedException e1) {

				// This flush appends from the dispatcher thread, not through invokeLater, and it
				// doesn't scroll.
				synchronized(pendingText) {
					// Still write out what we have so far
					outputArea.append(new String(pendingText));
					pendingText.setLength(0);
				}
				showWindow();
			}

		}

	}

	public void resetFirstShow() {
		firstShow = true;
	}
	
	public void setOutputFont(Font font) {
		outputArea.setFont(font);
		validate();
	}

	private void scrollToEnd()
	{
		SwingUtilities.invokeLater(new Runnable() {
								   public void run() {
			outputArea.setCaretPosition(outputArea.getDocument().getLength());
		}
		}
								   );
	}
	
}

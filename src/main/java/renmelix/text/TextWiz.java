/*
 * Starts the application: main schedules construction on the Swing event thread, and the
 * constructor builds the main frame with a MainPane that receives this instance. The about and
 * progress dialogs are built on first show, marked by the two flags, and then reused. Both are
 * modal, so showing one blocks its caller until the dialog is hidden.
 */
package renmelix.text;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TextWiz
	implements WindowListener
{
	// attributes
	private static final String TW_AUTHOR = "Sample Author";
	private static final String TW_VERSION = "0.2.4";
	private static final String TW_DESC = "Tool for manipulating text";
	
	// frames
	private JFrame twframe;
	
	// dialogs
	private JDialog aboutdialog;
	private JDialog progressdialog;
	
	// container
	private MainPane mainpane;
	
	// main panes
	private AboutPane aboutpane;
	private ProgressPane progresspane;
	
	// booleans
	private boolean AboutCreated, ProgressCreated;
	
	public TextWiz()
	{
		super();
		createAndShowGUI();
	}
	
	private void createAndShowGUI()
	{
		// properly decorating
		JFrame.setDefaultLookAndFeelDecorated(true);
		
		// frame construction and settings
		twframe = new JFrame("TextWiz - " + TW_VERSION);
		// Closing the main frame ends the whole program.
		twframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		twframe.addWindowListener(this);
		
		// master pane
		mainpane = new MainPane(this);
		mainpane.setOpaque(true);
		twframe.setContentPane(mainpane);
		
		// frame sizing
		twframe.pack();
		// set the left pane space
		mainpane.setDivider(0.65);
		
		// set to center of screen and show
		twframe.setLocationRelativeTo(null);
		twframe.setVisible(true);
		
		// Raises the frame above other windows once it is shown.
		twframe.toFront();
	}
	
	/**
	 * Must run before any dialog exists, since it only affects dialogs created afterwards.
	 */
	public static void main(String[] args)
	{
		// properly decorating
		JDialog.setDefaultLookAndFeelDecorated(true);
		
		// invokelater on built GUI
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Runs on the event thread, where the GUI must be built.
				new TextWiz();
			}
		});
	}
	
	// about dialog
	private void createAboutDialog()
	{
		// about dialog
		aboutdialog = new JDialog(twframe, "About", true);
		aboutdialog.setLayout(null);
		
		// about pane
		aboutpane = new AboutPane(aboutdialog);
		// Replaces the placeholder texts with the three constants.
		aboutpane.initiateAboutPane(
			TextWiz.TW_AUTHOR,
			TextWiz.TW_VERSION,
			TextWiz.TW_DESC
		);
		aboutpane.setOpaque(true);
		aboutdialog.setContentPane(aboutpane);
		
		// size
		aboutdialog.pack();
		// Closing hides rather than disposes, so the cached dialog stays usable.
		aboutdialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		// set about pane size
		aboutdialog.setSize(new Dimension(320, 190));
		// The fixed 320x190 size set after pack replaces the packed size; resizing stays off
		// because the pane places its children by hand.
		aboutdialog.setResizable(false);
		
		// Later calls to showAboutDialog reuse this dialog instead of building another.
		AboutCreated = true;
	}
	
	// progress dialog
	private void createProgressDialog()
	{
		progressdialog = new JDialog(twframe, "Progress", true);
		progressdialog.setLayout(null);
		
		progresspane = new ProgressPane(progressdialog);
		progresspane.setOpaque(true);
		progressdialog.setContentPane(progresspane);
		
		progressdialog.pack();
		progressdialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		progressdialog.setSize(new Dimension(230, 130));
		progressdialog.setResizable(false);
		
		// Later calls to showProgressDialog reuse this dialog and pane.
		ProgressCreated = true;
	}
	
	public void showAboutDialog()
	{
		if(!AboutCreated)
			createAboutDialog();
		
		aboutdialog.setLocationRelativeTo(null);
		aboutdialog.setVisible(true);
	}
	
	public void showProgressDialog(TaskProgInfo tpinfo)
	{
		if(!ProgressCreated)
			createProgressDialog();
		
		progressdialog.setLocationRelativeTo(null);
		// Polling must start before setVisible, which blocks on a modal dialog; started
		// afterwards, it would begin only once the dialog had closed.
		progresspane.startProgressMonitor(tpinfo);
		// Returns only after the progress pane hides the dialog, either from its poll task or from
		// its stop button.
		progressdialog.setVisible(true);
	}
	
	// window listener stuff
	public void windowActivated(WindowEvent e)
	{
		// Runs on every activation and brings the main frame to the front.
		twframe.toFront();
	}
	
	/**
	 * Empty handlers required by WindowListener; final so subclasses cannot override them.
	 */
	public final void windowOpened(WindowEvent e)
	{
	}
	
	public final void windowClosing(WindowEvent e)
	{
	}
	
	public final void windowClosed(WindowEvent e)
	{
	}
	
	public final void windowIconified(WindowEvent e)
	{
	}
	
	public final void windowDeiconified(WindowEvent e)
	{
	}
	
	public final void windowDeactivated(WindowEvent e)
	{
	}
}

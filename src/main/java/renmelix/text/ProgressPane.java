package renmelix.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows a TaskProgInfo's progress in a dialog by polling it on a timer. The Stop button requests
 * cancellation.
 */
public class ProgressPane
	extends JPanel
	implements ActionListener
{
	protected JDialog thedialog;
	
	protected JPanel panelprogress, panelbuttons;
	
	// progress stuff
	protected JLabel labprogtext;
	protected JProgressBar progbarmain;
	
	// button stuff
	protected JButton buttonstop;
	protected final static String AC_STOP = "stop";
	
	// the TaskProgInfo for the task being monitored
	protected TaskProgInfo tpi;
	
	protected Timer checktimer;
	
	public ProgressPane(JDialog indialog)
	{
		super();
		thedialog = indialog;
		
		// layout
		this.setLayout(new BorderLayout());
		panelprogress = new JPanel(new BorderLayout());
		panelbuttons = new JPanel();
		
		// progress stuff
		labprogtext = new JLabel("starting");
		progbarmain = new JProgressBar();
		
		// buttons
		buttonstop = new JButton("Stop");
		buttonstop.addActionListener(this);
		buttonstop.setActionCommand(AC_STOP);
		
		// set progbar stuff
		progbarmain.setStringPainted(true);
		progbarmain.setMinimum(0);
		// A range of 0 to 1000 gives the bar tenth-of-a-percent steps for the 0 to 1 fractions
		// passed to setProg.
		progbarmain.setMaximum(1000);
		
		// panel prog stuff
		panelprogress.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			"Manipulation Progress:"
		));
		panelprogress.add(labprogtext, BorderLayout.LINE_START);
		panelprogress.add(progbarmain, BorderLayout.PAGE_END);
		
		// buttons
		panelbuttons.add(buttonstop);
		
		// main panel
		this.add(panelprogress, BorderLayout.PAGE_START);
		this.add(panelbuttons, BorderLayout.PAGE_END);
	}
	
	public void setWorkText(String newworktext)
	{
		labprogtext.setText(newworktext);
		labprogtext.repaint();
	}
	
	/**
	 * Set progress to progbar.
	 * @param prog Current progress between the progress range of 0 and 1 both inclusive.
	 */
	public void setProg(float prog)
	{
		if(prog < 0f)
			prog = 0f;
		else if(prog > 1f)
			prog = 1f;
		// For example, 0.4567 becomes 457. Values outside 0 to 1 are clamped first.
		progbarmain.setValue(Math.round(prog * 1000f));
		progbarmain.repaint();
	}
	
	public void startProgressMonitor(TaskProgInfo info)
	{
		tpi = info;
		
		stopping = false;
		
		setProg(0f);
		checktimer = new Timer();
		// Polls immediately and then every 200 ms. java.util.Timer runs CheckTask on its own
		// thread, and CheckTask hands itself on to the Swing event thread. Each call creates a new
		// timer.
		checktimer.scheduleAtFixedRate(new CheckTask(), 0l, 200l);
	}
	
	protected class CheckTask
		extends TimerTask
	{
		// made right after checktimer, so this is the timer that runs this task, even once a later
		// task has replaced checktimer
		private Timer owntimer = checktimer;
		
		@Override
		public void run()
		{
			if(!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(this);
				return;
			}
			setProg(tpi.getProgress());
			setWorkText(tpi.getInfotext());
			
			// if finished, close this progress dialog; on the event thread this runs only once the
			// modal dialog is shown
			if(tpi.getStopped())
			{
				// Cancelling ends polling. The dialog is only hidden, so it can be reused for the
				// next task.
				owntimer.cancel();
				thedialog.setVisible(false);
			}
		}
	}
	
	private boolean stopping;
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The first press only requests cancellation, and the task must notice getCancel and set
		// stopped itself. A press after that closes the dialog.
		if(e.getSource() == buttonstop && e.getActionCommand() == AC_STOP)
		{
			// if already stopped, close the progress dialog
			if(tpi.getStopped())
			{
				checktimer.cancel();
				thedialog.setVisible(false);
			}
			else
			{
				tpi.setCancel(true);
			}
		}
	}
}

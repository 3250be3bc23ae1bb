/*
 * Shows an author, version and description beside right-aligned captions, with an OK button that
 * hides the dialog passed to the constructor. The pane lays out its children by hand and listens
 * to its own button. The caller builds it with its dialog, then calls initiateAboutPane to put
 * real text in place of the placeholder labels.
 */
package renmelix.text;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutPane
	extends JPanel
	implements ActionListener
{
	/**
	 * Only hidden by the OK button, never created or disposed here.
	 */
	protected JDialog thedialog;
	
	protected String strAuthor;
	protected String strVersion;
	protected String strDesc;
	
	// label stuff
	protected JLabel labAuthor, labVersion, labDesc;
	protected JLabel labAuthorText, labVersionText, labDescText;
	
	// button stuff
	protected JButton buttonOK;
	protected final static String AC_OK = "ok";

	
	public AboutPane(JDialog indialog)
	{
		super();
		thedialog = indialog;
		
		// With no layout manager, each child stays at zero size until its setBounds call below.
		this.setLayout(null);
		this.setMinimumSize(new Dimension(300, 175));
		
		// intiate labels
		labAuthor = new JLabel("Author:");
		labVersion = new JLabel("Version:");
		labDesc = new JLabel("Description:");
		
		// Placeholder texts stay visible until initiateAboutPane replaces them.
		labAuthorText = new JLabel("bla3");
		labVersionText = new JLabel("bla2");
		labDescText = new JLabel("bla1");
		
		// set labels alignment
		labAuthor.setVerticalAlignment(JLabel.TOP);
		labVersion.setVerticalAlignment(JLabel.TOP);
		labDesc.setVerticalAlignment(JLabel.TOP);
		
		// Right-aligned captions end at x=90 (10+80 for author and version), next to the value
		// column at x=100.
		labAuthor.setHorizontalAlignment(JLabel.RIGHT);
		labVersion.setHorizontalAlignment(JLabel.RIGHT);
		labDesc.setHorizontalAlignment(JLabel.RIGHT);
		
		labAuthorText.setVerticalAlignment(JLabel.TOP);
		labVersionText.setVerticalAlignment(JLabel.TOP);
		labDescText.setVerticalAlignment(JLabel.TOP);
		
		// initiate buttons
		initiateButton();
		
		// add to this pane
		this.add(labAuthor);
		this.add(labAuthorText);
		this.add(labVersion);
		this.add(labVersionText);
		this.add(labDesc);
		this.add(labDescText);
		this.add(buttonOK);
		
		// set lab bounds
		labAuthor.setBounds(10, 10, 80, 20);
		labAuthorText.setBounds(100, 10, 200, 20);
		labVersion.setBounds(10, 40, 80, 20);
		labVersionText.setBounds(100, 40, 80, 20);
		// Grown to the left, so its right edge stays in line with the labels above.
		labDesc.setBounds(0, 70, 90, 20);
		// At 40 px, twice the height of the other rows; TOP alignment keeps the text level with
		// its caption.
		labDescText.setBounds(100, 70, 200, 40);
		// Placed at y=130, below the description, which ends at 70+40=110.
		buttonOK.setBounds(125, 130, 60, 24);
	}
	
	
	// button
	public void initiateButton()
	{
		// Must run before the constructor adds buttonOK to the pane, or that add gets null.
		buttonOK = new JButton("OK");
		
		buttonOK.addActionListener(this);
		buttonOK.setActionCommand(AC_OK);
	}
	
	
	// text
	public void initiateAboutPane(String strAuthor, String strVersion, String strDesc)
	{
		// The parameters hide the fields of the same names, so only the labels change and the
		// fields keep their values.
		labAuthorText.setText(strAuthor);
		labVersionText.setText(strVersion);
		labDescText.setText(strDesc);
	}
	
	
	// about action listener
	public void actionPerformed(ActionEvent e)
	{
		// Hiding rather than disposing lets the same dialog be shown again later.
		if(e.getSource() == buttonOK && e.getActionCommand() == AC_OK)
			thedialog.setVisible(false);
	}
}

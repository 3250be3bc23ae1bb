package renmelix.text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;
import javax.swing.undo.UndoManager;

/**
 * The main pane containing the text input/output areas, the action buttons and the modification controls
 */
@SuppressWarnings("serial")
public class MainPane extends JPanel implements ActionListener {
	
	// Actual undo thing and helper variables.
	private UndoManager undoman = new UndoManager();
	private Timer wordtimer;
	private boolean timerscheduled;
	/** ID for the word count task */
	private int wtaskid;
	
	// Main panels
	protected JPanel panelTextIO;
	protected JPanel panelControls;
	protected JPanel panelStatusIn;
	protected JPanel panelStatusOut;
	protected JPanel panelStatusInfo;
	protected JPanel panelBelow;
	protected JPanel panelRadios;
	protected JPanel panelLabels;
	
	protected JTextArea tareaInput;
	protected JTextArea tareaOutput;
	protected JScrollPane scpaneInput;
	protected JScrollPane scpaneOutput;
	protected JSplitPane splitpaneInAndOut;
	
	/**
	 * Must equal the number of LAB constants and the length of strLabels, since labelArray is
	 * filled from strLabels and indexed by LAB.ordinal().
	 */
	protected final static int NumberOfStatusLabels = 6;
	
	/** Labels (input and output) */
	protected JLabel labelInput;
	protected JLabel labelOutput;
	
	/** Main status label for the info panel */
	protected JLabel labelStatus;
	
	/** Array of the status labels (without labelStatus) */
	protected JLabel[] labelArray;
	
	/** Action buttons */
	protected JPanel panelButtons;
	/** Array of the buttons (apply, copy, clipboard, ...) */
	protected JButton[] buttonArray;
	
	/** Number of case modifications including "none" (upper, lower etc.) */
	protected static final int NumberOfCaseMods = 5;
	protected JPanel panelCaseMod;
	protected ButtonGroup groupCaseMod;
	protected Vector<JRadioButton> radiobCaseMod;
	
	protected JPanel panelSpecialMod;
	protected JCheckBox checkReverse;
	protected JTextField tfieldMultiplier;
	protected JTextField tfieldMultAmount;
	
	/** Number of Expansion-Modes including "none" */
	protected final static int NumberOfExpansions = 5;
	protected JPanel panelExpansion;
	protected ButtonGroup groupExpansion;
	protected Vector<JRadioButton> radiobExpansion;
	
	/** Number of items in the input popup menu */
	protected final static int NumberOfMenus = 5;
	
	// Various constants
	/** Enumeration for the status labels */
	public enum LAB { MOD, EXP, LENIN, LENOUT, WORDIN, WORDOUT };
	/** Determines which button/action receives which number */
	protected final static int m_SEL_ALL = 0;
	protected final static int m_CUT = 1;
	protected final static int m_COPY = 2;
	protected final static int m_PASTE = 3;
	protected final static int m_DELETE = 4;
	protected final static int b_PASTE = 0;
	protected final static int b_APPLY = 1;
	protected final static int b_COPY = 2;
	protected final static int b_APPLY_AND_COPY = 3;
	protected final static int b_CLIPBOARD = 4;
	protected final static int b_UNDO = 5;
	protected final static int b_REDO = 6;
	protected final static int b_ABOUT = 7;
	
	/** Case Modification None */
	protected final static int CM_NONE = 0;
	protected final static int CM_UPPER = 1;
	protected final static int CM_LOWER = 2;
	protected final static int CM_PROPER = 3;
	protected final static int CM_INVERTED = 4;
	
	/** Expansion None */
	protected final static int EX_NONE = 0;
	protected final static int EX_EXPAND = 1;
	protected final static int EX_INSPAND = 2;
	protected final static int EX_RESPACE = 3;
	protected final static int EX_MULTIPLY = 4;
	
	/** Button (!) Actions - Attention: This is only the String that the Action receives via e.getActionCommand()! */
	protected final static String[] str_ACTIONS = { "paste", "apply", "copy", "apply_and_copy", "clipboard", "undo", "redo", "about", "sel_all", "sel_cut", "sel_copy", "sel_paste", "sel_delete", "out_copy", "out_sel" };
	/** Indices into str_ACTIONS */
	protected static final int  AC_COPY = b_COPY;
	protected static final int  AC_PASTE = b_PASTE;
	protected static final int  AC_APPLY = b_APPLY;
	protected static final int  AC_APPLY_AND_COPY = b_APPLY_AND_COPY;
	protected static final int  AC_CLIPBOARD = b_CLIPBOARD;
	protected static final int  AC_UNDO = b_UNDO;
	protected static final int  AC_REDO = b_REDO;
	protected static final int  AC_ABOUT = b_ABOUT;
	/**
	 * The popup commands start at 8, right after the eight button commands in str_ACTIONS.
	 */
	protected static final int  AC_SEL_ALL = 8;
	protected static final int  AC_SEL_CUT = 9;
	protected static final int  AC_SEL_COPY = 10;
	protected static final int  AC_SEL_PASTE = 11;
	protected static final int  AC_SEL_DELETE = 12;
	protected static final int  AC_OUT_COPY = 13;
	protected static final int  AC_OUT_SEL = 14;
	/** Number of action buttons */
	protected static final int  NumberOfButtons = 8;
	/** Button titles */
	protected final static String[] str_BUTTONS = { "Paste", "Apply", "Copy", "App. & Cpy.", "Clipb.", "Undo", "Redo", "About" };
	/** Popup menu titles */
	protected final static String[] str_MENUS = { "Select All", "Cut", "Copy", "Paste", "Delete" };
	
	// [0] None [1] UPPER [2] lower [3] Proper [4] iNVERTED
	protected final static String[] strCaseMod = {"None", "UPPER", "lower", "Proper", "iNVERTED"};
	// [0] None [1] E x p a n d [2] I n -> spand [3] Respace [4] Multiply
	protected final static String[] strExpansion = {"None", "E x p a n d", "I n -> spand", "Respace", "Multiply" };
	/** To be able to report the current progress through the text there's seperate setting for it. [0] No [1] upper [2] lower [3] proper [4] inverted */
	protected final static String[] strCaseModWork = { "no", "upper", "lower", "proper", "inverted" };
	/** - That goes for the Expansion as well [0] nothing [1] expanding [2] inspanding [3] respacing [4] multiplying */
	protected final static String[] strExpansionWork = { "nothing", "expanding", "inspanding", "respacing", "multiplying" };
	
	/** The main TW window */
	private TextWiz textwiz;
	
	/** Standard labels for the UI statuses */
	protected final static String[] strLabels = { "Mod:", "Exp:", "Len: 0", "Len: 0", "Words: 0", "Words: 0" };
	
	/** Points where threaded processing starts */
	protected final static int CRITICAL_TEXT_LEN = 100000; // threading starts at anything above this length
	
	/** Initialize and construct the GUI components */
	public MainPane(TextWiz twapp) {
		super(new BorderLayout());
		textwiz = twapp;
		// Reduce the undo buffer
		undoman.setLimit(3);
		setupWordTimer();
		setupControls();
	}
	
	/** Sets the left component divider visually. */
	public void setDivider(double divpos) {
		// Ignored quietly if the split pane does not exist yet.
		if (splitpaneInAndOut == null) { return; }
		splitpaneInAndOut.setDividerLocation(divpos);
	}
	
	/** Returns the percentage relative to the width of splitpaneinandout.
	 * @throws IllegalStateException */
	public double getDivider() {
		// Only null before setupControls() has created the split pane.
		if (splitpaneInAndOut == null) { throw new IllegalStateException("Couln't get divider because splitpaneInAndOut is null."); }
		double splitpanewidth = splitpaneInAndOut.getWidth();
		// Divider position as a fraction of the split pane width, e.g. divider at 300 in a 600 px
		// pane gives 0.5; a pane of width 0 yields a non-finite result.
		return (splitpaneInAndOut.getDividerLocation() / splitpanewidth);
	}
	
	/** Set status to newstatus */
	public void setStatus(String newstatus) {
		labelStatus.setText(newstatus);
	}
	
	private void setupWordTimer() {
		timerscheduled = false;
		wtaskid = 0;
	}
	
	/**
	 * Synchronized because the ID is raised on the event thread and read on the Timer's thread.
	 */
	private synchronized void changeTaskID() {
		wtaskid++;
	}
	
	private synchronized int getTaskID() {
		return wtaskid;
	}
	
	private void setupControls() {
		panelTextIO = new JPanel(new GridBagLayout());
		panelControls = new JPanel(new GridBagLayout());
		panelLabels = new JPanel(new GridBagLayout());
		panelBelow = new JPanel(new BorderLayout());
		panelRadios = new JPanel();
		panelRadios.setLayout(new BoxLayout(panelRadios, BoxLayout.LINE_AXIS));
		// Initiate and configure TextIO (Text in- and output) panel
		initiateTextIO();
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1; c.weighty = 1;
		c.insets = new Insets(0, 10, 0, 0);
		initiateStatus();
		c.anchor = GridBagConstraints.LINE_START;
		panelLabels.add(panelStatusIn, c);
		c.gridx = 1;
		panelLabels.add(panelStatusOut, c);
		c.gridx = 0;
		c.insets = new Insets(2,2,2,2);
		// Gives the split pane 55 px of extra height beyond its minimum.
		c.ipady = 55;
		c.fill = GridBagConstraints.BOTH;
		panelTextIO.add(splitpaneInAndOut, c);
		// Resets padding and fill so the components added later do not inherit them.
		c.ipady = 0;
		c.fill = GridBagConstraints.NONE;
		
		// Initiate buttons
		initiateButtons();
		c.anchor = GridBagConstraints.FIRST_LINE_END;
		c.gridx = 0; c.gridy = 0;
		c.insets = new Insets(2,2,2,2);
		panelControls.add(panelButtons, c);
		
		// Initiate radio button panels
		c.insets = new Insets(0,0,0,0);
		// CaseMod radios (no, UPPER, lower, ...)
		initiateCaseModeRadios();
		c.anchor = GridBagConstraints.LINE_START;
		panelCaseMod.setAlignmentY(TOP_ALIGNMENT);
		panelRadios.add(panelCaseMod);
		// Expansion options (none, expand, inspand)
		initiateExpansionRadios();
		panelExpansion.setAlignmentY(TOP_ALIGNMENT);
		panelRadios.add(panelExpansion);
		// Special modifications (multiply etc.)
		initiateSpecialMod();
		panelSpecialMod.setAlignmentY(TOP_ALIGNMENT);
		panelRadios.add(panelSpecialMod);
		c.gridx = 1; c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panelControls.add(panelRadios, c);
		// Finished with the "controls" block
		panelBelow.add(panelControls, BorderLayout.PAGE_START);
		panelBelow.add(panelStatusInfo, BorderLayout.PAGE_END);
		
		// And finally add everything back to this MainPane component
		add(panelLabels, BorderLayout.PAGE_START);
		add(panelTextIO, BorderLayout.CENTER);
		add(panelBelow, BorderLayout.PAGE_END);
		
		createPopupMenu();
	}
	
	public void createPopupMenu() {
		JPopupMenu inpopup = new JPopupMenu();
		JPopupMenu outpopup = new JPopupMenu();
		JMenuItem menuItem;
		for (int i = 0; i < NumberOfMenus; i++) {
			menuItem = new JMenuItem(str_MENUS[i]);
			menuItem.addActionListener(this);
			// Menu item i takes command AC_SEL_ALL + i, e.g. i = 1 gives "sel_cut" (AC_SEL_CUT), so
			// str_MENUS must stay in the same order as the sel_* entries of str_ACTIONS.
			menuItem.setActionCommand(str_ACTIONS[AC_SEL_ALL + i]);
			
			inpopup.add(menuItem);
			
			// Only "Select All" is followed by a separator.
			if (i == m_SEL_ALL) { inpopup.addSeparator(); }
		}
		// Output popup menu
			// Select all
			menuItem = new JMenuItem(str_MENUS[m_SEL_ALL]);
			menuItem.addActionListener(this);
			// Output menu "Select All" maps to out_sel, not sel_all, so it acts on the output
			// area.
			menuItem.setActionCommand(str_ACTIONS[AC_OUT_SEL]);
			outpopup.add(menuItem);
			
			outpopup.addSeparator();
			
			menuItem = new JMenuItem(str_MENUS[m_COPY]);
			menuItem.addActionListener(this);
			// Output menu "Copy" maps to out_copy, which copies the selection of the output area.
			menuItem.setActionCommand(str_ACTIONS[AC_OUT_COPY]);
			outpopup.add(menuItem);
		
		PopupListener popears = new PopupListener(inpopup, outpopup);
		tareaInput.addMouseListener(popears);
		tareaOutput.addMouseListener(popears);
	}
	
	/** Initiate text input/output components */
	public void initiateTextIO() {
		tareaInput = new JTextArea(1, 10);
		tareaOutput = new JTextArea(1, 10);
		scpaneInput = new JScrollPane(tareaInput, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scpaneOutput = new JScrollPane(tareaOutput, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tareaInput.setEditable(true);
		tareaOutput.setEditable(false);
		// Add the input and undo buffer listeners
		tareaInput.getDocument().addDocumentListener(new InputListener());
		tareaInput.getDocument().addUndoableEditListener(new UndoListener());
		
		splitpaneInAndOut = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scpaneInput, scpaneOutput);
		splitpaneInAndOut.setContinuousLayout(true);
		splitpaneInAndOut.setDividerSize(9);
		// The input side receives 65% of any extra width when the split pane is resized.
		splitpaneInAndOut.setResizeWeight(0.65);
	}
	
	/** Initiate the status labels and their private components */
	public void initiateStatus() {
		// Arrays etc. will be initiated here
		panelStatusIn = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelStatusOut = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelStatusInfo = new JPanel(new BorderLayout());
		labelArray = new JLabel[NumberOfStatusLabels];
		
		// make two labels to carefully add the actual labels to
		labelInput = new JLabel("Input:");
		labelOutput = new JLabel("Output:");
		ComponentUtility.setSize(labelInput, 85, 16);
		ComponentUtility.setSize(labelOutput, 85, 16);
		panelStatusIn.add(labelInput);
		panelStatusOut.add(labelOutput);
		
		for (int i = 0; i < NumberOfStatusLabels; i++) {
			JLabel lab = new JLabel( strLabels[i] );
			ComponentUtility.setSize(lab, 80, 16);
			labelArray[i] = lab;
		}
		labelStatus = new JLabel();
		// Give the other two labels some room
		ComponentUtility.setSize(labelArray[LAB.EXP.ordinal()], 100, 16);
		ComponentUtility.setSize(labelArray[LAB.MOD.ordinal()], 100, 16);
		// For simple additions always use ordinal()
		panelStatusIn.add(labelArray[LAB.LENIN.ordinal()]);
		panelStatusIn.add(labelArray[LAB.WORDIN.ordinal()]);
		panelStatusOut.add(labelArray[LAB.LENOUT.ordinal()]);
		panelStatusOut.add(labelArray[LAB.WORDOUT.ordinal()]);
		
		JPanel panelInfoText = new JPanel(new BorderLayout());
		JPanel panelInfoStat = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// Mod and Exp labels
		panelInfoStat.add(labelArray[LAB.MOD.ordinal()]);
		panelInfoStat.add(labelArray[LAB.EXP.ordinal()]);
		panelInfoStat.setBorder(BorderFactory.createEtchedBorder());
		// Info (status) label		
		panelInfoText.add(labelStatus, BorderLayout.CENTER);
		panelInfoText.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0,2,0,2)));
		
		panelStatusInfo.add(panelInfoStat, BorderLayout.LINE_START);
		panelStatusInfo.add(panelInfoText, BorderLayout.CENTER);
	}

	public void initiateSpecialMod() {
		panelSpecialMod = new JPanel();
		panelSpecialMod.setLayout(new BoxLayout(panelSpecialMod, BoxLayout.PAGE_AXIS));
		checkReverse = new JCheckBox("Reverse Order");
		checkReverse.setAlignmentX(LEFT_ALIGNMENT);
		
		panelSpecialMod.add(checkReverse);
		
		JPanel panelMult = new JPanel(new SpringLayout());
		JLabel lab = new JLabel("Multiplier:", SwingConstants.TRAILING);
		panelMult.add(lab);
		tfieldMultiplier = new JTextField(1);
		tfieldMultiplier.setMaximumSize(new Dimension(35, 20));
		lab.setLabelFor(tfieldMultiplier);
		panelMult.add(tfieldMultiplier);
		
		lab = new JLabel("Amount:", SwingConstants.TRAILING);
		panelMult.add(lab);
		tfieldMultAmount = new JTextField(3);
		tfieldMultAmount.setMaximumSize(new Dimension(25, 20));
		lab.setLabelFor(tfieldMultAmount);
		panelMult.add(tfieldMultAmount);
		
		SpringUtilities.makeCompactGrid(panelMult, 2,2,6,6,6,6);
		
		panelMult.setAlignmentX(LEFT_ALIGNMENT);
		panelSpecialMod.add(panelMult);
		
		panelSpecialMod.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Special Mods"));
	}
	
	/** Initialize the case modification radio buttons */
	public void initiateCaseModeRadios() {
		radiobCaseMod = new Vector<JRadioButton>();
		int i;
		// Make an undeactivated radio button for each mode
		for (i = 0; i < NumberOfCaseMods; i++) {
			radiobCaseMod.add(new JRadioButton(strCaseMod[i]));
		}
		// By default, select Upper
		radiobCaseMod.get(CM_UPPER).setSelected(true);
		
		// Make a grouping of each radio button
		groupCaseMod = new ButtonGroup();
		for (i = 0; i < NumberOfCaseMods; i++) {
			groupCaseMod.add(radiobCaseMod.get(i));
		}
		
		// Insert buttons into the panel
		panelCaseMod = new JPanel(new GridLayout(0, 1));
		for (i = 0; i < NumberOfCaseMods; i++) {
			panelCaseMod.add(radiobCaseMod.get(i));
		}
		
		panelCaseMod.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Case Mods"));
	}
	
	/** Initialize the expansion radio buttons */
	public void initiateExpansionRadios() {
		radiobExpansion = new Vector<JRadioButton>();
		int i;
		// Make an undeactivated radio button for each mode
		for (i = 0; i < NumberOfExpansions; i++) {
			radiobExpansion.add(new JRadioButton(strExpansion[i]));
		}
		// By default, no expansion is selected
		radiobExpansion.get(EX_NONE).setSelected(true);
		
		// Make a grouping of each radio button
		groupExpansion = new ButtonGroup();
		for (i = 0; i < NumberOfExpansions; i++) {
			groupExpansion.add(radiobExpansion.get(i));
		}
		
		// Insert buttons into the panel
		panelExpansion = new JPanel(new GridLayout(0, 1));
		for (i = 0; i < NumberOfExpansions; i++) {
			panelExpansion.add(radiobExpansion.get(i));
		}
		
		panelExpansion.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Expansions"));
		panelExpansion.setEnabled(false);
	}

	/** Initialize and create buttons */
	public void initiateButtons() {
		panelButtons = new JPanel(new GridLayout(0, 3, 2, 2));
		buttonArray = new JButton[NumberOfButtons];
		for (int i = 0; i < NumberOfButtons; i++) {
			buttonArray[i] = new JButton(str_BUTTONS[i]);
			buttonArray[i].addActionListener(this);
			// Button i uses str_ACTIONS[i], so the first NumberOfButtons entries of str_ACTIONS,
			// str_BUTTONS and the b_* constants must stay in the same order.
			buttonArray[i].setActionCommand(str_ACTIONS[i]);
			
			panelButtons.add(buttonArray[i]);
		}
	}
	
	public void doClipboard() {
		// Paste, apply, copy: each step works on what the one before left behind. If apply() stops
		// on a failed check or hands off to a background thread, the copy takes whatever the
		// output held at that moment.
		doPaste();
		apply();
		doCopy();
	}
	
	public void doApplyAndCopy() {
		apply();
		doCopy();
	}
	
	public void doPaste() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable content = cb.getContents(this);
		try {
			// Clipboard content that has no string flavor throws, and the catch below leaves the
			// input text unchanged.
			String s = (String) content.getTransferData(DataFlavor.stringFlavor);
			tareaInput.setText(s);
		} catch (Throwable exc) {
			// Any clipboard failure, including no content at all, is only printed; the paste is
			// skipped.
			System.err.println(exc);
		}
	}
	
	public void doCopy() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		String s = tareaOutput.getText();
		StringSelection contents = new StringSelection(s);
		cb.setContents(contents, null);
	}
	
	/** Parses amount, and returns a negative number if it's bad */
	public int getMultiplyAmount() {
		// Returns -1 for text that is not an integer and for negative numbers; 0 is accepted.
		int amount;
		try {
			amount = Integer.parseInt(tfieldMultAmount.getText());
		} catch (NumberFormatException e) { return -1; }
		if (amount < 0) { return -1; }
		return amount;
	}
	
	/** Gets the current case modification according to the radio buttons */
	public int getCurrentCaseMod() {
		// The radio button index is taken as the CM_* value, so buttons must be created in CM_*
		// order; if nothing is selected the result is CM_NONE.
		int cmod = CM_NONE;
		for (int i = 0; i < NumberOfCaseMods; i++) {
			if (radiobCaseMod.get(i).isSelected()) {
				cmod = i;
				break;
			}
		}
		return cmod;
	}
	
	public int getCurrentExpansion() {
		// As with case mods, the button index is the EX_* value and EX_NONE is the fallback.
		int expan = EX_NONE;
		for (int i = 0; i < NumberOfExpansions; i++) {
			if (radiobExpansion.get(i).isSelected()) {
				expan = i;
				break;
			}
		}
		return expan;
	}
	
	public void mainModify(TaskProgInfo tpi) {
		Document doc = tareaInput.getDocument();
		int textlen = doc.getLength();
		Segment seg = new Segment();
		// An empty input gives a zero-length array, and the modifications run on it as normal.
		char[] modichararr = new char[textlen];
		try {
			doc.getText(0, textlen, seg);
		} catch (BadLocationException e) {
			onEventThread(() -> setStatus(e.toString()));
			tpi.setStopped(true);
			return;
		}
		
		// The segment's text starts at seg.offset within seg.array
		System.arraycopy(seg.array, seg.offset, modichararr, 0, textlen);
		modichararr = applyModification(modichararr, tpi);
		
		// update output
		if (!tpi.getCancel()) {
			tpi.setInfotext("moving to output");
			String outtext = new String(modichararr);
			onEventThread(() -> tareaOutput.setText(outtext));
		}
		
		// get and output status
		if (!tpi.getCancel()) {
			updateOutputStatus(modichararr, tpi);
			tpi.setInfotext("finishing");
		}
		
		// Reached on every path, including cancellation, and the read-error branch above also sets
		// it, so whoever watches tpi always sees the task end.
		tpi.setStopped(true);
	}
	
	/** mainModify runs on a worker thread for long texts, so it reads and sets the controls through
	 * here: the job runs on the event thread, and the caller waits for its result. */
	private <T> T onEventThread(Callable<T> job) {
		FutureTask<T> task = new FutureTask<T>(job);
		if (SwingUtilities.isEventDispatchThread()) { task.run(); }
		else { SwingUtilities.invokeLater(task); }
		try { return task.get(); } catch (Exception e) { throw new RuntimeException(e); }
	}
	
	private void onEventThread(Runnable job) { onEventThread(Executors.callable(job)); }
	
	/** This will allow for various text modification mods to be applied to the text */
	public void apply() {
		if (!ValidateControls()) { return; }
		TaskProgInfo t = new TaskProgInfo();
		int textlen = tareaInput.getDocument().getLength();
		// Text longer than CRITICAL_TEXT_LEN (more than 100000 chars; exactly 100000 still runs
		// inline) is modified on a low-priority background thread while a progress dialog shows;
		// shorter text is modified on the calling thread.
		if (textlen > CRITICAL_TEXT_LEN) {
			Thread modthread = new Thread(new ModifyRun(t), "Modify");
			modthread.setPriority(Thread.MIN_PRIORITY);
			modthread.start();
			t.setInfotext("preparing text");
			textwiz.showProgressDialog(t);
		} else {
			mainModify(t);
		}
	}
	
	/** In here all the case modifications and expansions/modifications get performed. You can view this method as what does all the work.
	 * 
	 * @param modichararr char array to be modified
	 * @return the modified char array
	 */
	private char[] applyModification(char[] modichararr, TaskProgInfo tpi) {
		int casemod = onEventThread(this::getCurrentCaseMod);
		int expansion = onEventThread(this::getCurrentExpansion);
		
		// Reversal runs first, so the case mod and the expansion act on the already reversed text.
		if (onEventThread(checkReverse::isSelected)) {
			tpi.setInfotext("reversing...");
			TextManipulator.reverseCharsCrono(modichararr, tpi);
		}

		setCaseModLabel(casemod, tpi);
		switch(casemod) { // Apply case mod.
			case CM_UPPER:
				TextManipulator.toUpperCrono(modichararr, tpi);
				break;
			case CM_LOWER:
				TextManipulator.toLowerCrono(modichararr, tpi);
				break;
			case CM_PROPER:
				TextManipulator.toProperCrono(modichararr, tpi);
				break;
			case CM_INVERTED:
				TextManipulator.toInvertedCrono(modichararr, tpi);
				break;
		}
		
		if (0 <= expansion || expansion <= EX_MULTIPLY) {
			setExpLabel(expansion, tpi);
		}
		switch(expansion) { // expansion mod(s)
			case EX_EXPAND:
				// Case mods change the array in place, while expansions return a new array that
				// must replace the old reference.
				modichararr = TextManipulator.expandStringExCrono(modichararr, ' ', tpi);
				break;
			case EX_INSPAND:
				modichararr = TextManipulator.inspandStringCrono(modichararr, tpi);
				break;
			case EX_RESPACE:
				modichararr = TextManipulator.multiplyCharsInStringCrono(modichararr, ' ', onEventThread(this::getMultiplyAmount), tpi);
				break;
			case EX_MULTIPLY:
				modichararr = TextManipulator.multiplyStringInStringCrono(modichararr, onEventThread(() -> tfieldMultiplier.getText()).toCharArray(), onEventThread(this::getMultiplyAmount), tpi);
				break;
		}
		
		return modichararr; // and be done with it.
	}
	
	/** If returning false, errors with the controls (mainly Expansion buttons) have been detected. If returning true, everything is okay.
	 * On an error a message box reports the problem and the focus is set to the offending field.
	 * @return True if everything is okay and execution can go ahead, false on any error reading or parsing the contents
	 */
	private boolean ValidateControls() {
		int expansion = getCurrentExpansion();
		// Respace and Multiply both need a whole, non-negative Amount; apply() calls this before
		// any modification, so getMultiplyAmount() is only reached with an amount that passed this
		// check.
		if (expansion == EX_RESPACE || expansion == EX_MULTIPLY) {
			int amount;
			// First check if the "Amount" field contains an integer number
			try {
				amount = Integer.parseInt(tfieldMultAmount.getText());
			} catch (NumberFormatException e) {
				MSG.box("The number in the field \"Amount\" is either missing or in a bad format. " +
						"Only whole numbers are allowed.");
				tfieldMultAmount.requestFocus();
				return false;
			}
			// And make sure it isn't negative!
			if (amount < 0) {
				MSG.box("Negative numbers in the field \"Amount\" are not allowed.");
				tfieldMultAmount.requestFocus();
				return false;
			}
		}
		// Now check whether there is any multiplier string present in tfieldMultiplier
		if (expansion == EX_MULTIPLY) {
			String multext = tfieldMultiplier.getText();
			if (multext.length() == 0) {
				MSG.box("You need to specify a multiplier string or character first. For this type a text in the field \"Multiplier\".");
				tfieldMultiplier.requestFocus();
				return false;
			}
		}
		return true; // made it through the checks
	}
	
	private void setCaseModLabel(int cm, TaskProgInfo tpi) {
		// cm must be a valid CM_* index (0 to 4) or the array lookups throw.
		onEventThread(() -> labelArray[LAB.MOD.ordinal()].setText("Mod: " + strCaseMod[cm]));
		tpi.setInfotext("converting to " + strCaseModWork[cm]);
	}
	
	private void setExpLabel(int exp, TaskProgInfo tpi) {
		onEventThread(() -> labelArray[LAB.EXP.ordinal()].setText("Exp: " + strExpansion[exp]));
		// exp must be a valid EX_* index (0 to 4).
		tpi.setInfotext(strExpansionWork[exp]);
	}
	
	/** Main ActionPerformed() for this panel. The actions of the buttons and popup menus are processed here.
	 * See the AC_* constants */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String ac = e.getActionCommand();
			
			// Commands are compared by identity, not equals(); this holds only because every
			// button and menu item got its command string straight from str_ACTIONS, so a command
			// set from any other String instance would match nothing.
			if (ac == str_ACTIONS[AC_COPY]) { doCopy(); }
			else if (ac == str_ACTIONS[AC_PASTE]) {	doPaste(); }
			else if (ac == str_ACTIONS[AC_APPLY]) { apply(); }
			
			else if (ac == str_ACTIONS[AC_APPLY_AND_COPY]) { doApplyAndCopy(); }
			else if (ac == str_ACTIONS[AC_CLIPBOARD]) { doClipboard(); }
			
			else if (ac == str_ACTIONS[AC_UNDO]) {
				if (undoman.canUndo()) {
					undoman.undo();
				}
			}
			else if (ac == str_ACTIONS[AC_REDO]) {
				if (undoman.canRedo()) {
					undoman.redo();
				}
			}
			else if (ac == str_ACTIONS[AC_ABOUT]) {
				textwiz.showAboutDialog();
			}
			
			// For the popup menu
			else if (ac == str_ACTIONS[AC_SEL_ALL]) {
				tareaInput.requestFocus();
				tareaInput.selectAll();
			}
			else if (ac == str_ACTIONS[AC_SEL_CUT]) { tareaInput.cut(); }
			else if (ac == str_ACTIONS[AC_SEL_COPY]) { tareaInput.copy(); }
			else if (ac == str_ACTIONS[AC_SEL_PASTE] ) { tareaInput.paste(); }
			else if (ac == str_ACTIONS[AC_SEL_DELETE]) { tareaInput.replaceSelection(""); }
			else if (ac == str_ACTIONS[AC_OUT_SEL] ) {
				tareaOutput.requestFocus();
				tareaOutput.selectAll();
			}
			else if (ac == str_ACTIONS[AC_OUT_COPY] ) { tareaOutput.copy(); }
			
		} catch (Exception ex) { MSG.err(ex); labelStatus.setText(ex.toString()); }
	} //E - actionPerformed
	
	class PopupListener extends MouseAdapter {
		JPopupMenu inpopmenu;
		JPopupMenu outpopmenu;
		
		PopupListener(JPopupMenu inPopupMenu, JPopupMenu outPopupMenu) {
			inpopmenu = inPopupMenu;
			outpopmenu = outPopupMenu;
		}
		
		/**
		 * Whether a press or a release is the popup trigger depends on the platform, so both are
		 * checked.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
	
		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
	
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// One listener serves both text areas; the event source picks which menu to show.
				if (e.getComponent() == tareaInput) {
					inpopmenu.show(tareaInput, e.getX(), e.getY());
				} else if (e.getComponent() == tareaOutput) {
					outpopmenu.show(tareaOutput, e.getX(), e.getY());
				}
			}
		}
	}
	
	/** Automatically update the input count label. The word count is deferred by a timer. */
	public void updateInputStatus() {
		// The length is shown at once; only the more costly word count is deferred.
		int inlen = tareaInput.getText().length();
		labelArray[LAB.LENIN.ordinal()].setText("Len: " + inlen);
		// Replace any pending word count; only the task with the latest ID does the counting
		if (timerscheduled) { wordtimer.cancel(); }
		wordtimer = new Timer();
		changeTaskID(); // always add 1 to wordtimer's id.
		timerscheduled = true;
		// Delay in milliseconds before the word count runs.
		wordtimer.schedule(new WordCountTask(getTaskID()), 1000);
	}

	/** This is the part for updateInputStatus() since that method uses a Timer */
	public void updateInputStatusWords() {
		int outnum = TextManipulator.getNumberOfWords(tareaInput.getText());
		labelArray[LAB.WORDIN.ordinal()].setText("Words: " + outnum);
	}
	
	/** Use this when the output is actually available to update the output length and word count labels.
	 * usage: modify, find out result, update tareaOutput with what has been returned, pass on to this method. */
	public void updateOutputStatus(char[] newtext, TaskProgInfo tpinfo) {
		int outnum = newtext.length;
		onEventThread(() -> labelArray[LAB.LENOUT.ordinal()].setText("Len: " + outnum));
		// The output length is set before counting, so it already shows while words are still
		// being counted.
		tpinfo.setInfotext("counting words");
		int words = TextManipulator.getNumberOfWordsCrono(newtext, tpinfo);
		onEventThread(() -> labelArray[LAB.WORDOUT.ordinal()].setText("Words: " + words));
	}
	
	///////////////////
	/** Internal class for the Input listener containing the State Listener for Input field */
	protected class InputListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			updateInputStatus();
		}
		
		public void removeUpdate(DocumentEvent e) {
			// setText() on the input arrives as a remove and then an insert, so it triggers two
			// updates; the second one replaces the first one's word count timer.
			updateInputStatus();
		}
		
		public void changedUpdate(DocumentEvent e) {
			// Attribute changes are not relevant for the plain text input
		}
	}
	
	///////////////
	/** The internal class for the UndoManagers's UndoableEditListener in this application */
	protected class UndoListener implements UndoableEditListener {
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// Every edit to the input document is recorded, including the replacement made by a
			// paste.
			undoman.addEdit(e.getEdit());
		}
	}
	
	protected class WordCountTask extends TimerTask {
		private int taskid;
		// made right after wordtimer, so this is the timer that runs this task, even once a newer
		// edit has replaced wordtimer
		private Timer owntimer = wordtimer;
		public WordCountTask(int useid) {
			taskid = useid;
		}
		@Override
		public void run() {
			// The ID check drops a task that had already started before a newer edit cancelled its
			// timer, so only the latest edit's count reaches the label.
			if (getTaskID() == taskid) {
				// the input and the label belong to the event thread
				SwingUtilities.invokeLater(() -> updateInputStatusWords());
			}
			// A java.util.Timer keeps its thread until cancelled, and each one here carries a
			// single task.
			owntimer.cancel();
			timerscheduled = false;
		}
	}
	
	protected class ModifyRun implements Runnable {
		TaskProgInfo taskproginfo;
		public ModifyRun(TaskProgInfo tpinfo) {
			taskproginfo = tpinfo;
		}
		@Override
		public void run() {
			mainModify(taskproginfo);
		}
	}
}

/*
 * Drives the running application through its Swing components, as a user would. start() launches
 * TextWiz once for the whole class and keeps the shown JFrame and its MainPane in static fields,
 * and reset() restores the starting settings before each test. Component changes go through edt,
 * which runs on the event dispatch thread and waits for the result. Clicks that bring up a dialog
 * go through invokeLater, which leaves the test thread free to poll for that dialog by title. A
 * global AWT listener records each dialog title as the dialog is shown.
 */
package renmelix.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of TextWiz, run through the window that TextWiz builds, as a user runs them. */
class TextWizTest
{
	static JFrame frame;
	static MainPane pane;
	/** Title of the last dialog shown */
	static volatile String shown;
	/**
	 * The system clipboard, shared with the application: tests write to it and read it back after
	 * copy actions.
	 */
	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	
	/**
	 * Unlike Runnable, this lets the lambda throw checked exceptions, which edt carries back to
	 * the calling thread.
	 */
	interface EdtTask
	{
		void run() throws Exception;
	}
	
	static void edt(EdtTask task) throws Exception
	{
		// The lambda can only capture effectively final locals, so it uses a one-element array. An
		// exception caught on the event thread is rethrown here, so the test fails on its own
		// thread.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { task.run(); } catch (Exception e) { failure[0] = e; }
		});
		if(failure[0] != null)
			throw failure[0];
	}
	
	static void waitFor(String what, BooleanSupplier cond) throws Exception
	{
		// Polls every 20 ms up to 500 times, about ten seconds. It then checks once more, so a
		// timeout fails with the given message.
		for(int i = 0; i < 500 && !cond.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(cond.getAsBoolean(), what);
	}
	
	/** The dialog of that title, a showing one where there is one */
	static JDialog dialog(String title)
	{
		JDialog found = null;
		// A hidden dialog is kept only while nothing was found, and a showing one replaces any
		// earlier find. A showing dialog of that title therefore wins over hidden ones, and null
		// means none exists.
		for(Window w : Window.getWindows())
			if(w instanceof JDialog && title.equals(((JDialog) w).getTitle()) && (found == null || w.isShowing()))
				found = (JDialog) w;
		return found;
	}
	
	static JDialog waitForDialog(String title) throws Exception
	{
		// The second dialog call is only reached once the first finds a window.
		waitFor("dialog " + title, () -> dialog(title) != null && dialog(title).isShowing());
		return dialog(title);
	}
	
	static <T> T find(Container c, Class<T> type, String text)
	{
		for(Component child : c.getComponents())
		{
			// The search goes depth first. When text is given, a match is read as a JLabel or else
			// cast to JButton, so a text can only be used with those two types.
			if(type.isInstance(child) && (text == null || text.equals(child instanceof JLabel ? ((JLabel) child).getText() : ((JButton) child).getText())))
				return type.cast(child);
			if(child instanceof Container)
			{
				T t = find((Container) child, type, text);
				if(t != null)
					return t;
			}
		}
		return null;
	}
	
	@BeforeAll
	static void start() throws Exception
	{
		TextWiz.main(new String[0]);
		// The frame is found by polling for a showing JFrame, so the test does not depend on the
		// window being up when main returns.
		waitFor("main window", () -> {
			for(Frame f : Frame.getFrames())
				if(f.isShowing() && f instanceof JFrame)
					frame = (JFrame) f;
			return frame != null;
		});
		pane = (MainPane) frame.getContentPane();
		// Records titles as COMPONENT_SHOWN events arrive. Tests clear shown before acting, so
		// waiting on it catches a dialog even after it has closed again.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if(e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof JDialog)
				shown = ((JDialog) e.getSource()).getTitle();
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}
	
	/** Each test starts from the settings the window starts with. */
	@BeforeEach
	void reset() throws Exception
	{
		edt(() -> {
			// doClick fires the radio buttons' action listeners as well as selecting them.
			// setSelected on the check box only changes its state.
			pane.radiobCaseMod.get(MainPane.CM_UPPER).doClick();
			pane.radiobExpansion.get(MainPane.EX_NONE).doClick();
			pane.checkReverse.setSelected(false);
			pane.tfieldMultiplier.setText("");
			pane.tfieldMultAmount.setText("");
		});
	}
	
	String label(MainPane.LAB lab)
	{
		// The labels are indexed by the ordinal of LAB.
		return pane.labelArray[lab.ordinal()].getText();
	}
	
	void apply(String input, int casemod, int expansion) throws Exception
	{
		// Input, settings and the click run in one event-thread task, so Apply sees them all.
		// Callers check the output as soon as this returns, so for these short inputs the result
		// is expected to be in place by then.
		edt(() -> {
			pane.tareaInput.setText(input);
			pane.radiobCaseMod.get(casemod).doClick();
			pane.radiobExpansion.get(expansion).doClick();
			pane.buttonArray[MainPane.b_APPLY].doClick();
		});
	}
	
	String clip() throws Exception
	{
		// Throws if the clipboard holds no text.
		return (String) clipboard.getData(DataFlavor.stringFlavor);
	}
	
	@Test
	void startOpensTheMainWindow()
	{
		assertEquals("TextWiz - 0.2.4", frame.getTitle());
		assertEquals(8, pane.panelButtons.getComponentCount());
		assertNotNull(pane.tareaInput.getParent());
		assertNotNull(pane.tareaOutput.getParent());
		// TextWiz itself listens to the frame's window events.
		assertTrue(java.util.Arrays.stream(frame.getWindowListeners()).anyMatch(l -> l instanceof TextWiz));
		// the Special Mods grid: Amount sits below Multiplier, its field right of its label
		assertTrue(pane.tfieldMultAmount.getY() > pane.tfieldMultiplier.getY());
		assertTrue(pane.tfieldMultAmount.getX() > 0 && pane.tfieldMultAmount.getWidth() > 0);
	}
	
	@Test
	void caseModsChangeTheOutputAndLabels() throws Exception
	{
		// In the order of the cm values 0 to 4: the input unchanged, then upper, lower, proper and
		// inverted case. The double space stays, giving length 16 and 3 words.
		String[] expected = { "hello wORLD  foo", "HELLO WORLD  FOO", "hello world  foo", "Hello World  Foo", "HELLO World  FOO" };
		for(int cm = 0; cm < expected.length; cm++)
		{
			apply("hello wORLD  foo", cm, MainPane.EX_NONE);
			assertEquals(expected[cm], pane.tareaOutput.getText());
			assertEquals("Mod: " + MainPane.strCaseMod[cm], label(MainPane.LAB.MOD));
		}
		assertEquals("Len: 16", label(MainPane.LAB.LENOUT));
		assertEquals("Words: 3", label(MainPane.LAB.WORDOUT));
		
		// Empty input must give empty output and a count of 0 words.
		apply("", MainPane.CM_UPPER, MainPane.EX_NONE);
		assertEquals("", pane.tareaOutput.getText());
		assertEquals("Words: 0", label(MainPane.LAB.WORDOUT));
	}
	
	@Test
	void reverseOrderComesBeforeTheCaseMod() throws Exception
	{
		// Only this test turns reverse on; reset clears it again.
		edt(() -> pane.checkReverse.doClick());
		apply("abc def", MainPane.CM_NONE, MainPane.EX_NONE);
		assertEquals("fed cba", pane.tareaOutput.getText());
		// Reversal comes first, so proper case applied to "fed cba" gives "Fed Cba" and not "feD
		// cbA", which is the reverse of "Abc Def".
		apply("abc def", MainPane.CM_PROPER, MainPane.EX_NONE);
		assertEquals("Fed Cba", pane.tareaOutput.getText());
	}
	
	void expand(String input, int expansion, String multiplier, String amount, String expected) throws Exception
	{
		edt(() -> {
			pane.tfieldMultiplier.setText(multiplier);
			pane.tfieldMultAmount.setText(amount);
		});
		apply(input, MainPane.CM_NONE, expansion);
		assertEquals(expected, pane.tareaOutput.getText());
		assertEquals("Exp: " + MainPane.strExpansion[expansion], label(MainPane.LAB.EXP));
	}
	
	@Test
	void expansions() throws Exception
	{
		expand("abc", MainPane.EX_EXPAND, "", "", "a b c");
		expand("E x p a n d", MainPane.EX_INSPAND, "", "", "Expand");
		// Respace with amount 3 turns each space into three spaces, and amount 0 removes them.
		expand("a b c", MainPane.EX_RESPACE, "", "3", "a   b   c");
		expand("a b c", MainPane.EX_RESPACE, "", "0", "abc");
		expand("a-b-c", MainPane.EX_MULTIPLY, "-", "2", "a--b--c");
		expand("abcab", MainPane.EX_MULTIPLY, "ab", "3", "abababcababab");
	}
	
	void badControls(int expansion, String multiplier, String amount, String message, JTextField focused) throws Exception
	{
		// The caller has set the output to "before", and a refused Apply must leave it unchanged.
		edt(() -> {
			pane.tfieldMultiplier.setText(multiplier);
			pane.tfieldMultAmount.setText(amount);
			pane.tareaInput.setText("a b");
			pane.radiobExpansion.get(expansion).doClick();
		});
		// invokeLater leaves the test thread free to wait for the Note dialog while it is up.
		SwingUtilities.invokeLater(() -> pane.buttonArray[MainPane.b_APPLY].doClick());
		JDialog note = waitForDialog("Note");
		assertNotNull(find(note, JLabel.class, message));
		// The first button in the Note dialog closes it.
		edt(() -> find(note, JButton.class, null).doClick());
		// After the note, focus must return to the field at fault.
		waitFor("focus on the field", focused::isFocusOwner);
		assertEquals("before", pane.tareaOutput.getText());
	}
	
	@Test
	void badAmountOrMultiplierStopsApply() throws Exception
	{
		edt(() -> pane.tareaOutput.setText("before"));
		// A non-number amount, a negative amount and an empty multiplier each bring up their own
		// message.
		badControls(MainPane.EX_RESPACE, "", "x", "The number in the field \"Amount\" is either missing or in a bad format. Only whole numbers are allowed.", pane.tfieldMultAmount);
		badControls(MainPane.EX_MULTIPLY, "-", "-2", "Negative numbers in the field \"Amount\" are not allowed.", pane.tfieldMultAmount);
		badControls(MainPane.EX_MULTIPLY, "", "2", "You need to specify a multiplier string or character first. For this type a text in the field \"Multiplier\".", pane.tfieldMultiplier);
	}
	
	@Test
	void inputCountsFollowTheInput() throws Exception
	{
		edt(() -> pane.tareaInput.setText("x"));
		// Waits until the count for "x" is settled before the next change.
		waitFor("word count", () -> label(MainPane.LAB.WORDIN).equals("Words: 1"));
		edt(() -> pane.tareaInput.setText("one\ttwo\nthree\u00a0four  five"));
		// The length label follows the input at once. The word count lags: right after the change
		// it still shows the 1 word of "x". The 24 characters hold five words, split by a tab, a
		// newline, a no-break space and a double space.
		assertEquals("Len: 24", label(MainPane.LAB.LENIN));
		assertEquals("Words: 1", label(MainPane.LAB.WORDIN));
		waitFor("word count", () -> label(MainPane.LAB.WORDIN).equals("Words: 5"));
	}
	
	@Test
	void clipboardButtons() throws Exception
	{
		clipboard.setContents(new StringSelection("from clipboard"), null);
		// Paste puts the clipboard text into the input.
		edt(() -> pane.buttonArray[MainPane.b_PASTE].doClick());
		assertEquals("from clipboard", pane.tareaInput.getText());
		
		edt(() -> {
			pane.tareaInput.setText("abc");
			// With the default upper case, Apply and Copy leaves "ABC" on the clipboard.
			pane.buttonArray[MainPane.b_APPLY_AND_COPY].doClick();
		});
		assertEquals("ABC", clip());
		
		edt(() -> pane.tareaOutput.setText("output"));
		edt(() -> pane.buttonArray[MainPane.b_COPY].doClick());
		assertEquals("output", clip());
		
		clipboard.setContents(new StringSelection("def"), null);
		// The Clipboard button both pastes "def" into the input and copies the upper-cased result
		// back.
		edt(() -> pane.buttonArray[MainPane.b_CLIPBOARD].doClick());
		assertEquals("def", pane.tareaInput.getText());
		assertEquals("DEF", clip());
	}
	
	@Test
	void undoAndRedoStepThroughTheLastThreeEdits() throws Exception
	{
		edt(() -> {
			pane.tareaInput.setText("");
			for(String s : new String[] { "a", "b", "c", "d" })
				pane.tareaInput.append(s);
			for(int i = 0; i < 4; i++)
				pane.buttonArray[MainPane.b_UNDO].doClick();
		});
		// After four appends and four undos only "a" remains, so the fourth undo changes nothing.
		// One redo then brings back "ab".
		assertEquals("a", pane.tareaInput.getText());
		edt(() -> pane.buttonArray[MainPane.b_REDO].doClick());
		assertEquals("ab", pane.tareaInput.getText());
	}
	
	JPopupMenu rightClick(Component area) throws Exception
	{
		// A right-button press with popupTrigger set, at (5, 5), dispatched straight to the area
		// so that its PopupListener opens the menu.
		edt(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		MainPane.PopupListener popears = (MainPane.PopupListener) java.util.Arrays.stream(area.getMouseListeners())
			.filter(l -> l instanceof MainPane.PopupListener).findFirst().get();
		// The listener holds one menu for the input area and another for the output area.
		JPopupMenu menu = area == pane.tareaInput ? popears.inpopmenu : popears.outpopmenu;
		assertTrue(menu.isVisible());
		return menu;
	}
	
	void click(JPopupMenu menu, String item) throws Exception
	{
		edt(() -> {
			for(Component c : menu.getComponents())
				if(c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item))
					((JMenuItem) c).doClick();
		});
	}
	
	@Test
	void popupMenusActOnTheirArea() throws Exception
	{
		edt(() -> pane.tareaInput.setText("in text"));
		JPopupMenu in = rightClick(pane.tareaInput);
		click(in, "Select All");
		assertEquals("in text", pane.tareaInput.getSelectedText());
		click(in, "Copy");
		assertEquals("in text", clip());
		// Cut empties the input and puts the text on the clipboard, which Paste then brings back.
		click(in, "Cut");
		assertEquals("", pane.tareaInput.getText());
		click(in, "Paste");
		assertEquals("in text", pane.tareaInput.getText());
		click(in, "Select All");
		click(in, "Delete");
		assertEquals("", pane.tareaInput.getText());
		
		edt(() -> pane.tareaOutput.setText("out text"));
		JPopupMenu out = rightClick(pane.tareaOutput);
		// The output menu holds only three items.
		assertEquals(3, out.getComponentCount());
		click(out, "Select All");
		assertEquals("out text", pane.tareaOutput.getSelectedText());
		click(out, "Copy");
		assertEquals("out text", clip());
	}
	
	@Test
	void aboutBoxShowsReadableTextsAndReopens() throws Exception
	{
		// Two rounds check that the dialog opens again after OK has hidden it.
		for(int round = 0; round < 2; round++)
		{
			// About is modal, so it is opened with invokeLater.
			SwingUtilities.invokeLater(() -> pane.buttonArray[MainPane.b_ABOUT].doClick());
			JDialog about = waitForDialog("About");
			assertTrue(about.isModal());
			for(String text : new String[] { "Author:", "Sample Author", "Version:", "0.2.4", "Description:", "Tool for manipulating text" })
			{
				JLabel lab = find(about, JLabel.class, text);
				// Each label must be at least as wide as its preferred size and lie inside the
				// content pane, so no text is cut off.
				assertTrue(lab.getPreferredSize().width <= lab.getWidth(), text + " is cut");
				assertTrue(lab.getX() >= 0 && lab.getX() + lab.getWidth() <= about.getContentPane().getWidth(), text + " is outside");
			}
			edt(() -> find(about, JButton.class, "OK").doClick());
			waitFor("About hidden", () -> !about.isVisible());
		}
	}
	
	String longText()
	{
		// 20000 repeats of six characters: 120000 characters and 40000 two-letter words.
		return "ab cd ".repeat(20000);
	}
	
	@Test
	void longTextRunsBehindTheProgressDialog() throws Exception
	{
		boolean[] offEventThread = new boolean[1];
		edt(() -> {
			// Sets the flag on any output edit made off the event thread; the array lets the
			// lambda write it.
			pane.tareaOutput.getDocument().addUndoableEditListener(e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread());
			pane.tareaInput.setText(longText());
		});
		// the second run reuses the dialog, whose bar is then watched too
		for(int run = 0; run < 2; run++)
		{
			shown = null;
			SwingUtilities.invokeLater(() -> pane.buttonArray[MainPane.b_APPLY].doClick());
			// The test waits on shown rather than on visibility, so a dialog that has already
			// closed again still counts.
			waitFor("Progress shown", () -> "Progress".equals(shown));
			waitFor("Progress closes by itself", () -> !dialog("Progress").isVisible());
			assertEquals(longText().toUpperCase(), pane.tareaOutput.getText());
			assertEquals("Words: 40000", label(MainPane.LAB.WORDOUT));
			if(run == 0)
				edt(() -> find(dialog("Progress"), JProgressBar.class, null).addChangeListener(e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread()));
		}
		assertFalse(offEventThread[0], "output or progress set off the event thread");
	}
	
	@Test
	void stopCancelsALongRun() throws Exception
	{
		edt(() -> {
			pane.tareaInput.setText(longText());
			pane.tareaOutput.setText("before");
		});
		shown = null;
		// The run reads the case mod on the event thread, so Stop, queued behind Apply, is pressed
		// before the run can end.
		SwingUtilities.invokeLater(() -> pane.buttonArray[MainPane.b_APPLY].doClick());
		// Stop is found through dialog("Progress"), so this relies on Apply having already opened
		// the dialog when this task runs.
		SwingUtilities.invokeLater(() -> find(dialog("Progress"), JButton.class, "Stop").doClick());
		waitFor("Progress shown", () -> "Progress".equals(shown));
		waitFor("Progress closes", () -> !dialog("Progress").isVisible());
		// A stopped run leaves the earlier output in place.
		assertEquals("before", pane.tareaOutput.getText());
	}
}

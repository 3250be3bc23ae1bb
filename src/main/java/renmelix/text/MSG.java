/*
 * Static wrappers for parentless JOptionPane dialogs titled "Note" or "Error"; each call blocks
 * until the user closes it.
 */
package renmelix.text;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

public class MSG
{
	public static void box(String msgtext)
	{
		JOptionPane.showMessageDialog(null,
			msgtext,
			"Note",
			JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void err(Exception e)
	{
		StringWriter sw = new StringWriter();
		// Writes the stack trace into a string so it can appear as dialog text.
		e.printStackTrace(new PrintWriter(sw));
		
		JOptionPane.showMessageDialog(null,
			e.toString() + "\r\n" + sw.toString(),
			"Error",
			JOptionPane.ERROR_MESSAGE);
	}
	
	public static void err(String msgtext)
	{
		JOptionPane.showMessageDialog(null,
			msgtext,
			"Error",
			JOptionPane.ERROR_MESSAGE);
	}
}

package renmelix.text;

import java.util.Vector;

/**
 * A list of inclusive ranges found by splitting a character array on the separator characters of a
 * mode.
 */
public class LinearPolyselection
{
	Vector<LinearMonoselection> selections;
	
	public static enum P_SEL_MODE
	{
		/**
		 * Select outside whitespace for the output selections.<br>Blankish: whitespace like. As some don't actually whitespaces.
		 */
		NONBLANKISH,
		/**
		 * Letters act as separators; the selections are the runs of other characters.
		 */
		ALPHABETIC,
		/**
		 * Digits act as separators; the selections are the runs of other characters.
		 */
		NUMERIC
	}
	
	public LinearPolyselection(P_SEL_MODE mode, char[] chararr)
	{
		// Starts with a capacity of 100, which doSelection trims after scanning.
		doSelection(mode, chararr, 100);
	}
	
	public LinearPolyselection(P_SEL_MODE mode, char[] chararr, int startcapacity)
	{
		doSelection(mode, chararr, startcapacity);
	}
	
	/**
	 * Replaces any earlier selections. An empty array gives no selections. NONBLANKISH on "ab  cd"
	 * yields {0, 1} and {4, 5}.
	 */
	public void doSelection(P_SEL_MODE mode, char[] str, int startcap)
	{
		// now the selection begins
		boolean insel = false;
		int strlen = str.length;
		
		int selstart = 0;
		
		selections = new Vector<>(startcap);
		
		// define i here so it can be used later
		int i;
		for(i = 0; i<strlen; i++)
		{
			// if not whitespace-like char
			if(!isModeChar(mode, str[i]))
			{
				if(!insel) // start selection if not already
				{
					selstart = i;
					insel = true;
				}
			}
			else // if whitespace-like char
				if(insel) // end selection if already
				{
					this.add(new LinearMonoselection(selstart, i-1));
					// selstart is set again before the next selection opens, so this reset has no
					// effect on results.
					selstart = 0;
					insel = false;
				}
		}
		if(insel) // a selection is still open at the end of the string
			// i equals the string length here, so subtract 1 for the last index
			this.add(new LinearMonoselection(selstart, i-1));
		
		// trim the capacity
		selections.trimToSize();
	}
	
	public LinearPolyselection(int capacity)
	{
		selections = new Vector<>(capacity);
	}
	
	public LinearPolyselection()
	{
		selections = new Vector<>();
	}
	
	/**
	 * True for characters that separate selections. Any mode other than the first two falls
	 * through to the digit test.
	 */
	public boolean isModeChar(P_SEL_MODE mode, char c)
	{
		if(mode == P_SEL_MODE.NONBLANKISH)
			return TextManipulator.isBlankishChar(c);
		else if(mode == P_SEL_MODE.ALPHABETIC)
			return Character.isLetter(c);
		else
			return Character.isDigit(c);
	}
	
	public void add(LinearMonoselection mono)
	{
		selections.add(mono);
	}
	
	public String[] getFromString(String str)
	{
		// Returns null, not an empty array, when there are no selections.
		if(selections.isEmpty())
			return null;
		
		String[] output = new String[selections.size()];
		
		int i = 0;
		for(LinearMonoselection m : selections)
		{
			output[i] = m.getFromString(str);
			i++;
		}
		return output;
	}
	
	@Override
	public String toString()
	{
		if(selections.isEmpty())
			return "{}";
		
		// primitive sizing
		StringBuffer strbuff = new StringBuffer(selections.size()*28); // 28 fits two ints plus the braces, separator and line break
		
		for(LinearMonoselection sms : selections)
		{
			// Every entry, the last included, ends with CRLF.
			strbuff.append(sms.toString() + "\r\n");
		}
		
		return new String(strbuff);
	}
}

package renmelix.text;

/**
 * An inclusive index range. setSelection keeps both ends non-negative, with start never after end.
 */
public class LinearMonoselection
	implements Cloneable,
		Comparable<LinearMonoselection>
{
	/** Represents the starting index of selection. */
	int start;
	/** Represents the ending index of selection. */
	int end;
	
	/** Constructor using the selection start and end index number as input. */
	public LinearMonoselection(int selStart, int selEnd)
	{
		super();
		setSelection(selStart, selEnd);
	}
	
	/** Constructor with defaults start at zero. */
	public LinearMonoselection()
	{
		super();
		start = 0;
		end = 0;
	}
	
	/**
	 * Set the current selection with input mono-selection object.
	 */
	public void setSelection(LinearMonoselection monosel)
	{
		this.start = monosel.getStart();
		this.end = monosel.getEnd();
	}
	
	/**
	 * Set the current selection.
	 * @param startAt Beginning of selection.
	 * @param endAt End of selection.
	 */
	public void setSelection(int startAt, int endAt)
	{
		int s, e, t;
		// Negative indices are taken as their absolute value, so (-3, 5) is stored as {3, 5}.
		s = StrictMath.abs(startAt);
		e = StrictMath.abs(endAt);
		
		// use swap for safety if s goes after e
		if(s > e)
		{
			// For example, (7, 2) is stored as {2, 7}.
			t = s;
			s = e;
			e = t;
		}
		this.start = s;
		this.end = e;
	}
	
	/** Index of selection start */
	public int getStart()
	{	
		return start;
	}
	
	/** Index of selection end */
	public int getEnd()
	{
		return end;
	}
	
	/**
	 * Get the selected part of the string.
	 * @param str String containing selection.
	 * @return String that is selected in input string.
	 * <br><code>null</code> if input string is null.
	 * <code>""</code> if the selection starts outside the string.
	 */
	public String getFromString(String str)
	{
		// check if null
		if(str == null)
			return null;
		
		// check if selection is outside
		int slen = str.length();
		// The end is inclusive. For "hello", {1, 3} gives "ell", and an end past the string is
		// clipped, so {2, 9} gives "llo".
		if(slen <= start)
			return ""; // length method can't return negative at most can return 0 if the text is empty
		int modend;
		if(slen <= end)
			modend =slen-1; // this will not return -1 unless input string is empty which is already discarded
		else
			modend = end;
		
		// substring excludes its end index, hence modend+1.
		String output = str.substring(start, modend+1);
		return output;
	}
	
	// cloning
	@Override
	public Object clone()
	{
		return new LinearMonoselection(start, end);
	}
	
	// comparing
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof LinearMonoselection)
		{
			LinearMonoselection mono = (LinearMonoselection) obj;
			// Equal exactly when compareTo returns 0.
			if(this.start == mono.getStart() && this.end == mono.getEnd())
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Orders by start, then by end, so {2, 5} sorts before {2, 7}, which sorts before {3, 4}.
	 */
	@Override
	public int compareTo(LinearMonoselection monosel)
	{
		int otherstart = monosel.getStart();
		int otherend = monosel.getEnd();
		
		if(this.start > otherstart)
			return 1;
		else if(this.start < otherstart)
			return -1;
		else
		{
			if(this.end > otherend)
				return 1;
			else if(this.end < otherend)
				return -1;
			else
				return 0;
		}
	}
	
	// to readable string {start, end}
	@Override
	public String toString()
	{
		return "{" + String.valueOf(start) + ", " + String.valueOf(end) + "}";
	}
}

package renmelix.text;

import java.util.Arrays;

/**
 * The text modifications behind Apply and the word counts. The "Crono" members run under a
 * TaskProgInfo: they report how far through the array they are and return as soon as a
 * cancellation is requested, in which case what they leave behind is never shown.
 */
public class TextManipulator
{
	/**
	 * Whether a character is whitespace-like: Java's whitespace and the space characters it does
	 * not call whitespace, such as the no-break space.
	 */
	public static boolean isBlankishChar(char c)
	{
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}
	
	/** Reports the progress on reaching index i of len and tells whether the run is to stop. */
	private static boolean stopAt(int i, int len, TaskProgInfo tpi)
	{
		tpi.setProgress((float) (i+1) / len);
		return tpi.getCancel();
	}
	
	/** Number of runs of non-blankish characters, "one two  three" gives 3. */
	public static int getNumberOfWords(String str)
	{
		return new LinearPolyselection(LinearPolyselection.P_SEL_MODE.NONBLANKISH, str.toCharArray()).selections.size();
	}
	
	public static int getNumberOfWordsCrono(char[] chararr, TaskProgInfo tpi)
	{
		int words = 0;
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
			// a word starts at a non-blankish character with none of its kind before it
			if(!isBlankishChar(chararr[i]) && (i == 0 || isBlankishChar(chararr[i-1])))
				words++;
		return words;
	}
	
	public static void reverseCharsCrono(char[] chararr, TaskProgInfo tpi)
	{
		int half = chararr.length/2;
		for(int i = 0; i<half && !stopAt(i, half, tpi); i++)
		{
			char t = chararr[i];
			chararr[i] = chararr[chararr.length-1-i];
			chararr[chararr.length-1-i] = t;
		}
	}
	
	public static void toUpperCrono(char[] chararr, TaskProgInfo tpi)
	{
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
			chararr[i] = Character.toUpperCase(chararr[i]);
	}
	
	public static void toLowerCrono(char[] chararr, TaskProgInfo tpi)
	{
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
			chararr[i] = Character.toLowerCase(chararr[i]);
	}
	
	/** The first character of each word goes upper case, the rest of the word lower case. */
	public static void toProperCrono(char[] chararr, TaskProgInfo tpi)
	{
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
			if(i == 0 || isBlankishChar(chararr[i-1]))
				chararr[i] = Character.toUpperCase(chararr[i]);
			else
				chararr[i] = Character.toLowerCase(chararr[i]);
	}
	
	public static void toInvertedCrono(char[] chararr, TaskProgInfo tpi)
	{
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
			if(Character.isUpperCase(chararr[i]))
				chararr[i] = Character.toLowerCase(chararr[i]);
			else
				chararr[i] = Character.toUpperCase(chararr[i]);
	}
	
	/** Puts expchar between every two neighbours, "abc" with ' ' gives "a b c". */
	public static char[] expandStringExCrono(char[] chararr, char expchar, TaskProgInfo tpi)
	{
		char[] output = new char[chararr.length == 0 ? 0 : chararr.length*2-1];
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
		{
			output[i*2] = chararr[i];
			if(i > 0)
				output[i*2-1] = expchar;
		}
		return output;
	}
	
	/** Undoes expandStringExCrono by keeping the characters at even positions only. */
	public static char[] inspandStringCrono(char[] chararr, TaskProgInfo tpi)
	{
		char[] output = new char[(chararr.length+1)/2];
		for(int i = 0; i<chararr.length && !stopAt(i, chararr.length, tpi); i++)
			if(NumberAnalyzer.isEven(i))
				output[i/2] = chararr[i];
		return output;
	}
	
	/** Each occurrence of multchar stands amount times, 0 removes it. */
	public static char[] multiplyCharsInStringCrono(char[] chararr, char multchar, int amount, TaskProgInfo tpi)
	{
		return multiplyStringInStringCrono(chararr, new char[] { multchar }, amount, tpi);
	}
	
	/**
	 * Each occurrence of multiplier, found left to right without overlap, stands amount times:
	 * "abcab" with "ab" and 3 gives "abababcababab".
	 */
	public static char[] multiplyStringInStringCrono(char[] chararr, char[] multiplier, int amount, TaskProgInfo tpi)
	{
		int len = chararr.length;
		int multlen = multiplier.length;
		StringBuilder strbuff = new StringBuilder(len);
		
		int i = 0;
		while(i<len && !stopAt(i, len, tpi))
		{
			if(multlen > 0 && i+multlen <= len && Arrays.equals(chararr, i, i+multlen, multiplier, 0, multlen))
			{
				for(int n = 0; n<amount; n++)
					strbuff.append(multiplier);
				i += multlen;
			}
			else
			{
				strbuff.append(chararr[i]);
				i++;
			}
		}
		
		char[] output = new char[strbuff.length()];
		strbuff.getChars(0, output.length, output, 0);
		return output;
	}
}

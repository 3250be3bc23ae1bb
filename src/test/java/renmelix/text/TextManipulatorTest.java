/*
 * Checks the TextManipulator modifications and the selection classes directly, without the window.
 * Each test method gets a fresh instance under JUnit's default lifecycle, so the shared
 * TaskProgInfo field carries progress and the cancel flag only across the calls within one test.
 * Word counts are checked both through LinearPolyselection ranges and through the Crono count.
 * LinearMonoselection is checked for ordering and for clipping to a string.
 */
package renmelix.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The rules that Apply and the counts rest on, and the text ranges. */
class TextManipulatorTest
{
	TaskProgInfo tpi = new TaskProgInfo();
	
	char[] chars(String s)
	{
		return s.toCharArray();
	}
	
	@Test
	void caseModsOnEmptyTextAndBlankishBounds()
	{
		// An empty array must pass every in-place modification without an exception; for
		// reverseCharsCrono, half is 0, so its loop never starts.
		char[] empty = new char[0];
		TextManipulator.toUpperCrono(empty, tpi);
		TextManipulator.toLowerCrono(empty, tpi);
		TextManipulator.toProperCrono(empty, tpi);
		TextManipulator.toInvertedCrono(empty, tpi);
		TextManipulator.reverseCharsCrono(empty, tpi);
		
		// Java does not call the no-break space whitespace, so "tWO" and "tHREE" are only split
		// because isBlankishChar also takes space characters.
		char[] text = chars("oNE\ttWO\u00a0tHREE");
		TextManipulator.toProperCrono(text, tpi);
		assertEquals("One\tTwo\u00a0Three", new String(text));
		// stopAt sets progress to (i+1)/len, so the last index of this 13-character text gives
		// 13/13 = 1.
		assertEquals(1f, tpi.getProgress());
		
		text = chars("abcd");
		// Even length: half is 2, so 0 swaps with 3 and 1 swaps with 2.
		TextManipulator.reverseCharsCrono(text, tpi);
		assertEquals("dcba", new String(text));
	}
	
	@Test
	void expansionsOnTheirEdges()
	{
		assertEquals("", new String(TextManipulator.expandStringExCrono(new char[0], ' ', tpi)));
		// One character gives an output length of 1*2-1 = 1, so no expchar is placed.
		assertEquals("a", new String(TextManipulator.expandStringExCrono(chars("a"), ' ', tpi)));
		assertEquals("", new String(TextManipulator.inspandStringCrono(new char[0], tpi)));
		// (3+1)/2 = 2 slots, filled from the even positions 0 and 2.
		assertEquals("ac", new String(TextManipulator.inspandStringCrono(chars("abc"), tpi)));
		// Amount 0 appends each matched space zero times, so every space is dropped.
		assertEquals("abc", new String(TextManipulator.multiplyCharsInStringCrono(chars(" a b c "), ' ', 0, tpi)));
		// found left to right without overlap; a part at the end is left alone
		assertEquals("aaaaa", new String(TextManipulator.multiplyStringInStringCrono(chars("aaa"), chars("aa"), 2, tpi)));
		// With amount 0 the match "ab" at index 0 vanishes, and "cb" is copied unchanged.
		assertEquals("cb", new String(TextManipulator.multiplyStringInStringCrono(chars("abcb"), chars("ab"), 0, tpi)));
	}
	
	@Test
	void cancelStopsACronoRun()
	{
		// Every Crono loop checks the cancel flag in its condition right after setting progress.
		// Each call below therefore returns before its first step: the text stays unchanged, the
		// count stays 0 and the multiplier output is empty.
		tpi.setCancel(true);
		char[] text = chars("abc def");
		TextManipulator.reverseCharsCrono(text, tpi);
		TextManipulator.toUpperCrono(text, tpi);
		TextManipulator.toInvertedCrono(text, tpi);
		assertEquals("abc def", new String(text));
		assertEquals(0, TextManipulator.getNumberOfWordsCrono(text, tpi));
		assertEquals("", new String(TextManipulator.multiplyStringInStringCrono(text, chars("a"), 5, tpi)));
	}
	
	@Test
	void wordCountsRestOnNonblankishRanges()
	{
		assertEquals(4, TextManipulator.getNumberOfWords("one two  three\nfour"));
		assertEquals(0, TextManipulator.getNumberOfWords(""));
		// The leading and trailing spaces, the no-break space and the tab all count as separators.
		assertEquals(3, TextManipulator.getNumberOfWordsCrono(chars(" a\u00a0b\tc "), tpi));
		
		LinearPolyselection words = new LinearPolyselection(LinearPolyselection.P_SEL_MODE.NONBLANKISH, chars("ab  cd"));
		// As expected here, a range includes both of its ends, as {0, 1} covers "ab", and each
		// range is followed by CRLF.
		assertEquals("{0, 1}\r\n{4, 5}\r\n", words.toString());
		assertArrayEquals(new String[] { "ab", "cd" }, words.getFromString("ab  cd"));
		assertEquals("{}", new LinearPolyselection(LinearPolyselection.P_SEL_MODE.NONBLANKISH, new char[0]).toString());
		// A selection built without a mode or a text yields null, not an empty array.
		assertNull(new LinearPolyselection().getFromString("ab"));
		
		// The test expects ALPHABETIC to return the runs between letters and NUMERIC the runs
		// between digits.
		assertArrayEquals(new String[] { "12", "3" }, new LinearPolyselection(LinearPolyselection.P_SEL_MODE.ALPHABETIC, chars("ab12cd3")).getFromString("ab12cd3"));
		assertArrayEquals(new String[] { "ab", "cd" }, new LinearPolyselection(LinearPolyselection.P_SEL_MODE.NUMERIC, chars("ab12cd3")).getFromString("ab12cd3"));
	}
	
	@Test
	void monoselectionOrdersAndClips()
	{
		LinearMonoselection[] sels = { new LinearMonoselection(3, 4), new LinearMonoselection(7, 2), new LinearMonoselection(-2, 5) };
		Arrays.sort(sels);
		// As this output expects, each pair is stored low end first, and -2 comes out as 2.
		// Sorting then goes by start and then by end.
		assertEquals("[{2, 5}, {2, 7}, {3, 4}]", Arrays.toString(sels));
		assertEquals(new LinearMonoselection(5, 2), sels[0]);
		
		assertEquals("ell", new LinearMonoselection(1, 3).getFromString("hello"));
		// An end past the string is clipped to its length, and a start at the length gives an
		// empty string.
		assertEquals("llo", new LinearMonoselection(2, 9).getFromString("hello"));
		assertEquals("", new LinearMonoselection(5, 9).getFromString("hello"));
		assertNull(new LinearMonoselection(0, 1).getFromString(null));
	}
}

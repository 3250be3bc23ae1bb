package renmelix.text;

public class NumberAnalyzer
{
	/**
	 * Determine whether a number is even or not.
	 * @param num Integer number to be determined based on even or not.
	 * @return <code>true</code> if integer number is an even number,
	 * <code>false</code> if not.
	 */
	public static boolean isEven(int num)
	{
		// Also right for negatives: -3 % 2 is -1, not 0, so odd negatives return false.
		return num % 2 == 0;
	}
}

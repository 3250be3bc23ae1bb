/*
 * Static helpers that fix a component to one size by setting its minimum, preferred and maximum
 * sizes alike, and report those sizes in an MSG box.
 */
package renmelix.text;

import java.awt.Component;
import java.awt.Dimension;

public class ComponentUtility
{
	public static void setSize(Component c, int width, int height)
	{
		setSize(c, new Dimension(width, height));
	}
	
	public static void setSize(Component c, Dimension dim)
	{
		c.setMinimumSize(dim);
		c.setPreferredSize(dim);
		c.setMaximumSize(dim);
	}
	
	public static void showSizes(Component c)
	{
		MSG.box(new StringBuilder()
			.append("minimumSize   = " + c.getMinimumSize() + "\n")
			.append("preferredSize = " + c.getPreferredSize() + "\n")
			.append("maximumSize   = " + c.getMaximumSize())
			.toString()
		);
	}
}

// Stand-in for the SpringUtilities helper of the Swing tutorial, which no package registry serves.
// It holds only the member TextWiz calls (MainPane.initiateSpecialMod), written from that caller.
package renmelix.text;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities
{
	/**
	 * Lays the first rows*cols children of a SpringLayout parent out as a grid, row by row. Each
	 * column is as wide as its widest cell and each row as tall as its tallest, the pads lie
	 * between the cells, the first cell starts at initialX/initialY and the parent is sized to hold
	 * it all.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
		int initialX, int initialY, int xPad, int yPad)
	{
		SpringLayout layout = (SpringLayout) parent.getLayout();
		int[] widths = new int[cols];
		int[] heights = new int[rows];
		
		for(int i = 0; i<rows*cols; i++)
		{
			Dimension d = parent.getComponent(i).getPreferredSize();
			widths[i%cols] = Math.max(widths[i%cols], d.width);
			heights[i/cols] = Math.max(heights[i/cols], d.height);
		}
		
		int x = initialX, y = initialY;
		for(int r = 0; r<rows; r++)
		{
			x = initialX;
			for(int c = 0; c<cols; c++)
			{
				Component cell = parent.getComponent(r*cols + c);
				SpringLayout.Constraints cons = layout.getConstraints(cell);
				cons.setX(Spring.constant(x));
				cons.setY(Spring.constant(y));
				cons.setWidth(Spring.constant(widths[c]));
				cons.setHeight(Spring.constant(heights[r]));
				x += widths[c] + xPad;
			}
			y += heights[r] + yPad;
		}
		
		// x and y now stand one pad past the last column and row
		SpringLayout.Constraints pcons = layout.getConstraints(parent);
		pcons.setConstraint(SpringLayout.EAST, Spring.constant(x));
		pcons.setConstraint(SpringLayout.SOUTH, Spring.constant(y));
	}
}

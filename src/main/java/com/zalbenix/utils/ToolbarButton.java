package com.zalbenix.utils;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that always reports centred vertical alignment, so toolbar items line up.
 */
final class ToolbarButton extends JButton
{
   ToolbarButton (Icon image)
   {
		super (image);
   }

   public float getAlignmentY()
   {
		return 0.5f;
   }

}

/*
 * Converts colors between string and Color form and compares stacks as paths read from their
 * bottom element. The path helpers reverse each input through reverseStack, which leaves the
 * caller's stack intact, so popping the copy walks from the root and elements match by equals.
 */
package com.zalbenix.xmleditor.utils;

import java.awt.Color;
import java.util.Stack;

import com.zalbenix.css.WebColors;

public class ColorStackUtils {

    private static boolean enabled = false;

    public static Color parseColor (String colorValue) {
        Color color = null;
        if (colorValue.equals ("red")) {
            color = WebColors.WEB_RED;
        } else {
            // Any value but "red" is read as "#rrggbb", so "#ff8000" gives 255, 128, 0.
            int red = Integer.parseInt (colorValue.substring (1, 3), 16);
            int green = Integer.parseInt (colorValue.substring (3, 5), 16);
            int blue = Integer.parseInt (colorValue.substring (5, 7), 16);
            color = new Color (red, green, blue);
        }
        return color;
    }

    public static boolean pathsDiverge (Stack path1, Stack path2) {
        path1 = ColorStackUtils.reverseStack (path1);
        path2 = ColorStackUtils.reverseStack (path2);

        // The first unequal pair is popped before the break, so [a,b,c] and [a,d,e] leave c and e
        // and yield true, while [a,b] and [a,c] leave nothing and yield false.
        while(!path1.empty() && !path2.empty()) {
            Object el1 = path1.pop();
            Object el2 = path2.pop();
            if (!el1.equals (el2)) {
                break;
            }
        }

        return !path1.isEmpty() && !path2.isEmpty();
    }

    public static String toHexString (Color color) {
        String red = Integer.toHexString (color.getRed());
        String green = Integer.toHexString (color.getGreen());
        String blue = Integer.toHexString (color.getBlue());

        // Pads each channel to two digits, so 10 becomes "0a".
        if (red.length() == 1) {
            red = "0" + red;
        }

        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }

        return "#"+red+green+blue;
    }

    /**
     * Empties the input into temp, which then holds the reversed order, and refills the input in
     * its original order. The input is restored on return.
     */
    public static Stack reverseStack (Stack initialStack) {
        Stack temp = new Stack();
        while(!initialStack.empty()) {
            temp.push (initialStack.pop());
        }


        // The copy survives the loop below, which drains temp to refill the input.
        Stack result = (Stack) temp.clone();
        while(!temp.empty()) {
            initialStack.push (temp.pop());
        }
        return result;
    }

    public static Stack commonPrefix (Stack path1, Stack path2) {
        path1 = ColorStackUtils.reverseStack (path1);
        path2 = ColorStackUtils.reverseStack (path2);
        Stack common = new Stack();
        while(!path1.empty() && !path2.empty()) {
            Object top1 = path1.peek();
            Object top2 = path2.peek();
            // Peeking keeps the first mismatch out of common, so [a,b,c] and [a,b,d] give a,b with
            // b on top.
            if (top1.equals (top2)) {
                common.push (path1.pop());
                path2.pop();
            } else {
                break;
            }
        }

        return common;
    }

    public static double toRadians (double degrees) {
        return degrees / 180.0 * Math.PI;
    }
}

/*
 * Collects the constants shared by the CSS code as interface fields, each implicitly public,
 * static and final. Property ids run from 0 to 61 and each picks its name out of PROPERTY_NAMES.
 * Most property ids, and the keyword codes, also have a BOXED_ Integer twin holding the same
 * number for places that need an object rather than an int. The keyword codes for display, list
 * styles, alignment, background, white-space and the table properties are separate small
 * numberings, so one number means different things in different groups. Defaults for margins,
 * indent, line height, font size and two colors come last, before the name table.
 */
package com.zalbenix.css;

import java.awt.Color;

public interface CssConstants {
     String EMPTY_STRING = "";

     // property ids, each one the index of its name in PROPERTY_NAMES
     int MARGIN_TOP = 0;
     int MARGIN_BOTTOM = 1;
     int MARGIN_LEFT = 2;
     int MARGIN_RIGHT = 3;
     int TEXT_INDENT = 4;
     int LINE_HEIGHT = 5;
     int BACKGROUND_COLOR = 6;
     int COLOR = 7;
     int FONT_FAMILY = 8;
     int FONT_SIZE = 9;
     int TEXT_ALIGN = 10;
     int FONT_WEIGHT = 11;
     int FONT_STYLE = 12;
     int TEXT_DECORATION = 13;
     int WHITE_SPACE = 14;
     int DISPLAY = 15;
     int BACKGROUND_IMAGE = 16;
     int LIST_STYLE_TYPE = 17;
     int ICON = 18;
     int ATTRIBUTE_LIST = 19;
     int SPECIAL_NAME = 20;
     int DESCRIPTION = 21;
     int FOLLOW_UP = 22;
     int CONTENT = 23;
     int PADDING_TOP = 24;
     int PADDING_BOTTOM = 25;
     int PADDING_LEFT = 26;
     int PADDING_RIGHT = 27;
     int BORDER_TOP_WIDTH = 28;
     int BORDER_BOTTOM_WIDTH = 29;
     int BORDER_LEFT_WIDTH = 30;
     int BORDER_RIGHT_WIDTH = 31;
     int BORDER_TOP_COLOR = 32;
     int BORDER_BOTTOM_COLOR = 33;
     int BORDER_LEFT_COLOR = 34;
     int BORDER_RIGHT_COLOR = 35;
     int BORDER_TOP_STYLE = 36;
     int BORDER_BOTTOM_STYLE = 37;
     int BORDER_LEFT_STYLE = 38;
     int BORDER_RIGHT_STYLE = 39;
     /**
      * Ids from here mix the shorthand names border-width, border-style, margin, padding,
      * border-color, border and font with other properties, such as plugin-view at 44, so id order
      * says nothing about grouping.
      */
     int BORDER_WIDTH = 40;
     int BORDER_STYLE = 41;
     int MARGIN = 42;
     int PADDING = 43;
     int PLUGIN_VIEW = 44;
     int BORDER_COLOR = 45;
     int BORDER = 46;
     int BORDER_TOP = 47;
     int BORDER_BOTTOM = 48;
     int BORDER_LEFT = 49;
     int BORDER_RIGHT = 50;
     int VERTICAL_ALIGN = 51;
     int TEXT_TRANSFORM = 52;
     int FONT = 53;
     int BORDER_COLLAPSE = 54;
     int BORDER_SPACING = 55;
     int CAPTION_SIDE = 56;
     int EMPTY_CELLS = 57;
     int TABLE_LAYOUT = 58;
     int LIST_STYLE_IMAGE = 59;
     int LIST_STYLE_POSITION = 60;
     /**
      * LIST_STYLE, 61, is the highest id and the index of the last name; for example,
      * PROPERTY_NAMES[FONT_SIZE] is PROPERTY_NAMES[9], "font-size". A new property takes id 62 and
      * its name goes at the end of PROPERTY_NAMES, because inserting a name earlier shifts every
      * later index away from its id.
      */
     int LIST_STYLE = 61;

     float FLOAT_THREE = 3f;
     float FLOAT_FIVE = 5f;
     float FLOAT_ONE = 1f;

     /**
      * Each new call makes its own object, so BOXED_FLOAT_ONE == Float.valueOf(1f) is false while
      * equals is true; compare these and every BOXED_ Integer below by equals or by their
      * primitive value, never by ==.
      */
     Float BOXED_FLOAT_THREE = new Float(FLOAT_THREE);
     Float BOXED_FLOAT_FIVE = new Float(FLOAT_FIVE);
     Float BOXED_FLOAT_ONE = new Float(FLOAT_ONE);

     /**
      * Each boxed property id holds the same number as its int id, here 14 for WHITE_SPACE, and
      * Integer equals and hashCode go by value, so any Integer 14 matches it as a hash key.
      */
     Integer BOXED_WHITE_SPACE = new Integer( 14 );
     Integer BOXED_DISPLAY = new Integer( 15 );

     Integer BOXED_BACKGROUND_IMAGE = new Integer( 16 );
     Integer BOXED_LIST_STYLE_TYPE = new Integer( 17 );
     Integer BOXED_ICON = new Integer( 18 );
     Integer BOXED_ATTRIBUTE_LIST = new Integer( 19 );
     Integer BOXED_SPECIAL_NAME = new Integer( 20 );
     Integer BOXED_DESCRIPTION = new Integer( 21 );

     Integer BOXED_FOLLOW_UP = new Integer( 22 );
     /**
      * Declaration order does not follow the ids: 13, 51, 52 and 23 match TEXT_DECORATION,
      * VERTICAL_ALIGN, TEXT_TRANSFORM and CONTENT. The literals do not refer to the int constants,
      * so changing an int id means changing its boxed twin by hand.
      */
     Integer BOXED_TEXT_DECORATION = new Integer( 13 );
     Integer BOXED_VERTICAL_ALIGN = new Integer( 51 );
     Integer BOXED_TEXT_TRANSFORM = new Integer( 52 );
     Integer BOXED_CONTENT = new Integer( 23 );


     Integer BOXED_MARGIN_TOP = new Integer( 0 );
     Integer BOXED_MARGIN_BOTTOM = new Integer( 1 );
     Integer BOXED_MARGIN_LEFT = new Integer( 2 );
     Integer BOXED_MARGIN_RIGHT = new Integer( 3 );

     Integer BOXED_PADDING_TOP = new Integer( 24 );
     Integer BOXED_PADDING_BOTTOM = new Integer( 25 );
     Integer BOXED_PADDING_LEFT = new Integer( 26 );
     Integer BOXED_PADDING_RIGHT = new Integer( 27 );
     Integer BOXED_BORDER_TOP_WIDTH = new Integer( 28 );

     Integer BOXED_BORDER_BOTTOM_WIDTH = new Integer( 29 );
     Integer BOXED_BORDER_LEFT_WIDTH = new Integer( 30 );

     Integer BOXED_BORDER_RIGHT_WIDTH = new Integer( 31 );

     Integer BOXED_BORDER_TOP_COLOR = new Integer( 32 );
     Integer BOXED_BORDER_BOTTOM_COLOR = new Integer( 33 );

     Integer BOXED_BORDER_LEFT_COLOR = new Integer( 34 );
     Integer BOXED_BORDER_RIGHT_COLOR = new Integer( 35 );

     Integer BOXED_BORDER_TOP_STYLE = new Integer( 36 );
     Integer BOXED_BORDER_BOTTOM_STYLE = new Integer( 37 );
     Integer BOXED_BORDER_LEFT_STYLE = new Integer( 38 );
     Integer BOXED_BORDER_RIGHT_STYLE = new Integer( 39 );

     Integer BOXED_PLUGIN_VIEW = new Integer( 44 );
     Integer BOXED_BORDER_WIDTH = new Integer( 40 );

     Integer BOXED_BORDER_STYLE = new Integer( 41 );
     Integer BOXED_MARGIN = new Integer( 42 );
     Integer BOXED_PADDING = new Integer( 43 );

     Integer BOXED_BORDER_COLOR = new Integer( 45 );
     Integer BOXED_BORDER = new Integer( 46 );
     Integer BOXED_BORDER_TOP = new Integer( 47 );

     Integer BOXED_BORDER_RIGHT = new Integer( 50 );

     Integer BOXED_BORDER_BOTTOM = new Integer( 48 );
     Integer BOXED_BORDER_LEFT = new Integer( 49 );

     Integer BOXED_FONT = new Integer( 53 );
     Integer BOXED_BORDER_COLLAPSE = new Integer( 54 );
     Integer BOXED_BORDER_SPACING = new Integer( 55 );

     Integer BOXED_CAPTION_SIDE = new Integer( 56 );

     Integer BOXED_EMPTY_CELLS = new Integer( 57 );
     Integer BOXED_TABLE_LAYOUT = new Integer( 58 );
     Integer BOXED_LIST_STYLE_IMAGE = new Integer( 59 );

     Integer BOXED_LIST_STYLE_POSITION = new Integer( 60 );
     Integer BOXED_LIST_STYLE = new Integer( 61 );

     /**
      * Display codes run from 1 to 16 with no gaps, so 0 is not a display value.
      */
     int DISPLAY_INLINE = 1;
     int DISPLAY_BLOCK = 2;
     int DISPLAY_LIST_ITEM = 3;
     int DISPLAY_RUN_IN = 4;
     int DISPLAY_COMPACT = 5;
     int DISPLAY_MARKER = 6;
     int DISPLAY_TABLE = 7;
     int DISPLAY_INLINE_TABLE = 8;
     int DISPLAY_TABLE_ROW_GROUP = 9;
     int DISPLAY_TABLE_HEADER_GROUP = 10;
     int DISPLAY_TABLE_FOOTER_GROUP = 11;
     int DISPLAY_TABLE_ROW = 12;

     int DISPLAY_TABLE_COLUMN_GROUP = 13;
     int DISPLAY_TABLE_COLUMN = 14;
     int DISPLAY_TABLE_CELL = 15;
     int DISPLAY_TABLE_CAPTION = 16;

     Integer BOXED_DISPLAY_INLINE = new Integer( 1 );
     Integer BOXED_DISPLAY_BLOCK = new Integer( 2 );
     Integer BOXED_DISPLAY_LIST_ITEM = new Integer( 3 );
     Integer BOXED_DISPLAY_RUN_IN = new Integer( 4 );
     Integer BOXED_DISPLAY_COMPACT = new Integer( 5 );
     Integer BOXED_DISPLAY_MARKER = new Integer( 6 );

     Integer BOXED_DISPLAY_TABLE = new Integer( 7 );
     Integer BOXED_DISPLAY_INLINE_TABLE = new Integer( 8 );
     Integer BOXED_DISPLAY_TABLE_ROW_GROUP = new Integer( 9 );

     Integer BOXED_DISPLAY_TABLE_FOOTER_GROUP = new Integer( 11 );
     Integer BOXED_DISPLAY_TABLE_ROW = new Integer( 12 );

     Integer BOXED_DISPLAY_TABLE_HEADER_GROUP = new Integer( 10 );
     Integer BOXED_DISPLAY_TABLE_COLUMN_GROUP = new Integer( 13 );
     Integer BOXED_DISPLAY_TABLE_COLUMN = new Integer( 14 );
     Integer BOXED_DISPLAY_TABLE_CELL = new Integer( 15 );
     Integer BOXED_DISPLAY_TABLE_CAPTION = new Integer( 16 );

     int LIST_STYLE_TYPE_DISC = 1;
     int LIST_STYLE_TYPE_CIRCLE = 2;
     int LIST_STYLE_TYPE_SQUARE = 3;
     int LIST_STYLE_TYPE_DECIMAL = 4;
     int LIST_STYLE_TYPE_DECIMAL_LEADING_ZERO = 5;
     int LIST_STYLE_TYPE_LOWER_ROMAN = 6;
     int LIST_STYLE_TYPE_UPPER_ROMAN = 7;
     int LIST_STYLE_TYPE_LOWER_GREEK = 8;

     /**
      * Alpha and latin names share a value, 9 for lower and 10 for upper, so a stored value cannot
      * tell which name was used, and putting both names of a pair as case labels in one switch
      * fails to compile as a duplicate label; the 21 names cover the 19 values 1 to 19.
      */
     int LIST_STYLE_TYPE_LOWER_ALPHA = 9;
     int LIST_STYLE_TYPE_LOWER_LATIN = 9;
     int LIST_STYLE_TYPE_UPPER_ALPHA = 10;
     int LIST_STYLE_TYPE_UPPER_LATIN = 10;

     int LIST_STYLE_TYPE_HEBREW = 11;
     int LIST_STYLE_TYPE_ARMENIAN = 12;
     int LIST_STYLE_TYPE_GEORGIAN = 13;
     int LIST_STYLE_TYPE_CJK_IDEOGRAPHIC = 14;


     int LIST_STYLE_TYPE_HIRAGANA = 15;
     int LIST_STYLE_TYPE_KATAKANA = 16;
     int LIST_STYLE_TYPE_HIRAGANA_IROHA = 17;
     int LIST_STYLE_TYPE_KATAKANA_IROHA = 18;
     int LIST_STYLE_TYPE_NONE = 19;

     int LIST_STYLE_POSITION_INSIDE = 1;
     int LIST_STYLE_POSITION_OUTSIDE = 2;

     Integer BOXED_LIST_STYLE_TYPE_DISC = new Integer(1);
     Integer BOXED_LIST_STYLE_TYPE_CIRCLE = new Integer(2);
     Integer BOXED_LIST_STYLE_TYPE_SQUARE = new Integer(3);
     Integer BOXED_LIST_STYLE_TYPE_DECIMAL = new Integer(4);
     Integer BOXED_LIST_STYLE_TYPE_DECIMAL_LEADING_ZERO = new Integer(5);

     Integer BOXED_LIST_STYLE_TYPE_LOWER_ROMAN = new Integer(6);
     Integer BOXED_LIST_STYLE_TYPE_UPPER_ROMAN = new Integer(7);
     Integer BOXED_LIST_STYLE_TYPE_LOWER_GREEK = new Integer(8);

     Integer BOXED_LIST_STYLE_TYPE_LOWER_ALPHA = new Integer(9);
     Integer BOXED_LIST_STYLE_TYPE_LOWER_LATIN = new Integer(9);
     Integer BOXED_LIST_STYLE_TYPE_UPPER_ALPHA = new Integer(10);
     Integer BOXED_LIST_STYLE_TYPE_UPPER_LATIN = new Integer(10);
     Integer BOXED_LIST_STYLE_TYPE_HEBREW = new Integer(11);
     Integer BOXED_LIST_STYLE_TYPE_ARMENIAN = new Integer(12);
     Integer BOXED_LIST_STYLE_TYPE_GEORGIAN = new Integer(13);
     Integer BOXED_LIST_STYLE_TYPE_CJK_IDEOGRAPHIC = new Integer(14);
     Integer BOXED_LIST_STYLE_TYPE_HIRAGANA = new Integer(15);
     Integer BOXED_LIST_STYLE_TYPE_KATAKANA = new Integer(16);
     Integer BOXED_LIST_STYLE_TYPE_HIRAGANA_IROHA = new Integer(17);
     Integer BOXED_LIST_STYLE_TYPE_KATAKANA_IROHA = new Integer(18);
     Integer BOXED_LIST_STYLE_TYPE_NONE = new Integer(19);

     Integer BOXED_LIST_STYLE_POSITION_INSIDE = new Integer( 1 );
     Integer BOXED_LIST_STYLE_POSITION_OUTSIDE = new Integer( 2 );

     /**
      * Left is 0 and center 1 even though center is declared first; the four codes run 0 to 3, so
      * 0 is a valid alignment here, unlike the display codes.
      */
     int TEXT_ALIGN_CENTER = 1;
     int TEXT_ALIGN_LEFT = 0;
     int TEXT_ALIGN_RIGHT = 2;
     int TEXT_ALIGN_JUSTIFY = 3;

     Integer BOXED_TEXT_ALIGN_CENTER = new Integer(1);
     Integer BOXED_TEXT_ALIGN_LEFT = new Integer(0);
     Integer BOXED_TEXT_ALIGN_RIGHT = new Integer(2);
     Integer BOXED_TEXT_ALIGN_JUSTIFY = new Integer(3);

     /**
      * All background codes share one numbering from 0 to 9 across repeat, scroll or fixed,
      * position, image and transparency, so no two of them collide; BACKGROUND_UNDEFINED sits
      * apart at 999.
      */
     int BACKGROUND_REPEAT = 0;
     int BACKGROUND_REPEAT_X = 1;
     int BACKGROUND_REPEAT_Y = 2;
     int BACKGROUND_NO_REPEAT = 3;

     int BACKGROUND_SCROLL = 4;
     int BACKGROUND_FIXED = 5;
     int BACKGROUND_POSITION = 6;
     int BACKGROUND_IMAGE_SET = 7;
     int BACKGROUND_IMAGE_NONE = 8;

     int BACKGROUND_TRANSPARENT = 9;
     int BACKGROUND_UNDEFINED = 999;

     Integer BOXED_BACKGROUND_REPEAT = new Integer(0);
     Integer BOXED_BACKGROUND_REPEAT_X = new Integer(1);
     Integer BOXED_BACKGROUND_REPEAT_Y = new Integer(2);
     Integer BOXED_BACKGROUND_NO_REPEAT = new Integer(3);
     Integer BOXED_BACKGROUND_SCROLL = new Integer(4);
     Integer BOXED_BACKGROUND_FIXED = new Integer(5);
     Integer BOXED_BACKGROUND_POSITION = new Integer(6);
     Integer BOXED_BACKGROUND_IMAGE_SET = new Integer(7);
     Integer BOXED_BACKGROUND_IMAGE_NONE = new Integer(8);
     Integer BOXED_BACKGROUND_TRANSPARENT = new Integer(9);
     Integer BOXED_BACKGROUND_UNDEFINED = new Integer(999);

     // white-space values are bit flags
     int WHITE_SPACE_NORMAL = 1;
     /**
      * Flags combine by OR: WHITE_SPACE_PRE | WHITE_SPACE_NOWRAP is 6, and (6 &
      * WHITE_SPACE_NOWRAP) != 0 tests one flag; a new flag must be the next unused power of two,
      * 8.
      */
     int WHITE_SPACE_PRE = 2;
     int WHITE_SPACE_NOWRAP = 4;

     Integer BOXED_WHITE_SPACE_NORMAL = new Integer( 1 );
     Integer BOXED_WHITE_SPACE_PRE = new Integer( 2 );
     Integer BOXED_WHITE_SPACE_NOWRAP = new Integer( 4 );

     /**
      * Vertical alignment and text transform codes both run 1 to 3, so a number alone does not say
      * which property it belongs to.
      */
     int VERTICAL_ALIGN_TOP = 1;
     int VERTICAL_ALIGN_MIDDLE = 2;
     int VERTICAL_ALIGN_BOTTOM = 3;

     Integer BOXED_VERTICAL_ALIGN_TOP = new Integer( 1 );
     Integer BOXED_VERTICAL_ALIGN_MIDDLE = new Integer( 2 );
     Integer BOXED_VERTICAL_ALIGN_BOTTOM = new Integer( 3 );

     int TEXT_TRANSFORM_CAPITALIZE = 1;
     int TEXT_TRANSFORM_UPPERCASE = 2;
     int TEXT_TRANSFORM_LOWERCASE = 3;

     Integer BOXED_TEXT_TRANSFORM_CAPITALIZE = new Integer( 1 );
     Integer BOXED_TEXT_TRANSFORM_UPPERCASE = new Integer( 2 );
     Integer BOXED_TEXT_TRANSFORM_LOWERCASE = new Integer( 3 );

     /**
      * These codes, like caption side, empty cells and table layout below, use 0 and 1, so 0 is a
      * real value for each of them rather than an unset marker.
      */
     int BORDER_COLLAPSE_COLLAPSE = 0;
     int BORDER_COLLAPSE_SEPARATE = 1;

     Integer BOXED_BORDER_COLLAPSE_COLLAPSE = new Integer( 0 );
     Integer BOXED_BORDER_COLLAPSE_SEPARATE = new Integer( 1 );

     int CAPTION_SIDE_TOP = 0;
     int CAPTION_SIDE_BOTTOM = 1;

     Integer BOXED_CAPTION_SIDE_TOP = new Integer( 0 );
     Integer BOXED_CAPTION_SIDE_BOTTOM = new Integer( 1 );

     int EMPTY_CELLS_SHOW = 0;
     int EMPTY_CELLS_HIDE = 1;

     Integer BOXED_EMPTY_CELLS_SHOW = new Integer( 0 );
     Integer BOXED_EMPTY_CELLS_HIDE = new Integer( 1 );

     int TABLE_LAYOUT_AUTO = 0;
     int TABLE_LAYOUT_FIXED = 1;

     Integer BOXED_TABLE_LAYOUT_AUTO = new Integer( 0 );
     Integer BOXED_TABLE_LAYOUT_FIXED = new Integer( 1 );


     char LIST_SEPARATOR = ',';

     /**
      * Built from strings: new Float("0") parses to 0.0f; text that does not parse throws
      * NumberFormatException while the interface is initialized, which the JVM reports as
      * ExceptionInInitializerError.
      */
     Float DEFAULT_MARGIN_TOP = new Float("0");
     Float DEFAULT_MARGIN_BOTTOM = new Float( "0");
     Float DEFAULT_MARGIN_LEFT = new Float( "0");
     Float DEFAULT_MARGIN_RIGHT = new Float( "0");
     Float DEFAULT_TEXT_INDENT = new Float( "0");
     Float DEFAULT_LINE_HEIGHT = new Float("6");

     /**
      * The font size default is an Integer, 12, while the length defaults above are Float, so
      * readers unbox it as an int.
      */
     Integer DEFAULT_FONT_SIZE = new Integer(12);

     /**
      * Reading this field initializes WebColors first, and it holds the very same Color object as
      * WebColors.WEB_RED, so == between them is true.
      */
     Color COLOR_RED = WebColors.WEB_RED;
     /**
      * A fresh opaque black; Color.equals compares RGB values, so it equals Color.BLACK though it
      * is a different object.
      */
     Color COLOR_BLACK_RGB = new Color(0,0,0);

     /**
      * Holds 62 names, indices 0 to 61, in id order. The field is final but its elements are not,
      * so a store into the array changes the name every reader sees; finding an id from a name
      * takes a search over the array.
      */
     String[] PROPERTY_NAMES = {"margin-top", "margin-bottom", "margin-left",
                                "margin-right", "text-indent", "line-height",
                                "background-color", "color", "font-family",
                                "font-size", "text-align", "font-weight",
                                "font-style", "text-decoration",
                                "white-space","display","background-image","list-style-type",
                                "icon", "attribute-list","special-name",
                                "description","follow-up","content",
                                "padding-top","padding-bottom",
                                "padding-left","padding-right","border-top-width",
                                "border-bottom-width","border-left-width",
                                "border-right-width","border-top-color",
                                "border-bottom-color","border-left-color",
                                "border-right-color","border-top-style",
                                "border-bottom-style","border-left-style",
                                "border-right-style","border-width",
                                "border-style","margin","padding",
                                "plugin-view",
                                "border-color", "border",
                                "border-top", "border-bottom",
                                "border-left", "border-right",
                                "vertical-align", "text-transform", "font",
                                "border-collapse", "border-spacing",
                                "caption-side", "empty-cells", "table-layout",
                                "list-style-image", "list-style-position",
                                "list-style"
    };
}

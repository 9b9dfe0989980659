package com.zalbenix.share.css;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * A CSS property value as the style code uses it: a value object with its unit. The object is a
 * Float or Integer for numbers and lengths, a String for identifiers, strings and URIs, a Color,
 * an ImageIcon for a loaded image, or a Vector (of Values or Strings) for a list such as
 * font-family or content. The unit type is one of the CSSPrimitiveValue.CSS_* types.
 * <p>
 * The keyword values of CSS2Properties (and Inherit, noValue) are single instances, so they are
 * compared with ==; a style sheet gets them through CSS2Property.lookupValue.
 */
public class Value {

    /**
     * Stands for a property that a rule does not declare.
     */
    public static final Value noValue = new Value(null, CSSPrimitiveValue.CSS_UNKNOWN);

    /**
     * The value object.
     */
    protected Object value;

    /**
     * The unit of the value.
     */
    protected Unit unit;

    /**
     * Creates a value of unknown unit.
     */
    public Value(Object value) {
        this(value, CSSPrimitiveValue.CSS_UNKNOWN);
    }

    /**
     * Creates a value with the unit type unitType (a CSSPrimitiveValue.CSS_* type).
     */
    public Value(Object value, short unitType) {
        this.value = value;
        this.unit = new Unit(unitType);
    }

    /**
     * Returns the value object.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns the unit of the value.
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * Returns the value as text: the text of the object (of the inner value when the object is a
     * Value), or null when there is no object.
     */
    public String getValueAsString() {
        if (value instanceof Value) {
            return ((Value) value).getValueAsString();
        }
        return (value == null) ? null : value.toString();
    }

    /**
     * Returns a number as an int (truncated), a numeric string parsed, anything else as 0.
     */
    public int getValueAsInt() {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Float.parseFloat(((String) value).trim());
            }
            catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns a number as an Integer (truncated), or null when the value is no number.
     */
    public Integer getValueAsInteger() {
        return (value instanceof Number) ? new Integer(((Number) value).intValue()) : null;
    }

    /**
     * Returns a number as a Float, or null when the value is no number.
     */
    public Float getValueAsFloat() {
        return (value instanceof Number) ? new Float(((Number) value).floatValue()) : null;
    }

    /**
     * Returns a Boolean value, or the text "true" (in any case) as true; anything else is false.
     */
    public boolean getValueAsBoolean() {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return (value instanceof String) && ((String) value).equalsIgnoreCase("true");
    }

    /**
     * Returns a Color value, or null.
     */
    public Color getValueAsColor() {
        return (value instanceof Color) ? (Color) value : null;
    }

    /**
     * Returns an ImageIcon value, or null.
     */
    public ImageIcon getValueAsIcon() {
        return (value instanceof ImageIcon) ? (ImageIcon) value : null;
    }

    /**
     * Returns a list value, or null when the value is no list.
     */
    public Vector getValueAsVector() {
        return (value instanceof Vector) ? (Vector) value : null;
    }

    /**
     * Returns the value text followed by its unit, e.g. "12.0pt".
     */
    public String toString() {
        return getValueAsString() + unit;
    }

    /**
     * The unit of a value: its CSSPrimitiveValue.CSS_* type and the text written after a number
     * of that unit ("px", "em", "%", ...; empty for units that have none).
     */
    public static class Unit {
        private short type;

        /**
         * Creates the unit of type, a CSSPrimitiveValue.CSS_* type.
         */
        public Unit(short type) {
            this.type = type;
        }

        /**
         * Returns the CSSPrimitiveValue.CSS_* type.
         */
        public short getType() {
            return type;
        }

        /**
         * Returns the unit text.
         */
        public String toString() {
            switch (type) {
                case CSSPrimitiveValue.CSS_PERCENTAGE: return "%";
                case CSSPrimitiveValue.CSS_EMS: return "em";
                case CSSPrimitiveValue.CSS_EXS: return "ex";
                case CSSPrimitiveValue.CSS_PX: return "px";
                case CSSPrimitiveValue.CSS_CM: return "cm";
                case CSSPrimitiveValue.CSS_MM: return "mm";
                case CSSPrimitiveValue.CSS_IN: return "in";
                case CSSPrimitiveValue.CSS_PT: return "pt";
                case CSSPrimitiveValue.CSS_PC: return "pc";
                case CSSPrimitiveValue.CSS_DEG: return "deg";
                case CSSPrimitiveValue.CSS_RAD: return "rad";
                case CSSPrimitiveValue.CSS_GRAD: return "grad";
                case CSSPrimitiveValue.CSS_MS: return "ms";
                case CSSPrimitiveValue.CSS_S: return "s";
                case CSSPrimitiveValue.CSS_HZ: return "Hz";
                case CSSPrimitiveValue.CSS_KHZ: return "kHz";
                default: return "";
            }
        }
    }
}

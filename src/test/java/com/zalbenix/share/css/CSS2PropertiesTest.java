/*
 * Checks the static CSS2 property table. It tests lookup of a property by its name, which ignores
 * case, and by a numeric id from 1 to 122. It also tests the keyword value sets that several
 * properties share, the default values the views read, and the bit masks returned by getKind.
 */
package com.zalbenix.share.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CSS2PropertiesTest {

    @Test
    public void findsPropertiesByName() {
        assertSame(CSS2Properties.FontSize, CSS2Properties.getProperty("font-size"));
        // The upper-case name finds the same constant as its lower-case form, so name lookup
        // ignores case.
        assertSame(CSS2Properties.BorderTopColor, CSS2Properties.getProperty("BORDER-TOP-COLOR"));
        assertEquals("margin-left", CSS2Properties.MarginLeft.getName());
        // An unknown name and a null name both give null rather than throwing.
        assertNull(CSS2Properties.getProperty("no-such-property"));
        assertNull(CSS2Properties.getProperty(null));
    }

    @Test
    public void findsPropertiesById() {
        // ids follow the CSS2 property index, from azimuth (1) to z-index (122)
        assertSame(CSS2Properties.Azimuth, CSS2Properties.getProperty(1));
        assertSame(CSS2Properties.ZIndex, CSS2Properties.getProperty(122));
        // Ids just outside the range 1 to 122, on either side, give null.
        assertNull(CSS2Properties.getProperty(0));
        assertNull(CSS2Properties.getProperty(123));
        // the numbers the style resolver switches on
        assertEquals(2, CSS2Properties.Background.getId());
        assertEquals(8, CSS2Properties.Border.getId());
        assertEquals(29, CSS2Properties.BorderWidth.getId());
        assertEquals(48, CSS2Properties.FontFamily.getId());
        assertEquals(49, CSS2Properties.FontSize.getId());
        assertEquals(58, CSS2Properties.LineHeight.getId());
        assertEquals(63, CSS2Properties.Margin.getId());
        assertEquals(80, CSS2Properties.Padding.getId());
        assertEquals(109, CSS2Properties.TextIndent.getId());
        // Every id is checked. The property at id n reports id n, and its name leads back to the
        // very same instance, so the id index and the name index agree.
        for (int id = 1; id <= 122; id++) {
            CSS2Property property = CSS2Properties.getProperty(id);
            assertEquals(id, property.getId());
            assertSame(property, CSS2Properties.getProperty(property.getName()));
        }
    }

    @Test
    public void looksUpTheSharedKeywordValues() {
        assertSame(CSS2Properties.BorderStyleValues.Dashed,
                   CSS2Properties.BorderLeftStyle.lookupValue("dashed"));
        assertSame(CSS2Properties.ListStyleTypeValues.UpperRoman,
                   CSS2Properties.ListStyleType.lookupValue("Upper-Roman"));
        assertSame(CSS2Properties.Inherit, CSS2Properties.Color.lookupValue("inherit"));
        // A keyword from another property's value set is not found, because Display does not take
        // the border style keyword dashed.
        assertNull(CSS2Properties.Display.lookupValue("dashed"));
    }

    @Test
    public void givesDefaultsTheViewsCanUse() {
        assertSame(CSS2Properties.FontSizeValues.Medium, CSS2Properties.FontSize.getDefaultValue());
        // The medium font-size default resolves to the integer 12.
        assertEquals(12, CSS2Properties.FontSize.getDefaultValue().getValueAsInt());
        assertEquals(0f, CSS2Properties.MarginTop.getDefaultValue().getValueAsFloat().floatValue(), 0f);
        assertEquals("px", CSS2Properties.MarginTop.getDefaultValue().getUnit().toString());
        // LineHeight has a default whose float value is null, while Margin has no default value at
        // all.
        assertNull(CSS2Properties.LineHeight.getDefaultValue().getValueAsFloat());
        assertNull(CSS2Properties.Margin.getDefaultValue());
    }

    @Test
    public void contentAppliesOnlyToGeneratedContent() {
        // The kind is a bit mask. Content has bits 2 and 4 but not bit 1, Color has bit 8, and
        // MarginTop has bit 16 but not bit 8.
        assertEquals(2 | 4, CSS2Properties.Content.getKind());
        assertEquals(0, CSS2Properties.Content.getKind() & 1);
        assertTrue((CSS2Properties.Color.getKind() & 8) != 0);
        assertEquals(0, CSS2Properties.MarginTop.getKind() & 8);
        assertTrue((CSS2Properties.MarginTop.getKind() & 16) != 0);
    }
}

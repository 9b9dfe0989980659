package com.zalbenix.text.css;

/**
 * Holds the resolved styles of one element for the normal, before and after pseudo flags.
 * First-line (8) and first-letter (16) are not stored: setStyle ignores them and getStyle returns
 * null.
 */
public class PseudoStyleHolder {
    CssSimpleAttributeSet normalStyle;
    CssSimpleAttributeSet beforeStyle;
    CssSimpleAttributeSet afterStyle;

    /**
     * @param pseudoType pseudo selector flag (1 normal, 2 before, 4 after)
     */
    CssSimpleAttributeSet getStyle(int pseudoType) {
        switch (pseudoType) {
            case 1:
                return normalStyle;
            case 2:
                return beforeStyle;
            case 4:
                return afterStyle;
            default:
                return null;
        }
        
    }

    /**
     * @param set set of attributes to apply
     * @param pseudoType pseudo selector flag (1 normal, 2 before, 4 after)
     */
    public void setStyle(CssSimpleAttributeSet set, int pseudoType) {
        switch (pseudoType) {
            case 1:
                normalStyle = set;
                break;
            case 2:
                beforeStyle = set;
                break;
            case 4:
                afterStyle = set;
                break;
            default:
                break;
        }
    }

}

/*
 * Shapes text one character at a time. A letter found in LETTERS gets an offset from 0 to 3 added
 * to its first presentation form, chosen by whether it joins the character before it and the one
 * after it. Lam followed by one of ALEFS collapses into a single ligature character. Joining is
 * judged from the raw input neighbours through forms(), so earlier shaped output never feeds back
 * into later choices.
 */
package com.oblevex.ui.arabicfont;

/**
 * Reshapes Arabic letters into their contextual presentation forms (isolated, final, initial,
 * medial, and the lam-alef ligatures) for platforms that do not join them; other text is kept.
 */
public class KvArabicWordTransformer {

    /** The letters that have presentation forms, in the order of their forms from U+FE80. */
    private static final String LETTERS = "\u0621\u0622\u0623\u0624\u0625\u0626\u0627\u0628\u0629\u062A\u062B"
            + "\u062C\u062D\u062E\u062F\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A"
            + "\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u0649\u064A";
    /** How many forms each letter of LETTERS has: 1 isolated only, 2 also final, 4 all. */
    private static final String FORMS = "122224242444442222444444444444444224";
    /** The alefs that make a ligature after lam, and the isolated ligature of each. */
    private static final String ALEFS = "\u0622\u0623\u0625\u0627";
    /**
     * Index-aligned with ALEFS; the joined variant of each ligature is the next code point, hence
     * the +1 below.
     */
    private static final String LAM_ALEFS = "\uFEF5\uFEF7\uFEF9\uFEFB";
    private static final char LAM = '\u0644';
    private static final char TATWEEL = '\u0640';

    /**
     * firstForms[i] is the code of the isolated form of LETTERS[i]; it is filled once per
     * instance.
     */
    private final int[] firstForms = new int[LETTERS.length()];

    public KvArabicWordTransformer() {
        // Running sum from U+FE80: FORMS starts 1, 2, 2, so entries 0 to 2 get FE80, FE81 and
        // FE83.
        int _code = 0xFE80;
        for (int _i = 0; _i < firstForms.length; _i++) {
            firstForms[_i] = _code;
            _code += FORMS.charAt(_i) - '0';
        }
    }

    public String transform(String aText) throws ArabicWordTransformerException {
        if (aText == null) {
            throw new ArabicWordTransformerException("no text to transform");
        }
        StringBuilder _shaped = new StringBuilder(aText.length());
        for (int _i = 0; _i < aText.length(); _i++) {
            char _char = aText.charAt(_i);
            int _letter = LETTERS.indexOf(_char);
            if (_letter < 0) {
                _shaped.append(_char);
                continue;
            }
            // The previous character must join forward (4 forms, or tatweel), and this one must
            // join backward (at least a final form).
            boolean _joinsPrevious = _i > 0 && forms(aText.charAt(_i - 1)) == 4 && forms(_char) > 1;
            // Only a lam that has a following character is checked; at the last index _alef stays
            // -1.
            int _alef = _char == LAM && _i + 1 < aText.length() ? ALEFS.indexOf(aText.charAt(_i + 1)) : -1;
            if (_alef >= 0) {
                _shaped.append((char) (LAM_ALEFS.charAt(_alef) + (_joinsPrevious ? 1 : 0)));
                // Skips the alef, which the ligature already stands for.
                _i++;
                continue;
            }
            // Mirrors _joinsPrevious: this character needs all four forms to join forward, and the
            // next one needs a final form.
            boolean _joinsNext = forms(_char) == 4 && _i + 1 < aText.length() && forms(aText.charAt(_i + 1)) > 1;
            // Offsets run isolated 0, final 1, initial 2, medial 3; a 4-form letter joined on both
            // sides gets firstForms+3. Both flags require enough forms, so the offset never
            // exceeds the letter's own count.
            int _form = _joinsPrevious ? (_joinsNext ? 3 : 1) : (_joinsNext ? 2 : 0);
            _shaped.append((char) (firstForms[_letter] + _form));
        }
        return _shaped.toString();
    }

    /** The number of forms of a letter; tatweel joins both ways, anything else joins none. */
    private int forms(char aChar) {
        if (aChar == TATWEEL) {
            return 4;
        }
        int _letter = LETTERS.indexOf(aChar);
        return _letter < 0 ? 0 : FORMS.charAt(_letter) - '0';
    }
}

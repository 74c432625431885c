package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.google.zxing.common.BitArray;

/**
 * Chooses the shortest Aztec bit sequence for the text by keeping every non-dominated encoder
 * state after each character.
 */
public final class AztecHighLevelEncoder {

    public static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * Mode constants index the rows and columns of LATCH_TABLE, SHIFT_TABLE and CHAR_MAP, and
     * follow the order of MODE_NAMES.
     */
    private static final int MODE_UPPER = 0;
    private static final int MODE_LOWER = 1;
    private static final int MODE_DIGIT = 2;
    private static final int MODE_MIXED = 3;
    private static final int MODE_PUNCT = 4;

    // The Latch Table shows, for each pair of Modes, the optimal method for
    // getting from one mode to another.  In the worst possible case, this can
    // be up to 14 bits.  In the best possible case, we are already there!
    // The high half-word of each entry gives the number of bits.
    // The low half-word of each entry are the actual bits necessary to change
    public static final int[][] LATCH_TABLE = {
            {
                    0,
                    (5 << 16) + 28,                                 // UPPER -> LOWER
                    (5 << 16) + 30,                                 // UPPER -> DIGIT
                    (5 << 16) + 29,                                 // UPPER -> MIXED
                    (10 << 16) + (29 << 5) + 30,                    // UPPER -> MIXED -> PUNCT
            },
            {
                    (9 << 16) + (30 << 4) + 14,                     // LOWER -> DIGIT -> UPPER
                    0,
                    (5 << 16) + 30,                                 // LOWER -> DIGIT
                    (5 << 16) + 29,                                 // LOWER -> MIXED
                    (10 << 16) + (29 << 5) + 30,                    // LOWER -> MIXED -> PUNCT
            },
            {
                    (4 << 16) + 14,                                 // DIGIT -> UPPER
                    (9 << 16) + (14 << 5) + 28,                     // DIGIT -> UPPER -> LOWER
                    0,
                    (9 << 16) + (14 << 5) + 29,                     // DIGIT -> UPPER -> MIXED
                    (14 << 16) + (14 << 10) + (29 << 5) + 30,       // DIGIT -> UPPER -> MIXED -> PUNCT
            },
            {
                    (5 << 16) + 29,                                 // MIXED -> UPPER
                    (5 << 16) + 28,                                 // MIXED -> LOWER
                    (10 << 16) + (29 << 5) + 30,                    // MIXED -> UPPER -> DIGIT
                    0,
                    (5 << 16) + 30,                                 // MIXED -> PUNCT
            },
            {
                    (5 << 16) + 31,                                 // PUNCT -> UPPER
                    (10 << 16) + (31 << 5) + 28,                    // PUNCT -> UPPER -> LOWER
                    (10 << 16) + (31 << 5) + 30,                    // PUNCT -> UPPER -> DIGIT
                    (10 << 16) + (31 << 5) + 29,                    // PUNCT -> UPPER -> MIXED
                    0,
            }
    };

    /**
     * CHAR_MAP[mode][byte] holds the character's code in that mode, and 0 means the mode cannot
     * write it. Space is 1 in UPPER, LOWER, DIGIT and MIXED.
     */
    public static final int[][] CHAR_MAP = new int[5][256];

    static {
        CHAR_MAP[MODE_UPPER][' '] = 1;
        for (int c = 'A'; c <= 'Z'; c++)
            CHAR_MAP[MODE_UPPER][c] = c - 65 + 2;

        CHAR_MAP[MODE_LOWER][' '] = 1;
        for (int c = 'a'; c <= 'z'; c++)
            CHAR_MAP[MODE_LOWER][c] = c - 97 + 2;

        CHAR_MAP[MODE_DIGIT][' '] = 1;
        for (int c = '0'; c <= '9'; c++)
            CHAR_MAP[MODE_DIGIT][c] = c - 48 + 2;

        // Digits take codes 2 to 11, so comma and period follow at 12 and 13.
        CHAR_MAP[MODE_DIGIT][','] = 12;
        CHAR_MAP[MODE_DIGIT]['.'] = 13;

        final int[] mixedTable = {
                '\0', ' ', '\1', '\2', '\3', '\4', '\5', '\6', '\7', '\b', '\t', '\n',
                '\13', '\f', '\r', '\33', '\34', '\35', '\36', '\37', '@', '\\', '^', '_',
                '`', '|', '~', '\177'
        };
        // A character's code is its position in the table, so '@' at position 20 gets 20.
        for (int i = 0; i < mixedTable.length; i++) {
            CHAR_MAP[MODE_MIXED][mixedTable[i]] = i;
        }

        final int[] punctTable = {
                '\0', '\r', '\0', '\0', '\0', '\0', '!', '\'', '#', '$', '%', '&', '\'', '(', ')',
                '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'
        };
        // Zero entries are skipped so they map nothing. Positions 2 to 5 are the pair codes that
        // encode emits for two-character sequences.
        for (int i = 0; i < punctTable.length; i++) {
            if (punctTable[i] > 0) {
                CHAR_MAP[MODE_PUNCT][punctTable[i]] = i;
            }
        }        
    }

    // A map showing the available shift codes.  (The shifts to BINARY are not shown)
    public static final int[][] SHIFT_TABLE = new int[6][6];

    static {
        // -1 marks a mode pair with no shift, and addCharTransitions only shifts where the entry
        // is at least 0.
        for (int[] table : SHIFT_TABLE) {
            Arrays.fill(table, -1);
        }

        SHIFT_TABLE[MODE_UPPER][MODE_PUNCT] = 0;

        SHIFT_TABLE[MODE_LOWER][MODE_PUNCT] = 0;
        SHIFT_TABLE[MODE_LOWER][MODE_UPPER] = 28;

        SHIFT_TABLE[MODE_MIXED][MODE_PUNCT] = 0;

        SHIFT_TABLE[MODE_DIGIT][MODE_PUNCT] = 0;
        SHIFT_TABLE[MODE_DIGIT][MODE_UPPER] = 15;
    }

    public final byte[] text;

    /**
     * The array is stored by reference, so changing it before encode changes the output.
     */
    public AztecHighLevelEncoder(byte[] text) {
        this.text = text;
    }

    public BitArray encode() {
        // Each character replaces the set with the pruned successors of every state. Every state
        // yields at least one successor, so the set is never empty when Collections.min runs.
        Collection<EncoderState> states = Collections.singletonList(EncoderState.INITIAL_STATE);

        for (int index = 0; index < text.length; index++) {
            int pairCode;
            // Past the end this is 0, so the last character never starts a pair.
            int nextChar = index + 1 < text.length ? text[index + 1] : 0;
            switch (text[index]) {
                case '\r':
                    // Pair codes 2 to 5 are the PUNCT codes for CR LF, ". ", ", " and ": ", and 0
                    // means no pair.
                    pairCode = nextChar == '\n' ? 2 : 0;
                    break;
                case '.':
                    pairCode = nextChar == ' ' ? 3 : 0;
                    break;
                case ',':
                    pairCode = nextChar == ' ' ? 4 : 0;
                    break;
                case ':':
                    pairCode = nextChar == ' ' ? 5 : 0;
                    break;
                default:
                    pairCode = 0;
            }
            // A pair moves index forward by two in total, so its second character is never stepped
            // on its own.
            if (pairCode > 0) {
                // We have one of the four special PUNCT pairs.  Treat them specially.
                // Get a new set of states for the two new characters.
                //尝试把PAIR编码进去从新计算
                states = advanceStates(states, index, pairCode);
                // Advance past the two characters.  We'll get the next one at the end of the loop.
                index++;
            } else {
                // Get a new set of states for the new character.
                //尝试把TEXT编码进去从新计算
                states = stepStates(states, index);
            }
        }

        // We are left with a set of states.  Find the shortest one.
        EncoderState minState = Collections.min(states, new Comparator<EncoderState>() {
            @Override
            public int compare(EncoderState a, EncoderState b) {
                // States are compared by cost alone.
                return a.cost() - b.cost();
            }
        });
        // Convert it to a bit array, and return.
        return minState.toBitArray(text);
    }

    // Adds a two-character PUNCT pair to every state and prunes the result.
    public static Collection<EncoderState> advanceStates(Iterable<EncoderState> states, int index, int pairCode) {
        List<EncoderState> result = new LinkedList<>();
        for (EncoderState state : states) {
            addTransitions(state, index, pairCode, result);
        }
        return pruneStates(result);
    }

    /**
     * Offers every way to write a PUNCT pair from one state. A state already in PUNCT only
     * latches, and its latch entry is 0 bits.
     */
    public static void addTransitions(EncoderState state, int index, int pairCode, Collection<EncoderState> result) {
        // Any binary shift run ends before a mode code is written; only possibility 4 keeps using
        // the unended state.
        EncoderState initial = state.endBinaryShift(index);

        // Possibility 1.  Latch to MODE_PUNCT, and then append this code
        result.add(initial.latchTo(MODE_PUNCT, pairCode));

        if (state.mode() != MODE_PUNCT) {
            // Possibility 2.  Shift to MODE_PUNCT, and then append this code.
            // Every state except MODE_PUNCT (handled above) can shift
            result.add(initial.shiftTo(MODE_PUNCT, pairCode));
        }

        if (pairCode == 3 || pairCode == 4) {
            // Possibility 3.  ". " and ", " are both available in MODE_DIGIT:
            // latch to MODE_DIGIT, append the punctuation, then the space.
            EncoderState digit = initial.latchTo(MODE_DIGIT, 16 - pairCode);
            result.add(digit.latchTo(MODE_DIGIT, 1));
        }

        // This needs an open run. It uses state rather than initial, so the run grows by both
        // bytes.
        if (state.binaryShiftByteCount() > 0) {
            // Possibility 4.  Continue the current binary shift over both characters.
            result.add(state.addBinaryShift(index).addBinaryShift(index + 1));
        }
    }

    /**
     * Same as advanceStates, but for the single character at index.
     */
    public final Collection<EncoderState> stepStates(Iterable<EncoderState> states, int index) {
        List<EncoderState> result = new LinkedList<>();
        for (EncoderState state : states) {
            addCharTransitions(state, index, result);
        }
        return pruneStates(result);
    }

    public final void addCharTransitions(EncoderState state, int index, Collection<EncoderState> result) {
        // Masking turns the signed byte into 0 to 255, the index range of a CHAR_MAP row.
        char ch = (char) (text[index] & 0xFF);

        int charInCurrentTable = CHAR_MAP[state.mode()][ch];
        // Whether the character can be written in the current mode
        boolean origState = charInCurrentTable > 0;

        // This stays null when no mode has the character, so the binary shift below is then the
        // only candidate.
        EncoderState initialState = null;
        for (int modeStep = 0; modeStep <= MODE_PUNCT; modeStep++) {
            //看下转换表状况
            int charInMode = CHAR_MAP[modeStep][ch];
            if (charInMode > 0) {
                if (initialState == null) {
                    // End any binary shift once, when first needed
                    initialState = state.endBinaryShift(index);
                }
                // Latch when the current mode lacks the character or the target is the current
                // mode. DIGIT is offered even when the current mode has the character.
                if (!origState || modeStep == state.mode() || modeStep == MODE_DIGIT) {  //转换为现时处于的模式1.非之前模式 2.尝试latch to MODE_DIGIT
                    // We can latch to this mode.
                    result.add(initialState.latchTo(modeStep, charInMode));
                }
                // Shift only when the current mode lacks the character and SHIFT_TABLE lists a
                // shift for this pair.
                if (!origState && SHIFT_TABLE[state.mode()][modeStep] >= 0) {    //不是之前模式并且里面有可选的shift转换——这是走shift转换
                    // We can shift to this mode.
                    result.add(initialState.shiftTo(modeStep, charInMode));
                }
            }
        }
        // A character found in no mode always reaches this branch, because its CHAR_MAP entry is 0
        // in every mode.
        if (state.binaryShiftByteCount() > 0 || CHAR_MAP[state.mode()][ch] == 0) {
            // Continue a running binary shift, or start one when the current mode lacks this character
            result.add(state.addBinaryShift(index));
        }

    }

    /**
     * A new state is dropped when a kept one dominates it, and kept states it dominates are
     * removed. When two states dominate each other, the earlier one survives. Cost is quadratic in
     * the number of states.
     */
    public static Collection<EncoderState> pruneStates(Iterable<EncoderState> states) {
        // Prune any states that are "dominated".
        List<EncoderState> oldStates = new LinkedList<>();
        for (EncoderState newState : states) {
            boolean add = true;
            for (Iterator<EncoderState> oldStatesIter = oldStates.iterator(); oldStatesIter.hasNext(); ) {
                EncoderState oldState = oldStatesIter.next();
                if (oldState.dominates(newState)) {
                    add = false;
                    break;
                }
                if (newState.dominates(oldState)) {
                    oldStatesIter.remove();
                }
            }
            if (add) {
                oldStates.add(newState);
            }
        }
        return oldStates;
    }
}

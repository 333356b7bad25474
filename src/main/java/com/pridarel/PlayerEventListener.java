/*
 * Listens to a media Player and stops the canvas's music when one of two events arrives. The event
 * names come from a two-entry table decoded at class load with the same per-position XOR scheme as
 * the other screens, using its own keys.
 */
package com.pridarel;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class PlayerEventListener implements PlayerListener {

    private final SudokuCanvas game;

    private static String[] strings = {
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
    };

    PlayerEventListener(SudokuCanvas parent) {
        game = parent;
    }

    /**
     * Called by the player for each event; eventData is ignored, and any event other than the two
     * table entries is passed over.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        if (event == strings[1] || event == strings[0]) {
            SudokuCanvas.stopMusicOf(game);
        }
    }

    // Strings are stored XOR-encrypted; single-character strings get an extra key.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        // Only one-character input reaches the XOR with 0x51; decodeText then also XORs that
        // position 0 with 0x69.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x51;
        return chars;
    }

    private static String decodeText(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            // Keys repeat every five positions, e.g. position 6 gives 6 % 5 = 1 and key 0x77.
            switch (i % 5) {
                case 0: key = 0x69; break;
                case 1: key = 0x77; break;
                case 2: key = 0x03; break;
                case 3: key = 0x61; break;
                default: key = 0x51; break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars);
    }
}

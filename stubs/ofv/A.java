package ofv;

/**
 * Stand-in for the app-shielding library's event kinds. Only the ordinals the app switches on are
 * known (3, 8, 9, 12, 13, 14); the OTHER_n constants hold the places of kinds the app does not handle.
 */
public enum A {
    OTHER_0, OTHER_1, OTHER_2, ROOTING, OTHER_4, OTHER_5, OTHER_6, OTHER_7, KEYBOARD, SCREEN_READER,
    OTHER_10, OTHER_11, FILESYSTEM_SCANNING, FILESYSTEM_WATCHING, SCREEN_MIRRORING
}

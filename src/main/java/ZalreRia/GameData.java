package ZalreRia;

/**
 * The game's fixed tables: shop costs and texts, help texts and the pack sizes.
 */
public final class GameData
{
    /** Fruits needed to raise a shop item from level L to L + 1, at index L - 2. */
    static final int[] upgradeCosts = { 100, 200, 300, 400, 500 };

    /** What each shop row does. */
    static final String[] itemInfo = {
        "Pulls nearby fruits to you for longer",
        "Stops moving enemies for longer",
        "Makes standing enemies harmless longer" };

    /** What the help says on every phone, after how to jump. */
    private static final String HELP_RULES =
        "Collect fruits: every 400 fruits give an extra life. Pick up the power-ups: "
            + "the magnet pulls fruits in, the hurdle saver carries you past one enemy, "
            + "the check-post jump takes you on to the next checkpoint and the two freezers "
            + "make enemies harmless for a while.\n"
            + "Touching an enemy, a spike or falling into a gap costs a life; you come back "
            + "at the last checkpoint passed. Spend your fruits in the Shop to make the "
            + "power-ups last longer. ";

    /** Index 1: help for keypad phones, index 2: help for touch phones. */
    static final String[] helpTexts = {
        null,
        "Run through the jungle to the finish of each level. The runner runs by itself: "
            + "press 5, Fire or the left soft key to jump over gaps, spikes and enemies.\n"
            + HELP_RULES + "The right soft key goes back.",
        "Run through the jungle to the finish of each level. The runner runs by itself: "
            + "tap the screen to jump over gaps, spikes and enemies.\n"
            + HELP_RULES + "Back goes back." };

    /** Lives in each of the four lives packs. */
    static final int[] livesPacks = { 5, 10, 20, 50 };

    /** Fruits in each of the four fruit packs. */
    static final int[] fruitPacks = { 100, 250, 500, 1000 };
}

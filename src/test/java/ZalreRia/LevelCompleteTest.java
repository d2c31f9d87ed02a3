package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level complete: banner, then Next (the next level, now unlocked) or Main Menu; after level 10 the congratulations. */
public class LevelCompleteTest
{
    private static JungleRunner game;

    /** Plays on from near the finish, as the game restarts a level from a checkpoint. */
    private static void finish(int level) throws Exception
    {
        // Scroll in px: 32 * 286 = 9152, eight columns before the finish at 294, shared by every
        // level.
        Emulator.onEventThread(() -> game.m_pGameThread.startLevel(32 * 286, level));
        Emulator.waitForBanner(true);
    }

    @Test
    public void nextUnlocksAndStartsTheNextLevelMainMenuReturnsCongratulationsAfterTen() throws Exception
    {
        game = Emulator.toMenu("memory");
        Emulator.startLevel(1);
        Emulator.waitUntilRunning();
        finish(1);
        // Next is the first row.
        assertEquals(0, game.m_pMenu.selection);
        Emulator.menu(-6);
        assertEquals("Next", 31, JungleRunner.m_eState);
        assertEquals(2, game.m_pGameThread.levelNumber);
        // Winning level n raises unlockedLevel to n.
        assertEquals(1, game.resourceLoader.unlockedLevel);
        Emulator.waitForScreen(game.m_pGameThread);
        Emulator.waitUntilRunning();

        finish(2);
        Emulator.menu(-2);
        Emulator.menu(-6);
        assertEquals("Main Menu", 3, JungleRunner.m_eState);
        assertEquals(2, game.resourceLoader.unlockedLevel);

        // startLevel first raises unlockedLevel to 9.
        Emulator.startLevel(10);
        Emulator.waitUntilRunning();
        finish(10);
        assertTrue(JungleRunner.congrates);
        Emulator.menu(-6);
        // There is no level 11: Fire keeps the congratulations.
        assertEquals("the congratulations stay", 34, JungleRunner.m_eState);
        Emulator.menu(-7);
        assertEquals(3, JungleRunner.m_eState);
    }
}

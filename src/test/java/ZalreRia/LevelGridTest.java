/*
 * With only level 1 unlocked in a fresh memory store, the level grid refuses level 2 and starts
 * level 1. Moving right across the grid goes to the second page (levels 7 to 10) at level 7. Down
 * from level 7 lands on level 10. Right from level 10 wraps to level 1 and back to the first page.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level grid: ten levels in pages of six; a locked level refuses, an unlocked one starts. */
public class LevelGridTest
{
    @Test
    public void pagesOfSixLockedRefusesUnlockedStarts() throws Exception
    {
        JungleRunner game = Emulator.toMenu("memory");
        Emulator.menu(-6);
        assertEquals(19, JungleRunner.m_eState);
        MenuCanvas menu = game.m_pMenu;

        Emulator.menu(-4);
        assertEquals(1, menu.selection);
        Emulator.menu(-6);
        assertEquals("level 2 is locked", 19, JungleRunner.m_eState);

        for (int i = 1; i < 6; i++)
            Emulator.menu(-4);
        assertEquals(6, menu.selection);
        assertEquals("level 7 is on the second page", 6, Emulator.field(menu, "visibleStart"));
        assertEquals(10, Emulator.field(menu, "visibleEnd"));
        Emulator.menu(-2);
        assertEquals("down on the last page's first row", 9, menu.selection);
        Emulator.menu(-4);
        assertEquals("right from level 10 wraps to level 1", 0, menu.selection);
        assertEquals(0, Emulator.field(menu, "visibleStart"));

        Emulator.menu(-6);
        assertEquals(31, JungleRunner.m_eState);
        assertEquals(1, game.m_pGameThread.levelNumber);
        Emulator.waitForScreen(game.m_pGameThread);
    }
}

/*
 * Drives one game to the main menu and checks the selection index, the sound flag with its music
 * and the state each key leads to, with -2 moving down, -1 up, -6 selecting and -7 going back.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Main menu: up and down move, Select acts, Sound On / Off starts and stops the music. */
public class MainMenuTest
{
    @Test
    public void movesWrapsAndTogglesTheMusic() throws Exception
    {
        JungleRunner game = Emulator.toMenu("memory");
        MenuCanvas menu = game.m_pMenu;
        assertEquals(0, menu.selection);
        Emulator.menu(-2);
        assertEquals(1, menu.selection);
        // From item 1, two presses up go to 0 and then wrap from 0 round to item 3.
        Emulator.menu(-1);
        Emulator.menu(-1);
        assertEquals("up from the top wraps to the last item", 3, menu.selection);
        Emulator.menu(-2);
        assertEquals("down from the last item wraps to the top", 0, menu.selection);

        Emulator.menu(-2);
        Emulator.menu(-6);
        assertTrue(JungleRunner.bSound);
        assertTrue("the menu music plays", game.playerStarted);
        Emulator.menu(-6);
        assertFalse(JungleRunner.bSound);
        assertFalse(game.playerStarted);
        assertEquals(3, JungleRunner.m_eState);

        // The sound toggles leave the selection on item 1, so one press up reaches item 0, New
        // Game.
        Emulator.menu(-1);
        Emulator.menu(-6);
        assertEquals("New Game opens the level grid", 19, JungleRunner.m_eState);
        Emulator.menu(-7);
        assertEquals(3, JungleRunner.m_eState);
    }
}

package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit: Back on the main menu asks; No returns to the menu, Yes ends the MIDlet. */
public class ExitTest
{
    @Test
    public void backAsksNoReturnsYesEnds() throws Exception
    {
        JungleRunner game = Emulator.toMenu("memory");
        // Back (-7) on the main menu opens the exit question, state 6.
        Emulator.menu(-7);
        assertEquals(6, JungleRunner.m_eState);
        Emulator.waitForScreen(game.textCanvas);
        // The right soft key answers No.
        Emulator.text(-7);
        assertEquals("No", 3, JungleRunner.m_eState);
        Emulator.waitForScreen(game.m_pMenu);

        Emulator.menu(-7);
        // The left soft key answers Yes; the ended MIDlet is no longer current.
        Emulator.text(-6);
        assertNotSame("Yes ends the MIDlet", game, MIDletBridge.getCurrentMIDlet());
    }
}

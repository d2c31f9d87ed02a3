/*
 * Drives the Info menu (state 5) into High Score (8), Help (7) and About (10), checking that Back
 * returns each time and a final Back reaches the main menu (3). The help scrolling checks read the
 * text canvas's private line counters by reflection.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Info: High Score, Help (scrolls) and About; Back returns each time. */
public class InfoTest
{
    @Test
    public void highScoreHelpAndAboutEachReturnWithBack() throws Exception
    {
        JungleRunner game = Emulator.toMenu("memory");
        MenuCanvas menu = game.m_pMenu;
        // Selection is set directly to reach Info without key presses.
        menu.selection = 2;
        Emulator.menu(-6);
        assertEquals(5, JungleRunner.m_eState);

        Emulator.menu(-6);
        assertEquals("High Score", 8, JungleRunner.m_eState);
        assertEquals(5, game.resourceLoader.highScores.length);
        Thread.sleep(300);
        Emulator.menu(-7);
        assertEquals(5, JungleRunner.m_eState);

        Emulator.menu(-2);
        Emulator.menu(-6);
        assertEquals("Help", 7, JungleRunner.m_eState);
        Emulator.waitForScreen(game.textCanvas);
        // lastDrawnLine is only set by painting, so the test waits for a paint and then uses it as
        // the number of visible rows.
        Emulator.waitFor("help painted", () -> lastDrawn(game) > 0, 5000);
        int rows = lastDrawn(game);
        int wrapped = (Integer) Emulator.field(game.textCanvas, "wrapLineCount");
        assertTrue("the help text is longer than one screen", wrapped > rows);
        Emulator.text(-2);
        assertEquals("down scrolls", 1, Emulator.field(game.textCanvas, "firstVisibleLine"));
        Emulator.text(-1);
        Emulator.text(-1);
        assertEquals("up stops at the top", 0, Emulator.field(game.textCanvas, "firstVisibleLine"));
        Emulator.waitFor("the top painted", () -> lastDrawn(game) == rows, 5000);
        // Thirty presses in one event-thread turn leave no repaint between them, so
        // firstVisibleLine must stop at its limit by itself.
        Emulator.onEventThread(() -> {
            for (int i = 0; i < 30; i++)
                game.textCanvas.keyPressed(-2);
        });
        // The last top line is wrapped minus rows: for example, 14 wrapped lines with 9 rows gives
        // 5.
        assertEquals("quick presses stop at the end", wrapped - rows, Emulator.field(game.textCanvas, "firstVisibleLine"));
        Emulator.text(-7);
        assertEquals(5, JungleRunner.m_eState);
        // Back from Help leaves Help (index 1) selected.
        assertEquals(1, menu.selection);
        Emulator.waitForScreen(menu);

        Emulator.menu(-2);
        Emulator.menu(-6);
        assertEquals("About", 10, JungleRunner.m_eState);
        Thread.sleep(300);
        Emulator.menu(-7);
        assertEquals(5, JungleRunner.m_eState);
        Emulator.menu(-7);
        assertEquals(3, JungleRunner.m_eState);
    }

    /**
     * The checked exception is turned into an AssertionError so this can be used inside waitFor's
     * lambda.
     */
    private static int lastDrawn(JungleRunner game)
    {
        try
        {
            return (Integer) Emulator.field(game.textCanvas, "lastDrawnLine");
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}

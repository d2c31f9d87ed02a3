/*
 * Starts a game with the memory store and follows its states from splash (0) through title (1) and
 * loading (2) to the main menu (3). Along the way it checks the splash canvas, the screen width
 * that canvas sets and that its start-up images are dropped at the end.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Start-up: splash, title (any key), loading, main menu. */
public class StartUpTest
{
    @Test
    public void splashThenTitleWaitsForAKeyThenLoadingThenMainMenu() throws Exception
    {
        JungleRunner game = Emulator.start("memory");
        assertEquals(0, JungleRunner.m_eState);
        Emulator.waitFor("the splash", () -> game.display.getCurrent() instanceof MainCanvas, 5000);
        MainCanvas canvas = (MainCanvas) game.display.getCurrent();
        assertNotNull(canvas.splashImage);
        assertEquals("MainCanvas sets the screen width", 320, game.cxScreen);

        Emulator.waitForState(1);
        // Half a second without a key must leave the title in place.
        Thread.sleep(500);
        assertEquals("the title waits for a key", 1, JungleRunner.m_eState);

        // Key -5 sent straight to the canvas moves on to loading at once.
        Emulator.onEventThread(() -> canvas.keyPressed(-5));
        assertEquals(2, JungleRunner.m_eState);
        Emulator.waitForState(3);
        Emulator.waitForScreen(game.m_pMenu);
        Emulator.waitFor("the start-up pictures dropped",
                () -> canvas.splashImage == null && canvas.logoImage == null && canvas.loadingImage == null, 5000);
    }
}

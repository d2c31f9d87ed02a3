package ZalreRia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Game over: banner, then Retry (lives back to 10) or Main Menu. */
public class GameOverTest
{
    private static JungleRunner game;

    /** Starts level 1 with one life left and lets the runner run into the first gap. */
    private static void loseTheLastLife() throws Exception
    {
        // One life, so the first gap ends the game.
        game.resourceLoader.lives = 1;
        Emulator.startLevel(1);
        Emulator.waitForBanner(false);
    }

    @Test
    public void retryRefillsTheLivesMainMenuReturns() throws Exception
    {
        game = Emulator.toMenu("memory");
        loseTheLastLife();
        assertEquals(0, game.resourceLoader.lives);
        // Retry is the first row.
        Emulator.menu(-6);
        assertEquals("Retry", 31, JungleRunner.m_eState);
        assertEquals(10, game.resourceLoader.lives);
        assertEquals(10, game.m_pGameThread.lives);
        Emulator.waitUntilRunning();
        // Back during play leaves to the level grid, 19.
        Emulator.play(-7);
        assertEquals(19, JungleRunner.m_eState);

        loseTheLastLife();
        // Down moves to Main Menu.
        Emulator.menu(-2);
        Emulator.menu(-6);
        assertEquals("Main Menu", 3, JungleRunner.m_eState);

        // A tap on Main Menu, drawn 35 px below Retry at y 10
        loseTheLastLife();
        Emulator.onEventThread(() -> {
            // Both press and release, as a tap; x 160 is mid-screen on the 320-px display.
            game.m_pMenu.pointerPressed(160, 60);
            game.m_pMenu.pointerReleased(160, 60);
        });
        assertEquals("Main Menu tapped", 3, JungleRunner.m_eState);
    }
}

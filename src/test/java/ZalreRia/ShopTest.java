/*
 * Walks the shop from the main menu with keys and a tap, checking the state after each choice, the
 * fruits paid and the upgrade levels raised. It then picks up a magnet in level 1 to see the
 * bought level applied.
 */
package ZalreRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Shop: the three upgrades, their confirmation and cost; not enough fruits says so. */
public class ShopTest
{
    @Test
    public void confirmPaysAndRaisesTheLevelNotEnoughFruitsSaysSo() throws Exception
    {
        JungleRunner game = Emulator.toMenu("memory");
        ResourceLoader progress = game.resourceLoader;
        game.m_pMenu.selection = 3;
        Emulator.menu(-6);
        assertEquals(38, JungleRunner.m_eState);

        // Before any fruits are given, Select on the first row opens the not-enough screen, state
        // 44, and Back returns to the shop at 38.
        Emulator.menu(-6);
        assertEquals("not enough fruits", 44, JungleRunner.m_eState);
        Emulator.menu(-7);
        assertEquals(38, JungleRunner.m_eState);

        progress.fruits = 250;
        Emulator.menu(-6);
        assertEquals("confirm the magnet", 48, JungleRunner.m_eState);
        Emulator.menu(-6);
        assertEquals(38, JungleRunner.m_eState);
        // The magnet cost 100 fruits, 250 down to 150, and rose from level 2 to 3.
        assertEquals(150, progress.fruits);
        assertEquals(3, progress.magnetLevel);

        Emulator.menu(-2);
        Emulator.menu(-6);
        assertEquals("confirm the dynamic enemy freezer", 49, JungleRunner.m_eState);
        // Back from a confirmation buys nothing: level and fruits stay as they were.
        Emulator.menu(-7);
        assertEquals(2, progress.dynamicFreezerLevel);
        assertEquals(150, progress.fruits);
        assertEquals("Back from a confirmation stands on the last row", 2, game.m_pMenu.selection);

        Emulator.menu(-6);
        assertEquals("confirm the static enemy freezer", 50, JungleRunner.m_eState);
        Emulator.menu(-6);
        assertEquals(3, progress.staticFreezerLevel);
        // The static freezer also cost 100, 150 down to 50.
        assertEquals(50, progress.fruits);

        // A tap on the buy button at the top of the second row (rows 45 px apart from y 39)
        Emulator.onEventThread(() -> {
            game.m_pMenu.pointerPressed(260, 88);
            game.m_pMenu.pointerReleased(260, 88);
        });
        assertEquals("the dynamic enemy freezer tapped", 45, JungleRunner.m_eState);
        Emulator.menu(-7);
        Emulator.menu(-7);
        assertEquals(3, JungleRunner.m_eState);

        // The next magnet picked up lasts for the new level
        Emulator.startLevel(1);
        Emulator.waitUntilRunning();
        GameCanvas canvas = game.m_pGameThread;
        Emulator.onEventThread(() -> {
            Obstacle magnet = new Obstacle(game);
            // An obstacle of kind 11 placed at the runner's own position collides at once, and
            // that hit turns the magnet on.
            magnet.reset(11, Emulator.runnerX(), game.runner.posY);
            assertTrue(magnet.collidesWithPlayer());
        });
        assertTrue(canvas.magnetActive);
        // powerUpLevel takes the magnet level 3 bought above.
        assertEquals(3, canvas.powerUpLevel);
    }
}

package ZalreRia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ten levels: each loads its own tiles, grid and fruit; a level loaded again starts clean. */
public class LevelsTest
{
    @Test
    public void eachLevelLoadsItsOwnMapGridInXOrderAndPostsAtTheCheckpoints() throws Exception
    {
        JungleRunner game = Emulator.toMenu("memory");
        Emulator.startLevel(1);
        GameCanvas canvas = game.m_pGameThread;
        int[][][] maps = { TileMap1.map, TileMap2.map, TileMap3.map, TileMap4.map, TileMap5.map, TileMap6.map,
                TileMap7.map, TileMap8.map, TileMap9.map, TileMap10.map };
        int[] entries = new int[11];
        // From 10 down, each level loads after a different one, so state left from the last load
        // would show.
        for (int n = 10; n >= 1; n--)
        {
            final int level = n;
            Emulator.onEventThread(() -> {
                // Cleared before each load, as on a first start.
                canvas.levelInitialized = false;
                canvas.startLevel(0, level);
                try
                {
                    // Checked in the same turn, before the game loop moves any index off 0.
                    entries[level] = check(game, level, maps[level - 1]);
                }
                catch (ReflectiveOperationException e)
                {
                    throw new AssertionError(e);
                }
            });
        }
        assertTrue("level 1 has fewer entries than level 10", entries[1] < entries[10]);
    }

    /** Checks level n just loaded; returns how many grid entries it has. */
    private static int check(JungleRunner game, int n, int[][] map) throws ReflectiveOperationException
    {
        GameCanvas canvas = game.m_pGameThread;
        LayoutGrid grid = game.layoutGrid;
        assertArrayEquals(map, (int[][]) Emulator.field(canvas, "levelMap"));
        assertNotNull(GameCanvas.images[6]);
        assertNotNull(GameCanvas.images[24]);
        assertTrue("fruit laid out", game.collectibleLayout.tileCount > 0);
        assertEquals(0, game.collectibleLayout.tileIndex);
        assertEquals(0, grid.entryIndex);
        // Row 0 or 1 in column 0 would bury the runner at the start.
        assertTrue("level " + n + " starts on ground", firstSolidRow(canvas, 0) > 1);
        int[] thresholds = LevelTable.stageThresholds[n - 1];
        int posts = 0;
        int i = 0;
        for (; grid.entries[i][0] != -1; i++)
        {
            if (i > 0)
                assertTrue("level " + n + " entry " + i + " in x order", grid.entries[i][1] >= grid.entries[i - 1][1]);
            // The first post is the start, at 64; posts 1 to 3 stand at their checkpoints, e.g.
            // level 1 post 1 at 32 * 76 = 2432.
            if (grid.entries[i][0] == 15 && posts >= 1 && posts <= 3)
                assertEquals(32 * thresholds[posts], grid.entries[i][1]);
            if (grid.entries[i][0] == 15)
                posts++;
        }
        // The start post plus four more.
        assertEquals(5, posts);
        // A fruit or power-up (24 px, top at y) is taken standing or at the top of one jump (48 px runner,
        // 56 px jump, more than 5 px of overlap) only where the ground under it lies below y and above y + 123
        Obstacle layout = game.collectibleLayout;
        int inReach = 0;
        for (int k = 0; k < layout.tileCount; k++)
        {
            int y = layout.tiles[k][2];
            // The column under the item's centre: x 100 gives (100 + 12) / 32 = 3.
            int ground = 32 * firstSolidRow(canvas, (layout.tiles[k][1] + 12) / 32);
            if (y < ground && ground < y + 123)
                inReach++;
        }
        // More than half the level's fruit.
        assertTrue("level " + n + ": most fruit in reach", 2 * inReach > layout.tileCount);
        return i;
    }

    private static int firstSolidRow(GameCanvas canvas, int column)
    {
        for (int r = 0; r < 10; r++)
            if (canvas.isSolid(column, r))
                return r;
        // No ground in the ten rows gives -1, which counts as out of reach.
        return -1;
    }
}

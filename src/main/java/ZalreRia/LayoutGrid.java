package ZalreRia;

/**
 * A level's enemies, hazards and checkpoint posts, as {kind, x, y} entries in x order.
 * A row of -1 ends the list.
 */
public final class LayoutGrid
{
    /**
     * Room for 50 rows, the -1 end row included.
     */
    int[][] entries = new int[50][3];
    int entryIndex;
    int currentX;
    int cellWidth;
    int cellHeight;

    LayoutGrid(JungleRunner game)
    {
        cellWidth = 32;
        cellHeight = 32;
    }

    final void addEntry(int kind, int x, int y)
    {
        entries[entryIndex][0] = kind;
        entries[entryIndex][1] = x;
        entries[entryIndex][2] = y;
        entryIndex++;
    }

    final boolean hasNextEntry()
    {
        // Reads the row at entryIndex, so a -1 row must follow the last entry.
        return entries[entryIndex][0] != -1;
    }

    /** Sets currentX to the x of the next entry. */
    final void advance()
    {
        // Leaves entryIndex where it is; only nextEntry moves on.
        currentX = entries[entryIndex][1];
    }

    final int[] nextEntry()
    {
        return entries[entryIndex++];
    }
}

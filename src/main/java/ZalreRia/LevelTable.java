package ZalreRia;

/**
 * Per-level tables.
 */
final class LevelTable
{
    /** Checkpoint columns of each level: [0] the start, [1] to [4] the checkpoints, [5] the finish. */
    static final int[][] stageThresholds = {
        { 0, 76, 133, 222, 258, 294 },
        { 0, 77, 141, 205, 249, 294 },
        { 0, 72, 135, 217, 255, 294 },
        { 0, 66, 143, 211, 254, 294 },
        { 0, 88, 151, 214, 254, 294 },
        { 0, 71, 129, 228, 262, 294 },
        { 0, 79, 139, 216, 255, 294 },
        { 0, 76, 143, 216, 259, 294 },
        { 0, 78, 135, 217, 255, 294 },
        { 0, 82, 164, 228, 258, 294 }
    };

    /** The 32-px column of the background picture drawn at each background column. */
    static final int[][] backgroundColumns = {
        { 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7 }
    };
}

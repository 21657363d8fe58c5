/*
 * Holds a creep type, a count and a spawn interval as bytes.
 */
package unnamed;

public final class Triple {

    public byte creepType;
    public byte count;
    public byte spawnInterval;

}

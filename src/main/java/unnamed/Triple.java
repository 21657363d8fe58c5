package unnamed;

public final class Triple {

    public byte slotA;
    public byte slotB;
    public byte slotC;

}

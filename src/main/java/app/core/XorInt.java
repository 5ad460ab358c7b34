/*
 * Holds an int masked by XOR with a fixed constant; add reads the unmasked value, adds to it, and
 * stores the result masked again.
 */
package app.core;

public class XorInt {
    // Held XOR-masked; read and write through getValue/setValue
    public int value;
    private final static int xor = 0x78EB;

    public void add(int value) {
        setValue(getValue() + value);
    }

    public int getValue() {
        return value ^ xor;
    }

    public void setValue(int value) {
        this.value = value ^ xor;
    }
}

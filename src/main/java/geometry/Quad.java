/*
 * Immutable holder for four ints fixed at construction.
 */
package geometry;

public final class Quad {
    private final int second;
    private final int first;
    private final int fourth;
    private final int third;

    public Quad(int second, int first, int fourth, int third) {
        this.second = second;
        this.first = first;
        this.fourth = fourth;
        this.third = third;
    }

    /**
     * Each getter returns the constructor argument at the position its name gives, e.g. new
     * Quad(1, 2, 3, 4).getSecond() returns 2, read from field first.
     */
    public final int getSecond() {
        return this.first;
    }

    public final int getFirst() {
        return this.second;
    }

    public final int getFourth() {
        return this.third;
    }

    public final int getThird() {
        return this.fourth;
    }
}

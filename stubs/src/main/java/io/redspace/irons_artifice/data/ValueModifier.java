// Stand-in for Iron's Artifice's ValueModifier: an amount applied to a shot value by an operation.
package io.redspace.irons_artifice.data;

public record ValueModifier(double amount, Operation operation, Type type) {
    public enum Operation { ADD, MULTIPLY_BASE, MULTIPLY_TOTAL }
    public enum Type { BENEFICIAL, HARMFUL }
}

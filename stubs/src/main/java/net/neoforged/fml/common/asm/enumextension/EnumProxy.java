// Stand-in for FML's EnumProxy: the constructor arguments of an enum constant a mod adds; getValue() finds the constant.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public class EnumProxy<E extends Enum<E>> {
    private final Class<E> enumClass;
    private final List<Object> parameters;
    private E value;

    public EnumProxy(Class<E> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    public Object getParameter(int index) {
        return parameters.get(index);
    }

    public int getParameterCount() {
        return parameters.size();
    }

    /** Bound by the host once the extended constant exists. */
    public void bind(E value) {
        this.value = value;
    }

    public E getValue() {
        if (value == null) {
            throw new IllegalStateException("Enum extension of " + enumClass.getName() + " not applied");
        }
        return value;
    }
}

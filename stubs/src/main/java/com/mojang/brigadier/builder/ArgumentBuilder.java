// Stand-in for Brigadier's ArgumentBuilder: fluent then/executes/requires/redirect shared by both builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.function.Predicate;
import org.jspecify.annotations.Nullable;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final RootCommandNode<S> arguments = new RootCommandNode<>();
    protected @Nullable Command<S> command;
    protected Predicate<S> requirement = s -> true;
    protected @Nullable CommandNode<S> target;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /**
     * Brigadier throws IllegalStateException on then after redirect and on redirect with children,
     * but this stub allows both.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.addChild(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T redirect(CommandNode<S> target) {
        this.target = target;
        return getThis();
    }

    protected <N extends CommandNode<S>> N withChildren(N node) {
        arguments.getChildren().forEach(node::addChild);
        return node;
    }
}

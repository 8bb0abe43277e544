// Stand-in for Brigadier's ArgumentBuilder (com.mojang.brigadier.builder): collects a node's children, command,
// requirement and redirect, and builds the node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;
    private CommandNode<S> target;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /**
     * Brigadier builds the child right here and throws IllegalStateException on a redirected
     * builder; this stub keeps the builder, builds it only in buildNode, and never throws.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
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

    protected CommandNode<S> buildNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions) {
        CommandNode<S> node = new CommandNode<>(name, type, requirement, command, target, suggestions);
        for (ArgumentBuilder<S, ?> argument : arguments) {
            node.addChild(argument.build());
        }
        return node;
    }
}

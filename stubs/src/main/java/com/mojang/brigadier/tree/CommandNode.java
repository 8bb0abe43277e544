// Stand-in for Brigadier's CommandNode (com.mojang.brigadier.tree): one node of the command tree, a literal (no type)
// or an argument, with its requirement, command, redirect and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final CommandNode<S> redirect;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                       CommandNode<S> redirect, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
        this.suggestions = suggestions;
    }

    public String getName() {
        return name;
    }

    /** Null for a literal node. */
    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public SuggestionProvider<S> getCustomSuggestions() {
        return suggestions;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Literals first, then arguments, each in the order they were added. */
    public List<CommandNode<S>> getChildren() {
        // Brigadier returns the children in insertion order, but this stub puts literals ahead of
        // arguments.
        return children.values().stream().sorted(Comparator.comparing(child -> child.type != null)).toList();
    }

    /** A child with a taken name is merged into the existing one: its command replaces the old one, its children merge. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.children.values().forEach(existing::addChild);
    }
}

// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier): a small dispatcher of its own. It holds the
// command tree, runs a command line as a source (requires checked on every node, redirects followed, literals tried
// before arguments, backtracking when a branch does not fit) and suggests the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null, null);

    private record Parse<S>(CommandNode<S> node, CommandContext<S> context) {
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command line (without the leading slash) as the source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(input, source, true);
        return parse.node().getCommand().run(parse.context());
    }

    /** Suggests the last word of the input (the text after its last space). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        List<Suggestion> list = new ArrayList<>();
        try {
            Parse<S> parse = parse(input.substring(0, Math.max(0, start - 1)), source, false);
            CommandNode<S> node = parse.node().getRedirect() != null ? parse.node().getRedirect() : parse.node();
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                if (child.getType() == null) {
                    if (child.getName().startsWith(builder.getRemaining())) {
                        builder.suggest(child.getName());
                    }
                    list.addAll(builder.buildFuture().join().getList());
                } else if (child.getCustomSuggestions() != null) {
                    list.addAll(child.getCustomSuggestions().getSuggestions(parse.context(), builder).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // Input that does not parse up to the last word gets no suggestions.
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    private Parse<S> parse(String input, S source, boolean needCommand) throws CommandSyntaxException {
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        Parse<S> parse = walk(root, new StringReader(input), source, Map.of(), needCommand, error);
        if (parse == null) {
            throw error[0] != null ? error[0] : StringReader.error("Unknown or incomplete command: " + input);
        }
        return parse;
    }

    /** The node was just read; tries its children (or its redirect target's) on the rest of the input. */
    private Parse<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                          boolean needCommand, CommandSyntaxException[] error) {
        if (!reader.canRead()) {
            return !needCommand || node.getCommand() != null ? new Parse<>(node, new CommandContext<>(source, args)) : null;
        }
        if (node != root) {
            reader.skip(); // the space after the node's text
        }
        int start = reader.getCursor();
        // Unlike Brigadier, which tries only the literal when the word matches one, arguments are
        // still tried here once a matching literal's branch fails.
        for (CommandNode<S> child : (node.getRedirect() != null ? node.getRedirect() : node).getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> next = args;
            if (child.getType() == null) {
                if (!reader.readWhile(c -> c != ' ').equals(child.getName())) {
                    continue;
                }
            } else {
                try {
                    next = new HashMap<>(args);
                    next.put(child.getName(), child.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    error[0] = error[0] != null ? error[0] : e;
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    error[0] = error[0] != null ? error[0]
                            : StringReader.error("Expected whitespace to end one argument, but found trailing data");
                    continue;
                }
            }
            Parse<S> parse = walk(child, reader, source, next, needCommand, error);
            if (parse != null) {
                return parse;
            }
        }
        return null;
    }
}

// Replacement for Brigadier's CommandDispatcher, written for running NorreRio here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

	public void register(ArgumentBuilder<S> command) {
		root.then(command);
	}

	// Walks the tree word by word: a node the source may not use is not there for it
	public int execute(String input, S source) throws CommandSyntaxException {
		ArgumentBuilder<S> node = root;
		Map<String, Object> arguments = new HashMap<>();
		// Arguments take one word each and children are tried in order, unlike Brigadier, which
		// can read several words per argument and prefers matching literals.
		for (String word : input.trim().split("\\s+")) {
			ArgumentBuilder<S> next = null;
			CommandSyntaxException error = null;
			for (ArgumentBuilder<S> child : node.children) {
				if (!child.requirement.test(source)) {
					continue;
				}
				if (child.type == null) {
					if (child.name.equals(word)) {
						next = child;
						break;
					}
					continue;
				}
				try {
					arguments.put(child.name, child.type.parse(word));
					next = child;
					break;
				} catch (CommandSyntaxException e) {
					error = e;
				}
			}
			if (next == null) {
				throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
			}
			node = next;
		}
		if (node.command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command");
		}
		return node.command.run(new CommandContext<>(source, arguments));
	}
}

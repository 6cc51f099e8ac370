// Stand-in for Brigadier's CommandDispatcher: runs registered literal commands.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final Map<String, Command<S>> literals = new HashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		this.literals.put(command.getLiteral(), command.getCommand());
	}

	/**
	 * Matches only a whole trimmed literal; Brigadier also parses arguments and child nodes.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		Command<S> command = this.literals.get(input.trim());
		if (command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return command.run(new CommandContext<>(source));
	}
}
